/*
 * Lays out categories as square image cards and opens the category's full content list on tap.
 * onCreateViewHolder inflates the card, MyViewHolder keeps its views, and onBindViewHolder fills
 * in the name, content count and total time. It also loads the image with Glide and sizes the card
 * from the screen width. The activity acts as Glide's lifecycle owner and as the launcher for
 * SeeAllContent, and its application object must be the AppController.
 */
package com.lorraria.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.flyco.labelview.LabelView;
import com.lorraria.R;
import com.lorraria.activity.SeeAllContent;
import com.lorraria.app.AppController;
import com.lorraria.model.Category;

import java.util.LinkedList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {

    private final Activity activity;

    ImageLoader imageLoader;
    /**
     * Read by index on every bind. get(position) on a LinkedList walks the list, so each lookup
     * costs time in proportion to the position.
     */
    LinkedList<Category> categories;


    public CategoryAdapter(Activity activity, LinkedList<Category> categories) {
        this.activity = activity;
        this.categories = categories;

    }


    @Override
    public int getItemCount() {

        return categories.size();

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.title.setText(categories.get(position).getName());
        holder.tolalContent.setText(categories.get(position).getTotalContent());
        holder.totalTime.setText(categories.get(position).getTotalTime() + " Minutes");

        if (imageLoader == null) imageLoader = AppController.getInstance().getImageLoader();
        // Glide first shows a version at 70% of full size, cross-fades to the full image, and
        // caches both the source and the resized images on disk. Any exception thrown while
        // starting the load is caught, so it does not stop the rest of the bind.
        try {
            Glide.with(activity).load(categories.get(position).
                    getImage()).thumbnail(0.7f).crossFade().
                    diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);
        } catch (Exception e) {

        }
        // Card and image are set to 49% of the screen width, and the image is square. On a
        // 1080-pixel screen that is 1080 × 0.49 = 529.2, truncated to 529 pixels. The cast
        // requires the application context to be the AppController.
        holder.cardview.getLayoutParams().width = (int) (((AppController) activity.getApplicationContext()).getScreenWidth() * .49);
        holder.image.getLayoutParams().width = (int) (((AppController) activity.getApplicationContext()).getScreenWidth() * .49);
        holder.image.getLayoutParams().height = (int) (((AppController) activity.getApplicationContext()).getScreenWidth() * .49);

        holder.cardview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, SeeAllContent.class);
                intent.putExtra("id", categories.get(position).getId());
                intent.putExtra("title", categories.get(position).getName());
                intent.putExtra("iscategory", true);
                activity.startActivity(intent);

            }
        });
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category2_item, parent, false);


        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, lesson, totalTime, tolalContent;
        public Typeface type;
        public LabelView label;
        public TextView newprice, realprice;
        public ImageView image;
        private CardView cardview;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            totalTime = (TextView) view.findViewById(R.id.totalTime);

            tolalContent = (TextView) view.findViewById(R.id.totalContent);
            image = (ImageView) view.findViewById(R.id.thumbnailimg);
            cardview = (CardView) view.findViewById(R.id.cardView);

        }

    }


}
