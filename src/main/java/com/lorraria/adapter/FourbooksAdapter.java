/*
 * Shows book covers with titles in a RecyclerView, pairing mThumbTitle and mThumbPics by index.
 * getItemCount follows the title list, and onBindViewHolder sizes each image from AppController's
 * screen height, sets the raleway font, and decodes the cover from the file path at the same index
 * when one exists. A title with no matching path leaves the image empty, and so does a decode that
 * fails or throws.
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

public class FourbooksAdapter extends RecyclerView.Adapter<FourbooksAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<String> mThumbTitle;
    private ArrayList<String> mThumbPics;


    public FourbooksAdapter(Context context, ArrayList<String> mThumbTitle, ArrayList<String> mThumbPics) {
        this.context = context;
        this.mThumbTitle = mThumbTitle;
        this.mThumbPics = mThumbPics;
    }

    @Override
    public int getItemCount() {
        return mThumbTitle.size();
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
    public void onBindViewHolder(MyViewHolder holder2, final int position) {

        holder2.title.setText(mThumbTitle.get(position));
        // Both sides come from the screen height: on a 2000-pixel-high screen the image is 700
        // high and 500 wide, keeping a 0.35 to 0.25 ratio across devices. The params object is
        // changed in place, and the view picks up the change on its next layout pass.
        holder2.image.getLayoutParams().height = (int) (((AppController)context.getApplicationContext()).getScreenHeight()*0.35);
        holder2.image.getLayoutParams().width = (int) (((AppController)context.getApplicationContext()).getScreenHeight()*0.25);

        Typeface type=Typeface.createFromAsset(context.getAssets(),"fonts/raleway.ttf");


        holder2.title.setTypeface(type);

        // Cleared first so a recycled holder does not keep the previous row's cover when this row
        // has none or its decode fails.
        holder2.image.setImageBitmap(null);
        try{
            // There may be fewer pictures than titles; rows past the end of mThumbPics get no
            // image.
            if(position<mThumbPics.size()){
                // Decoded on the binding thread at full size, with no sampling.
                Bitmap myBitmap = BitmapFactory.decodeFile(mThumbPics.get(position));

                holder2.image.setImageBitmap(myBitmap);
            }
        } catch (Exception e){

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fourbooks_layout, parent, false);

        return new MyViewHolder(itemView);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView genre;
        public ImageView image;
        public Typeface type;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            image = (ImageView) view.findViewById(R.id.image);
        }
    }


}
