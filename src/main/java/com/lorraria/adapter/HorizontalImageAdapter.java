/*
 * Shows categories as square cards in a horizontal RecyclerView, each with a Glide-loaded image,
 * the name, the total minutes and the content count. Each card is sized from the screen width, and
 * tapping a card opens SeeAllContent for that category.
 */
package com.lorraria.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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
import com.lorraria.activity.SeeAllContent;
import com.lorraria.app.AppController;
import com.lorraria.model.Categ;

import java.util.ArrayList;

public class HorizontalImageAdapter
        extends RecyclerView.Adapter<HorizontalImageAdapter.MyViewHolder> {

    /**
     * Backing list indexed by position both when binding and inside the click handlers.
     */
    ArrayList<Categ> categories;
    private Context mContext;
    ImageLoader imageLoader;

    public HorizontalImageAdapter(Context mContext, ArrayList<Categ> categories) {
        this.mContext = mContext;
        this.categories = categories;
    }

    /**
     * Caches the views of one category3_item so binding does not look them up again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public Typeface type;
        public CardView cardView;
        TextView titleText, totalTimeText, totalContentText;

        public MyViewHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.cardView);
            image = (ImageView) view.findViewById(R.id.thumbnailimg);
            titleText = (TextView) view.findViewById(R.id.title);
            totalTimeText = (TextView) view.findViewById(R.id.totalTime);
            totalContentText = (TextView) view.findViewById(R.id.totalContent);

        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Volley image loader; the image itself is loaded with Glide
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        // loading category image using Glide library
        Glide.with(mContext)
                .load(categories.get(position).getImage())
                .thumbnail(0.7f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.image);

        holder.titleText.setText(categories.get(position).getName());
        // The total time is shown as the number followed by a minutes suffix.
        holder.totalTimeText.setText(categories.get(position).getTotalTime() + " دقیقه");
        holder.totalContentText.setText(categories.get(position).getTotalContent());

        // The card is a square 37% of the screen width; for example, a 1080 px screen gives 399 px
        // (399.6 cast down) for both sides.
        holder.cardView.getLayoutParams().height = (int) ((((AppController) mContext.getApplicationContext()).getScreenWidth()) * 0.37);
        holder.cardView.getLayoutParams().width = (int) ((((AppController) mContext.getApplicationContext()).getScreenWidth()) * 0.37);

        holder.cardView.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
              Log.d("clickkk","iing");
              // Passes the id, the name and iscategory true, so SeeAllContent treats the id as a
              // category.
              Intent intent = new Intent(mContext, SeeAllContent.class);
              intent.putExtra("id", categories.get(position).getId());
              intent.putExtra("title", categories.get(position).getName());
              intent.putExtra("iscategory" , true);
              mContext.startActivity(intent);
          }
      });


    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the item the parent's layout
        // params and leaves attaching it to RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category3_item, parent, false);

        return new MyViewHolder(itemView);
    }
}
