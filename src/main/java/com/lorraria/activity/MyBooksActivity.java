/*
 * Reads the downloaded books from SQLiteHandler once and shows them in a vertical RecyclerView,
 * with a back arrow in the toolbar.
 */
package com.lorraria.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.adapter.BookDownloadAdapter;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.model.BookDownload;

import java.util.ArrayList;

/**
 * The downloaded books (table bookdownload). A tapped book opens by its type through
 * BookDownloadAdapter.
 */
public class MyBooksActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybooks);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Typeface fatype = Typeface.createFromAsset(getAssets(), "fonts/isans.ttf");
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(fatype);
        toolbarTitle.setText(R.string.lessons_mybooks);

        // The books are read only in onCreate, so the list does not reload when this screen is
        // resumed.
        ArrayList<BookDownload> books = new SQLiteHandler(getApplicationContext()).getBooks();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.cardlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new BookDownloadAdapter(this, books));
        TextView emptyText = (TextView) findViewById(R.id.text);
        emptyText.setTypeface(fatype);
        // An empty list gives the RecyclerView no rows, and the empty-state text shows in its
        // place.
        emptyText.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this activity, returning to the one below it. The super call still
        // runs afterwards and its result is returned.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
