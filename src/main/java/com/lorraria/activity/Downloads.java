/*
 * onCreate only sets up the toolbar with its own back button, hides the progress bar and prepares
 * the empty message. onResume queries SQLiteHandler.getPath and builds a new ContentOffAdapter
 * each time. Because of this, items added or removed while another screen was on top appear
 * correctly on return.
 */
package com.lorraria.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.adapter.ContentOffAdapter;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.model.Content;

import java.util.ArrayList;

/**
 * Lists the downloaded content (the offline table) with ContentOffAdapter; a row opens its offline
 * screen. The list is read again whenever the screen comes back.
 */
public class Downloads extends AppCompatActivity {

    /**
     * Kept as fields because onResume fills them after onCreate.
     */
    private RecyclerView recyclerView;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText(R.string.downloads);
        title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/isans.ttf"));
        ImageView back = (ImageView) findViewById(R.id.toolbar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ((ProgressBar) findViewById(R.id.progressBar)).setVisibility(View.GONE);
        emptyText = (TextView) findViewById(R.id.text);
        // This message is shown only when the query returns no rows.
        emptyText.setText(R.string.nodownload);
        recyclerView = (RecyclerView) findViewById(R.id.cardlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new handler and a new adapter are created on every resume, and the activity itself is
        // passed as the adapter's context.
        ArrayList<Content> contents = new SQLiteHandler(this).getPath();
        // Visibility is recomputed on each resume, so the message disappears after a download and
        // returns once none remain.
        emptyText.setVisibility(contents.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setAdapter(new ContentOffAdapter(this, contents));
    }
}
