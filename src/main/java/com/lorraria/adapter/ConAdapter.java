/*
 * Binds parallel lists of lesson labels, titles and image file paths to rows of a RecyclerView,
 * one row per entry of the label list. Each bound row gets a square image sized from the app's
 * screen height, a font loaded from assets, and colours chosen by the book number fixed at
 * construction. All three lists are read at the same position. The title list must therefore be at
 * least as long as the label list, while the picture list may be shorter.
 */
package com.lorraria.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.app.AppController;

import java.util.ArrayList;

public class ConAdapter extends RecyclerView.Adapter<ConAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<String> mThumbIds;
    private ArrayList<String> mThumbTitle;
    private ArrayList<String> mThumbPics;
    /**
     * Selects the colour pair applied in onBindViewHolder. Values 1 to 4 are recognised; any other
     * value leaves the row's colours as the layout or a previous binding set them.
     */
    private final int book;

    public ConAdapter(Context context, ArrayList<String> mThumbIds, ArrayList<String> mThumbTitle, ArrayList<String> mThumbPics, final int book) {
        this.context = context;
        this.mThumbIds = mThumbIds;
        this.mThumbTitle = mThumbTitle;
        this.mThumbPics = mThumbPics;
        this.book= book;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView lesson;
        public ImageView image;
        public TextView genre;
        public Typeface type;
        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            lesson = (TextView) view.findViewById(R.id.lesson);
            image=(ImageView) view.findViewById(R.id.imageView);

        }
    }


    @Override
    public ConAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.con_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.lesson.setText(mThumbIds.get(position));
        holder.title.setText(mThumbTitle.get(position));
        // The image is a square whose sides are both a quarter of the screen height as
        // AppController reports it. For example, a height of 1920 px gives 480 by 480.
        holder.image.getLayoutParams().height = (int) (((AppController)context.getApplicationContext()).getScreenHeight() *0.25);
        holder.image.getLayoutParams().width= (int) (((AppController)context.getApplicationContext()).getScreenHeight()*0.25);

        // The typeface is created from assets on every bind and applied to both text views.
        Typeface type = Typeface.createFromAsset(context.getAssets(),"fonts/raleway.ttf");
        holder.lesson.setTypeface(type);
        holder.title.setTypeface(type);
        try {
            // Rows beyond the end of the picture list get no image, which also clears any image
            // left over from a recycled row. decodeFile yields null for a missing or unreadable
            // file, and that likewise clears the image. Any exception thrown in this block is
            // caught and ignored.
            if (position < mThumbPics.size()) {
                Bitmap bitmap = BitmapFactory.decodeFile(mThumbPics.get(position));
                holder.image.setImageBitmap(bitmap);
            } else {
                holder.image.setImageBitmap(null);
            }
        }catch (Exception e){}

        // Book 1 uses the intro colours, and books 2 to 4 use the colours of books 1 to 3
        // respectively. The lesson label gets a background colour and the title a text colour.
        if (book==1){
            holder.lesson.setBackgroundColor(context.getResources().getColor(R.color.colorIntro));
            holder.title.setTextColor(context.getResources().getColor(R.color.colorIntrodark));
        }else
        if (book==2){
            holder.lesson.setBackgroundColor(context.getResources().getColor(R.color.colorbook1));
            holder.title.setTextColor(context.getResources().getColor(R.color.colorbook1dark));

        }else if (book==3){
            holder.lesson.setBackgroundColor(context.getResources().getColor(R.color.colorbook2));
            holder.title.setTextColor(context.getResources().getColor(R.color.colorbook2dark));
        }else if (book==4){
            holder.lesson.setBackgroundColor(context.getResources().getColor(R.color.colorbook3));
            holder.title.setTextColor(context.getResources().getColor(R.color.colorbook3dark));
        }


    }
    @Override
    public int getItemCount() {
        // The label list alone sets the row count.
        return mThumbIds.size();
    }
}
