/*
 * Lists the notes saved for one step and opens the screens that view or add them. onCreate takes
 * the step from the intent extra, which stays 0 if there are no extras. It reads matching notes
 * through SQLiteHandler and either fills the list view or shows the empty-state text. Tapping a
 * note opens SingleNote with that note's id, title, content and step, and the add button opens
 * AddNote with the step; both close this screen. Back and the toolbar home item just finish it.
 */
package com.lorraria.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.adapter.NoteAdapter;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.model.Note;
import com.lorraria.model.Notify;
import com.lorraria.model.Word;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Notes extends AppCompatActivity {

    public static int screenWidth, screenHeight;
    private Toolbar toolbar;
    private ProgressBar progressBar;
    private ArrayList<Word> notItems;
    private NoteAdapter noteAdapter;
    private TextView other;
    ListView noteListView;
    private SQLiteHandler db;
    private List<Notify> lessonList = new ArrayList<Notify>();
    private List<Notify> notiList;
    private int step;
    private ArrayList<Notify> notiDrawerItems;
    private ArrayList<Note> noteDrawerItems;
    public static int box;
    TextView emptyText;
    public File file;
    public String filename;
    FloatingActionButton addNoteButton;

    @Override
    public void onBackPressed() {


        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            step = b.getInt("step");

        }
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Turns on the up arrow so a tap on it arrives in onOptionsItemSelected as
        // android.R.id.home. The built-in title is hidden, and the toolbar's own text view shows
        // the title instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_title);


        Typeface typeFace = Typeface.createFromAsset(getApplicationContext()
                .getAssets(), "fonts/raleway.ttf");

        Typeface typeFace2 = Typeface.createFromAsset(getApplicationContext()
                .getAssets(), "fonts/isans.ttf");

        toolbar.setTitle("");
        tv.setText("Notes");
        tv.setTypeface(typeFace);


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);


        noteDrawerItems = new ArrayList<Note>();

        db = new SQLiteHandler(getApplicationContext());

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        noteListView = (ListView) findViewById(R.id.cardlist);
        addNoteButton = (FloatingActionButton) findViewById(R.id.fab);

        addNoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(Notes.this, AddNote.class);
                // The step is passed on so AddNote works on the same step.
                i.putExtra("step", step);
                startActivity(i);
                Notes.this.finish();

            }
        });


        emptyText = (TextView) findViewById(R.id.text);

        emptyText.setTypeface(typeFace2);


        // The notes are read in the same thread just below, so the progress bar is hidden at once.
        progressBar.setVisibility(View.GONE);
        // The step is passed as a string; for example, step 3 queries with "3".
        ArrayList<Note> singleNote = db.getSingleNote("" + step);

        if (singleNote.size() > 0) {
            for (Note n : singleNote) {

                // Each note is copied into a new Note with the same five fields, in query order.
                // This keeps list positions equal to noteDrawerItems indexes, which the click
                // handler relies on.
                noteDrawerItems.add(new Note(n.getId(), n.getTitle(), n.getContent(), n.getStep(), n.getTime()));

            }

            emptyText.setVisibility(View.GONE);

            // The adapter is attached only when there is at least one note. An empty step shows
            // just the empty text, and the list has no rows to click.
            noteAdapter = new NoteAdapter(getApplicationContext(), noteDrawerItems);
            noteListView.setAdapter(noteAdapter);

        } else
            emptyText.setVisibility(View.VISIBLE);

        noteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(Notes.this, SingleNote.class);
                i.putExtra("id", noteDrawerItems.get(position).getId());
                i.putExtra("title", noteDrawerItems.get(position).getTitle());
                i.putExtra("content", noteDrawerItems.get(position).getContent());
                i.putExtra("step", step);
                startActivity(i);
                Notes.this.finish();

            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
