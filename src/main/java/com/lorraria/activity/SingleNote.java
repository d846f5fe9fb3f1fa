/*
 * Shows one note passed in through the intent and lets the user edit or delete it. Changes go
 * through SQLiteHandler. The CustomEdit dialog writes the edited title and content. Its nested
 * Custom dialog confirms a delete before removing the note by id. Every way out (back, up arrow,
 * save, delete) starts Notes with the same step value and finishes this activity.
 */
package com.lorraria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.R;
import com.lorraria.helper.SQLiteHandler;

public class SingleNote extends AppCompatActivity {

    private Toolbar toolbar;
    Button editButton;
    String noteId, noteTitle, noteContent;
    TextView titleText, contentText;
    private SQLiteHandler db;
    Typeface isansTypeface;
    /**
     * The step value from the caller is passed back to Notes on every exit and stored with an
     * edited note.
     */
    private int step;
    public static int box;

    /**
     * Back opens Notes again with the same step instead of only popping this screen.
     */
    @Override
    public void onBackPressed() {


        Intent intent = new Intent(SingleNote.this, Notes.class);
        intent.putExtra("step", step);
        startActivity(intent);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singlenote);
        // The note's id, title and content arrive only through extras; without extras they stay
        // null, and edit and delete work with a null id.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            step = extras.getInt("step");
            noteId = extras.getString("id");
            noteTitle = extras.getString("title");
            noteContent = extras.getString("content");
        }

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        Typeface ralewayTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/raleway.ttf");
        isansTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/isans.ttf");
        // A single handler is shared by both nested dialogs for updating and deleting.
        db = new SQLiteHandler(getApplicationContext());
        toolbar.setTitle("");
        toolbarTitle.setText(
                "Read Note");
        toolbarTitle.setTypeface(ralewayTypeface);

        titleText = (TextView) findViewById(R.id.title);
        contentText = (TextView) findViewById(R.id.content);
        editButton = (Button) findViewById(R.id.edit);
        titleText.setTypeface(isansTypeface);
        contentText.setTypeface(isansTypeface);
        editButton.setTypeface(isansTypeface);


        titleText.setText(noteTitle);
        contentText.setText(noteContent);
        // Open the edit dialog for this note
        editButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                CustomEdit cc = new CustomEdit(SingleNote.this);
                cc.show();
            }
        });



    }


    /**
     * Edit dialog: the fields start with the current note, and its buttons either save the changes
     * or open a delete confirmation.
     */
    public class CustomEdit extends Dialog implements
            View.OnClickListener {

        public Activity ownerActivity;
        public Dialog dialog;
        public Button edit, never, delete;
        public EditText title,content;
        private ProgressDialog pDialog;


        public CustomEdit(Activity a) {
            super(a);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.customedit_dialog);
            edit = (Button) findViewById(R.id.edit);
            delete = (Button) findViewById(R.id.delete);
            title = (EditText) findViewById(R.id.title);
            content = (EditText) findViewById(R.id.content);
            title.setTypeface(isansTypeface);
            content.setTypeface(isansTypeface);
            edit.setTypeface(isansTypeface);
            delete.setTypeface(isansTypeface);

            // The fields start from the values shown when the activity opened, not from a fresh
            // read of the database.
            title.setText(noteTitle);
            content.setText(noteContent);


            edit.setOnClickListener(this);
            delete.setOnClickListener(this);


        }

        @Override
        protected void onStart() {
            super.onStart();
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.edit:

                    // The edited text is saved under the same note id, with step passed as a
                    // string.
                    db.updateSingleNote(noteId, title.getText().toString(), content.getText().toString(), String.valueOf(step));
                    Toast.makeText(getContext(),
                            "با موفقیت ویرایش شد .",
                            Toast.LENGTH_LONG).show();
                    // After saving, Notes is started before this dialog and activity close, so the
                    // list screen reopens at the same step.
                    Intent intent = new Intent(SingleNote.this, Notes.class);
                    intent.putExtra("step", step);
                    startActivity(intent);
                    dismiss();
                    finish();


                    break;
                case R.id.delete:

                    // Delete is not done here; it waits for the user to confirm in the nested
                    // dialog.
                    Custom cc = new Custom(SingleNote.this, noteId);
                    cc.show();


                    break;
                default:
                    break;
            }

        }



        /**
         * Delete confirmation dialog for the note whose id it was built with.
         */
        public class Custom extends Dialog implements
                View.OnClickListener{
            public Activity ownerActivity;
            public Dialog dialog;
            Button noButton, yesButton;
            private String id;
            TextView meanText;

            public Custom(Activity a, String id) {
                super(a);
                ownerActivity = a;
                // The id is fixed when the dialog is built, so a later change to noteId does not
                // change which note is deleted.
                this.id = id;

            }

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                setContentView(R.layout.custom_delete);
                dialog = new Dialog(getContext());
                yesButton = (Button) findViewById(R.id.yes);
                noButton = (Button) findViewById(R.id.no);
                meanText = (TextView) findViewById(R.id.mean);
                meanText.setTypeface(isansTypeface);
                yesButton.setOnClickListener(this);
                noButton.setOnClickListener(this);


            }

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.yes:

                        // The note is removed by id before the toast and the navigation.
                        db.deleteNote(this.id);

                        Toast.makeText(getContext(),
                               "\u0627\u06cc\u0646 \u06cc\u0627\u062f\u062f\u0627\u0634\u062a  \u0634\u0645\u0627 \u062d\u0630\u0641 \u0634\u062f",
                                Toast.LENGTH_SHORT).show();

                        Intent intent = new Intent(SingleNote.this, Notes.class);
                        intent.putExtra("step", step);
                        startActivity(intent);
                        dismiss();
                        // Both the confirmation and the enclosing edit dialog are dismissed before
                        // the activity finishes, so neither stays attached to it.
                        CustomEdit.this.dismiss();
                        finish();

                        break;

                    case R.id.no:

                        // Declining closes only the confirmation, leaving the edit dialog open.
                        dismiss();
                        break;

                    default:
                        break;
                }

            }

        }


    }

    /**
     * The up arrow behaves like back: Notes opens again with the same step, then this activity
     * finishes.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {

            Intent intent = new Intent(SingleNote.this, Notes.class);
            intent.putExtra("step", step);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
