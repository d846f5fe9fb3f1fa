/*
 * Declares reading the current scroll index and receiving its changes.
 */
package com.lorraria.activity;

interface ScrollListener {
    int getCurrentScrollIndex();
    void onScrollChanged(int i);
}
