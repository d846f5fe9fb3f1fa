/*
 * Lists the readings of a word book by title and opens a tapped one in SingleReading. onCreate
 * first stores the split file name in the static filee, then parses the pack's reading file with
 * the DOM parser and fills a plain list from it. The intent to SingleReading carries only the
 * zero-based position.
 */
package com.lorraria.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.R;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * The readings of a word book (extra file: the pack's file name), listed by their titles from
 * other/reading.xml ("Title@Text" in each read element). A tapped reading opens in SingleReading,
 * which finds the pack through filee.
 */
public class WordReading extends AppCompatActivity {

    public static String[] filee;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wordreading);
        // Set first and kept static because the intent that opens SingleReading does not carry the
        // file name; each new WordReading overwrites it.
        filee = getIntent().getExtras().getString("file").split("\\.");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/isans.ttf"));
        toolbarTitle.setText(R.string.lessons_readings);

        ArrayList<String> titles = new ArrayList<>();
        try {
            File file = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/conversation/" + filee[0] + "/other/reading.xml");
            NodeList reads = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("read");
            // Each read element's text up to its first "@" becomes a title, numbered from 1; for
            // example, "Title@Text" in the third element gives "3. Title".
            for (int i = 0; i < reads.getLength(); i++)
                titles.add((i + 1) + ". " + reads.item(i).getTextContent().split("@")[0].trim());
        } catch (Exception e) {
            // Any failure, such as a missing file or bad XML, is only logged: a failed parse
            // leaves the list empty, and a failure inside the loop keeps the titles added so far.
            e.printStackTrace();
        }

        ListView listView = (ListView) findViewById(R.id.cardList);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(WordReading.this, SingleReading.class);
                // The list position equals the read element's zero-based index, because titles
                // were added in document order.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
