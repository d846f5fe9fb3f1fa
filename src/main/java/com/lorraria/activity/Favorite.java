/*
 * Reads the favs table once in onCreate and hands the words, together with this activity, to
 * FavsAdapter. Because the list is loaded only at creation, changes show up only when the screen
 * is started again.
 */
package com.lorraria.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.adapter.FavsAdapter;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.model.Word;

import java.util.ArrayList;

/**
 * The favourite words list (table favs). FavsAdapter reveals a word's meaning and deletes it,
 * then starts this screen again.
 */
public class Favorite extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ArrayList<Word> favs = new SQLiteHandler(getApplicationContext()).getFavsWord();
        ListView list = (ListView) findViewById(R.id.cardlist);
        // The activity is passed twice: once as the context and once as the instance the adapter
        // starts again after a deletion.
        list.setAdapter(new FavsAdapter(this, favs, this));
        // The empty message is shown only when there are no favourite words.
        findViewById(R.id.text).setVisibility(favs.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
