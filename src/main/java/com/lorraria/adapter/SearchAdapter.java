/*
 * Binds search-result Content items into horizontal cards in a RecyclerView, showing a title, an
 * optional description and category, a thumbnail loaded with Glide and an icon chosen by the
 * item's type code. Card, overlay and thumbnail sizes are fractions of the screen width read from
 * AppController. Tapping a card opens a detail screen chosen by type when the item's access is
 * "1"; otherwise it shows a dialog that can send the user to StoreActivity.
 */
package com.lorraria.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorraria.R;
import com.lorraria.activity.SingleLessonNew;
import com.lorraria.activity.SingleVideoNew;
import com.lorraria.activity.StoreActivity;
import com.lorraria.app.AppController;
import com.lorraria.model.Content;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyViewHolder> {

    /**
     * Backing list, held by reference; getItemCount and every bind read it directly.
     */
    ArrayList<Content> contents;
    private Context mContext;
    ImageLoader imageLoader;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, desc, categText;
        public ImageView thumbnail, icon;
        public CardView cardView;
        /**
         * Overlay made visible when an item's access is not "1".
         */
        private RelativeLayout notbuy;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            desc = (TextView) view.findViewById(R.id.desc);
            categText = (TextView) view.findViewById(R.id.categText);
            cardView = view.findViewById(R.id.card_view);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            icon = (ImageView) view.findViewById(R.id.icon);
            notbuy = (RelativeLayout) view.findViewById(R.id.notbuy);

        }
    }


    public SearchAdapter(Context mContext, ArrayList<Content> contents) {
        this.mContext = mContext;
        this.contents = contents;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.horizontal_search, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.title.setText(contents.get(position).getTitle());

        // The description view is hidden when the description is null or empty and shown with its
        // text otherwise; both cases set visibility because holders are reused across positions.
        if (contents.get(position).getDescription() != null) {
            if (contents.get(position).getDescription().compareTo("") != 0) {
                holder.desc.setVisibility(View.VISIBLE);
                holder.desc.setText(contents.get(position).getDescription());
            } else {
                holder.desc.setVisibility(View.GONE);
            }
        } else {
            holder.desc.setVisibility(View.GONE);
        }


        Log.d(" cat", contents.get(position).getCategoryName() + " - ");
       // The category follows the same null-or-empty rule as the description.
       if(contents.get(position).getCategoryName() != null){ if (contents.get(position).getCategoryName().compareTo("") == 0) {
            holder.categText.setVisibility(View.GONE);
        } else {


            holder.categText.setVisibility(View.VISIBLE);
            holder.categText.setText(contents.get(position).getCategoryName());
        }} else {
            holder.categText.setVisibility(View.GONE);
        }
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        // Glide first shows a copy at 70% of the full size, cross-fades to the full image, and
        // caches both the source and the resized result on disk.
        Glide.with(mContext).load(contents.get(position).getFeaturedImageUrl()).thumbnail(0.7f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.thumbnail);


        // Codes "2" and "4" share the headphone icon, and "3" and "5" share the picture icon; any
        // other code sets no icon, so a reused holder keeps whatever icon its previous item had.
        if (contents.get(position).getType().compareTo("1") == 0) {
            holder.icon.setImageResource(R.drawable.videoicon);

        } else if (contents.get(position).getType().compareTo("2") == 0) {
            holder.icon.setImageResource(R.drawable.headphone);

        } else if (contents.get(position).getType().compareTo("3") == 0) {
            holder.icon.setImageResource(R.drawable.picicon);
        } else if (contents.get(position).getType().compareTo("4") == 0) {
            holder.icon.setImageResource(R.drawable.headphone);

        } else if (contents.get(position).getType().compareTo("5") == 0) {
            holder.icon.setImageResource(R.drawable.picicon);

        }

        // Sizes derive from the screen width: on a 1080-pixel-wide screen the overlay becomes
        // (int)(1080*0.33)=356 wide by (int)(1080*0.32)=345 high, and below the thumbnail becomes
        // a 345 square inside a 356-wide card.
        holder.notbuy.getLayoutParams().width = (int) ((((AppController) mContext.getApplicationContext()).getScreenWidth()) * 0.33);
        holder.notbuy.getLayoutParams().height = (int) ((((AppController) mContext.getApplicationContext()).getScreenWidth()) * 0.32);

        // Access "1" hides the overlay; any other value, including an empty string, shows it.
        if (contents.get(position).getAccess().compareTo("1") == 0) {
            holder.notbuy.setVisibility(View.GONE);
        } else {
            holder.notbuy.setVisibility(View.VISIBLE);
        }
        holder.thumbnail.getLayoutParams().width = (int) ((((AppController) mContext.getApplicationContext()).getScreenWidth()) * 0.32);
        holder.thumbnail.getLayoutParams().height = (int) ((((AppController) mContext.getApplicationContext()).getScreenWidth()) * 0.32);
        holder.cardView.getLayoutParams().width = (int) ((((AppController) mContext.getApplicationContext()).getScreenWidth()) * 0.33);

        // The listener captures the bound position and reads the list again at click time, so it
        // acts on whatever item sits at that index when tapped.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contents.get(position).getAccess().compareTo("1") == 0) {
                    Intent intent = null;

                    // Code "2" opens SingleLessonNew and codes "1", "3", "4" and "5" open
                    // SingleVideoNew; an unknown code returns without starting anything.
                    if (contents.get(position).getType().compareTo("1") == 0) {
                        intent = new Intent(v.getContext(), SingleVideoNew.class);
                    } else if (contents.get(position).getType().compareTo("2") == 0) {
                        intent = new Intent(v.getContext(), SingleLessonNew.class);
                    } else if (contents.get(position).getType().compareTo("3") == 0) {
                        intent = new Intent(v.getContext(), SingleVideoNew.class);
                    } else if (contents.get(position).getType().compareTo("4") == 0) {
                        intent = new Intent(v.getContext(), SingleVideoNew.class);
                    } else if (contents.get(position).getType().compareTo("5") == 0) {
                        intent = new Intent(v.getContext(), SingleVideoNew.class);
                    } else {
                        return;
                    }

                    // Only the item id is passed, under the extra key "id".
                    intent.putExtra("id", contents.get(position).getId());
                    mContext.startActivity(intent);
                } else {

                    // Without access, a dialog offers a positive button that opens the store and a
                    // negative cancel button that only dismisses it.
                    AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle).setTitle(R.string.buyAccTitle).setMessage(R.string.buyAccount)
                            .setPositiveButton(R.string.storepage, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent intent = new Intent(mContext, StoreActivity.class);
                                    mContext.startActivity(intent);

                                }
                            }).setNegativeButton(R.string.cancel, null).show();
                    // The message and button views exist only after show(), so they are looked up
                    // afterwards; button1 is the positive button and button2 the negative one.
                    TextView txtview = (TextView) alertDialog.findViewById(android.R.id.message);
                    Button btn = (Button) alertDialog.findViewById(android.R.id.button1);
                    Button btn2 = (Button) alertDialog.findViewById(android.R.id.button2);


                    btn.setTextColor(mContext.getResources().getColor(R.color.white));
                    btn2.setTextColor(mContext.getResources().getColor(R.color.whiteee));

                    btn.setTextSize(19);


                    // Only the message text gets the custom font; the title and buttons keep the
                    // dialog style's font.
                    Typeface type1 = Typeface.createFromAsset((mContext.getApplicationContext()).getAssets(), "fonts/isans.ttf");
                    txtview.setTypeface(type1);
                }

            }
        });
    }


    @Override
    public int getItemCount() {
        return contents.size();
    }
}
