/*
 * Builds a section row of linked images as a horizontal RecyclerView with no title. The public
 * constructor uses component_image, and the protected one lets a subclass supply another layout.
 * Either layout must contain recycler_view, because it is looked up right after inflating.
 * setRecyclerView then installs a reversed horizontal layout manager and the adapter.
 */
package com.lorraria.helper;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lorraria.R;
import com.lorraria.adapter.ImageAdapter;

/**
 * Section row of linked images with no title: a horizontal list, first item at the right.
 */
public class ImageComponent extends LinearLayout {

    private RecyclerView recyclerView;

    public ImageComponent(Context context) {
        this(context, R.layout.component_image);
    }

    protected ImageComponent(Context context, int layout) {
        super(context);
        LayoutInflater.from(context).inflate(layout, this, true);
        setupViewItems();
    }

    private void setupViewItems() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    public void setRecyclerView(ImageAdapter adapter) {
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }
}
