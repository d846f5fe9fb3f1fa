/*
 * Shows conversation lessons for sale as cards with name, purchase count, icon, price and a lock
 * marker. For each row it derives the folder on external storage where the lesson's zip would be
 * unpacked. That folder's existence, together with the buy status, decides whether the lesson
 * appears ready, downloadable or locked. Discounted lessons show a label, a struck-through
 * original price and the reduced price. Screen size is read from the hosting activity's display
 * each time a row view is created.
 */
package com.lorraria.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.flyco.labelview.LabelView;
import com.lorraria.R;
import com.lorraria.app.AppController;
import com.lorraria.model.Lesson;

import java.io.File;
import java.util.List;

public class ConversationAdapter extends RecyclerView.Adapter<ConversationAdapter.MyViewHolder> {
    /**
     * Filled in onCreateViewHolder from the activity's display metrics, so both stay zero until
     * the first row view is created.
     */
    public int screenHeight, screenWidth;
    private Activity context;
    private List<Lesson> listItems;
    /**
     * Volley loader taken from the AppController singleton when the adapter is built.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public ConversationAdapter(Activity context, List<Lesson> data) {
        this.context = context;
        this.listItems = data;
    }

    public ConversationAdapter(Context context, String[] nameconv) {
    }


    /**
     * Working fields overwritten on every bind. They hold only the values for the row bound last.
     */
    String[] nameParts;
    private File file;

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView lesson;
        private CardView cardview;
        public Typeface type;
        public TextView newprice, realprice, totalbuy;
        public NetworkImageView image;
        RelativeLayout thumbnailLayout;
        public LabelView label;
        public ImageView lockimg;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            totalbuy = (TextView) view.findViewById(R.id.totalbuy);
            newprice = (TextView) view.findViewById(R.id.newprice);
            realprice = (TextView) view.findViewById(R.id.realprice);
            image = (NetworkImageView) view.findViewById(R.id.thumbnailimg);
            thumbnailLayout = (RelativeLayout) view.findViewById(R.id.thumbnail);
            label = (LabelView) view.findViewById(R.id.label);
            lockimg = (ImageView) view.findViewById(R.id.lock);
            cardview = (CardView) view.findViewById(R.id.card_view);

        }
    }


    @Override
    public ConversationAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                               int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.conversation_layout, parent, false);
        // DisplayMetrics from the default display gives the screen size in pixels, and it is
        // re-read for every new holder.
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        Log.d("screen ", screenWidth + " -- " + screenHeight);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The typeface is loaded from assets on each bind and applied to the title.
        Typeface type = Typeface.createFromAsset(context.getAssets(), "fonts/raleway.ttf");
        holder.title.setText(listItems.get(position).getName());
        holder.title.setTypeface(type);

        // The purchase count is shown with a label word appended after it.
        holder.totalbuy.setText(listItems.get(position).getTotalBuy() + " خرید");
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        holder.image.setImageUrl(listItems.get(position).getIcon(), imageLoader);


        // The unpacked folder is named after the zip file without its extension
        String[] splitname = listItems.get(position).getZipfile().split("/");
        String onlyName = splitname[splitname.length - 1];
        Log.d(" / split", onlyName + " - ");

        // Splits on literal dots, and the -1 limit keeps empty pieces. Index 0 is the part before
        // the first dot: "lesson1.zip" gives "lesson1" and "a.b.zip" gives "a".
        nameParts = onlyName.split("\\.", -1);
        Log.d(" / split ss", nameParts[0] + " - " + onlyName);

        // For the example above, the folder checked is ConversationLearning/conversation/lesson1
        // under external storage.
        file = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/conversation/" + nameParts[0]);

        // A discount percent of "0" hides the label and the new price and shows only the plain
        // price. Any other value shows both prices, with the original one struck through.
        if (listItems.get(position).getDiscountPercent().compareTo("0") == 0) {
            holder.label.setVisibility(View.GONE);
            holder.newprice.setVisibility(View.GONE);

            holder.realprice.setText(listItems.get(position).getPrice() + "تومان");
        } else {
            holder.label.setVisibility(View.VISIBLE);
            holder.newprice.setVisibility(View.VISIBLE);

            holder.realprice.setText(listItems.get(position).getPrice() + " تومان");
            // The strike flag is OR-ed into the existing paint flags, so other flags already on
            // the view are kept.
            holder.realprice.setPaintFlags(holder.realprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.newprice.setText(listItems.get(position).getPriceAfterDiscount() + " تومان");
            holder.newprice.setShadowLayer(1f, 0f, 0f, Color.BLACK);

            holder.label.setText(listItems.get(position).getLabelText());
        }

        // Buy status "1" with the unpacked folder present shows the icon fully opaque with no
        // marker. Bought but not unpacked shows the cloud marker. Not bought dims the icon to 60%
        // opacity and shows the padlock.
        if (listItems.get(position).getBuyStatus().compareTo("1") == 0) {
            if (file.exists()) {
                holder.image.setAlpha((float) 1);
                holder.lockimg.setVisibility(View.GONE);
            } else {
                holder.lockimg.setVisibility(View.VISIBLE);
                holder.lockimg.setImageResource(R.drawable.cloud);
            }
        } else {
            holder.image.setAlpha((float) 0.6);
            holder.lockimg.setVisibility(View.VISIBLE);
            holder.lockimg.setImageResource(R.drawable.padlock);
        }

    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

}
