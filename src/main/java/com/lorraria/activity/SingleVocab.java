/*
 * Reads the words of one lesson from an XML file on external storage and shows them in a pager,
 * one WordsFragment page per word, starting at the page given in the extras. The parsed words, the
 * pager, the text-to-speech engine and the progress dialog sit in static fields, so the page
 * fragments can reach them without a reference to this activity. If the file is missing or
 * malformed, a toast is shown and the pager stays empty.
 */
package com.lorraria.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The words of one lesson of a word book (extras position: the lesson, page: the word to show
 * first, file: the pack's file name), one WordsFragment page a word. The words are taken from the
 * titles of the lesson's description file ("1. word ..."), as WordsFragment reads them.
 */
public class SingleVocab extends AppCompatActivity {

    /**
     * Lesson index from the extras; the file name and toolbar title use it plus one, so 0 reads
     * description1.xml and shows "LESSON 1".
     */
    public static int position;
    public static String filename;
    /**
     * The file name split at each dot; for "pack.zip" this is {"pack", "zip"}, and only the first
     * part names the folder.
     */
    public static String[] filee;
    public static List<String> wordList = new ArrayList<>();
    public static ViewPager mPager;
    public static TextToSpeech textToSpeech;
    public static ProgressDialog progressdialog;
    public static byte[] indxSoundArray, dataSoundArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singlevocab);
        Bundle extras = getIntent().getExtras();
        position = extras.getInt("position");
        filename = extras.getString("file");
        filee = filename.split("\\.");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/raleway.ttf"));
        toolbarTitle.setText("LESSON " + (position + 1));

        // A new list replaces the static one, so words from a lesson opened earlier do not stay in
        // the pager.
        wordList = new ArrayList<>();
        try {
            File file = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/conversation/" + filee[0]
                    + "/description/description" + (position + 1) + ".xml");
            // Only the first "tozih" element is read; titles in any later one are ignored.
            Element tozih = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
                    .getElementsByTagName("tozih").item(0);
            NodeList titles = tozih.getElementsByTagName("title");
            for (int i = 0; i < titles.getLength(); i++) {
                String word = titles.item(i).getTextContent().trim();
                // Drops everything up to the first space and then keeps text up to the next one:
                // "1. apple (n)" becomes "apple (n)" and then "apple". A title with no space has
                // indexOf -1, so substring(0) keeps it whole.
                word = word.substring(word.indexOf(" ") + 1);
                if (word.indexOf(" ") != -1)
                    word = word.substring(0, word.indexOf(" "));
                wordList.add(word);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "The words of this lesson could not be loaded.", Toast.LENGTH_LONG).show();
        }

        // A new engine for each opening of this screen, released in onDestroy; any status other
        // than ERROR sets UK English.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR)
                    textToSpeech.setLanguage(Locale.UK);
            }
        });

        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int page) {
                return WordsFragment.newInstance(page);
            }

            @Override
            public int getCount() {
                // The page count follows the static list, so a failed load gives zero pages.
                return wordList.size();
            }
        });
        mPager.setCurrentItem(extras.getInt("page"));
    }

    /**
     * The download progress that WordsFragment shows with showDialog(0) and updates through
     * progressdialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id != WordsFragment.Progress_Dialog_Progress)
            return null;
        // Stored in the static field so the fragment can update its progress; it cannot be
        // cancelled, so it stays up until the fragment dismisses it.
        progressdialog = new ProgressDialog(this);
        progressdialog.setMessage(getString(R.string.lessons_downloading));
        progressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressdialog.setCancelable(false);
        return progressdialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        textToSpeech.shutdown();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After finishing, the call still falls through to super and returns its result.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
