/*
 * Builds a titled block with an image loaded from the network and a one-column list of store
 * items. The constructors inflate the layout and bind the views. After that, the caller supplies
 * the adapter and the title text with its image URL.
 */
package com.lorraria.helper;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.lorraria.R;
import com.lorraria.adapter.StoreAdapter;
import com.lorraria.app.AppController;

public class BuyComponent extends LinearLayout {

    private  TextView titleTxt;
    private RecyclerView recyclerView;
    private RelativeLayout titleLayout;
    private NetworkImageView image;

    // Volley's image loader
    private ImageLoader imageLoader;

    /**
     * Both constructors inflate and bind the views.
     */
    public BuyComponent(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.component_buys, this, true);

        setupViewItems();
    }

    public BuyComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.component_buys, this, true);
        setupViewItems();
    }

    private void setupViewItems(){
        titleTxt = (TextView) findViewById(R.id.title);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        image = (NetworkImageView) findViewById(R.id.image);

        // The field starts out null, so this branch runs during construction and the loader is
        // ready before setTextContent can use it.
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
    }


    public void setRecyclerView(StoreAdapter adapter)
    {
        recyclerView.setHasFixedSize(true);

        // A span count of 1 places one item per row, so the list reads like a vertical list.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(),1);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    public void setTextContent( String text, String imageUrl)
    {
        titleTxt.setText(text);
        // The NetworkImageView asks the loader for this URL. Calling again with a different URL
        // makes the view load that URL instead.
        image.setImageUrl(imageUrl, imageLoader);
    }



}
