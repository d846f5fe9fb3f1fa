/*
 * Declares one no-argument update callback for implementing classes to provide.
 */
package com.lorraria.helper;

public interface Updateable {
    public void update();
}
