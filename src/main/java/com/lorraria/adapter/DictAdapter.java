/*
 * Shows dictionary entries, each a Word's word and meaning, in ListView rows drawn with the isans
 * font. getView reuses the row's holder from the view tag and reads the Word at that position from
 * navDrawerItems. updateList swaps that list for another and asks the ListView to redraw, so
 * getCount and getView follow whichever list was set last.
 */
package com.lorraria.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.model.Word;

import java.util.ArrayList;
import java.util.List;

public class DictAdapter extends BaseAdapter {



    private Context context;
    private ArrayList<Word> navDrawerItems;
    private ArrayList<Word> disDrawerItems;
    /**
     * Static, so a single value is shared by every DictAdapter instance.
     */
    public static int lastPosition = -1;
    public int PreviousPosition;
    private View PreviousView;
    public Typeface type;
    public boolean clicked = false;
    boolean hasFilter = false;
    private List<Word> disList;



    public DictAdapter(Context context, ArrayList<Word> navDrawerItems){
        this.context = context;
        this.navDrawerItems = navDrawerItems;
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


        // Views are looked up only when a row is first inflated; recycled rows bring their holder
        // back through the tag.
        if (current == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.dikt_layout, null);
            viewHolder = new ContactViewHolder();
            viewHolder.word = (TextView) v.findViewById(R.id.word);
            viewHolder.mean = (TextView) v.findViewById(R.id.mean);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) current.getTag();
            v = current;
        }


        final Word item = navDrawerItems.get(position);


        // Loaded from assets on every bind into a local variable, not into the type field.
        Typeface type = Typeface.createFromAsset(v.getContext().getAssets(), "fonts/isans.ttf");

        disDrawerItems = new ArrayList<>();


        viewHolder.word.setTypeface(type);
        viewHolder.mean.setTypeface(type);

        viewHolder.word.setText(item.getWord());
        viewHolder.mean.setText(item.getMean());

        return v;
    }



    static class ContactViewHolder{
        public RelativeLayout answerlayout;
        public TextView word;
        public TextView mean;
    }


    /**
     * Stores the given list reference itself, so later changes to that list show up after the next
     * notify; notifyDataSetChanged makes the ListView call getCount and getView again against the
     * new list.
     */
    public void updateList(ArrayList<Word> list){
        navDrawerItems = list;
        notifyDataSetChanged();
    }
}
