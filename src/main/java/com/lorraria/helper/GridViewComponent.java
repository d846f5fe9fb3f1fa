/*
 * Builds a home section: a titled header with an optional icon, over a two-column grid whose
 * adapter the caller supplies. The constructor inflates the shared books layout into itself and
 * looks up its views, so the setters below can be called right after construction. The header's
 * "more" marker is always hidden.
 */
package com.lorraria.helper;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorraria.R;
import com.lorraria.adapter.GridAdapter;

/**
 * Section of linked images in two columns, under the section icon and a title that can be hidden.
 */
public class GridViewComponent extends LinearLayout {

    private static final int COLUMN_COUNT = 2;

    private RecyclerView recyclerView;
    private TextView titleTxt;
    private ImageView titleIcon;

    /**
     * An empty icon URL hides the icon; it must not be null.
     */
    public GridViewComponent(Context context, String icon) {
        super(context);
        // Inflated with attach set to true, so the layout's views become children of this
        // component and the lookups in setupViewItems can find them.
        LayoutInflater.from(context).inflate(R.layout.component_books, this, true);
        setupViewItems();

        if (icon.compareTo("") == 0) {
            titleIcon.setVisibility(GONE);
        } else {
            // Glide shows a thumbnail at 70% of the size first, and caches both the source and the
            // resized image on disk.
            Glide.with(getContext()).load(icon).thumbnail(0.7f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(titleIcon);
        }
    }

    private void setupViewItems() {
        titleTxt = (TextView) findViewById(R.id.titletxt);
        titleIcon = (ImageView) findViewById(R.id.titleIcon);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        findViewById(R.id.more).setVisibility(GONE);
    }

    public void setRecyclerView(GridAdapter adapter) {
        recyclerView.setHasFixedSize(true);
        // The grid fills row by row, so items 0 and 1 form the first row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), COLUMN_COUNT));
        recyclerView.setAdapter(adapter);
        // Nested scrolling is off, so inside a scrolling page the grid moves with the page instead
        // of scrolling by itself.
        recyclerView.setNestedScrollingEnabled(false);
    }

    public void setTextContent(String txt) {
        titleTxt.setText(txt);
    }

    public void setTextVisibilty(Boolean check) {
        titleTxt.setVisibility(check ? VISIBLE : GONE);
    }
}
