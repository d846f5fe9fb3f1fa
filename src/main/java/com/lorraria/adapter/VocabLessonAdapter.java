/*
 * Shows lesson cards in a RecyclerView, each labelled "Lesson " plus one string from the array,
 * with every card square at a third of the screen width. Each holder's constructor reads the
 * screen size from the activity and stores it in the adapter's fields, which onBindViewHolder then
 * reads. RecyclerView always creates a holder before binding it, so the width is set by the first
 * bind.
 */
package com.lorraria.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorraria.R;

public class VocabLessonAdapter extends RecyclerView.Adapter<VocabLessonAdapter.MyViewHolder> {

    private Context context;
    private String[] mThumbIds;
    private final Activity activity;
    public int screenHeight;
    public int screenWidth;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        CardView cardView;
        public Typeface type;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            cardView = (CardView) view.findViewById(R.id.card_view);
            type = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/raleway.ttf");

            // Calculate screen size
            DisplayMetrics displaymetrics = new DisplayMetrics();
            // Writes into the outer adapter's screenHeight and screenWidth, so each newly created
            // holder refreshes values shared by all holders.
            activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            screenHeight = displaymetrics.heightPixels;
            screenWidth = displaymetrics.widthPixels;
        }
    }

    public VocabLessonAdapter(Context context, String[] mThumbIds, Activity activity) {
        this.context = context;
        this.mThumbIds = mThumbIds;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // One card per array entry; an empty array shows no cards.
        return mThumbIds.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // An entry of "3", for example, is shown as "Lesson 3".
        holder.title.setText("Lesson "+mThumbIds[position]);
        holder.title.setTypeface(holder.type);

        // Both sides use the width so the card stays square in either orientation. On a 1080 px
        // wide screen, 1080 × 0.33 = 356.4, and the int cast truncates it to 356.
        holder.cardView.getLayoutParams().height = (int)( (double)screenWidth * 0.33);
        holder.cardView.getLayoutParams().width = (int)( (double)screenWidth * 0.33);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vocablesson_layout, parent, false);
        return new MyViewHolder(itemView);
    }

}
