/*
 * Offers four book cards that each open Review with a "book" extra from 0 to 3. Book 0 always
 * opens; books 1 to 3 open only when MainActivity.mIsPremium2 is true, and otherwise the inner
 * Custom upgrade dialog appears. Each successful choice finishes this activity. Both the back key
 * and the toolbar home arrow start MainActivity before finishing, instead of returning to the
 * previous screen. The dialog's buy button starts Premium and closes this chooser, while cancel
 * only dismisses the dialog.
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

public class SelectReview extends AppCompatActivity {
    /**
     * type styles the toolbar title. fatype is also used by the inner Custom dialog, so it has to
     * be loaded in onCreate before a dialog can be shown.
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
        toolbarTitle.setText("Reviews");
        toolbarTitle.setTypeface(type);

        introBookCard=(CardView)findViewById(R.id.introbook);
        firstBookCard =(CardView)findViewById(R.id.firstbook);
        secondBookCard =(CardView)findViewById(R.id.secondbook);
        thirdBookCard =(CardView)findViewById(R.id.thirdbook);

        // The intro card (book 0) opens Review without any premium check.
        introBookCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(SelectReview.this,Review.class);
                intent.putExtra("book",0);
                startActivity(intent);
                // Finishing after startActivity drops this chooser from the back stack, so leaving
                // Review does not come back here.
                finish();
            }
        });
        // Books 1 to 3 need MainActivity.mIsPremium2. Without it the upgrade dialog is shown and
        // the chooser stays open.
        firstBookCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.mIsPremium2){
                    Intent intent=new Intent(SelectReview.this,Review.class);
                    intent.putExtra("book",1);
                    startActivity(intent);
                    finish();
                }
                else{
                    new Custom(SelectReview.this).show();
                }
            }
        });
        secondBookCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.mIsPremium2){
                    Intent intent=new Intent(SelectReview.this,Review.class);
                    intent.putExtra("book",2);
                    startActivity(intent);
                    finish();
                }
                else{
                    new Custom(SelectReview.this).show();

                }
            }
        });
        thirdBookCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.mIsPremium2){
                    Intent intent=new Intent(SelectReview.this,Review.class);
                    intent.putExtra("book",3);
                    startActivity(intent);
                    finish();
                }
                else{
                    new Custom(SelectReview.this).show();

                }
            }
        });
    }

    /**
     * Back starts a new MainActivity and then finishes this activity, so the user lands on the
     * main screen whatever launched the chooser.
     */
    @Override
    public void onBackPressed()
    {
        Intent intent=new Intent(SelectReview.this,MainActivity.class);
        startActivity(intent);
        finish();

    }
    /**
     * A non-static inner class, which gives it access to the outer activity's fatype,
     * startActivity and finish.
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
            // requestWindowFeature must run before setContentView, and this order keeps that.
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

                // Dialog has neither startActivity nor finish, so these calls go to the enclosing
                // SelectReview: Premium starts and the chooser closes.
                case R.id.buy:
                    Intent intent = new Intent(v.getContext(), Premium.class);
                    startActivity(intent);
                    finish();
                    break;
                // Any other clicked view, which here means the cancel button, only dismisses the
                // dialog.
                default:
                    dismiss();
                    break;
            }
        }
    }
    /**
     * Inflates menu_leitner. Only the home arrow has its own handling below, so the menu's own
     * items fall through to the default.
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
            // The up arrow behaves like back: it starts MainActivity, then finishes this chooser.
            case android.R.id.home:
                Intent intent = new Intent(SelectReview.this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
