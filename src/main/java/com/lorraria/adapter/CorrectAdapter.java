/*
 * Fills a ListView with fill-in-the-blank questions whose blank is replaced by the correct answer
 * from CorrectExam.trueList, coloured with the colorPrimaryDark colour. getView splits each
 * question's text on the dashed marker, joins the first part, the answer at the same position and
 * the second part, and colours the answer's character range. The inner Custom dialog lists
 * CorrectExam.keyList through an AnswerAdapter; picking an entry writes it, in quotes, into the
 * row's text view and stores it in CorrectExam.userList at the row's position. getView and the
 * dialog both write the shared answerParts and fullQuestionText fields, and each reads them right
 * after setting them.
 */
package com.lorraria.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.activity.CorrectExam;
import com.lorraria.model.ExamM;

import java.util.ArrayList;

public class CorrectAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ExamM> listItems;
    public Typeface type;
    public Typeface fatype;
    public boolean clicked = false;
    Activity activity;
    private int currentanswer;
    int currentPosition;
    ExamM currentExam;
    String[] answerParts;
    String fullQuestionText;


    // create the constructor to init the context object
    public CorrectAdapter(Context context, ArrayList<ExamM> itemsArrayList, Activity activity) {
        this.context = context;
        this.listItems = itemsArrayList;
        this.activity = activity;

    }

    //return the number of the items in the list
    @Override
    public int getCount() {
        return listItems.size();
    }

    // return the item at the specific position
    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    // return the id of the item at the specific position
    @Override
    public long getItemId(int position) {
        return position;
    }


    // return the view of the single item on the list
    @Override
    public View getView(final int position, View current, ViewGroup parent) {

        final View v;
        ContactViewHolder viewHolder;

        // A recycled row already carries its holder as its tag, so the TextView lookup runs only
        // once per inflated row.
        if (current == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.correct_layout, null);
            // Set only when a new row is inflated; binding a recycled row leaves the value
            // unchanged.
            currentPosition = position;
            viewHolder = new ContactViewHolder();
            viewHolder.textview = (TextView) v.findViewById(R.id.ques1);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) current.getTag();
            v = current;
        }

        currentExam = listItems.get(position);

        // A new Typeface is loaded from assets on every call and kept in the type field.
        type= Typeface.createFromAsset(v.getContext().getAssets(),"fonts/isans.ttf");
        viewHolder.textview.setTypeface(type);

        // The question text must contain the dashed marker with text after it: "abc" or
        // "abc-----------" split to a single element, and answerParts[1] then throws
        // ArrayIndexOutOfBoundsException. Text after a second marker is dropped.
        answerParts = listItems.get(position).getQuesText().split("-----------");

        // the correct answer is put in the blank and highlighted
        fullQuestionText=answerParts[0]+CorrectExam.trueList.get(position)+answerParts[1];


        Spannable rowPosts = new SpannableString(fullQuestionText);
        // ts1 is where the answer starts and ts2 where it ends. For the parts "I " and " home"
        // with answer "go", ts1 = 2 and ts2 = 4, so only "go" is coloured. EXCLUSIVE_EXCLUSIVE
        // keeps the span from growing when text is inserted at either edge.
        int ts1 = answerParts[0].length();
        int ts2 = (answerParts[0]+CorrectExam.trueList.get(position)).length();
        rowPosts.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorPrimaryDark)),
                ts1, ts2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.textview.setText(rowPosts, TextView.BufferType.SPANNABLE);

        return v;
    }

    public static class ContactViewHolder{
        public TextView textview;
    }

    /**
     * Takes the holder of the row to update and that row's position; the click handler uses this
     * stored position, not the index of the clicked answer.
     */
    public class Custom extends Dialog {

        public Activity activity;
        public Dialog dialog;
        ListView listView;
        ContactViewHolder holder;
        int position;

        public Custom(Activity a, ContactViewHolder holder, int position) {
            super(a);
            this.activity = a;
            this.holder=holder;
            this.position=position;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom);

            listView = (ListView) findViewById(R.id.cardList);

            // Candidates come from CorrectExam.keyList, so the position passed to the click
            // handler indexes that same list.
            AnswerAdapter adapter = new AnswerAdapter(context, CorrectExam.keyList);

            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position,
                                        final long id) {

                    // Inside the handler, position is the keyList index, so Custom.this.position
                    // is needed to reach the question row.
                    answerParts = listItems.get(Custom.this.position).getQuesText().split("-----------");

                    // Unlike getView, the chosen answer is wrapped in quotes and set as plain text
                    // with no colour span.
                    fullQuestionText=answerParts[0]+"\""+CorrectExam.keyList.get(position)+"\""+answerParts[1];
                    holder.textview.setText(fullQuestionText);

                    // userList must already hold an entry at the row's position, since set does
                    // not grow the list and throws IndexOutOfBoundsException otherwise.
                    CorrectExam.userList.set(Custom.this.position, CorrectExam.keyList.get(position));

                    dismiss();

                    Log.d("listview", "clicked" + position);

                }
            });
        }
    }
}
