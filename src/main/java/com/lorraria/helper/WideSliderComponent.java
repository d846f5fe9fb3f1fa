package com.lorraria.helper;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorraria.R;
import com.lorraria.adapter.WideSliderAdapter;

/**
 * Section row of wide slides: a title with an optional icon over a horizontal list, first item at
 * the right. The title opens nothing, so the "more" marker stays hidden.
 */
public class WideSliderComponent extends LinearLayout {

    private RecyclerView recyclerView;
    private TextView titleTxt;
    private ImageView titleIcon;

    public WideSliderComponent(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.component_books, this, true);
        setupViewItems();
    }

    private void setupViewItems() {
        titleTxt = (TextView) findViewById(R.id.titletxt);
        titleIcon = (ImageView) findViewById(R.id.titleIcon);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        findViewById(R.id.more).setVisibility(GONE);
    }

    public void setRecyclerView(WideSliderAdapter adapter) {
        recyclerView.setHasFixedSize(true);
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
        if (icon.compareTo("") == 0) {
            titleIcon.setVisibility(GONE);
        } else {
            titleIcon.setVisibility(VISIBLE);
            Glide.with(getContext()).load(icon).thumbnail(0.7f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(titleIcon);
        }
    }
}
