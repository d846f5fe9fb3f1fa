/*
 * Lists Categ entries as small round images, each with a name, in a horizontal RecyclerView. Each
 * bind cancels the holder's earlier image request and starts a new Volley load for the entry's
 * image. What a tap opens depends on the type given to the constructor: 1 opens Profiles, 2 opens
 * SeeAllContent, and any other value does nothing.
 */
package com.lorraria.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.flyco.labelview.LabelView;
import com.lorraria.R;
import com.lorraria.activity.Profiles;
import com.lorraria.activity.SeeAllContent;
import com.lorraria.app.AppController;
import com.lorraria.helper.CircleImageView;
import com.lorraria.model.Categ;

import java.util.ArrayList;

public class HorizontalUserAdapter extends RecyclerView.Adapter<HorizontalUserAdapter.MyViewHolder> {

    ArrayList<Categ> categories;

    private final Activity activity;

    /**
     * Fixed at construction and read on each tap to choose the target screen.
     */
    private final int type;

    ImageLoader imageLoader;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, totalbuy, newprice, realprice, lesson;
        public CircleImageView image;
        RelativeLayout thumbnailLayout;
        public LabelView label;
        private RelativeLayout cardview;
        public Typeface type;
        /**
         * The in-flight image load for the entry this holder last showed, kept so that a rebind
         * can cancel it.
         */
        ImageLoader.ImageContainer imageRequest;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            image = (CircleImageView) view.findViewById(R.id.thumbnailimg);
            thumbnailLayout = (RelativeLayout) view.findViewById(R.id.thumbnail);
            cardview = (RelativeLayout) view.findViewById(R.id.card_view);
        }
    }


    public HorizontalUserAdapter(Activity activity, ArrayList<Categ> categories, int type) {
        this.activity = activity;
        this.categories = categories;
        this.type = type;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.horizontal_users, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.title.setText(categories.get(position).getName());

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        // Cancelling first matters because holders are recycled, and a late response for the old
        // entry would otherwise set the wrong picture. The image is also cleared so the old bitmap
        // isn't shown while the new one loads.
        if (holder.imageRequest != null) {
            holder.imageRequest.cancelRequest();
        }
        holder.image.setImageDrawable(null);
        holder.imageRequest = AppController.getInstance().getImageLoader().get(categories.get(position).getImage(), new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("img", "Image Load Error: " + error.getMessage());
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                // Volley's ImageLoader can call onResponse right away with a null bitmap when the
                // image isn't cached, so only a real bitmap is applied. On error the image stays
                // empty and the message is logged.
                if (response.getBitmap() != null) {
                    holder.image.setImageBitmap(response.getBitmap());
                }
            }
        });


        // The round image is a square at 18% of screen width, for example 194 by 194 on a
        // 1080-pixel screen (194.4 truncated).
        holder.image.getLayoutParams().width = (int) (((AppController) activity.getApplicationContext()).getScreenWidth() * 0.18);
        holder.image.getLayoutParams().height = (int) (((AppController) activity.getApplicationContext()).getScreenWidth() * 0.18);

        holder.cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 treats entries as users and sends five profile extras. Type 2 treats them
                // as categories and sends the id and the name as "title".
                if (type == 1) {
                    Intent intent = new Intent(activity, Profiles.class);
                    intent.putExtra("userId", categories.get(position).getId());
                    intent.putExtra("userName", categories.get(position).getName());
                    intent.putExtra("userDesc", categories.get(position).getDesc());
                    intent.putExtra("userPic", categories.get(position).getImage());
                    intent.putExtra("userScore", categories.get(position).getScore());
                    activity.startActivity(intent);
                } else if (type == 2) {
                    Intent intent = new Intent(activity, SeeAllContent.class);
                    intent.putExtra("id", categories.get(position).getId());
                    intent.putExtra("title", categories.get(position).getName());
                    activity.startActivity(intent);
                }

            }
        });
    }


    @Override
    public int getItemCount() {
        // The count follows the list size, so an empty list shows no items.
        return categories.size();
    }
}
