/*
 * Reads the exam element at index "position" from exams.xml and the keys element at the same index
 * from sepehrkey.xml. Both files sit in the "other" folder of the pack whose name is the part of
 * "file" before its first dot. The exercises become ExamM rows for CorrectAdapter. The key texts
 * fill three static lists, which are recreated on each onCreate and so always describe the last
 * exam opened.
 */
package com.lorraria.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.R;
import com.lorraria.adapter.CorrectAdapter;
import com.lorraria.model.ExamM;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The corrected exam of a word-book lesson (extras position, file): each question of
 * other/exams.xml with its answer from other/sepehrkey.xml (trueList, in question order) put in
 * its blank, by CorrectAdapter.
 */
public class CorrectExam extends AppCompatActivity {

    /**
     * Key texts in the order sepehrkey.xml lists them.
     */
    public static ArrayList<String> trueList = new ArrayList<>();
    /**
     * Holds the same texts as trueList but is shuffled after loading, so its order carries no link
     * to the questions.
     */
    public static ArrayList<String> keyList = new ArrayList<>();
    /**
     * One slot per key, each starting as an empty string.
     */
    public static ArrayList<String> userList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_correctexam);
        Bundle extras = getIntent().getExtras();
        int position = extras.getInt("position");
        // For example, "pack1.zip" gives fileParts[0] = "pack1", the folder under
        // ConversationLearning/conversation. A name without a dot is kept whole.
        String[] fileParts = extras.getString("file").split("\\.");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorLeitnerDark));
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/raleway.ttf"));
        // position is zero-based, so position 0 is shown as lesson 1.
        toolbarTitle.setText("LESSON " + (position + 1) + " ANSWERS ");

        ArrayList<ExamM> questions = new ArrayList<>();
        // Fresh lists are built each time so that answers from a previously opened exam do not
        // carry over through the statics.
        trueList = new ArrayList<>();
        keyList = new ArrayList<>();
        userList = new ArrayList<>();
        File other = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/conversation/" + fileParts[0] + "/other");
        try {
            // item(position) picks the position-th exam element in document order. If there are
            // fewer exam elements, item returns null and the next line throws, which the catch
            // below handles.
            Element exam = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(other, "exams.xml"))
                    .getElementsByTagName("exam").item(position);
            NodeList exercises = exam.getElementsByTagName("exercise");
            for (int i = 0; i < exercises.getLength(); i++) {
                ExamM question = new ExamM();
                question.setQuesText(exercises.item(i).getTextContent());
                // Every question starts unclicked, stored as the string "false".
                question.setClicked("false");
                questions.add(question);
            }
            Element keys = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(other, "sepehrkey.xml"))
                    .getElementsByTagName("keys").item(position);
            NodeList answers = keys.getElementsByTagName("key");
            for (int i = 0; i < answers.getLength(); i++) {
                trueList.add(answers.item(i).getTextContent());
                keyList.add(answers.item(i).getTextContent());
                userList.add("");
            }
            // Only keyList is shuffled, so trueList keeps the key order.
            Collections.shuffle(keyList);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "The answers of this exam could not be loaded.", Toast.LENGTH_LONG).show();
        }

        ListView listView = (ListView) findViewById(R.id.cardList);
        // The adapter is set even after a failure, so it shows whatever questions were read,
        // possibly none.
        listView.setAdapter(new CorrectAdapter(getApplicationContext(), questions, this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
