/*
 * Binds each Content item's title into an inflated credit_item card inside a RecyclerView.
 * onCreateViewHolder inflates the layout, and MyViewHolder looks up the title and main layout once
 * per holder. onBindViewHolder sets only the title, fetches the shared image loader from
 * AppController on the first bind, and logs the item's type.
 */
package com.lorraria.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.lorraria.R;
import com.lorraria.app.AppController;
import com.lorraria.model.Content;

import java.util.ArrayList;

public class CreditAdapter extends RecyclerView.Adapter<CreditAdapter.MyViewHolder> {

    ImageLoader imageLoader;
    private Context mContext;
    ArrayList<Content> contents;


    public CreditAdapter(Context context, ArrayList<Content> contents) {

        this.mContext = context;
        this.contents = contents;
    }

    @Override
    public int getItemCount() {
        return contents.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.title.setText(contents.get(position).getTitle());

        // Fetched once and kept in the field for all later binds.
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

       Log.d("is image", contents.get(position).getType()+ " -");
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with the parent but attachToRoot false gives the card layout params from the
        // RecyclerView while leaving the attaching to the RecyclerView itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.credit_item, parent, false);

        return new MyViewHolder(itemView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public TextView title;
        RelativeLayout mainLayout;


        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            mainLayout = (RelativeLayout) view.findViewById(R.id.mainlayout);
        }
    }

}
