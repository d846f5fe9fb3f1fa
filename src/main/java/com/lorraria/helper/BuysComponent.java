/*
 * Builds a titled section backed by a horizontal list of purchasable items, using the same
 * inflated layout and view ids as the books section. The constructors bind the title text, an
 * optional title icon, a "more" indicator, the header area and the RecyclerView. The caller then
 * sets the adapter, the header text or icon, whether "more" is shown, and the header's click
 * target.
 */
package com.lorraria.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorraria.R;
import com.lorraria.activity.SeeAllContent;
import com.lorraria.adapter.HorizontalBuyAdapter;

public class BuysComponent extends LinearLayout {

    private TextView titleTxt;
    private RelativeLayout titleLayout;

    private RecyclerView recyclerView;
    private LinearLayout more;
    ImageView titleIcon;

    /**
     * Both constructors inflate and bind the views.
     */
    public BuysComponent(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.component_books, this, true);

        setupViewItems();
    }

    public BuysComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.component_books, this, true);
        setupViewItems();
    }

    private void setupViewItems(){
        titleTxt = (TextView) findViewById(R.id.titletxt);
        titleIcon = (ImageView) findViewById(R.id.titleIcon);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        titleLayout = (RelativeLayout) findViewById(R.id.titlelayout);
        more = (LinearLayout) findViewById(R.id.more);
    }

    /**
     * Tapping the header starts SeeAllContent with this id and title; calling the method again
     * replaces the earlier listener.
     */
    public void setLayoutClick(final String id, final String title, final Activity activity)
    {
        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, SeeAllContent.class);
                i.putExtra("id", id);
                i.putExtra("title", title);
                activity.startActivity(i);
            }
        });
    }

    public void setRecyclerView(HorizontalBuyAdapter adapter)
    {
        // Fixed size lets adapter updates skip re-measuring the RecyclerView itself.
        recyclerView.setHasFixedSize(true);

        // Reverse layout is on, so the first item from HorizontalBuyAdapter appears at the end
        // edge of the row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,true);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(adapter);
        // Disabling nested scrolling keeps a scrolling parent from receiving this list's scroll
        // events, while the list can still be swiped sideways.
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Hides the icon, so it also removes an icon set by the two-argument form.
     */
    public void setTextContent( String text)
    {
        titleTxt.setText(text);
        titleIcon.setVisibility(View.GONE);
    }

    public void setTextContent( String text, String textImage)
    {
        titleTxt.setText(text);

        // An empty string means no icon, and a null string throws. Otherwise Glide loads the URL
        // into the icon, showing a 70% thumbnail first and caching both the source and the resized
        // image on disk.
        if (textImage.compareTo("") == 0){
            titleIcon.setVisibility(View.GONE);
        }else {
            titleIcon.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(textImage).thumbnail(0.7f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(titleIcon);
        }
    }

    /**
     * A null Boolean throws when it is unboxed. True shows the "more" indicator and false removes
     * it from the layout.
     */
    public void setTextVisibilty( Boolean check)
    {
        if (check){
            more.setVisibility(View.VISIBLE);
        }else {
            more.setVisibility(View.GONE);
        }

    }


}
