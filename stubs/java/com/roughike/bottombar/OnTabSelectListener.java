// A stand-in for the tab listener of the roughike BottomBar library, written for this project.
package com.roughike.bottombar;

public interface OnTabSelectListener {

    // position: the index of the newly selected tab, from 0 at the left
    void onTabSelected(int position);
}
