/*
 * Binds a list of Lesson items to cards showing the name, the purchase count, a network-loaded
 * icon and the price. Items with a discount get a struck-through original price, the discounted
 * price and a label. Tapping a card opens SingleBookLoad with the item's id. The screen size is
 * sampled from the host activity each time a view holder is created.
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

public class AllBooksAdapter extends RecyclerView.Adapter<AllBooksAdapter.MyViewHolder> {

    private List<com.lorraria.model.Lesson> listItems;

     /**
      * Overwritten with the display's pixel size on every onCreateViewHolder call; the shown code
      * only writes these fields and logs them.
      */
     public int screenHeight;
    public int screenWidth;
/**
 * Obtained when the adapter is built; onBindViewHolder fetches it again if it is still null.
 */
ImageLoader imageLoader = AppController.getInstance().getImageLoader();
/**
 * Must be an Activity, because onCreateViewHolder calls getWindowManager on it and the click
 * handler starts activities from it.
 */
private Activity context;
    private File file;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LabelView label;
        public TextView title,  totalbuy,newprice,realprice;
        public NetworkImageView image;
        public Typeface type;
        private CardView cardview;
        public TextView lesson;
        RelativeLayout thumbnailLayout ;


        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);

            totalbuy = (TextView) view.findViewById(R.id.totalbuy);
            newprice = (TextView)view.findViewById(R.id.newprice);
            realprice = (TextView)view.findViewById(R.id.realprice);

            image = (NetworkImageView) view.findViewById(R.id.imageView);
            thumbnailLayout =(RelativeLayout)view.findViewById(R.id.thumbnail);
            label = (LabelView)view.findViewById(R.id.label);

            cardview =(CardView)view.findViewById(R.id.card_view);
        }
    }




    public AllBooksAdapter(Activity context, List<Lesson> listItems) {
        this.context = context;
        this.listItems = listItems;
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.allbooks_layout, parent, false);
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        Log.d("screen ", screenWidth+" -- "+screenHeight);
        return new MyViewHolder(itemView);
    }
    public AllBooksAdapter(Context context, String[] items)
    {

    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Creates the typeface from assets on every bind, so each visible row load repeats the
        // asset read.
        Typeface myFont = Typeface.createFromAsset(context.getAssets(),
                "fonts/raleway.ttf");
        holder.title.setText(listItems.get(position).getName());
        holder.title.setTypeface(myFont);
        holder.totalbuy.setText(listItems.get(position).getTotalBuy() + " خرید");
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        holder.image.setImageUrl(listItems.get(position).getIcon(), imageLoader);
// The check is an exact string match, so only "0" counts as no discount; "0.0" would take the
// discount branch. Both branches set every view they touch, because recycled holders keep whatever
// state the last bound item left.
if(listItems.get(position).getDiscountPercent().compareTo("0")==0)
{
    holder.label.setVisibility(View.GONE);
    holder.newprice.setVisibility(View.GONE);
    holder.realprice.setText(listItems.get(position).getPrice()+"تومان");
    // Clears the strike-through flag with AND-NOT. Without it, a holder last used for a discounted
    // item would keep its price crossed out.
    holder.realprice.setPaintFlags(holder.realprice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
}
else{
    holder.label.setVisibility(View.VISIBLE);
    holder.newprice.setVisibility(View.VISIBLE);
    holder.realprice.setText(listItems.get(position).getPrice()+" تومان");
    holder.realprice.setPaintFlags(holder.realprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    holder.newprice.setText(listItems.get(position).getPriceAfterDiscount()+" تومان");
    holder.newprice.setShadowLayer(1, 0, 0, Color.BLACK);
    holder.label.setText(listItems.get(position).getLabelText());
}
        // A new listener is attached on every bind. It captures this bind's position, so the tap
        // opens whatever item sits at that index in listItems.
        holder.cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(v.getContext(), SingleBookLoad.class);
                intent.putExtra("contentId",listItems.get(position).getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id, so ids change whenever items shift in the list.
        return position;
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

}
