/*
 * Binds a list of Content items into fixed-size horizontal cards inside a RecyclerView, one card
 * per item. Each bind fills the title, author name and like count, and loads the thumbnail and
 * author picture through a shared Volley ImageLoader. It also picks a type icon and sets the
 * visibility of the verify badge and the locked overlay. Clicking the author name or picture opens
 * Profiles. A card click opens the item's viewer when access is "1", and otherwise shows a dialog
 * pointing to StoreActivity. The hosting Activity is the launch context, and it is also the
 * activity that gets finished after a viewer opens when finishAfterLaunch is set.
 */
package com.lorraria.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.lorraria.R;
import com.lorraria.activity.Profiles;
import com.lorraria.activity.SingleLessonNew;
import com.lorraria.activity.SingleVideoNew;
import com.lorraria.activity.StoreActivity;
import com.lorraria.app.AppController;
import com.lorraria.helper.CircularNetworkImageView;
import com.lorraria.model.Content;

import java.util.ArrayList;

public class HorizontalNewAdapter extends RecyclerView.Adapter<HorizontalNewAdapter.MyViewHolder> {

    private Activity mContext;

    /**
     * Fetched from the AppController singleton on the first bind and then reused for every later
     * thumbnail and avatar load.
     */
    ImageLoader imageLoader;
    ArrayList<Content> contents;

    // finish the hosting activity after opening a content item
    boolean finishAfterLaunch = false;

