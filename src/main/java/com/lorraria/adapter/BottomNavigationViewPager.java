/*
 * ViewPager whose swiping can be switched off, with paging disabled at start. While disabled, both
 * touch hooks return false, so swipes never change the page and touches reach the child views;
 * pages can still be changed from code.
 */
package com.lorraria.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BottomNavigationViewPager extends ViewPager {

    private boolean isPagingEnable = false;

    public BottomNavigationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isPagingEnable() {
        return isPagingEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isPagingEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isPagingEnable && super.onTouchEvent(event);
    }

    public void setPagingEnable(boolean pagingEnable) {
        isPagingEnable = pagingEnable;
    }
}
