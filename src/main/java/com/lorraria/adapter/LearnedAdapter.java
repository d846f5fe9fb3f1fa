package com.lorraria.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.model.Word;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists learned words, showing the word in upper case with its meaning below.
 */
public class LearnedAdapter  extends BaseAdapter {
    public int PreviousPosition;
    public static int lastPosition = -1;

    /**
     * The context.
     */
    private Context context;

    /**
     * The words shown in the list.
     */
    private ArrayList<Word> navDrawerItems;
    private ArrayList<Word> disDrawerItems;

    private List<Word> disList;
    public Typeface type;
    public boolean clicked = false;
    boolean flag = false;
    private SQLiteHandler db;
    private View PreviousView;



    /**
     * Constructor.
     *
     * @param context
     *            The context.
     * @param navDrawerItems
     *            The words shown in the list.
     */
    public LearnedAdapter(Context context, ArrayList<Word> navDrawerItems) {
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
        // The row id is the position, so ids change whenever the list changes.
        return position;
    }

    /**
     * Getting a reference to the data object of a list view row and then get a
     * referece to its attributes.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ContactViewHolder viewHolder;

        View row = convertView;

        /**
         * A new row is inflated only when there is no view to recycle;
         * otherwise the recycled view's contents are simply updated.
         */
        if (convertView == null) {

            /**
             * Setting the inflater of the activity.
             */
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            /**
             * Inflating the layout.
             */
            convertView = inflater.inflate(R.layout.learned_layout, null);

            viewHolder = new ContactViewHolder();

            /**
             * Getting a referece to each item of the layout.
             */
            viewHolder.ques = (TextView) convertView.findViewById(R.id.ques);
            viewHolder.answer = (TextView) convertView
                    .findViewById(R.id.answer);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder in its tag, set when the row was first
            // inflated.
            viewHolder = (ContactViewHolder)row.getTag();
        }


        /**
         * Getting a referece to the word item.
         */
        final Word item = navDrawerItems.get(position);

        // Both typefaces are loaded from assets again on every getView call.
        Typeface type = Typeface.createFromAsset(
                convertView.getContext().getAssets(), "fonts/raleway.ttf");

        Typeface fatype = Typeface.createFromAsset(
                convertView.getContext().getAssets(), "fonts/isans.ttf");

        db = new SQLiteHandler(convertView.getContext());

        disDrawerItems = new ArrayList<Word>();


        viewHolder.ques.setTypeface(type);
        viewHolder.answer.setTypeface(fatype);
        // toUpperCase() uses the default locale, so the displayed casing can differ between device
        // languages.
        viewHolder.ques.setText(item.getWord().toUpperCase());
        viewHolder.answer.setText(item.getMean());

        return convertView;
    }

    static class ContactViewHolder {
        public TextView ques;
        public TextView answer;
    }


}
