/*
 * Renders Leitner-box review rows for a list of Word objects and records the learner's self-graded
 * answers back to SQLite. Each row moves through states kept in the word's clicked string: the see
 * button sets it to "true" and redraws the list, and the right or wrong buttons write a new step
 * to the database, mark it "answered" and hide the row at once. The delete icon opens the inner
 * Custom dialog, which removes the word and restarts LeitnerBox at the same box. The db handler
 * and both typefaces are fields refreshed on every getView, and the listeners and dialog read them
 * when they fire.
 */
package com.lorraria.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Html;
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
import com.lorraria.activity.LeitnerBox;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.model.Word;

import java.util.ArrayList;
import java.util.List;

public class LeitnerAdapter  extends BaseAdapter {
    public int PreviousPosition;
    public static int lastPosition = -1;
    /**
     * Needed separately from context because the delete dialog is built on it and finishes it
     * after a deletion.
     */
    Activity activity;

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
    /**
     * Set in getView and read by the Custom dialog for its meaning text, so it holds the last font
     * loaded when the dialog opens.
     */
    public Typeface fatype;
    public Typeface type;
    public boolean clicked = false;
    boolean checked = false;
    /**
     * Replaced with a new handler on each getView; click listeners and the dialog use whichever
     * handler the field holds when they fire.
     */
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
    public LeitnerAdapter(Context context, ArrayList<Word> navDrawerItems,Activity activity ) {
        this.context = context;
        this.navDrawerItems = navDrawerItems;
        this.activity = activity;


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
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            /**
             * Inflating the layout.
             */
            convertView = inflater.inflate(R.layout.leitner_layout, null);

            viewHolder = new ContactViewHolder();

            /**
             * Getting a referece to each item of the layout.
             */
            viewHolder.ques = (TextView) convertView.findViewById(R.id.ques);
            viewHolder.answerlayout = (RelativeLayout) convertView.findViewById(R.id.answerlayout);
            viewHolder.notlayout = (RelativeLayout) convertView.findViewById(R.id.notlayout);
            viewHolder.wordlayout = (RelativeLayout) convertView.findViewById(R.id.wordlayout);
            viewHolder.answer = (TextView) convertView
                    .findViewById(R.id.answer);
            viewHolder.notshow = (TextView) convertView
                    .findViewById(R.id.nottext);

            viewHolder.see = (Button) convertView
                    .findViewById(R.id.seeasnwer);

            viewHolder.delete = (ImageView) convertView
                    .findViewById(R.id.delete);

            viewHolder.tanswer = (Button) convertView.findViewById(R.id.trueanswer);
            viewHolder.fanswer = (Button) convertView.findViewById(R.id.falseanswer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder)row.getTag();
        }


        /**
         * Getting a referece to the word item.
         */
        final Word item = navDrawerItems.get(position);

        // Both fonts are loaded from assets again on every call, and the fields are overwritten
        // each time.
        type = Typeface.createFromAsset(
                convertView.getContext().getAssets(), "fonts/raleway.ttf");

        fatype = Typeface.createFromAsset(
                convertView.getContext().getAssets(), "fonts/isans.ttf");

        db = new SQLiteHandler(convertView.getContext());

        disDrawerItems = new ArrayList<Word>();


        viewHolder.ques.setTypeface(type);
        viewHolder.ques.setAllCaps(false);
        viewHolder.answer.setTypeface(fatype);
        viewHolder.answer.setAllCaps(false);
        viewHolder.notshow.setTypeface(fatype);
        viewHolder.tanswer.setTypeface(fatype);
        viewHolder.fanswer.setTypeface(fatype);

        viewHolder.see.setTypeface(type);

