/*
 * Feeds a ListView one noti_item row per Notify in the list it was given, reading that list on
 * each call rather than keeping a copy. Each row shows its title rendered as HTML and shows its
 * icon only for a video message. A tap is passed to NotiNewAdapter.openMessage, so both adapters
 * pick the screen and the extras in the same way.
 */
package com.lorraria.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.model.Notify;

import java.util.ArrayList;

/**
 * The older ListView form of the message rows; a tap opens the message the same way as
 * NotiNewAdapter.
 */
public class NotiAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<Notify> items;

    public NotiAdapter(Activity activity, ArrayList<Notify> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated; a recycled row is reused as it is, so every view
        // state below must be set again on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.noti_item, parent, false);
        }
        final Notify notify = items.get(position);
        ((TextView) convertView.findViewById(R.id.title)).setText(Html.fromHtml(notify.getTitle()));
        // GONE rather than INVISIBLE, so a text message's row keeps no empty space for the icon.
        convertView.findViewById(R.id.icon).setVisibility(
                NotiNewAdapter.TYPE_VIDEO.equals(notify.getType()) ? View.VISIBLE : View.GONE);
        // The listener is replaced on every call, so a recycled row opens the message now at this
        // position, not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotiNewAdapter.openMessage(activity, notify);
            }
        });
        return convertView;
    }
}
