/*
 * Lists stored Content items for offline use, showing title, category and a thumbnail decoded from
 * a local file rather than fetched over the network. The local file is found by taking the last
 * segment of the item's remote image URL and looking for a file of that name in the app's folder
 * on external storage. Tapping a card opens an offline viewer chosen by the item's type and hands
 * it the whole Content object.
 */
package com.lorraria.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.lorraria.R;
import com.lorraria.activity.SingleLessonOffline;
import com.lorraria.activity.SingleVideoOffline;
import com.lorraria.app.AppController;
import com.lorraria.model.Content;

import java.io.File;
import java.util.ArrayList;

public class ContentOffAdapter extends RecyclerView.Adapter<ContentOffAdapter.MyViewHolder> {

    private Context mContext;
    ImageLoader imageLoader;


    ArrayList<Content> contents;

    /**
     * The count, username and like fields are not looked up here and stay null, so binding must
     * not touch them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, count, username, liketxt,datetxt,cat;
        public CardView cardView;
        public ImageView thumbnail;
        public ImageView icon;
        RelativeLayout answerLayout;



        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            datetxt = (TextView) view.findViewById(R.id.date);
            cat=(TextView)view.findViewById(R.id.cat);

            cardView = (CardView) view.findViewById(R.id.card_view);

            thumbnail = (ImageView) view.findViewById(R.id.imageView);
            icon=(ImageView)view.findViewById(R.id.icon);
            answerLayout = (RelativeLayout)view.findViewById(R.id.answerlayout);

        }
    }


    public ContentOffAdapter(Context mContext, ArrayList<Content> contents ) {
        this.mContext = mContext;
        this.contents = contents;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.usercontentoff_layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.title.setText(contents.get(position).getTitle());
        holder.cat.setText((contents.get(position).getCategoryName()));
        // The date view is always cleared, so no date from a recycled row remains.
        holder.datetxt.setText("");

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        Log.d("is image", contents.get(position).getType() + " -");

        // The thumbnail is read from the locally stored copy named like the remote image
        String[] split=contents.get(position).getFeaturedImageUrl().split("/");
        // Takes the part after the last slash: ".../img/a.jpg" gives "a.jpg". split drops trailing
        // empty pieces, so a URL ending in a slash yields the segment before it.
        String fileName=split[split.length-1];
        Log.d(" / split",  fileName+" - "+contents.get(position).getFeaturedImageUrl());

        // With that example, the file read is a.jpg under Android/data/com.lorraria/ on external
        // storage.
        String root = Environment.getExternalStorageDirectory() + "/Android/data/com.lorraria/";

        File imgFile = new  File(root+fileName);
        Log.d("path",  imgFile.getPath()+" -");
        // decodeFile returns null when the file is missing or is not an image, and setting null
        // clears the thumbnail.
        Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getPath());
        try {
            holder.thumbnail.setImageBitmap(myBitmap);
        }catch (Exception e){}


// Type 1 shows the video icon, 2 and 4 the headphone icon, and 3 and 5 the picture icon. Other
// types keep the previous icon.
if (contents.get(position).getType().compareTo("1")==0){
    holder.icon.setImageResource(R.drawable.videoicon);

}else if (contents.get(position).getType().compareTo("2")==0){
    holder.icon.setImageResource(R.drawable.headphone);

}else if (contents.get(position).getType().compareTo("3")==0){
    holder.icon.setImageResource(R.drawable.picicon);
}else if (contents.get(position).getType().compareTo("4")==0){
    holder.icon.setImageResource(R.drawable.headphone);
}

else if (contents.get(position).getType().compareTo("5")==0){
    holder.icon.setImageResource(R.drawable.picicon);
}


        // The thumbnail is a square of 28% of the screen width. For example, 1080 px gives 302.4,
        // which truncates to 302 by 302.
        holder.thumbnail.getLayoutParams().width = (int) (((AppController)mContext.getApplicationContext()).getScreenWidth() * 0.28);
        holder.thumbnail.getLayoutParams().height = (int) (((AppController)mContext.getApplicationContext()).getScreenWidth() * 0.28);


        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent;

                    // Type 2 opens SingleLessonOffline and types 1, 3, 4 and 5 open
                    // SingleVideoOffline. An unknown type ignores the tap.
                    if (contents.get(position).getType().compareTo("1")==0){
                        intent = new Intent(v.getContext(), SingleVideoOffline.class);
                    }else if (contents.get(position).getType().compareTo("2")==0){
                        intent = new Intent(v.getContext(), SingleLessonOffline.class);
                    }else if (contents.get(position).getType().compareTo("3")==0){
                        intent = new Intent(v.getContext(), SingleVideoOffline.class);
                    }else if (contents.get(position).getType().compareTo("4")==0){
                        intent = new Intent(v.getContext(), SingleVideoOffline.class);
                    }else if (contents.get(position).getType().compareTo("5")==0){
                        intent = new Intent(v.getContext(), SingleVideoOffline.class);
                    }else{
                        return;
                    }

                    // The whole item is passed under the key "obj". Content must therefore be
                    // Serializable or Parcelable for this putExtra overload, and the receiving
                    // screen reads it back from that key.
                    intent.putExtra("obj", contents.get(position));
                    mContext.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return  contents.size();
    }
}
