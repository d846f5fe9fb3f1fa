/*
 * Binds a Notify list to RecyclerView rows built from noti_item; each holder looks up its card,
 * network image, title and icon once. A bind sets the title as HTML in the isans font loaded once
 * in the constructor. It loads the image through the app-wide Volley ImageLoader and wires a tap
 * on the card to openMessage. openMessage is static so that NotiAdapter can share it: the message
 * type picks the screen, and only a video message gets a url extra.
 */
package com.lorraria.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.lorraria.R;
import com.lorraria.activity.SingleNoti;
import com.lorraria.activity.SingleNotiVideo;
import com.lorraria.app.AppController;
import com.lorraria.model.Notify;

import java.util.ArrayList;

/**
 * MessagesWeb's message rows. A tap opens SingleNotiVideo for a video message and SingleNoti for
 * a text message.
 */
public class NotiNewAdapter extends RecyclerView.Adapter<NotiNewAdapter.MyViewHolder> {

    /** The message type of a video message; any other type is a text message. */
    public static final String TYPE_VIDEO = "2";

    private Activity activity;
    private ArrayList<Notify> items;
    /**
     * Loaded once per adapter and reused by every bind, so the font asset is not read again for
     * each row.
     */
    private Typeface isans;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public NetworkImageView image;
        public TextView title;
        public ImageView icon;

        public MyViewHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.card_view);
            image = (NetworkImageView) view.findViewById(R.id.image);
            title = (TextView) view.findViewById(R.id.title);
            icon = (ImageView) view.findViewById(R.id.icon);
        }
    }

    public NotiNewAdapter(Activity activity, ArrayList<Notify> items) {
        this.activity = activity;
        this.items = items;
        this.isans = Typeface.createFromAsset(activity.getAssets(), "fonts/isans.ttf");
    }

    /**
     * Opens one message with the extras its screen reads: title, content, image and id, plus url
     * for a video message.
     */
    public static void openMessage(Activity activity, Notify notify) {
        // equals is called on the constant, so a null type counts as a text message instead of
        // throwing.
        boolean video = TYPE_VIDEO.equals(notify.getType());
        Intent intent = new Intent(activity, video ? SingleNotiVideo.class : SingleNoti.class);
        intent.putExtra("title", notify.getTitle());
        intent.putExtra("content", notify.getContent());
        intent.putExtra("image", notify.getImage());
        intent.putExtra("id", notify.getId());
        // Only SingleNotiVideo gets url; SingleNoti receives just the four extras above.
        if (video) {
            intent.putExtra("url", notify.getUrl());
        }
        activity.startActivity(intent);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.noti_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Notify notify = items.get(position);
        // The title, font, image and icon are all set on every bind, because a holder is reused
        // for other positions.
        holder.title.setText(Html.fromHtml(notify.getTitle()));
        holder.title.setTypeface(isans);
        // Uses the ImageLoader that AppController shares with the rest of the app rather than one
        // per adapter.
        holder.image.setImageUrl(notify.getImage(), AppController.getInstance().getImageLoader());
        holder.icon.setVisibility(TYPE_VIDEO.equals(notify.getType()) ? View.VISIBLE : View.GONE);
        // Each bind sets a new listener that holds this position's Notify, so a recycled card
        // opens its current message.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMessage(activity, notify);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
