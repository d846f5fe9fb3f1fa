/*
 * Shows Lesson items as horizontal shop cards, each with a cover image, a name and price text that
 * depends on whether a discount applies. Each bind sizes the image and the card from the screen
 * width held by AppController and loads the icon through the shared Volley ImageLoader. A card
 * click opens SingleBookLoad for that lesson.
 */
package com.lorraria.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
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

import java.util.ArrayList;

public class HorizontalShopAdapter extends RecyclerView.Adapter<HorizontalShopAdapter.MyViewHolder> {

    private Context mContext;

    ArrayList<Lesson> lessons;

    ImageLoader imageLoader;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, totalbuy, newprice, realprice, lesson;
        public NetworkImageView image;
        RelativeLayout thumbnailLayout;
        public LabelView label;
        private CardView cardview;
        public Typeface type;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            totalbuy = (TextView) view.findViewById(R.id.totalbuy);
            newprice = (TextView) view.findViewById(R.id.newprice);
            realprice = (TextView) view.findViewById(R.id.realprice);
            image = (NetworkImageView) view.findViewById(R.id.thumbnailimg);
            thumbnailLayout = (RelativeLayout) view.findViewById(R.id.thumbnail);
            label = (LabelView) view.findViewById(R.id.label);
            cardview = (CardView) view.findViewById(R.id.card_view);
        }
    }


    public HorizontalShopAdapter(Context mContext, ArrayList<Lesson> lessons1) {
        this.mContext = mContext;
        this.lessons = lessons1;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.horizontal_shop, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.title.setText(lessons.get(position).getName());

        // Taken from the AppController singleton on the first bind and then kept for all later
        // cover loads.
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        holder.image.setImageUrl(lessons.get(position).getIcon(), imageLoader);


        // The cover is 36% of screen width wide and 47% high, and the card is 37% wide, each
        // truncated to int. A 1080-pixel screen gives a 388 by 507 image in a 399-wide card, so
        // the card is slightly wider than the image.
        holder.image.getLayoutParams().width = (int) (((AppController) mContext.getApplicationContext()).getScreenWidth() * 0.36);
        holder.image.getLayoutParams().height = (int) (((AppController) mContext.getApplicationContext()).getScreenWidth() * 0.47);

        holder.cardview.getLayoutParams().width = (int) (((AppController) mContext.getApplicationContext()).getScreenWidth() * 0.37);

        // A discount percent of exactly "0" hides the corner label and the new-price line, leaving
        // only the plain price. Any other string, including an empty one, takes the discount
        // branch.
        if (lessons.get(position).getDiscountPercent().compareTo("0") == 0) {
            holder.label.setVisibility(View.GONE);
            holder.newprice.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
            holder.newprice.setVisibility(View.GONE);

            // With no discount the plain price is shown without strike-through. Only
            // an empty price hides it.
            if (lessons.get(position).getPrice().compareTo("") == 0) {
                holder.realprice.setText("");
                holder.realprice.setVisibility(View.GONE);
            } else {
                holder.realprice.setText("قیمت : " + lessons.get(position).getPrice() + " تومان");
                holder.realprice.setPaintFlags(holder.realprice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                holder.realprice.setVisibility(View.VISIBLE);
            }
        } else {
            // With a discount, the original price is struck through and the new price is shown
            // beside it. The strike flag is set here and cleared in the other branch because a
            // recycled holder may carry it over from its previous lesson.
            holder.label.setVisibility(View.VISIBLE);
            holder.newprice.setVisibility(View.VISIBLE);
            holder.realprice.setVisibility(View.VISIBLE);
            holder.realprice.setText("قیمت : " + lessons.get(position).getPrice() + " تومان");
            holder.realprice.setPaintFlags(holder.realprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // A post-discount price of "0" shows fixed free text in the accent colour instead of a
            // number; any other value is shown as the new price with a thin black shadow.
            if (lessons.get(position).getPriceAfterDiscount().compareTo("0") == 0) {
                holder.newprice.setText("رایگان");
                holder.newprice.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
            } else {
                holder.newprice.setText("قیمت جدید: " + lessons.get(position).getPriceAfterDiscount() + " تومان");
                holder.newprice.setShadowLayer(1f, 0f, 0f, Color.BLACK);
            }
            holder.label.setText(lessons.get(position).getLabelText());
        }


        // The lesson id is passed as "contentId"; the lesson is looked up at the bound position
        // when the card is clicked.
        holder.cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SingleBookLoad.class);
                intent.putExtra("contentId", lessons.get(position).getId());
                mContext.startActivity(intent);

            }
        });
    }


    @Override
    public int getItemCount() {
        // The count follows the list size, so an empty list shows no cards.
        return lessons.size();
    }
}
