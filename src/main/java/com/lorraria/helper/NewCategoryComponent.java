/*
 * Builds a category section from component_books; the constructor looks up its title text, icon,
 * title layout and list once. Callers then attach the adapter, set the title and icon, and may
 * make the title layout open CategoryActivity. The list is a horizontal RecyclerView laid out in
 * reverse.
 */
package com.lorraria.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorraria.R;
import com.lorraria.activity.CategoryActivity;
import com.lorraria.adapter.NewCategoryAdapter;

/**
 * Section row of categories: a title with an optional icon over a horizontal list, first item at
 * the right. Tapping the title opens the full list of categories.
 */
public class NewCategoryComponent extends LinearLayout {

    private RecyclerView recyclerView;
    private TextView titleTxt;
    private ImageView titleIcon;
    private RelativeLayout titleLayout;

    public NewCategoryComponent(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.component_books, this, true);
        setupViewItems();
    }

    private void setupViewItems() {
        titleTxt = (TextView) findViewById(R.id.titletxt);
        titleIcon = (ImageView) findViewById(R.id.titleIcon);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        titleLayout = (RelativeLayout) findViewById(R.id.titlelayout);
    }

    /**
     * Takes an Activity to start from, since the view's own context is only a Context; until this
     * is called, this class sets no listener on the title.
     */
    public void setLayoutClick(final Activity activity) {
        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.startActivity(new Intent(activity, CategoryActivity.class));
            }
        });
    }

    public void setRecyclerView(NewCategoryAdapter adapter) {
        recyclerView.setHasFixedSize(true);
        // reverseLayout true puts position 0 at the right edge, so items A, B and C read C B A
        // from left to right.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * An empty icon URL hides the icon; it must not be null.
     */
    public void setTextContent(String txt, String icon) {
        titleTxt.setText(txt);
        // compareTo with "" is zero only for the empty string; a null icon throws here.
        if (icon.compareTo("") == 0) {
            titleIcon.setVisibility(GONE);
        } else {
            // Set visible again because an earlier call with an empty icon may have hidden it.
            titleIcon.setVisibility(VISIBLE);
            // Glide shows a thumbnail at 70% of the target size first, cross-fades to the full
            // image, and caches both the source and the resized image on disk.
            Glide.with(getContext()).load(icon).thumbnail(0.7f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(titleIcon);
        }
    }
}