        // Only the in-memory word is changed here; notifyDataSetChanged makes the list call
        // getView again so the state branches below show the answer.
        viewHolder.see.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                item.setClicked("true");
                PreviousView = v;
                PreviousPosition = position;
                notifyDataSetChanged();
            }
        });

        // State is kept as strings and compared exactly; a clicked word whose notshow value is not
        // "show" gets notlayout instead of the answer, and an answered word stays hidden.
        viewHolder.notlayout.setVisibility(View.GONE);
        viewHolder.wordlayout.setVisibility(item.isClicked().compareTo("answered") == 0 ? View.GONE : View.VISIBLE);
        if(item.isClicked().compareTo("true")==0 )
        {
            if(item.getNotshow().compareTo("show")==0) {
                viewHolder.answerlayout.setVisibility(View.VISIBLE);
                viewHolder.delete.setVisibility(View.VISIBLE);
                viewHolder.see.setVisibility(View.GONE);
            }
            else
            {
                viewHolder.answerlayout.setVisibility(View.GONE);
                viewHolder.delete.setVisibility(View.GONE);
                viewHolder.see.setVisibility(View.GONE);
                viewHolder.notlayout.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // Any clicked value other than "true" lands here and shows only the see button; for
            // "answered" the whole word layout is already hidden above.
            viewHolder.answerlayout.setVisibility(View.GONE);
            viewHolder.delete.setVisibility(View.GONE);
            viewHolder.see.setVisibility(View.VISIBLE);
        }

        // Final copy so the answer listeners can hide this exact row without a full redraw.
        final ContactViewHolder holder = viewHolder;

        viewHolder.tanswer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Step is stored as the current box plus 2, so from box 1 the word gets step "3";
                // by the same rule the "2" written for a wrong answer matches box 0.
                item.setStep(String.valueOf(LeitnerBox.box + 2));
                // Writes the new step under the word's id; the row is then hidden through the
                // holder directly, without notifyDataSetChanged.
                db.updateWord(item.getId(), item.getWord(), item.getMean(), item.getStep(), "false");
                item.setClicked("answered");
                holder.wordlayout.setVisibility(View.GONE);
                Snackbar.make(v, "به جعبه ی بعدی اضافه شد", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        viewHolder.fanswer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Snackbar.make(v, "به جعبه ی اول منتقل شد", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                // A wrong answer always resets the step to "2", whatever box the word came from.
                db.updateWord(item.getId(), item.getWord(), item.getMean(), "2", "false");
                item.setClicked("answered");
                holder.wordlayout.setVisibility(View.GONE);
            }
        });

        viewHolder.delete.setOnClickListener(new View.OnClickListener()
        {
            @Override

            public void onClick(View v) {

                // The dialog needs the Activity rather than the adapter's context so it can finish
                // that Activity after deleting.
                Custom cdd = new Custom(activity,item);
                cdd.show();

            }
        });

        viewHolder.ques.setText(item.getWord());

        // Html.fromHtml strips any markup in the stored meaning before it is split, so only the
        // plain text and its "~" separators remain.
        String mean = String.valueOf(Html.fromHtml(item.getMean()));

        String tmp ="";

        String[] sp = mean.split("~");

        // Even parts are plain text, odd parts are shown on a new line in green
        for (int i = 0; i < sp.length; i++) {


            if(i%2==0)
            {
                // Worked example: "a~b~c" yields " a <br><font color=...>b</font> c", with b on
                // its own line in green.
                tmp += " " +sp[i];
            }

            else
            {
                tmp += " <br><font color=\"#14803e\">" +sp[i]+"</font>";
            }
        }

        // The Spanned is given to the view as is, so both the <br> line break and the font color
        // are kept.
        mean = String.valueOf(Html.fromHtml(tmp));

        viewHolder.answer.setText(Html.fromHtml(tmp));

        return convertView;
    }

    static class ContactViewHolder {
        public TextView ques;
        public TextView answer;
        public TextView notshow;
        public Button see;
        public ImageView delete;
        public Button tanswer;
        public Button fanswer;
        public RelativeLayout wordlayout;
        public RelativeLayout answerlayout;
        public RelativeLayout notlayout;
    }
    /**
     * Confirmation dialog for deleting one word; yes deletes it and reloads the box, no just
     * closes.
     */
    public class Custom extends Dialog implements
            android.view.View.OnClickListener {

        Button yesButton,noButton;
        TextView meanText;
        public Dialog dialog;
        public Activity ownerActivity;
        private  final Word item;

        public Custom(final Activity ownerActivity,final Word item) {
            super(ownerActivity);
            this.ownerActivity = ownerActivity;
            this.item = item;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must run before setContentView, because window features can only be requested before
            // content is set.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_delete);
            dialog = new Dialog(getContext());
            yesButton = (Button) findViewById(R.id.yes);
            noButton = (Button) findViewById(R.id.no);
            meanText = (TextView) findViewById(R.id.mean);
            // Relies on fatype having been set by getView, which always ran for the row whose
            // delete icon opened this dialog.
            meanText.setTypeface(fatype);


            yesButton.setOnClickListener(this);
            noButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.yes:

                    Log.d(" delete leitner",item.getWord()+" - ");
                    // Deletes by the word's text, not its id.
                    db.deleteWord(item.getWord());
                    Toast.makeText(getContext(), "این جمله از جعبه لایتنر حذف شد .", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ownerActivity,LeitnerBox.class);
                    // LeitnerBox.box is a static read at click time, so the new screen reopens the
                    // box the user was viewing.
                    intent.putExtra("box", LeitnerBox.box);
                    getContext().startActivity(intent);
                    // The owner is finished after a fresh LeitnerBox is started at the same box, so the
                    // back stack does not keep the old list.
                    dismiss();
                    ownerActivity.finish();
                    break;
                case R.id.no:
                    dismiss();
                    break;

            }
        }
    }

}
