/*
 * Shows one downloaded word book as a grid of numbered lesson tiles, and sends a tapped tile
 * through a two-choice dialog to the words or exam screen for that lesson. onCreate reads the
 * book's file name from the intent and takes the pack folder from the part before the first dot.
 * It sizes the grid by counting lesson description files on external storage. The same file name
 * is passed on unchanged to every screen opened from here, together with the zero-based lesson
 * position.
 */
package com.lorraria.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.adapter.VocabLessonAdapter;

import java.io.File;

/**
 * A downloaded word book (extras book: its id, title, file). Shows a grid of its lessons, one per
 * description/description<n>.xml. A tapped lesson opens its words (SingleVocab) or its exam
 * (SingleExam); the menu opens the book's readings (WordReading).
 */
public class WordBook extends AppCompatActivity {

    /**
     * The pack's file name from the "file" extra, kept so that the lesson dialog and the readings
     * menu can forward it.
     */
    private String filename;
    /**
     * The file name split at each dot; only element 0 is used, as the pack folder name, so
     * "book.zip" gives "book" and a name with no dot is used whole.
     */
    private String[] filee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wordbook);
        Bundle extras = getIntent().getExtras();
        // The intent must carry extras with a "file" string, or these lines throw.
        filename = extras.getString("file");
        filee = filename.split("\\.");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/raleway.ttf"));
        toolbarTitle.setText(extras.getString("title"));

        // Counts description1.xml, description2.xml and so on, and stops at the first missing
        // number, so files 1, 2 and 4 give 2 lessons; with no files the grid is empty.
        int lessons = 0;
        File pack = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/conversation/" + filee[0]);
        while (new File(pack, "description/description" + (lessons + 1) + ".xml").exists())
            lessons++;
        // Tile labels "1" to "n", one for each counted lesson.
        String[] numbers = new String[lessons];
        for (int i = 0; i < lessons; i++)
            numbers[i] = "" + (i + 1);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.cardList);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new VocabLessonAdapter(this, numbers, this));
        recyclerView.addOnItemTouchListener(new Conversation.RecyclerTouchListener(this, recyclerView, new Conversation.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                new AlertDialog.Builder(WordBook.this)
                        .setTitle(getString(R.string.lessons_lesson, position + 1))
                        .setItems(new String[]{getString(R.string.lessons_words), getString(R.string.lessons_exam)},
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Item 0 of the dialog opens the word list and any other
                                        // index opens the exam; position stays zero-based (tile
                                        // "3" sends 2), and the page always starts at 0.
                                        Intent intent = new Intent(WordBook.this, which == 0 ? SingleVocab.class : SingleExam.class);
                                        intent.putExtra("position", position);
                                        intent.putExtra("page", 0);
                                        intent.putExtra("file", filename);
                                        startActivity(intent);
                                    }
                                })
                        .show();
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_wordbook, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, but both branches still fall through to the superclass, whose
        // result is returned.
        if (item.getItemId() == android.R.id.home)
            finish();
        if (item.getItemId() == R.id.readings) {
            Intent intent = new Intent(this, WordReading.class);
            intent.putExtra("file", filename);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
}
