/*
 * Lists Tarakonesh records in a RecyclerView, each row showing a description, a date and a price
 * formatted with thousands separators.
 */
package com.lorraria.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.lorraria.R;
import com.lorraria.model.Tarakonesh;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TarakoneshAdapter extends RecyclerView.Adapter<TarakoneshAdapter.MyViewHolder> {

    ArrayList<Tarakonesh> items;
    private Context mContext;



    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView desc, price, date;
        public ImageView icon;
        public CardView cardView;
        private RelativeLayout notbuy;
        public NetworkImageView thumbnail;

        public MyViewHolder(View view) {
            super(view);
            desc = (TextView) view.findViewById(R.id.desc);
            price = (TextView) view.findViewById(R.id.price);
            date = (TextView) view.findViewById(R.id.date);
            cardView = view.findViewById(R.id.card_view);

        }
    }


    public TarakoneshAdapter(Context mContext, ArrayList<Tarakonesh> items) {
        this.mContext = mContext;
        this.items = items;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_tarakonesh, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Each bind reads the record at the position directly from the list held by reference.
        holder.desc.setText(items.get(position).getDescription());

        holder.date.setText(items.get(position).getDate());

        // The price is held as a string and parsed to an int here; a non-numeric or out-of-range
        // value throws NumberFormatException from the bind.
        int pricei = Integer.parseInt(items.get(position).getPrice());

        // The US locale fixes grouping to commas and Western digits whatever the device locale, so
        // "1500000" becomes "1,500,000" followed by a fixed currency word.
        holder.price.setText(NumberFormat.getNumberInstance(Locale.US).format((long) pricei) + " تومان");

    }


    @Override
    public int getItemCount() {
        // The row count follows the list's size at the time of the call; the list is not copied.
        return items.size();
    }
}
