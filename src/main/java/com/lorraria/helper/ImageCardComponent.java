package com.lorraria.helper;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lorraria.R;
import com.lorraria.adapter.ImageAdapter;

/**
 * Section row of linked images with no title, set in a card: a horizontal list, first item at
 * the right.
 */
public class ImageCardComponent extends LinearLayout {

    private RecyclerView recyclerView;

    public ImageCardComponent(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.component_imagecard, this, true);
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
