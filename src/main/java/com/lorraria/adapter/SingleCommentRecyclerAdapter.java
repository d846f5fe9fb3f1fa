/*
 * Shows one rated comment as a header row followed by its replies in a RecyclerView. Position 0
 * always uses the header view type and layout, bound from headerComment with a rating bar; each
 * later position p binds comments.get(p - 1) in the reply layout. Tapping a user picture in either
 * kind of row opens Profiles with that user's id, name, description, picture URL and score. Any
 * exception during binding is caught and printed, leaving that row partly filled.
 */
package com.lorraria.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.lorraria.R;
import com.lorraria.activity.Profiles;
import com.lorraria.app.AppController;
import com.lorraria.helper.CircularNetworkImageView;
import com.lorraria.model.Comment;

import java.util.ArrayList;

public class SingleCommentRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Reply comments; the entry at index i is shown at adapter position i + 1.
     */
    ArrayList<Comment> comments;
    private Context mContext;
    ImageLoader imageLoader;
    /**
     * Comment shown at position 0; it is not part of the comments list.
     */
    Comment headerComment;
    /**
     * View type for position 0; every other position uses the default type from
     * super.getItemViewType, which returns 0 and so differs from this value.
     */
    private static final int HEADER_VIEW = 1;
    Typeface typeface;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView user, date, comment,ans_answercount, ans_user,ans_date,ans_comment;
        public CardView cardView;
        public ImageView icon;
        CircularNetworkImageView userImage;
        CircularNetworkImageView answerUserImage;
        public NetworkImageView thumbnail;
        RelativeLayout answerLayout;

        public MyViewHolder(View view) {
            super(view);
            user = (TextView) view.findViewById(R.id.user);
            date = (TextView) view.findViewById(R.id.date);
            comment = (TextView) view.findViewById(R.id.comment);
            cardView = view.findViewById(R.id.card_view);
            userImage = (CircularNetworkImageView) view.findViewById(R.id.userimg);
            answerLayout = view.findViewById(R.id.answerlayout);
            ans_user = (TextView) view.findViewById(R.id.ans_user);
            ans_answercount = (TextView) view.findViewById(R.id.answercount);
            ans_date = (TextView) view.findViewById(R.id.ans_date);
            ans_comment = (TextView) view.findViewById(R.id.ans_comment);

            answerUserImage = (CircularNetworkImageView) view.findViewById(R.id.ans_userimg);

        }
    }

    /**
     * Holder for the position-0 row; its name field is userc, and it adds a rating bar that reply
     * rows lack.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView userc, date, comment;

        RatingBar ratingBar;
        CircularNetworkImageView userImage;


        public HeaderViewHolder(View view) {
            super(view);
            userc = (TextView) view.findViewById(R.id.user);
            date = (TextView) view.findViewById(R.id.date);
            comment = (TextView) view.findViewById(R.id.comment);

            ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
            userImage = (CircularNetworkImageView) view.findViewById(R.id.userimg);


        }
    }


    public SingleCommentRecyclerAdapter(Context mContext, ArrayList<Comment> comments, Comment headerComment) {
        this.mContext = mContext;
        this.comments = comments;
        this.headerComment = headerComment;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The typeface is loaded from assets again on each bind and shared by both kinds of row.
        typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/isans.ttf");

        try {
            if (holder instanceof MyViewHolder) {
                MyViewHolder myViewHolder = (MyViewHolder) holder;




                // The answer count is hidden on every reply row.
                myViewHolder.ans_answercount.setVisibility(View.GONE);


                // The image loader is fetched from AppController on the first bind that needs it
                // and kept for later rows.
                if (imageLoader == null)
                    imageLoader = AppController.getInstance().getImageLoader();
                // Reply rows are offset by one because the header occupies position 0, so position
                // 3 shows comments.get(2).
                myViewHolder.user.setText(comments.get(position - 1).getUserRealName());


                myViewHolder.date.setText(comments.get(position - 1).getDate());
                myViewHolder.comment.setText(comments.get(position - 1).getComment());

                myViewHolder.userImage.setImageUrl(comments.get(position - 1).getUserPictureUrl(), imageLoader);
                // The click handler captures the bound position and reads the list entry again
                // when tapped.
                myViewHolder.userImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, Profiles.class);
                        intent.putExtra("userId", comments.get(position - 1).getUserId());
                        intent.putExtra("userName", comments.get(position - 1).getUserRealName());
                        intent.putExtra("userDesc", comments.get(position - 1).getUserDescription());
                        intent.putExtra("userPic", comments.get(position - 1).getUserPictureUrl());
                        intent.putExtra("userScore", comments.get(position - 1).getUserScore());
                        mContext.startActivity(intent);
                    }
                });

                myViewHolder.user.setTypeface(typeface);
                myViewHolder.date.setTypeface(typeface);
                myViewHolder.comment.setTypeface(typeface);
            } else if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

                if (imageLoader == null)
                    imageLoader = AppController.getInstance().getImageLoader();
                headerViewHolder.userc.setText(headerComment.getUserRealName());
                headerViewHolder.date.setText(headerComment.getDate());
                headerViewHolder.comment.setText(headerComment.getComment());
                // The rate is held as a string and parsed here; a value that is not a number
                // throws NumberFormatException, which the outer catch prints, leaving the header's
                // picture, click handler and fonts unset.
                headerViewHolder.ratingBar.setRating(Float.parseFloat(headerComment.getCommentRate()));

                headerViewHolder.userImage.setImageUrl(headerComment.getUserPictureUrl(), imageLoader);
                headerViewHolder.userImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mContext, Profiles.class);
                        intent.putExtra("userId", headerComment.getUserId());
                        intent.putExtra("userName", headerComment.getUserRealName());
                        intent.putExtra("userDesc", headerComment.getUserDescription());
                        intent.putExtra("userPic", headerComment.getUserPictureUrl());
                        intent.putExtra("userScore", headerComment.getUserScore());
                        mContext.startActivity(intent);
                    }
                });
                headerViewHolder.userc.setTypeface(typeface);
                headerViewHolder.date.setTypeface(typeface);
                headerViewHolder.comment.setTypeface(typeface);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {

        // A null list yields no rows, not even the header; an empty list yields only the header,
        // and n replies yield n + 1 rows.
        if(comments==null)return 0;
        if(comments.size()==0) return 1;

        return comments.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header.
        if(position == 0)
            return HEADER_VIEW;
        else
            return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView;
        // The header type inflates list_comment_header and builds a HeaderViewHolder; every other
        // type gets a reply row, matching the instanceof checks in onBindViewHolder.
        if (viewType == HEADER_VIEW) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_comment_header, parent, false);
            return new HeaderViewHolder(itemView);
        }
        itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.comment_single_rate_item, parent, false);

        return new MyViewHolder(itemView);
    }


}
