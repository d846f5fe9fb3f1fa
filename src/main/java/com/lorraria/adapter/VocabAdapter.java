/*
 * Shows a list of vocabulary words. Each word reveals its meaning on request and can be marked as
 * known, which writes the word back to the database. Each row's state lives in the Word's clicked
 * string: "true" shows the answer, "answered" hides the word layout, and any other value shows the
 * reveal button. Button clicks change that string, then either call notifyDataSetChanged so
 * getView rebinds the visible rows, or hide the row's view directly.
 */
package com.lorraria.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.R;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.model.Word;

import java.util.ArrayList;
import java.util.List;

public class VocabAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Word> navDrawerItems;
    private List<Word> disList;
    private ArrayList<Word> disDrawerItems;
    private View PreviousView;
    public int PreviousPosition;
    public static int lastPosition = -1;
    public Typeface type;
    public boolean clicked = false;

    private SQLiteHandler db;
    boolean enabled = false;

    public VocabAdapter(Context context, ArrayList<Word> navDrawerItems) {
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
        // The row id is simply the position, so ids shift whenever items are added to or removed
        // from the list.
        return position;
    }

    /**
     * Caches a row's child views so a recycled row is rebound without repeating findViewById; it
     * is stored as the row's tag.
     */
    static class ContactViewHolder {
        public RelativeLayout answerlayout;
        public TextView ques;
        public RelativeLayout wordlayout;
        public TextView answer;
        public Button tanswer;
        public Button fanswer;
        public TextView genre;
        public Button see;
    }

    /**
     * Create a holder Pattern inside this method
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ContactViewHolder viewHolder;
        // A null convertView means no row is free for reuse, so a layout is inflated and its
        // holder attached as the tag; otherwise the holder is read back from the recycled row's
        // tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.vocab_layout, null);
            viewHolder = new ContactViewHolder();

            viewHolder.ques = (TextView) convertView.findViewById(R.id.ques);
            viewHolder.answerlayout = (RelativeLayout) convertView.findViewById(R.id.answerlayout);
            viewHolder.wordlayout = (RelativeLayout) convertView.findViewById(R.id.wordlayout);
            viewHolder.answer = (TextView) convertView.findViewById(R.id.answer);
            viewHolder.see = (Button) convertView.findViewById(R.id.seeasnwer);
            viewHolder.tanswer = (Button) convertView.findViewById(R.id.trueanswer);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ContactViewHolder) convertView.getTag();
        }

        final Word m = navDrawerItems.get(position);
        final Typeface typeface = Typeface.createFromAsset(convertView.getContext().getAssets(), "fonts/isans.ttf");
        db = new SQLiteHandler(convertView.getContext());
        disDrawerItems = new ArrayList<Word>();
        viewHolder.ques.setTypeface(typeface);
        viewHolder.answer.setTypeface(typeface);
        viewHolder.tanswer.setTypeface(typeface);
        viewHolder.see.setTypeface(typeface);
        // Marks the word "true" and asks the list to redraw, so the visibility check below runs
        // again for this row and now shows the answer.
        viewHolder.see.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                m.setClicked("true");
                PreviousView = v;
                PreviousPosition = position;
                notifyDataSetChanged();

            }
        });
        final ContactViewHolder holder = viewHolder;
        final View view = convertView;
        // Every visibility is set on each bind because a recycled row may still show another
        // word's state. isClicked must not return null, since compareTo is called on its result.
        if (m.isClicked().compareTo("true") == 0) {
            viewHolder.answerlayout.setVisibility(View.VISIBLE);
            viewHolder.see.setVisibility(View.GONE);
        } else {
            viewHolder.answerlayout.setVisibility(View.GONE);
            viewHolder.see.setVisibility(View.VISIBLE);
        }
        // An "answered" word keeps its word layout hidden, for example when its row scrolls back
        // into view.
        viewHolder.wordlayout.setVisibility(m.isClicked().compareTo("answered") == 0 ? View.GONE : View.VISIBLE);
        // The step becomes "2" and the database row is stored with clicked "false". Meanwhile the
        // in-memory word becomes "answered" and the row is hidden directly, without
        // notifyDataSetChanged.
        viewHolder.tanswer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Toast.makeText(view.getContext(), "This word was added to the Leitner box", Toast.LENGTH_SHORT).show();
                m.setStep("2");
                db.updateWord(m.getId(), m.getWord(), m.getMean(), m.getStep(), "false");
                m.setClicked("answered");
                holder.wordlayout.setVisibility(View.GONE);
            }
        });
        viewHolder.ques.setText(m.getWord());
        viewHolder.answer.setText(m.getMean());

        return convertView;
    }

}
