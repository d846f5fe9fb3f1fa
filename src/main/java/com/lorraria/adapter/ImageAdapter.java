/*
 * Binds a list of Banner items into RecyclerView rows that each show one network image inside a
 * clickable LinearLayout, and turns a tap into an Activity launch chosen by the banner's slide
 * type id. The constructors only pick presentation options: layoutType, centerCrop and compact are
 * read on every bind to choose margins, scale type, background and image height. Images come
 * through a Volley ImageLoader taken once from the AppController singleton and reused for later
 * binds. Rows are inflated from image_center in onCreateViewHolder and then filled and wired in
 * onBindViewHolder, so every visual choice is reapplied each time a recycled row is rebound.
 */
package com.lorraria.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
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

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.MyViewHolder> {

    /**
     * When true the image is cropped to fill and the row background is left alone; when false the
     * image is fitted and the row takes the banner's background color.
     */
    Boolean centerCrop = false;
    /**
     * Selects the taller image height, 45% instead of 41% of screen width.
     */
    Boolean compact = false;

    ImageLoader imageLoader;
    /**
     * 2 keeps the row's inflated layout params; any other value replaces them with wrap-content
     * params and zero margins. Only the int constructor changes it.
     */
    int layoutType = 2;
    ArrayList<Banner> banners;
    private Context mContext;

    public ImageAdapter(Context mContext, ArrayList<Banner> banners) {
        this.mContext = mContext;
        this.banners = banners;

    }
    public ImageAdapter(Context mContext, ArrayList<Banner> banners, int layoutType) {
        this.mContext = mContext;
        this.banners = banners;
        this.layoutType = layoutType;

    }
    public ImageAdapter(Context mContext, ArrayList<Banner> banners, Boolean centerCrop) {
        this.mContext = mContext;
        this.banners = banners;
        this.centerCrop = centerCrop;

    }

    public ImageAdapter(Context mContext, ArrayList<Banner> banners, Boolean centerCrop, Boolean compact) {
        this.mContext = mContext;
        this.banners = banners;
        this.centerCrop = centerCrop;
        this.compact = compact;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public NetworkImageView image;
        public Typeface type;

        public LinearLayout maincontent;
        private Drawable.ConstantState defaultBackground;

        public MyViewHolder(View view) {
            super(view);

            maincontent = (LinearLayout) view.findViewById(R.id.main_content);
            // Captures the inflated background's ConstantState once so each failed color parse can
            // restore it with newDrawable, a fresh Drawable rather than one shared between rows;
            // null when the layout has no background.
            defaultBackground = maincontent.getBackground() == null ? null : maincontent.getBackground().getConstantState();
            image = (NetworkImageView) view.findViewById(R.id.image);

        }
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Fetched lazily on first bind, then reused for every later row.
        if(imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        holder.image.setImageUrl(banners.get(position).getSlideImageUrl(), imageLoader);


            Log.d("is fix img",centerCrop+" --");

            // These params are only applied in the branch below, so layout type 2 keeps whatever
            // the XML gave the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Any layout other than the default drops the item margins
            if(layoutType != 2) {
                params.setMargins(0, 0, 0, 0);
                holder.maincontent.setLayoutParams(params);
            }


        if(centerCrop) {
            holder.image.setScaleType(NetworkImageView.ScaleType.CENTER_CROP);
        }
        else {
            holder.image.setScaleType(NetworkImageView.ScaleType.FIT_CENTER);
            // Color.parseColor throws on a null or unrecognized string; the row then gets back
            // the background it was inflated with.
            try {
                holder.maincontent.setBackgroundColor(Color.parseColor(banners.get(position).getBackgroundColor()));

            } catch (Exception e) {
                holder.maincontent.setBackgroundDrawable(holder.defaultBackground == null ? null : holder.defaultBackground.newDrawable());
            }
        }


        // Height scales with screen width; for a 1080-pixel-wide screen, compact gives
        // (int)(1080*0.45)=486 and otherwise (int)(1080*0.41)=442.
        if(compact) {
            holder.image.getLayoutParams().height = (int) (((AppController) mContext.getApplicationContext()).getScreenWidth() * 0.45);
        }
        else {
            holder.image.getLayoutParams().height = (int) (((AppController) mContext.getApplicationContext()).getScreenWidth() * 0.41);
        }

        // The listener reads banners at the position captured at bind time, and the slide type id
        // is compared as an exact string, so "10" does not match "1".
        holder.maincontent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent;

                if(banners.get(position).getSlideTypeId().compareTo("1")==0)
                {

                    // Type 1 hands the banner's external URL to whatever app handles ACTION_VIEW
                    // for it.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(banners.get(position).getExternalUrl()));

                }

                else if(banners.get(position).getSlideTypeId().compareTo("2")==0)
                {
                    // Types 2, 3, 6 and 7 open a single screen with the internal id under the key
                    // that screen reads: "id", "contentId" or "userId".
                    intent = new Intent(mContext, SingleVideoNew.class);
                    intent.putExtra("id",banners.get(position).getInternalId());

                }

                else if(banners.get(position).getSlideTypeId().compareTo("3")==0)
                {
                    intent = new Intent(mContext, SingleBookLoad.class);
                    intent.putExtra("contentId",banners.get(position).getInternalId());
                }

                else if(banners.get(position).getSlideTypeId().compareTo("4")==0)
                {
                    // Types 4 and 5 build the same intent, SeeAllContent with the internal id and
                    // the title.
                    intent = new Intent(mContext, SeeAllContent.class);
                    intent.putExtra("id",banners.get(position).getInternalId());
                    intent.putExtra("title",banners.get(position).getTitle());
                }

                else if(banners.get(position).getSlideTypeId().compareTo("5")==0)
                {

                    intent = new Intent(mContext, SeeAllContent.class);
                    intent.putExtra("id",banners.get(position).getInternalId());
                    intent.putExtra("title",banners.get(position).getTitle());

                }

                else if(banners.get(position).getSlideTypeId().compareTo("6")==0)
                {

                    intent = new Intent(mContext, Profiles.class);
                    intent.putExtra("userId",banners.get(position).getInternalId());
                }

                else if(banners.get(position).getSlideTypeId().compareTo("7")==0)
                {
                    intent = new Intent(mContext, SingleLessonNew.class);
                    intent.putExtra("id",banners.get(position).getInternalId());


                }


                else if(banners.get(position).getSlideTypeId().compareTo("8")==0)
                {
                    // Types 8 and 9 start their screen with no extras and return here, so they
                    // skip the shared start below.
                    intent = new Intent(mContext, StoreActivity.class);
                    mContext.startActivity(intent);
                    return;


                }

                else if(banners.get(position).getSlideTypeId().compareTo("9")==0)
                {
                    intent = new Intent(mContext, MessagesWeb.class);
                    mContext.startActivity(intent);
                    return;

                }
                else if(banners.get(position).getSlideTypeId().compareTo("10")==0)
                {
                    // Type 10 sends id and title like types 4 and 5 but to SecondHomeActivity.
                    intent = new Intent(mContext, SecondHomeActivity.class);
                    intent.putExtra("id",banners.get(position).getInternalId());
                    intent.putExtra("title",banners.get(position).getTitle());
                }

                else {
                    // Any other slide type id leaves the tap without effect.
                    return;
                }
                mContext.startActivity(intent);

            }
        });


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the view itself; the parent
        // is still passed so the layout's own params are resolved.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_center, parent, false);

        return new MyViewHolder(itemView);
    }


}
