/*
 * Shows purchasable Lesson items as cards with a title, purchase count, icon and price, and opens
 * SingleBookLoad for the tapped item. onCreateViewHolder inflates the card and records the screen
 * size, MyViewHolder caches the card's views, and onBindViewHolder fills them from the list at the
 * bound position. The discount percent chooses between two price displays: the full price alone,
 * or the original price struck through beside the discounted price and a label. Both branches set
 * every visibility and paint flag explicitly because holders are reused across rows.
 */
package com.lorraria.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.flyco.labelview.LabelView;
import com.lorraria.R;
import com.lorraria.activity.SingleBookLoad;
import com.lorraria.app.AppController;
import com.lorraria.model.Lesson;

import java.io.File;
import java.util.List;

public class BuyShareAdapter extends RecyclerView.Adapter<BuyShareAdapter.MyViewHolder> {

    private Activity context;
    private List<Lesson> listItems;
    private File file;
    /**
     * Fetched when the adapter is built. The null check in onBindViewHolder repeats the lookup if
     * this returned null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();


    public BuyShareAdapter(Activity context, List<Lesson> listItems) {
        this.context = context;
        this.listItems = listItems;
    }

    public BuyShareAdapter(Context context, String[] ss) {
    }


    @Override
    public int getItemCount() {
        return listItems.size();
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Item ids equal positions, so they identify slots rather than particular lessons.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        // The font is loaded from assets again on every bind.
        Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/raleway.ttf");
        holder.title.setText(listItems.get(position).getName());
        holder.title.setTypeface(type);
        holder.totalbuy.setText(listItems.get(position).getTotalBuy() + " \u062e\u0631\u06cc\u062f");

        if (imageLoader == null) imageLoader = AppController.getInstance().getImageLoader();
        holder.image.setImageUrl(listItems.get(position).getIcon(), imageLoader);
        // Only a discount percent equal to the string "0" counts as no discount. Any other value,
        // such as "0.0" or "15", takes the discounted branch.
        if (listItems.get(position).getDiscountPercent().compareTo("0") == 0) {
            holder.label.setVisibility(View.GONE);
            holder.newprice.setVisibility(View.GONE);
            // AND with the inverted flag clears only the strike-through bit. This undoes it if the
            // holder last showed a discounted item and leaves the other paint flags unchanged.
            holder.realprice.setPaintFlags(holder.realprice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.realprice.setText((listItems.get(position).getPrice()) + "تومان");
        } else {
            holder.label.setVisibility(View.VISIBLE);
            holder.newprice.setVisibility(View.VISIBLE);
            holder.realprice.setText((listItems.get(position).getPrice()) + " تومان");
            // OR sets the strike-through bit on the original price.
            holder.realprice.setPaintFlags(holder.realprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.newprice.setText((listItems.get(position).getPriceAfterDiscount()) + " تومان");
            holder.newprice.setShadowLayer(1, 0, 0, Color.BLACK);
            holder.label.setText((listItems.get(position).getLabelText()));

        }

        holder.cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No NEW_TASK flag is needed here because context is an Activity.
                Intent intent = new Intent(v.getContext(), SingleBookLoad.class);
                intent.putExtra("contentId", listItems.get(position).getId());
                context.startActivity(intent);

            }
        });


    }

    /**
     * These public fields are rewritten from the activity's display metrics each time a view
     * holder is created.
     */
    public int screenHeight, screenWidth;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.allbooks_layout, parent, false);
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        Log.d("screen ", screenWidth + " -- " + screenHeight);

        return new MyViewHolder(v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, totalbuy, newprice, realprice, lesson;
        public Typeface type;
        public NetworkImageView image;
        RelativeLayout thumbnailLayout;
        public LabelView label;
        private CardView cardview;


        public MyViewHolder(View view) {
            super(view);

            title = (TextView) view.findViewById(R.id.title);
            totalbuy = (TextView) view.findViewById(R.id.totalbuy);
            newprice = (TextView) view.findViewById(R.id.newprice);
            realprice = (TextView) view.findViewById(R.id.realprice);

            image = (NetworkImageView) view.findViewById(R.id.imageView);
            thumbnailLayout = (RelativeLayout) view.findViewById(R.id.thumbnail);
            label = (LabelView) view.findViewById(R.id.label);
            cardview = (CardView) view.findViewById(R.id.card_view);
        }
    }


}
