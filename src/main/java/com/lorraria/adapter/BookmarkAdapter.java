/*
 * Binds a list of bookmarked Content items into RecyclerView cards and opens the matching detail
 * screen when a card is tapped. onCreateViewHolder inflates the card layout and MyViewHolder
 * caches its child views. onBindViewHolder then fills the text, loads the thumbnail through the
 * shared Volley image loader, picks an icon by content type and sizes the thumbnail from the
 * screen width. The image loader is fetched on the first bind and reused for every later row. The
 * context passed in must be the AppController application object, because binding casts it to read
 * the screen width and the click handler starts activities from it.
 */
package com.lorraria.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.lorraria.R;
import com.lorraria.activity.SingleLessonNew;
import com.lorraria.activity.SingleVideoNew;
import com.lorraria.app.AppController;
import com.lorraria.helper.CircularNetworkImageView;
import com.lorraria.model.Content;

import java.util.ArrayList;

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.MyViewHolder> {


    /**
     * Backing list read directly by position. The adapter keeps the caller's list reference, so
     * the rows reflect changes to it only after the adapter is notified.
     */
    ArrayList<Content> contents;
    private Context mContext;
    /**
     * Left null by the constructor and filled from AppController on the first bind.
     */
    ImageLoader imageLoader;

    public BookmarkAdapter(Context mContext, ArrayList<Content> contents) {
        this.mContext = mContext;
        this.contents = contents;

    }

    @Override
    public int getItemCount() {
        return contents.size();
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.title.setText(contents.get(position).getTitle());
        holder.username.setText(contents.get(position).getUserRealName());
        holder.cat.setText(contents.get(position).getCategoryName());
        holder.count.setText(contents.get(position).getViewCount());
        holder.liketxt.setText(contents.get(position).getLikeCount());
        // The date field is always cleared, so a recycled card never keeps date text from an
        // earlier item.
        holder.datetxt.setText("");

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        holder.thumbnail.setImageUrl(contents.get(position).getFeaturedImageUrl(), imageLoader);
        // Type codes are compared as strings. "1" shows the video icon, "2" and "4" show the
        // headphone icon, and "3" and "5" show the picture icon. Any other code sets no icon, so
        // the holder keeps whatever icon the layout or the row it last showed left there.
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
        // Thumbnail width is 32% and height is 30% of the screen width, truncated to int. On a
        // 1080-pixel-wide screen that is 345 by 324 pixels. This cast throws ClassCastException
        // unless mContext is the AppController instance.
        holder.thumbnail.getLayoutParams().width = (int) (((AppController) mContext).getScreenWidth() * .32);
        holder.thumbnail.getLayoutParams().height = (int) (((AppController) mContext).getScreenWidth() * .30);

        holder.answerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Type "2" opens SingleLessonNew, and types "1", "3", "4" and "5" open
                // SingleVideoNew. Each passes the content id under the key "id". Any other type
                // returns without starting anything.
                if (contents.get(position).getType().compareTo("1") == 0) {
                    intent = new Intent(v.getContext(), SingleVideoNew.class);
                    intent.putExtra("id", contents.get(position).getId());
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
                    // mContext, which is an application context rather than an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if (contents.get(position).getType().compareTo("2") == 0) {
                    intent = new Intent(v.getContext(), SingleLessonNew.class);
                    intent.putExtra("id", contents.get(position).getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if (contents.get(position).getType().compareTo("3") == 0) {
                    intent = new Intent(v.getContext(), SingleVideoNew.class);
                    intent.putExtra("id", contents.get(position).getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if (contents.get(position).getType().compareTo("4") == 0) {
                    intent = new Intent(v.getContext(), SingleVideoNew.class);
                    intent.putExtra("id", contents.get(position).getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if (contents.get(position).getType().compareTo("5") == 0) {
                    intent = new Intent(v.getContext(), SingleVideoNew.class);
                    intent.putExtra("id", contents.get(position).getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    return;
                }
                mContext.startActivity(intent);

            }
        });
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bookmark_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, count, username, cat, liketxt, datetxt;

        public NetworkImageView thumbnail;
        public CardView cardView;
        CircularNetworkImageView userImage;
        public ImageView icon;
        RelativeLayout answerLayout;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            count = (TextView) view.findViewById(R.id.count);
            username = (TextView) view.findViewById(R.id.username);
            cat = (TextView) view.findViewById(R.id.cat);

            liketxt = (TextView) view.findViewById(R.id.liketxt);


            datetxt = (TextView) view.findViewById(R.id.date);
            cardView = (CardView) view.findViewById(R.id.card_view);
            thumbnail = (NetworkImageView) view.findViewById(R.id.imageView);
            userImage = (CircularNetworkImageView) view.findViewById(R.id.imageuser);

            icon = (ImageView) view.findViewById(R.id.icon);
            answerLayout = (RelativeLayout) view.findViewById(R.id.answerlayout);


        }
    }
}
