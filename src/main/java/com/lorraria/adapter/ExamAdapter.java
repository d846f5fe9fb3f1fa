/*
 * Presents exam questions as fill-in-the-blank rows, each with an answer button that opens a
 * dialog of candidate answers. getView shows the question with a dashed blank, or, when the
 * ExamM's clicked flag is "true", with the user's answer from userList at that position coloured
 * in the accent colour. Choosing an entry in the Custom dialog stores it in userList at the row's
 * position, marks the ExamM clicked and calls notifyDataSetChanged, so the row redraws in its
 * answered form. userList and keyList are the lists passed to the constructor, so the caller sees
 * every stored answer.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.model.ExamM;

import java.util.ArrayList;

public class ExamAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ExamM> listItems;
    public Typeface type;
    public Typeface fatype;
    public boolean clicked = false;
    Activity activity;
    private int currentanswer;
    /**
     * A shared field rather than a local; each getView call reassigns it.
     */
    public ContactViewHolder viewHolder;
    String[] answerParts;
    String questionText;
    String answerText;
    Spannable styledText;
    private ArrayList<String> userList;
    private ArrayList<String> keyList;


    // create the constructor to init the context object
    public ExamAdapter(Context context, ArrayList<ExamM> itemsArrayList, Activity activity, ArrayList<String> userList, ArrayList<String> keyList) {
        this.context = context;
        this.listItems = itemsArrayList;
        this.activity = activity;
        this.userList=userList;
        this.keyList=keyList;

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

        if (current == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.exam_layout, null);
            viewHolder = new ContactViewHolder();
            viewHolder.textview = (TextView) v.findViewById(R.id.ques1);
            viewHolder.answer = (Button) v.findViewById(R.id.answer1);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) current.getTag();
            v = current;
        }

        type= Typeface.createFromAsset(v.getContext().getAssets(),"fonts/raleway.ttf");
        viewHolder.textview.setTypeface(type);
        viewHolder.answer.setTypeface(type);

        // The text must contain the dashed marker with text after it, or answerParts[1] throws
        // ArrayIndexOutOfBoundsException; text after a second marker is dropped.
        answerParts = listItems.get(position).getQuesText().split("-----------");
        // The blank is shown as four dashes between the two parts, for example "I ---- home".
        questionText=answerParts[0]+"----"+answerParts[1];
        viewHolder.textview.setText(questionText);


        if (!clicked) {

            viewHolder.textview.setText(questionText);

        }

        // A new listener is set on every bind, replacing the one left from the row's previous
        // position when the view is recycled.
        viewHolder.answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Custom(activity, viewHolder, position).show();
            }
        });


        // an answered question shows the chosen answer highlighted in the blank
        if(listItems.get(position).getClicked().compareTo("true")==0){

            // Reached only when the flag string equals "true" exactly; compareTo throws if
            // getClicked returns null.
            answerText=answerParts[0]+userList.get(position)+answerParts[1];

            styledText = new SpannableString(answerText);
            // For the parts "I " and " home" with the user's answer "go", the span runs from 2 to
            // 4 and colours only "go".
            int startIndexOfLink = answerParts[0].length();
            int endIndexOflink = (answerParts[0]+userList.get(position)).length();
            styledText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)), startIndexOfLink, endIndexOflink,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            viewHolder.textview.setText(styledText, TextView.BufferType.SPANNABLE);

            // Returning here keeps the plain-text line at the end from overwriting the styled
            // answer.
            return v;
        }

        // Unanswered rows, including recycled views that last showed an answer, are reset to the
        // plain question here.
        viewHolder.textview.setText(questionText);

        return v;
    }

    public static class ContactViewHolder{
        public TextView textview;

        public Button answer;
    }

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

            // Candidates come from keyList, so the click position below is an index into it.
            AnswerAdapter adapter = new AnswerAdapter(context, keyList);

            listView.setAdapter(adapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, final int position,
                                        final long id) {

                    // Custom.this.position is the question row, while the handler's own position
                    // is the chosen keyList entry. userList must already have an entry at the
                    // row's position, because set does not grow it.
                    userList.set(Custom.this.position, keyList.get(position));
                    listItems.get(Custom.this.position).setClicked("true");

                    // The flag is set before notifyDataSetChanged, so the redraw takes the
                    // answered branch in getView.
                    notifyDataSetChanged();
                    dismiss();

                }
            });
        }
    }
}
