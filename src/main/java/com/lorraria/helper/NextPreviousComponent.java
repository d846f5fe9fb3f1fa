/*
 * Shows a pair of cards, inflated from one layout, that link to a next and a previous item, each
 * card carrying a title and a description. Both constructors inflate the layout into this view and
 * then bind the card and text views, so every setter works once construction returns. setCards
 * fills the four texts, and the two click setters give each card the same rule. With access "1" a
 * card opens a lesson or video screen for the given id and closes the current activity; otherwise
 * it shows a purchase dialog that can open the store.
 */
package com.lorraria.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.activity.SingleLessonNew;
import com.lorraria.activity.SingleVideoNew;
import com.lorraria.activity.StoreActivity;

public class NextPreviousComponent extends LinearLayout {

    /**
     * The cards are the click targets; the titles and descriptions inside them only hold text.
     */
    private CardView nextCard, previusCard;
    TextView nextTitle,nextDesc,previusTitle,previusDesc;
    public NextPreviousComponent(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.component_nextprevius, this, true);
        setupViewItems();
    }

    public NextPreviousComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.component_nextprevius, this, true);
        setupViewItems();
    }

    private void setupViewItems() {
        nextCard = (CardView) findViewById(R.id.nextcard);
        previusCard = (CardView) findViewById(R.id.previuscard);
        nextTitle = (TextView) findViewById(R.id.nexttitle);
        nextDesc = (TextView) findViewById(R.id.nextdesc);
        previusTitle = (TextView) findViewById(R.id.previustitle);
        previusDesc = (TextView) findViewById(R.id.previusdesc);
    }

    /**
     * Arguments fill the next title, next description, previous title and previous description in
     * that order, replacing any text already shown.
     */
    public void setCards(String nextTitleText,String nextDescText,String previousTitleText,String previousDescText){
        nextTitle.setText(nextTitleText);
        nextDesc.setText(nextDescText);
        previusTitle.setText(previousTitleText);
        previusDesc.setText(previousDescText);
    }

    /**
     * The arguments are captured by the listener and read at click time, not now; type and access
     * must be non-null, since compareTo on null throws. Example: access "1" with type "2" opens
     * SingleLessonNew with extra "id", while type "1" or any other value opens SingleVideoNew.
     */
    public void setNextClick(final String id, final Activity activity, final String type, final String access){
        nextCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(access.compareTo("1") == 0){
                    Intent i;
                    if(type.compareTo("2") == 0)
                        i = new Intent(activity,SingleLessonNew.class);
                    else
                        i = new Intent(activity,SingleVideoNew.class);

                    i.putExtra("id", id);
                    activity.startActivity(i);
                    // Finishing closes this screen, so Back from the opened item does not return
                    // here.
                    activity.finish();
                }else{
                    // Any access other than exactly "1", such as "0" or "", shows this dialog
                    // instead; the negative button has no listener and only dismisses it.
                    AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
                            .setTitle(R.string.buyAccTitle)
                            .setMessage(R.string.buyAccount)
                            .setPositiveButton(R.string.storepage, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent i = new Intent(activity,StoreActivity.class);
                                    activity.startActivity(i);
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();

                    // These lookups come after show(), because an AlertDialog creates its message
                    // and button views only when it is shown.
                    TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);

                    Button btn1 = (Button) alertDialog.findViewById(android.R.id.button1);
                    Button btn2 = (Button) alertDialog.findViewById(android.R.id.button2);

                    btn1.setTextColor(getResources().getColor(R.color.white));
                    btn2.setTextColor(getResources().getColor(R.color.whiteee));
                    // The single-argument setTextSize takes scaled pixels, so the positive button
                    // text becomes 19sp.
                    btn1.setTextSize(19);

                    messageView.setTypeface(Typeface.createFromAsset(activity.getApplicationContext().getAssets(), "fonts/isans.ttf"));
                }
            }
        });
    }

    /**
     * Same access and type rule as the next card, but this dialog only changes the message font
     * and keeps the default button colours and sizes.
     */
    public void setPreviusClick(final String id, final Activity activity, final String type, final String access){
        previusCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(access.compareTo("1") == 0) {
                    Intent i;
                    if(type.compareTo("2") == 0)
                        i = new Intent(activity, SingleLessonNew.class);
                    else
                        i = new Intent(activity, SingleVideoNew.class);

                    i.putExtra("id", id);
                    activity.startActivity(i);
                    activity.finish();
                }else{
                    AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
                            .setTitle(R.string.buyAccTitle)
                            .setMessage(R.string.buyAccount)
                            .setPositiveButton(R.string.storepage, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent i = new Intent(activity,StoreActivity.class);
                                    activity.startActivity(i);
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();

                    TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
                    messageView.setTypeface(Typeface.createFromAsset(activity.getApplicationContext().getAssets(), "fonts/isans.ttf"));
                }
            }
        });
    }

}
