/*
 * Shows a list of banners as square image cards in a RecyclerView and opens a different screen for
 * each card when it is tapped. Each bind sets the title, loads the slide image with Glide and
 * sizes the card and image to a fraction of the screen width. The click handler reads the banner's
 * slide type id and either opens its external URL or starts one of the app's activities, passing
 * the banner's internal id and sometimes its title as extras.
 */
package com.lorraria.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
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

public class GridAdapter extends RecyclerView.Adapter<GridAdapter.MyViewHolder> {
    private Activity mContext;
    ImageLoader imageLoader;
    /**
     * The list is kept by reference, so the item count and every bind read its current contents.
     */
    ArrayList<Banner> banners;
    boolean loaded=false;
    int columnCount=1;



    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail;
        public CardView cardView;




        /**
         * Views are looked up once per holder so that each rebind reuses them.
         */
        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);

            thumbnail = (ImageView) view.findViewById(R.id.thumbnailimg);

            cardView = (CardView) view.findViewById(R.id.cardView);


        }
    }


    public GridAdapter(Activity context, ArrayList<Banner> banners, int columnCount) {
        mContext = context;
        this.banners=banners;
        this.columnCount=columnCount;


    }

    @Override
    public int getItemCount() {
        // An empty list gives zero items, so no cards are shown.
        return  banners.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.title.setText(banners.get(position).getTitle());

        // The loader is fetched from the application singleton on the first bind and reused after
        // that.
        if(imageLoader==null)
            imageLoader = AppController.getInstance().getImageLoader();






            // Glide first shows a copy at 70% of full size, fades into the full image, and caches
            // both the source and the resized result on disk.
            Glide.with(mContext).load(banners.get(position).getSlideImageUrl())
                    .thumbnail(0.7f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.thumbnail);



        // Width and height use the same value, so the card is square; for example, a screen width
        // of 1080 gives (int)(1080 * 0.48) = 518 pixels.
        holder.cardView.getLayoutParams().width=(int)(((AppController)mContext.getApplicationContext()).getScreenWidth() * 0.48);
        holder.cardView.getLayoutParams().height=(int)(((AppController)mContext.getApplicationContext()).getScreenWidth() * 0.48);


        // The image is given the same size as the card so that it fills it.
        holder.thumbnail.getLayoutParams().width=(int)(((AppController)mContext.getApplicationContext()).getScreenWidth() * 0.48) ;
        holder.thumbnail.getLayoutParams().height=(int)(((AppController)mContext.getApplicationContext()).getScreenWidth() * 0.48);


        // The listener keeps the position from this bind, and each tap reads the banner at that
        // index.
        holder.cardView.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View v) {

                Log.d(" typeId", banners.get(0).getSlideTypeId()+" -");

                Intent intent=null;
                // Open the screen that matches the banner's slide type
                if (banners.get(position).getSlideTypeId().compareTo("1") == 0) {
                    // Type "1" hands the external URL to any app that can view it, rather than to
                    // one of the app's own activities.
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(banners.get(position).getExternalUrl()));

                } else if (banners.get(position).getSlideTypeId().compareTo("2") == 0) {
                    intent = new Intent(mContext, SingleVideoNew.class);

                    intent.putExtra("id", banners.get(position).getInternalId());
                } else if (banners.get(position).getSlideTypeId().compareTo("3") == 0) {
                    intent = new Intent(mContext, SingleBookLoad.class);

                    // Type "3" passes the id under the key "contentId", while types "2", "4", "5",
                    // "7" and "10" use "id", and type "6" uses "userId".
                    intent.putExtra("contentId", banners.get(position).getInternalId());
                } else if (banners.get(position).getSlideTypeId().compareTo("4") == 0) {
                    intent = new Intent(mContext, SeeAllContent.class);

                    intent.putExtra("id", banners.get(position).getInternalId());
                    intent.putExtra("title", banners.get(position).getTitle());

                } else if (banners.get(position).getSlideTypeId().compareTo("5") == 0) {
                    intent = new Intent(mContext, SeeAllContent.class);

                    intent.putExtra("id", banners.get(position).getInternalId());
                    intent.putExtra("title", banners.get(position).getTitle());

                } else if (banners.get(position).getSlideTypeId().compareTo("6") == 0) {
                    intent = new Intent(mContext, Profiles.class);

                    intent.putExtra("userId", banners.get(position).getInternalId());

                } else if (banners.get(position).getSlideTypeId().compareTo("7") == 0) {
                    intent = new Intent(mContext, SingleLessonNew.class);

                    intent.putExtra("id", banners.get(position).getInternalId());
                }
                else if (banners.get(position).getSlideTypeId().compareTo("8") == 0) {
                    // Types "8" and "9" start their screen with no extras and return, so the
                    // shared launch below is skipped.
                    intent = new Intent(mContext, StoreActivity.class);
                    mContext.startActivity(intent);
                    return;

                } else if (banners.get(position).getSlideTypeId().compareTo("9") == 0) {
                    intent = new Intent(mContext, MessagesWeb.class);


                    mContext.startActivity(intent);
                    return;

                } else if (banners.get(position).getSlideTypeId().compareTo("10") == 0) {
                    intent = new Intent(mContext, SecondHomeActivity.class);

                    intent.putExtra("id", banners.get(position).getInternalId());
                    intent.putExtra("title", banners.get(position).getTitle());

                }
                else
                {

                    // Any other type id launches nothing.
                    return;
                }

                // This single launch serves every branch that built an intent and did not return.
                mContext.startActivity(intent);





            }
        });



    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is not attached to the parent here, because the RecyclerView attaches item
        // views itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_item, parent, false);

        return new MyViewHolder(itemView);
    }


}
