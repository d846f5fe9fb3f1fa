/*
 * Shows a purchase completion message passed in as HTML, with tappable links, under a toolbar
 * titled from a fixed string. The done button, the back key and the toolbar's up item each start
 * MainActivity with FLAG_ACTIVITY_CLEAR_TOP and then finish this screen.
 */
package com.lorraria.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorraria.R;

import java.util.ArrayList;

public class PurchaseCompleteActivity extends AppCompatActivity{

    public String fawords,meaning,titleTxt;
    public String words,wordsearched;
    public static ArrayList<String> wordList;
    public static int screenWidth,screenHeight;
    Toolbar toolbar;
    TextView contentText;
    Typeface ralewayTypeface,isansTypeface;
    boolean isSelected = false;
    Button doneButton;
    private boolean checked = false;
    public String contentTxt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchasecomplete);
        Bundle b = getIntent().getExtras();
        // The intent must carry extras; getExtras returns null otherwise, and this call would then
        // throw.
        contentTxt = b.getString("content");
        ralewayTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/raleway.ttf");
        isansTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(),"fonts/isans.ttf");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        doneButton =(Button)findViewById(R.id.done);
        contentText = (TextView) findViewById(R.id.text);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        tv.setText("تکمیل خرید");
        // LinkMovementMethod lets taps on the links in the HTML text open them, rather than only
        // drawing them as styled spans.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setClickable(true);
        contentText.setText(Html.fromHtml(contentTxt));
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PurchaseCompleteActivity.this, MainActivity.class);
                // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
                // activities above it are closed, so the purchase screens are not left on the back
                // stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes this activity, and MainActivity is then started the same
        // way as from the done button.
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
