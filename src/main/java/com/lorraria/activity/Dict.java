/*
 * Word search screen with an autocomplete field whose suggestions come from getItemsFromDb, which
 * picks the table by the static lang flag at call time. The result card views, the language flag
 * and the text-to-speech engine are public statics rather than instance fields. The language
 * toggle flips the flag, swaps the label and hint, clears the query and hides the card.
 */
package com.lorraria.activity;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.helper.CustomAutoCompleteTextChangedListener;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.model.Word;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The older dictionary: an autocomplete field over the app database's word (English) and
 * farsiword (Persian) tables. CustomAutoCompleteTextChangedListener fills the suggestions and shows
 * the picked word's meaning in the card below, with speech and a Leitner add/remove toggle.
 */
public class Dict extends AppCompatActivity {

    /** true = Persian words (farsiword), false = English words (word). */
    public static boolean lang;
    /**
     * The result card; it is hidden whenever the language is switched.
     */
    public static View searchword;
    public static TextView word, mean;
    public static ImageView addTo;
    public static View play;
    public static TextToSpeech myTTS;

    /**
     * Starts empty; the dropdown adapter below is built over this array.
     */
    public String[] item = new String[0];
    public ArrayAdapter<String> myAdapter;
    public AutoCompleteTextView myAutoComplete;
    private SQLiteHandler db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dict);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        db = new SQLiteHandler(getApplicationContext());
        // Every opening starts in English mode, because the static flag would otherwise keep the
        // last choice.
        lang = false;
        searchword = findViewById(R.id.searchword);
        word = (TextView) findViewById(R.id.word);
        mean = (TextView) findViewById(R.id.mean);
        addTo = (ImageView) findViewById(R.id.addto);
        play = findViewById(R.id.play);

        myTTS = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    // UK English is applied only when the engine reports a successful start.
                    myTTS.setLanguage(Locale.UK);
                }
            }
        });

        myAutoComplete = (AutoCompleteTextView) findViewById(R.id.myautocomplete);
        myAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, item);
        myAutoComplete.setAdapter(myAdapter);
        myAutoComplete.addTextChangedListener(new CustomAutoCompleteTextChangedListener(this));

        final TextView changeLang = (TextView) findViewById(R.id.changelang);
        changeLang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lang = !lang;
                changeLang.setText(lang ? R.string.persian : R.string.english);
                myAutoComplete.setHint(lang ? R.string.dict_search_fa : R.string.dict_search_en);
                // Clears the query typed for the other language.
                myAutoComplete.setText("");
                searchword.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The words of the current language that start with searchTerm (at most 25, in order).
     */
    public String[] getItemsFromDb(String searchTerm) {
        // The static lang is read at call time, so a language switch affects the very next lookup.
        ArrayList<Word> words = lang ? db.SearchFaWord(searchTerm) : db.SearchWord(searchTerm);
        // Only the word text of each result is copied; an empty result gives an empty array.
        String[] items = new String[words.size()];
        for (int i = 0; i < words.size(); i++) {
            items[i] = words.get(i).getWord();
        }
        return items;
    }

    @Override
    protected void onDestroy() {
        // Shuts the engine down with the screen; the static reference remains set but points at a
        // stopped engine.
        if (myTTS != null) {
            myTTS.shutdown();
        }
        super.onDestroy();
    }
}
