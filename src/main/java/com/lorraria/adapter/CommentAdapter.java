/*
 * ListView adapter that shows each comment's author name, date, text and circular avatar, and
 * opens the author's profile when the avatar is tapped. getView reuses a recycled row when it is
 * given one and otherwise inflates a new one. It then looks up the row's child views and binds
 * them to the comment at that position. The Volley image loader is fetched from AppController on
 * first use and shared by all later rows.
 */
package com.lorraria.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.lorraria.R;
import com.lorraria.activity.Profiles;
import com.lorraria.app.AppController;
import com.lorraria.helper.CircularNetworkImageView;
import com.lorraria.model.Comment;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
    public Typeface myTypeface;
    private Context context;
    ImageLoader imageLoader;
    private ArrayList<Comment> navDrawerItems;

    public CommentAdapter(Context context, ArrayList<Comment> navDrawerItems) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the layout parameters on the row's XML root are
            // not applied.
            convertView = mInflater.inflate(R.layout.comment_list_item, null);
        }

        // Child views are looked up again on every call, including for recycled rows, because the
        // row stores no holder.
        TextView user = (TextView) convertView.findViewById(R.id.user);
        TextView date = (TextView) convertView.findViewById(R.id.date);
        TextView comment = (TextView) convertView.findViewById(R.id.comment);
        CircularNetworkImageView userimg = (CircularNetworkImageView) convertView.findViewById(R.id.userimg);

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        user.setText((navDrawerItems.get(position).getUserRealName()));
        date.setText((navDrawerItems.get(position).getDate()));
        comment.setText((navDrawerItems.get(position).getComment()));
        userimg.setImageUrl(navDrawerItems.get(position).getUserPictureUrl(), imageLoader);

        userimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile screen receives the user's id, name, picture URL, score and
                // description as extras. FLAG_ACTIVITY_NEW_TASK lets the start succeed when
                // context is not an Activity.
                Intent intent = new Intent(context, Profiles.class);
                intent.putExtra("userId", navDrawerItems.get(position).getUserId());
                intent.putExtra("userName", navDrawerItems.get(position).getUserRealName());
                intent.putExtra("userPic", navDrawerItems.get(position).getUserPictureUrl());
                intent.putExtra("userScore", navDrawerItems.get(position).getUserScore());
                intent.putExtra("userDesc", navDrawerItems.get(position).getUserDescription());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });


        return convertView;
    }

}
