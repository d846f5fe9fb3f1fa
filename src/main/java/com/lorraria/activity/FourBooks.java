/*
 * Lists the subfolders of the pack folder on external storage in a two-column grid and opens the
 * tapped one in NewConversationSingle. names and covers are filled in the same loop, so index i in
 * each refers to the same folder and to grid position i, which the click handler uses to build its
 * extras. Touches go through Conversation.RecyclerTouchListener, and long presses do nothing.
 */
package com.lorraria.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.adapter.FourbooksAdapter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A downloaded four-books pack (extras book: its id, title, file). Each folder inside the pack is
 * a book laid out like a conversation pack, with a cover.png. A tapped book opens in
 * NewConversationSingle as book 0 to 3.
 */
public class FourBooks extends AppCompatActivity {

    /**
     * The pack id from the "book" extra, forwarded as "mainid".
     */
    private String id;
    /**
     * The "file" extra split at dots; only the part before the first dot is used, as the pack
     * folder name.
     */
    private String[] filee;
    private ArrayList<String> names = new ArrayList<>();
    private ArrayList<String> covers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fourbooks);
        Bundle extras = getIntent().getExtras();
        id = extras.getString("book");
        filee = extras.getString("file").split("\\.");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/raleway.ttf"));
        toolbarTitle.setText(extras.getString("title"));

        // Only directories count; loose files in the pack folder are skipped.
        File[] books = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/conversation/" + filee[0])
                .listFiles(new FileFilter() {
                    public boolean accept(File file) {
                        return file.isDirectory();
                    }
                });
        // listFiles returns null when the folder is missing or unreadable; the grid is then empty.
        if (books != null) {
            // Sorting by path fixes the order, e.g. folders a, b, c, d become positions 0 to 3 and
            // so book 0 to 3.
            Arrays.sort(books);
            for (File book : books) {
                names.add(book.getName());
                // The cover path is recorded whether or not cover.png exists.
                covers.add(new File(book, "cover.png").getAbsolutePath());
            }
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.cardList);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new FourbooksAdapter(this, names, covers));
        recyclerView.addOnItemTouchListener(new Conversation.RecyclerTouchListener(this, recyclerView, new Conversation.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(FourBooks.this, NewConversationSingle.class);
                // The grid position is sent as the book number, so it depends on the sort above.
                intent.putExtra("book", position);
                intent.putExtra("title", names.get(position));
                // For example, pack file "pack1.zip" with folder "book2" gives "pack1/book2".
                intent.putExtra("file", filee[0] + "/" + names.get(position));
                intent.putExtra("mainid", id);
                startActivity(intent);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