    /**
     * Caches the card's child views once per inflated item so binds don't repeat findViewById; the
     * author name goes into the view whose id is count.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, username, liketxt;
        public NetworkImageView thumbnail;
        public CardView cardView;
        public ImageView icon;
        ImageView verifyBadge;
        private RelativeLayout notbuy;
        CircularNetworkImageView userImage;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            username = (TextView) view.findViewById(R.id.count);
            liketxt = (TextView) view.findViewById(R.id.liketxt);
            cardView = (CardView) view.findViewById(R.id.card_view);
            thumbnail = (NetworkImageView) view.findViewById(R.id.thumbnail);
            verifyBadge = (ImageView) view.findViewById(R.id.verify);
            userImage = (CircularNetworkImageView) view.findViewById(R.id.imageuser);
            icon = (ImageView) view.findViewById(R.id.icon);
            notbuy = (RelativeLayout) view.findViewById(R.id.notbuy);
        }
    }


    public HorizontalNewAdapter(Activity mContext, ArrayList<Content> contents) {
        this.mContext = mContext;
        this.contents = contents;
    }

    /**
     * Same as the two-argument constructor, but lets the caller ask for the host activity to be
     * finished after a viewer is launched. The list is held by reference, not copied, so later
     * changes to it appear only once the adapter is notified.
     */
    public HorizontalNewAdapter(Activity mContext, ArrayList<Content> contents, boolean finishAfterLaunch) {
        this.mContext = mContext;
        this.contents = contents;
        this.finishAfterLaunch = finishAfterLaunch;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.horizontal_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        // Text fields are set on every bind because holders are recycled and would otherwise keep
        // the previous item's values.
        holder.title.setText(contents.get(position).getTitle());
        holder.username.setText(contents.get(position).getUserRealName());
        holder.liketxt.setText(contents.get(position).getLikeCount());

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        holder.thumbnail.setImageUrl(contents.get(position).getFeaturedImageUrl(), imageLoader);


        // An empty picture URL skips the load and clears the avatar, so no earlier image remains.
        if (contents.get(position).getUserPictureUrl().compareTo("") != 0)
            holder.userImage.setImageUrl(contents.get(position).getUserPictureUrl(), imageLoader);
        else
            holder.userImage.setImageUrl(null, imageLoader);


        // Type codes map to icons: "1" gets the video icon, "2" and "4" the headphone, and "3" and
        // "5" the picture icon. Any other code leaves whatever icon a recycled holder already
        // showed.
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

        // A user type of "1" hides the verify badge and any other value shows it. If the check
        // throws, for instance on a null type, the exception is dropped and the badge keeps its
        // earlier visibility.
        try {
            if (contents.get(position).getUserType().compareTo("1") == 0) {
                holder.verifyBadge.setVisibility(View.GONE);
            } else {
                holder.verifyBadge.setVisibility(View.VISIBLE);
            }
        } catch (Exception er) {
        }

        // The thumbnail is a square at 36% of screen width, cast down to int; on a 1080-pixel
        // screen that is 388 by 388 (388.8 truncated). The locked overlay and the card width below
        // use the same figure, so all three line up.
        holder.thumbnail.getLayoutParams().width = (int) (((AppController) mContext.getApplicationContext()).getScreenWidth() * 0.36);
        holder.thumbnail.getLayoutParams().height = (int) (((AppController) mContext.getApplicationContext()).getScreenWidth() * 0.36);

        // Access "1" means the item is open, so the locked overlay is hidden; any other value
        // shows the overlay over the thumbnail.
        if (contents.get(position).getAccess().compareTo("1") == 0) {
            holder.notbuy.setVisibility(View.GONE);
        } else {
            holder.notbuy.setVisibility(View.VISIBLE);
        }
        holder.notbuy.getLayoutParams().width = (int) (((AppController) mContext.getApplicationContext()).getScreenWidth() * 0.36);
        holder.notbuy.getLayoutParams().height = (int) (((AppController) mContext.getApplicationContext()).getScreenWidth() * 0.36);
        holder.cardView.getLayoutParams().width = (int) (((AppController) mContext.getApplicationContext()).getScreenWidth() * 0.36);

        // The name and the avatar both open Profiles with the same five extras. These are read
        // from the list at click time, using the position captured during this bind, so the list
        // must still hold an item at that index.
        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Profiles.class);
                intent.putExtra("userId", contents.get(position).getUserId());
                intent.putExtra("userName", contents.get(position).getUserRealName());
                intent.putExtra("userDesc", contents.get(position).getUserDescription());
                intent.putExtra("userPic", contents.get(position).getUserPictureUrl());
                intent.putExtra("userScore", contents.get(position).getUserScore());
                mContext.startActivity(intent);
            }
        });

        holder.userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, Profiles.class);
                intent.putExtra("userId", contents.get(position).getUserId());
                intent.putExtra("userName", contents.get(position).getUserRealName());
                intent.putExtra("userDesc", contents.get(position).getUserDescription());
                intent.putExtra("userPic", contents.get(position).getUserPictureUrl());
                intent.putExtra("userScore", contents.get(position).getUserScore());
                mContext.startActivity(intent);
            }
        });

        // Only items with access "1" open. Type "2" goes to SingleLessonNew, and types "1", "3",
        // "4" and "5" go to SingleVideoNew, each with the item id passed as "id". Any other type
        // does nothing. Locked items get the purchase dialog instead.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contents.get(position).getAccess().compareTo("1") == 0) {
                    if (contents.get(position).getType().compareTo("1") == 0) {
                        Intent intent = new Intent(v.getContext(), SingleVideoNew.class);
                        intent.putExtra("id", contents.get(position).getId());
                        mContext.startActivity(intent);
                        // finish() is called after startActivity, so the viewer is already
                        // launched when the host activity closes.
                        if (finishAfterLaunch)
                            mContext.finish();
                    } else if (contents.get(position).getType().compareTo("2") == 0) {
                        Intent intent = new Intent(v.getContext(), SingleLessonNew.class);
                        intent.putExtra("id", contents.get(position).getId());
                        mContext.startActivity(intent);
                        if (finishAfterLaunch)
                            mContext.finish();
                    } else if (contents.get(position).getType().compareTo("3") == 0) {
                        Intent intent = new Intent(v.getContext(), SingleVideoNew.class);
                        intent.putExtra("id", contents.get(position).getId());
                        mContext.startActivity(intent);
                        if (finishAfterLaunch)
                            mContext.finish();
                    } else if (contents.get(position).getType().compareTo("4") == 0) {
                        Intent intent = new Intent(v.getContext(), SingleVideoNew.class);
                        intent.putExtra("id", contents.get(position).getId());
                        mContext.startActivity(intent);
                        if (finishAfterLaunch)
                            mContext.finish();
                    } else if (contents.get(position).getType().compareTo("5") == 0) {
                        Intent intent = new Intent(v.getContext(), SingleVideoNew.class);
                        intent.putExtra("id", contents.get(position).getId());
                        mContext.startActivity(intent);
                        if (finishAfterLaunch)
                            mContext.finish();
                    }
                } else {
                    // The positive button opens StoreActivity; the negative one only dismisses the
                    // dialog.
                    AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle)
                            .setTitle(R.string.buyAccTitle)
                            .setMessage(R.string.buyAccount)
                            .setPositiveButton(R.string.storepage, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Intent intent = new Intent(mContext, StoreActivity.class);
                                    mContext.startActivity(intent);
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                    // The dialog's message and button views can be found only after show(), so
                    // they are looked up here. button1 is the positive button and button2 the
                    // negative one. The font is loaded from assets again on every locked-card
                    // click.
                    TextView textView = (TextView) dialog.findViewById(android.R.id.message);
                    Button btn1 = (Button) dialog.findViewById(android.R.id.button1);
                    Button btn2 = (Button) dialog.findViewById(android.R.id.button2);
                    btn1.setTextColor(mContext.getResources().getColor(R.color.white));
                    btn2.setTextColor(mContext.getResources().getColor(R.color.whiteee));
                    btn1.setTextSize(19);
                    Typeface type = Typeface.createFromAsset(mContext.getApplicationContext().getAssets(), "fonts/isans.ttf");
                    textView.setTypeface(type);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // The count follows the list size directly, so an empty list shows no cards.
        return contents.size();
    }
}
