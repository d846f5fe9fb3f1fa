/*
 * Shows the user's saved favourite contents in a single-column list, read from the local SQLite
 * store in one synchronous call during onCreate. onCreate sets up the toolbar with a custom font
 * and a back icon, stores the screen size and the "box" extra in static fields, then either copies
 * each favourite into a new Content list for BookmarkAdapter or shows the no-bookmark text. The
 * back key, the toolbar back icon and the home menu item each finish the activity.
 */
package com.lorraria.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.adapter.BookmarkAdapter;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.model.Content;

import java.io.File;
import java.util.ArrayList;

public class Bookmarks extends AppCompatActivity {

    private Toolbar toolbar;
    ConnectionDetector connectionDetector;
    private TextView other;

    public String filename;
    /**
     * Static, so every creation of this activity overwrites the class-level values with the
     * current display size.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Static and set only when extras are present, so a launch without extras keeps whatever value
     * an earlier launch stored.
     */
    public static int box;
    private ArrayList<Content> notiDrawerItems;
    /**
     * Holds the field-by-field copies of the favourites that are handed to the adapter.
     */
    private ArrayList<Content> conDrawerItems;
    private ProgressBar progressBar;
    private SQLiteHandler db;
    ArrayList<Content> favorites;
    BookmarkAdapter bookmarkAdapter;
    RecyclerView recyclerView;
    TextView emptyText;
    public File file;

    @Override
    public void onBackPressed() {

        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Shares the activity_downloads layout, which must contain the toolbar, cardlist,
        // progressBar and text views used below.
        setContentView(R.layout.activity_downloads);


        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            // getInt yields 0 when a Bundle exists but has no "box" key.
            box = extras.getInt("box");


        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);

        ImageView btnretur = (ImageView)toolbar.findViewById(R.id.toolbar_back);
        btnretur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Typeface type = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/isans.ttf");

        connectionDetector = new ConnectionDetector(getApplicationContext());

        // An empty toolbar title leaves the custom title TextView as the only visible heading.
        toolbar.setTitle("");
        title.setText(R.string.bookmarks);

        title.setTypeface(type);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        db = new SQLiteHandler(getApplicationContext());


        recyclerView = (RecyclerView) findViewById(R.id.cardlist);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Hidden at once because the favourites are read synchronously below, with no pending load
        // to show.
        progressBar.setVisibility(View.GONE);
        emptyText = (TextView) findViewById(R.id.text);
        emptyText.setText(R.string.nobookmark);
        notiDrawerItems = new ArrayList<>();
        conDrawerItems = new ArrayList<>();

        db = new SQLiteHandler(Bookmarks.this);
        // Reads the stored favourites on the main thread before any view is populated.
        favorites = db.getFavorites();

        if (favorites.size() > 0){
            emptyText.setVisibility(View.GONE);
            for (Content item : favorites){

                // Builds a new Content from every getter, so the adapter's list holds separate
                // objects from the list returned by the database handler.
                conDrawerItems.add(new Content(item.getId(), item.getTitle(), item.getDescription(), item.getType(),
                        item.getFeaturedImageUrl(), item.getContentDataUrl(), item.getPublishDate(),
                        item.getCategoryName(), item.getCategoryID(), item.getLikeCount(),
                        item.getCommentCount(), item.getViewCount(), item.getUserId(),
                        item.getUserRealName(), item.getUserPictureUrl(), item.getUserScore(),
                        item.getUserDescription(),item.getEnglishDesc(),item.getPersianDesc(),
                        item.getPreviusLessonId(),item.getNextLessonID(),
                        item.getAccess()));
                Log.d("date",item.getPublishDate() + " -- " + item.getContentDataUrl());
            }
            bookmarkAdapter = new BookmarkAdapter(getApplicationContext(), conDrawerItems);
            recyclerView.setHasFixedSize(true);
            // A grid with a span count of 1 lays the items out as a single vertical column.
            GridLayoutManager llm = new GridLayoutManager(getApplicationContext(), 1);
            recyclerView.setLayoutManager(llm);
            recyclerView.setAdapter(bookmarkAdapter);
        }
        else{
            favorites.clear();
            // No adapter is attached on this path, so the list area stays blank and only the empty
            // text shows.
            recyclerView.setAdapter(null);
            if (bookmarkAdapter != null){
                bookmarkAdapter.notifyDataSetChanged();
            }

            emptyText.setVisibility(View.VISIBLE);

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // android.R.id.home is the action bar's up button; the call to super still runs after
            // finish.
            case android.R.id.home:
                finish();
                break;

        }
        return super.onOptionsItemSelected(item);
    }
}
