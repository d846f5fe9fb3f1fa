/*
 * Lists favourite words, each hiding its meaning behind a see button until revealed, with a delete
 * icon shown only after the reveal. getView binds a Word, loads two typefaces and a SQLiteHandler
 * into fields, and sets the click handlers: see marks the Word clicked and redraws, and delete
 * opens the Custom confirmation dialog. Confirming calls deleteFav with the word, shows a toast,
 * starts the Favorite activity and finishes the current one, so the list reloads in a new screen
 * instead of changing in place. The dialog reads the fatype and db fields, so getView must have
 * run before it opens.
 */
package com.lorraria.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.R;
import com.lorraria.activity.Favorite;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.model.Word;

import java.util.ArrayList;
import java.util.List;

public class FavsAdapter extends BaseAdapter {



    private Context context;
    private ArrayList<Word> navDrawerItems;
    private ArrayList<Word> disDrawerItems;
    private SQLiteHandler db;
    public static int lastPosition = -1;
    public int PreviousPosition;
    private View PreviousView;
    public Typeface type;
    public Typeface fatype;
    public boolean clicked = false;
    boolean isExpanded = false;
    private List<Word> disList;
    Activity activity;



    public FavsAdapter(Context context, ArrayList<Word> navDrawerItems, Activity activity){
        this.context = context;
        this.navDrawerItems = navDrawerItems;
        this.activity=activity;
    }

    @Override
    public int getCount() {
        return navDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navDrawerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(final int position, View current, ViewGroup parent) {

        final View v;
        ContactViewHolder viewHolder;


        // Views are looked up only for a newly inflated row; recycled rows bring their holder back
        // through the tag.
        if (current == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.fav_layout, null);
            viewHolder = new ContactViewHolder();
            viewHolder.ques = (TextView) v.findViewById(R.id.ques);
            viewHolder.answerlayout=(RelativeLayout) v.findViewById(R.id.answerlayout);
            viewHolder.notlayout=(RelativeLayout)v.findViewById(R.id.notlayout);
            viewHolder.wordlayout=(RelativeLayout) v.findViewById(R.id.wordlayout);
            viewHolder.answer = (TextView) v.findViewById(R.id.answer);
            viewHolder.see=(Button)v.findViewById(R.id.seeasnwer);
            viewHolder.delete=(ImageView)v.findViewById(R.id.delete);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) current.getTag();
            v = current;
        }


        final Word item = navDrawerItems.get(position);


        // Both typefaces and a new SQLiteHandler are created on every bind and kept in fields that
        // the Custom dialog later reads.
        type= Typeface.createFromAsset(v.getContext().getAssets(),"fonts/raleway.ttf");
        fatype=Typeface.createFromAsset(v.getContext().getAssets(),"fonts/isans.ttf");
        db = new SQLiteHandler(v.getContext());

        disDrawerItems = new ArrayList<>();


        viewHolder.ques.setTypeface(type);
        viewHolder.ques.setAllCaps(false);
        viewHolder.answer.setTypeface(fatype);
        viewHolder.answer.setAllCaps(false);
        viewHolder.see.setTypeface(type);


        // The reveal state is stored on the Word itself, so it stays with the data when views are
        // recycled; notifyDataSetChanged redraws the row through the branch below.
        viewHolder.see.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                item.setClicked("true");
                PreviousView=view;
                PreviousPosition=position;
                notifyDataSetChanged();

            }
        });



        // a revealed word shows its meaning and the delete button
        if (item.isClicked().compareTo("true")==0){

            // Only the exact string "true" counts as revealed, and compareTo throws if isClicked
            // returns null. Both branches set all three views, so a recycled row never keeps the
            // visibility of its previous Word.
            viewHolder.answerlayout.setVisibility(View.VISIBLE);
            viewHolder.delete.setVisibility(View.VISIBLE);

            viewHolder.see.setVisibility(View.GONE);

        } else {

            viewHolder.answerlayout.setVisibility(View.GONE);
            viewHolder.delete.setVisibility(View.GONE);
            viewHolder.see.setVisibility(View.VISIBLE);


        }

        // item is final and captured on each bind, so the dialog deletes the Word bound at this
        // position.
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Dialog dialog = new Custom(activity, item);
                dialog.show();

            }
        });


        viewHolder.ques.setText(item.getWord());
        viewHolder.answer.setText(item.getMean());

        return v;
    }


    /**
     * Confirmation dialog for deleting one Word. It is its own click listener and tells the yes
     * button from the no button by view id.
     */
    public class Custom extends Dialog implements View.OnClickListener  {

        public Activity activity;
        public Dialog dialog;
        Button yesButton;
        Button noButton;
        TextView meanView;
        private final Word item;

        public Custom(Activity a, Word item) {
            super(a);
            this.activity = a;
            this.item=item;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_delete);

            dialog = new Dialog(getContext());

            yesButton = (Button) findViewById(R.id.yes);
            noButton = (Button) findViewById(R.id.no);
            meanView=(TextView)findViewById(R.id.mean);
            // fatype is the adapter's field, which getView sets.
            meanView.setTypeface(fatype);
            yesButton.setOnClickListener(this);
            noButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.yes:
                    Log.d(" delete leitner", item.getWord() + " - ");
                    // Deletion is keyed by the word's text, not by its list position.
                    db.deleteFav(item.getWord());

                    Toast.makeText(getContext(),"این کلمه از لیست دلخواه شما حذف شد",Toast.LENGTH_SHORT).show();
                    // reopen the favorites screen so the list is reloaded
                    Intent intent = new Intent(activity, Favorite.class);
                    // The activity is started from the dialog's context. dismiss comes before
                    // finish so the dialog is closed while its activity still exists.
                    getContext().startActivity(intent);
                    dismiss();
                    activity.finish();

                    break;
                case R.id.no:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }


    static class ContactViewHolder{
        public TextView ques;
        public Button see;
        public Button tanswer;
        public ImageView delete;
        public Button fanswer;
        public TextView answer;
        public TextView notshow;
        public RelativeLayout notlayout;
        public RelativeLayout answerlayout;
        public RelativeLayout wordlayout;

    }

}
