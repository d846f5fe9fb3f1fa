/*
 * Fills a RecyclerView with lesson cards built from three parallel arrays: ids shown as lesson
 * text, titles, and drawable resource ids for images. The row count comes from the id array alone,
 * so the title and picture arrays must be at least as long, and each card's image is sized as a
 * square from the screen height.
 */
package com.lorraria.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.app.AppController;

public class LessonAdapter extends RecyclerView.Adapter<LessonAdapter.MyViewHolder> {

    private String[] mThumbIds;
    private String[] mThumbTitle;
    private int[] mThumbPics;

    private Context context;


    public LessonAdapter(Context context, String[] mThumbIds, String[] mThumbTitle, int[] mThumbPics) {
        this.context = context;
        this.mThumbIds = mThumbIds;
        this.mThumbTitle=mThumbTitle;
        this.mThumbPics=mThumbPics;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public Typeface type;

        public TextView title, lesson, genre;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            lesson = (TextView) view.findViewById(R.id.lesson);
            image = (ImageView) view.findViewById(R.id.imageView);

        }
    }



    @Override
    public int getItemCount() {
        return mThumbIds.length;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.lesson.setText(mThumbIds[position]);
        holder.title.setText(mThumbTitle[position]);
        // The context must be the AppController itself since it is cast directly; the square side
        // is a quarter of screen height, 480 pixels for a 1920-pixel screen.
        holder.image.getLayoutParams().height = (int) (((AppController) context).getScreenHeight() * 0.25);
        holder.image.getLayoutParams().width = (int) (((AppController) context).getScreenHeight() * 0.25);

        holder.image.setImageResource(mThumbPics[position]);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lesson_layout, parent, false);

        return new MyViewHolder(itemView);
    }

}
