/*
 * Declares a single callback through which an implementer receives an int scroll value.
 */
package com.lorraria.activity;

interface ScrollRefreshable {
    void refreshScroll(int scroll);
}
