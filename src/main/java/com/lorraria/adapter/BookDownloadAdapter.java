/*
 * Shows downloaded books as cards, each with a title and a square thumbnail sized from the screen
 * width held by the application object. A tap picks the target activity from the book's type
 * string: "1", "2" or "3". It then passes along the book id, title and file name, and any other
 * type does nothing.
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
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.activity.FourBooks;
import com.lorraria.activity.NewConversationSingle;
import com.lorraria.activity.WordBook;
import com.lorraria.app.AppController;
import com.lorraria.model.BookDownload;

import java.util.ArrayList;

public class BookDownloadAdapter extends RecyclerView.Adapter<BookDownloadAdapter.MyViewHolder> {

    ArrayList<BookDownload>books;
    /**
     * Its application context must be an AppController, because onBindViewHolder casts it to read
     * the screen width.
     */
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail;
        public CardView cardView;
        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            cardView=(CardView)view.findViewById(R.id.card_view);
            thumbnail= (ImageView) view.findViewById(R.id.imageView);
        }
    }






    public BookDownloadAdapter(Context mContext, ArrayList<BookDownload> books) {

        this.mContext = mContext;

        this.books=books;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bookdownload_layout, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Typeface myFont = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/raleway.ttf");
        holder.title.setText(books.get(position).getTitle());
        holder.title.setTypeface(myFont);
        // Width and height both come from the screen width, which keeps the thumbnail square. For
        // example, a width of 1080 gives (int) 302.4 = 302 pixels per side.
        holder.thumbnail.getLayoutParams().width = (int) (((AppController) mContext.getApplicationContext()).getScreenWidth() * 0.28);
        holder.thumbnail.getLayoutParams().height = (int) (((AppController) mContext.getApplicationContext()).getScreenWidth() * 0.28);

     holder.cardView.setOnClickListener(new View.OnClickListener()
     { @Override public void onClick(View v)
     { Intent intent = null;

         // Type "2" passes the id as an int, so an id that is not numeric throws
         // NumberFormatException when tapped. Types "1" and "3" pass it as a string.
         if(books.get(position).getType().compareTo("1")==0){
            intent = new Intent(v.getContext(), NewConversationSingle.class);
             intent.putExtra("book", books.get(position).getId());
         }
         else if(books.get(position).getType().compareTo("2")==0){
             intent = new Intent(v.getContext(), WordBook.class);
             intent.putExtra("book",Integer.parseInt(books.get(position).getId()));
         }
         else if(books.get(position).getType().compareTo("3")==0){
            intent = new Intent(v.getContext(), FourBooks.class);
             intent.putExtra("book",books.get(position).getId());
         }
         else
         {
             // Returns before intent is used, since intent would still be null for an unrecognised
             // type.
             return;
         }

         // Added after the branch, so every routed type receives the same title and file extras.
         intent.putExtra("title", books.get(position).getTitle());
         intent.putExtra("file", books.get(position).getFilename());

         mContext.startActivity(intent);
     }
     });

    }

    @Override
    public int getItemCount() {
        return books.size();
    }

}
