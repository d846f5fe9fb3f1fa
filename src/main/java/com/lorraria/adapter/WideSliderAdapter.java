/*
 * Shows banner images in a RecyclerView and opens a target screen or link when a banner's card is
 * tapped. Each image is loaded from its URL with Glide and sized from the screen width held by the
 * AppController application object. The tap handler picks the target from the banner's slide type
 * id string. It passes the banner's internal id, and for some types its title, as intent extras.
 * An unlisted type id does nothing.
 */
package com.lorraria.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorraria.R;
import com.lorraria.activity.MessagesWeb;
import com.lorraria.activity.Profiles;
import com.lorraria.activity.SecondHomeActivity;
import com.lorraria.activity.SeeAllContent;
import com.lorraria.activity.SingleBookLoad;
import com.lorraria.activity.SingleLessonNew;
import com.lorraria.activity.SingleVideoNew;
import com.lorraria.activity.StoreActivity;
import com.lorraria.app.AppController;
import com.lorraria.model.Banner;

import java.util.ArrayList;

public class WideSliderAdapter extends RecyclerView.Adapter<WideSliderAdapter.MyViewHolder> {
    ArrayList<Banner> banners;
    private Activity mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout maincontent;
        public ImageView image;
        public Typeface type;
        CardView cardView;

        public MyViewHolder(View view) {
            super(view);

            maincontent = (LinearLayout)view.findViewById(R.id.main_content);
            image = (ImageView)view.findViewById(R.id.image);
            cardView = (CardView) view.findViewById(R.id.card_view);
        }
    }

    public WideSliderAdapter(Activity mContext, ArrayList<Banner> banners) {
        this.mContext = mContext;
        this.banners = banners;
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // thumbnail(0.5f) first shows a half-size version while the full image loads.
        // DiskCacheStrategy.ALL keeps both the source and the resized result on disk, so revisited
        // banners load from cache.
        Glide.with(mContext)
                .load(banners.get(position).getSlideImageUrl())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.image);

        // The image height is 0.36 and its width 0.58 of the screen width. On a 1080 px screen
        // that gives 388.8 → 388 high and 626.4 → 626 wide, since the int cast truncates.
        holder.image.getLayoutParams().height = (int)((double)(((AppController)mContext.getApplicationContext()).getScreenWidth()) * 0.36);
        holder.image.getLayoutParams().width = (int)((double)(((AppController)mContext.getApplicationContext()).getScreenWidth()) * 0.58);

        // The container is as tall as the image but slightly wider: 0.6 of 1080 px is 648, 22 px
        // more than the image's 626.
        holder.maincontent.getLayoutParams().height = (int)((double)(((AppController)mContext.getApplicationContext()).getScreenWidth()) * 0.36);
        holder.maincontent.getLayoutParams().width = (int)((double)(((AppController)mContext.getApplicationContext()).getScreenWidth()) * 0.6);

        // link to content
        holder.cardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d("slide id", "" + banners.get(position).getSlideTypeId() + "-- ");
                Intent intent = null;
                // Type "1" opens the external URL through ACTION_VIEW, leaving it to whichever app
                // handles that URI.
                if (banners.get(position).getSlideTypeId().compareTo("1") == 0) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(banners.get(position).getExternalUrl()));
                }
                else if (banners.get(position).getSlideTypeId().compareTo("2") == 0) {
                    intent = new Intent(mContext, SingleVideoNew.class);
                    intent.putExtra("id", banners.get(position).getInternalId());
                }
                else if (banners.get(position).getSlideTypeId().compareTo("3") == 0) {
                    // The extra key differs by target: "contentId" here, "userId" for profiles,
                    // "id" for the other screens.
                    intent = new Intent(mContext, SingleBookLoad.class);
                    intent.putExtra("contentId", banners.get(position).getInternalId());
                }
                else if (banners.get(position).getSlideTypeId().compareTo("4") == 0) {
                    // Types "4" and "5" build identical intents for SeeAllContent.
                    intent = new Intent(mContext, SeeAllContent.class);
                    intent.putExtra("id", banners.get(position).getInternalId());
                    intent.putExtra("title", banners.get(position).getTitle());
                }
                else if (banners.get(position).getSlideTypeId().compareTo("5") == 0) {
                    intent = new Intent(mContext, SeeAllContent.class);
                    intent.putExtra("id", banners.get(position).getInternalId());
                    intent.putExtra("title", banners.get(position).getTitle());
                }
                else if (banners.get(position).getSlideTypeId().compareTo("6") == 0) {
                    intent = new Intent(mContext, Profiles.class);
                    intent.putExtra("userId", banners.get(position).getInternalId());
                }
                else if (banners.get(position).getSlideTypeId().compareTo("7") == 0) {
                    intent = new Intent(mContext, SingleLessonNew.class);
                    intent.putExtra("id", banners.get(position).getInternalId());
                }
                else if (banners.get(position).getSlideTypeId().compareTo("8") == 0) {
                    // Types "8" and "9" start their screen at once, with no extras, and return
                    // before the shared start call below.
                    intent = new Intent(mContext, StoreActivity.class);
                    mContext.startActivity(intent);
                    return;
                }
                else if (banners.get(position).getSlideTypeId().compareTo("9") == 0) {
                    intent = new Intent(mContext, MessagesWeb.class);
                    mContext.startActivity(intent);
                    return;
                }
                else if (banners.get(position).getSlideTypeId().compareTo("10") == 0) {
                    intent = new Intent(mContext, SecondHomeActivity.class);
                    intent.putExtra("id", banners.get(position).getInternalId());
                    intent.putExtra("title", banners.get(position).getTitle());
                }
                else {
                    // Any other type id leaves intent null, so returning here keeps startActivity
                    // from being called with it.
                    return;
                }
                // Reached only by types "1" to "7" and "10".
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slide, parent, false);
        return new MyViewHolder(itemView);
    }
}
