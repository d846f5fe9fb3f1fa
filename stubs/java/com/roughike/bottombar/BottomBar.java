// A stand-in for the roughike BottomBar tab bar, written for this project.
// A horizontal bar whose children are its tabs: views from the layout, or text tabs added with addTab.
// Tapping a tab or calling selectTabAtPosition marks it selected (View.setSelected) and, when the
// selection changes, tells the OnTabSelectListener.
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BottomBar extends LinearLayout {

    private OnTabSelectListener onTabSelectListener;
    private int currentTabPosition = -1;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addTab(String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setClickable(true);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTabAtPosition(indexOfChild(v));
            }
        });
        // The first tab starts selected, without a call to the listener.
        if (currentTabPosition == -1) {
            currentTabPosition = 0;
            child.setSelected(true);
        }
    }

    public void selectTabAtPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        if (position == currentTabPosition) {
            return;
        }
        currentTabPosition = position;
        if (onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(position);
        }
    }

    public int getCurrentTabPosition() {
        return currentTabPosition;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
    }
}
