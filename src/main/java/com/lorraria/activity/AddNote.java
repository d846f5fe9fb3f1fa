/*
 * Collects a title and content, stores them as a note under the current step through
 * SQLiteHandler.addNote, and then hands over to Notes. Every way out (save, Back, the toolbar Up
 * arrow) goes through backToNotes, which starts Notes with the same "step" extra and finishes this
 * activity. Blank fields stop the save with a toast and keep the editor open.
 */
package com.lorraria.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lorraria.R;
import com.lorraria.helper.SQLiteHandler;

/**
 * Writes a new note for one step (the int extra "step"). Saving, Back and Home all return to a
 * fresh Notes screen for that step, because Notes finishes itself when it opens this one.
 */
public class AddNote extends AppCompatActivity {

    private int step;
    private EditText titleEdit, contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addnote);
        // Defaults to 0 when the launching intent carries no "step"; the same value is sent back
        // to Notes.
        step = getIntent().getIntExtra("step", 0);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Typeface isans = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/isans.ttf");
        titleEdit = (EditText) findViewById(R.id.title);
        contentEdit = (EditText) findViewById(R.id.content);
        Button save = (Button) findViewById(R.id.save);
        titleEdit.setTypeface(isans);
        contentEdit.setTypeface(isans);
        save.setTypeface(isans);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = titleEdit.getText().toString().trim();
                String content = contentEdit.getText().toString().trim();
                // The trim above makes whitespace-only input count as empty, so nothing is written
                // to the database in that case.
                if (title.isEmpty() || content.isEmpty()) {
                    Toast.makeText(AddNote.this, R.string.fillall, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A new handler is created for each save, and the step is stored as text, e.g.
                // step 3 becomes "3".
                new SQLiteHandler(getApplicationContext()).addNote(title, content, String.valueOf(step));
                Toast.makeText(AddNote.this, R.string.addnote_saved, Toast.LENGTH_SHORT).show();
                backToNotes();
            }
        });
    }

    private void backToNotes() {
        Intent intent = new Intent(AddNote.this, Notes.class);
        intent.putExtra("step", step);
        startActivity(intent);
        // Finishing after starting Notes keeps the editor off the back stack, so Back from Notes
        // does not reopen it.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back does not just close the editor; it starts Notes for the same step, exactly as a
        // save does.
        backToNotes();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            backToNotes();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
