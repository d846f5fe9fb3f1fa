/*
 * Offers four book cards that each open Conversation with a "book" extra from 0 to 3. Book 0
 * always opens; books 1 to 3 open only when MainActivity.mIsPremium2 is true, and otherwise the
 * inner Custom upgrade dialog is shown. Every successful choice finishes this activity. In the
 * dialog, buy starts Premium and closes this chooser, while cancel only dismisses the dialog.
 * Custom reads the fatype font loaded in onCreate, so it works only after onCreate has run.
 */
package com.lorraria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorraria.R;

public class SelectConversation extends AppCompatActivity {
    /**
     * type styles the toolbar title. fatype is also read by the inner Custom dialog, so it must be
     * loaded before any dialog is shown.
     */
    private Typeface type,fatype;
    CardView introBookCard,firstBookCard,secondBookCard, thirdBookCard;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView  toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        type = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/raleway.ttf");
        fatype = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/isans.ttf");
        toolbar.setTitle("");
        toolbarTitle.setText("Conversation");
        toolbarTitle.setTypeface(type);

        introBookCard=(CardView)findViewById(R.id.introbook);
        firstBookCard =(CardView)findViewById(R.id.firstbook);
        secondBookCard =(CardView)findViewById(R.id.secondbook);
        thirdBookCard =(CardView)findViewById(R.id.thirdbook);

        // The intro card (book 0) opens Conversation without any premium check.
        introBookCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(SelectConversation.this,Conversation.class);
                intent.putExtra("book",0);
                startActivity(intent);
                // Finishing after startActivity removes this chooser from the back stack, so back
                // from Conversation does not return here.
                finish();
            }
        });
        // Books 1 to 3 need MainActivity.mIsPremium2. Without it the upgrade dialog appears and
        // this activity stays open.
        firstBookCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.mIsPremium2){
                    Intent intent=new Intent(SelectConversation.this,Conversation.class);
                    intent.putExtra("book",1);
                    startActivity(intent);
                    finish();
                }
                else{
                    new Custom(SelectConversation.this).show();
                }
            }
        });
        secondBookCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.mIsPremium2){
                    Intent intent=new Intent(SelectConversation.this,Conversation.class);
                    intent.putExtra("book",2);
                    startActivity(intent);
                    finish();
                }
                else{
                    new Custom(SelectConversation.this).show();
                }
            }
        });
        thirdBookCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.mIsPremium2){
                    Intent intent=new Intent(SelectConversation.this,Conversation.class);
                    intent.putExtra("book",3);
                    startActivity(intent);
                    finish();
                }
                else{
                    new Custom(SelectConversation.this).show();
                }
            }
        });
    }
    /**
     * Back just closes this activity, returning to whatever screen lies under it.
     */
    @Override
    public void onBackPressed()
    {
        finish();

    }
    /**
     * A non-static inner class, so it can use the outer activity's fatype, startActivity and
     * finish.
     */
    public class Custom extends Dialog implements
            View.OnClickListener {

        public Activity activity;
        public Dialog dialog;
        Button buyButton, cancelButton;
        TextView wordView;

        public Custom(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to run before setContentView, and the order here keeps
            // that.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_upgrade);
            dialog = new Dialog(getContext());
            buyButton = (Button) findViewById(R.id.buy);
            cancelButton = (Button) findViewById(R.id.cancel);
            wordView = (TextView) findViewById(R.id.word);
            wordView.setTypeface(fatype);
            buyButton.setTypeface(fatype);
            cancelButton.setTypeface(fatype);

            buyButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                // Dialog has no startActivity or finish, so these calls go to the enclosing
                // SelectConversation: Premium opens and the chooser closes.
                case R.id.buy:
                    Intent intent = new Intent(v.getContext(), Premium.class);
                    startActivity(intent);
                    finish();
                    break;
                // Any other clicked view, which here means the cancel button, just dismisses the
                // dialog.
                default:
                    dismiss();
                    break;
            }
        }
    }
    /**
     * Inflates menu_leitner; the handler below acts only on the home arrow, so the menu's own
     * items get default handling.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_leitner, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //respond to menu item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
