/*
 * Shows a titled horizontal list whose title row opens a full listing screen. Both constructors
 * inflate the layout and bind its views, hiding the "more" area. Callers then supply the adapter,
 * the title and icon, and the click target.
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
import com.lorraria.adapter.HorizontalShopAdapter;

public class ShopComponent extends LinearLayout {

    private RecyclerView recyclerView;
    private TextView titleTxt;
    ImageView titleIcon;
    private RelativeLayout titleLayout;
    private LinearLayout moreLayout;

    public ShopComponent(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.component_books, this, true);
        setupViewItems();
    }

    public ShopComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.component_books, this, true);
        setupViewItems();
    }

    private void setupViewItems() {
        titleTxt = (TextView) findViewById(R.id.titletxt);
        titleIcon = (ImageView) findViewById(R.id.titleIcon);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        titleLayout = (RelativeLayout) findViewById(R.id.titlelayout);
        moreLayout = (LinearLayout) findViewById(R.id.more);

        // The "more" area starts hidden, and nothing in this class shows it again.
        moreLayout.setVisibility(GONE);
    }

    /**
     * Id and title are captured now and sent as extras to SeeAllContent on each tap; the current
     * screen stays open underneath.
     */
    public void setLayoutClick(final String id, final String title, final Activity activity){
        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(activity,SeeAllContent.class);
                i.putExtra("id", id);
                i.putExtra("title", title);
                activity.startActivity(i);
            }
        });
    }

    public void setRecyclerView(HorizontalShopAdapter adapter) {
        recyclerView.setHasFixedSize(true);
        // The last argument sets reverseLayout, so items are laid out from end to start, beginning
        // at the right side in a left-to-right layout.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // With nested scrolling off, this list does not take part in nested scrolling with an
        // enclosing scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
    }


    public void setTextContent(String txt, String icon) {
        titleTxt.setText(txt);
        // Only an empty string hides the icon, and a null icon throws on compareTo. Any other
        // string is handed to Glide as the image source.
        if(icon.compareTo("") == 0) {
            titleIcon.setVisibility(GONE);
        }else {
            titleIcon.setVisibility(VISIBLE);

            // Glide first shows a thumbnail at 70% of full size, then cross-fades in the full
            // image; both the source and the resized result are cached on disk.
            Glide.with(getContext())
                    .load(icon)
                    .thumbnail(0.7f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(titleIcon);
        }
    }
}
