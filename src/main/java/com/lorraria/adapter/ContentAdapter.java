/*
 * Shows a list of Content items as cards with title, author name, view and like counts, publish
 * date, a remote thumbnail and an author avatar, loaded through Volley's ImageLoader. Each bind
 * also sets a type icon and a verified badge, and wires click handlers. The author name and avatar
 * open Profiles with the author's details. The card body opens a viewer matched to the item's type
 * or, when access is not granted, a dialog pointing to StoreActivity. The loader is taken lazily
 * from the AppController singleton on the first bind and reused for every later row.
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

public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Shared Volley loader, null until the first bind fetches it from AppController.
     */
    ImageLoader imageLoader;


    /**
     * The constructor stores the caller's list itself, so changes the caller makes to it show up
     * once the adapter is notified.
     */
    ArrayList<Content> contents;


    /**
     * Holds the views of one card. The lookups run once per inflated layout, so binding only sets
     * values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, count, username, liketxt,datetxt;
        public CardView cardView;
        public NetworkImageView thumbnail;
        public ImageView verify;
        public ImageView icon;
        RelativeLayout answerLayout;

        CircularNetworkImageView userImage;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            count = (TextView) view.findViewById(R.id.count);
            username = (TextView) view.findViewById(R.id.username);
            liketxt = (TextView) view.findViewById(R.id.liketxt);
            datetxt = (TextView) view.findViewById(R.id.date);
            cardView = (CardView) view.findViewById(R.id.card_view);

            thumbnail = (NetworkImageView) view.findViewById(R.id.imageView);
            verify= (ImageView) view.findViewById(R.id.verify);
            userImage=(CircularNetworkImageView)view.findViewById(R.id.imageuser);
            icon=(ImageView)view.findViewById(R.id.icon);


            answerLayout = (RelativeLayout)view.findViewById(R.id.answerlayout);

        }
    }


    public ContentAdapter(Context mContext, ArrayList<Content> contents ) {
        this.mContext = mContext;
        this.contents = contents;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.usercontent2_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Every text field is read from the item at this position and shown without formatting.
        holder.title.setText(contents.get(position).getTitle());
        holder.username.setText(contents.get(position).getUserRealName());
        holder.count.setText(contents.get(position).getViewCount());
        holder.liketxt.setText(contents.get(position).getLikeCount());
        holder.datetxt.setText(contents.get(position).getPublishDate());

        // Fetching the loader here rather than in the constructor defers the AppController lookup
        // until the first row is bound.
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        Log.d("is image", contents.get(position).getType() + " -");

        // setImageUrl starts the request through the shared loader, and the view shows the image
        // once it arrives.
        holder.thumbnail.setImageUrl(contents.get(position).getFeaturedImageUrl(), imageLoader);

        // User type "1" hides the verified badge and any other value shows it. An exception here,
        // such as one from a null user type, is swallowed and leaves the badge as it was.
        try{
        if (contents.get(position).getUserType().compareTo("1") ==0){
            holder.verify.setVisibility(View.GONE);
        }else{
            holder.verify.setVisibility(View.VISIBLE);
        }}catch (Exception e){}
        // An empty picture URL clears the avatar. A null one throws here, because
        // compareTo is called on it.
        if(contents.get(position).getUserPictureUrl().compareTo("")!=0) {
            holder.userImage.setImageUrl(contents.get(position).getUserPictureUrl(), imageLoader);
        } else {
            holder.userImage.setImageUrl(null, imageLoader);
        }
        // Type codes 1 and 4 show the video icon, 2 the audio icon, and 3 and 5 the picture icon.
        // Any other code keeps the icon from the layout or a previous bind.
        if (contents.get(position).getType().compareTo("1")==0){
            holder.icon.setImageResource(R.drawable.videoicon);
        }else if (contents.get(position).getType().compareTo("2")==0){
            holder.icon.setImageResource(R.drawable.audio);
        }else if (contents.get(position).getType().compareTo("3")==0){
            holder.icon.setImageResource(R.drawable.picicon);
        }else if (contents.get(position).getType().compareTo("4")==0){
            holder.icon.setImageResource(R.drawable.videoicon);
        }
        else if (contents.get(position).getType().compareTo("5")==0){
            holder.icon.setImageResource(R.drawable.picicon);
        }

        // The thumbnail is a square of 30% of the screen width as AppController reports it. For
        // example, 1080 px wide gives 324 by 324.
        holder.thumbnail.getLayoutParams().width = (int) (((AppController)mContext.getApplicationContext()).getScreenWidth() * 0.3);
        holder.thumbnail.getLayoutParams().height = (int) (((AppController)mContext.getApplicationContext()).getScreenWidth() * 0.3);

        // The listener captures the bind-time position and reads the extras from the list only
        // when clicked. The name and avatar listeners pass the same five author values to
        // Profiles.
        holder.username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inti=new Intent(mContext,Profiles.class);
                inti.putExtra("userId",contents.get(position).getUserId());
                inti.putExtra("userName",contents.get(position).getUserRealName());
                inti.putExtra("userDesc",contents.get(position).getUserDescription());
                inti.putExtra("userPic",contents.get(position).getUserPictureUrl());
                inti.putExtra("userScore",contents.get(position).getUserScore());
                mContext.startActivity(inti);
            }
        });

        holder.userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inti=new Intent(mContext,Profiles.class);
                inti.putExtra("userId",contents.get(position).getUserId());
                inti.putExtra("userName",contents.get(position).getUserRealName());
                inti.putExtra("userDesc",contents.get(position).getUserDescription());
                inti.putExtra("userPic",contents.get(position).getUserPictureUrl());
                inti.putExtra("userScore",contents.get(position).getUserScore());
                mContext.startActivity(inti);
            }
        });

        // Access "1" opens the item, passing only its id. Type 2 goes to SingleLessonNew, types 1,
        // 3, 4 and 5 go to SingleVideoNew, and any other type makes the tap do nothing.
        holder.answerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent;
                if (contents.get(position).getAccess().compareTo("1")==0){

                    if (contents.get(position).getType().compareTo("1")==0){
                        intent = new Intent(v.getContext(), SingleVideoNew.class);
                    }else if (contents.get(position).getType().compareTo("2")==0){
                        intent = new Intent(v.getContext(), SingleLessonNew.class);
                    }else if (contents.get(position).getType().compareTo("3")==0){
                        intent = new Intent(v.getContext(), SingleVideoNew.class);
                    }else if (contents.get(position).getType().compareTo("4")==0){
                        intent = new Intent(v.getContext(), SingleVideoNew.class);
                    }else if (contents.get(position).getType().compareTo("5")==0){
                        intent = new Intent(v.getContext(), SingleVideoNew.class);
                    }else{
                        return;
                    }

                    intent.putExtra("id", contents.get(position).getId());
                    mContext.startActivity(intent);
                }else{
                // Without access, a dialog offers the store page. Its positive button starts
                // StoreActivity and its negative button only dismisses it.
                AlertDialog alertDialog=  new AlertDialog.Builder(mContext,R.style.AppCompatAlertDialogStyle)
                            .setTitle(R.string.buyAccTitle)
                            .setMessage(R.string.buyAccount)
                            .setPositiveButton(R.string.storepage, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent i=new Intent(mContext,StoreActivity.class);
                                    mContext.startActivity(i);
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                        // The dialog's message and button views are looked up after show(),
                        // because AlertDialog creates them when it is shown. button1 is the
                        // positive button and button2 the negative one.
                        TextView messageView = (TextView)alertDialog.findViewById(android.R.id.message);
                    Button okbtn = (Button) alertDialog.findViewById(android.R.id.button1);
                    Button cancelBtn = (Button) alertDialog.findViewById(android.R.id.button2);
                        okbtn.setTextColor(mContext.getResources().getColor(R.color.white));
                        cancelBtn.setTextColor(mContext.getResources().getColor(R.color.whiteee));

                    // The positive button text is enlarged to 19 scaled pixels, and the message
                    // gets a font loaded from assets.
                    okbtn.setTextSize(19);
                        messageView.setTypeface(Typeface.createFromAsset(mContext.getApplicationContext().getAssets(), "fonts/isans.ttf"));
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return  contents.size();
    }
}
