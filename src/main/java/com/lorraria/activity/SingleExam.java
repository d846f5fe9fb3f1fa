/*
 * Runs a lesson's exam: it reads that lesson's exercises and answer keys from XML files on
 * external storage, shows them in a list, and grades what the user entered when the send button is
 * tapped. onCreate takes the file name and lesson index from the intent, then getExam and
 * getAnswers fill the shared lists before the adapter is built. Grading compares userList with
 * trueList by index and stores the counts in fields. The nested Custom2 dialog reads those counts
 * to show the score, then restarts the exam, opens the correct answers or closes the activity.
 */
package com.lorraria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.R;
import com.lorraria.adapter.ExamAdapter;
import com.lorraria.helper.ServerUrls;
import com.lorraria.model.ExamM;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SingleExam extends AppCompatActivity {
    private ListView listview;
    private Toolbar toolbar;
    private ExamAdapter wordAdapter;
    public String exercise;
    public static int screenHeight;
    Typeface ralewayTypeface, isansTypeface;
    String url;
    public List<ExamM> examList;
    public ArrayList<ExamM> wordList;
    /**
     * keyList, trueList and userList are parallel by index: keyList holds the keys in shuffled
     * order, trueList keeps file order for grading, and userList holds the user's answer per slot
     * ("" means unanswered).
     */
    public ArrayList<String> keyList;
    public ArrayList<String> trueList;
    public ArrayList<String> userList;
    /**
     * Zero-based index of the lesson, read from the intent; it picks the matching exam and keys
     * element in each XML file and is passed on when the dialog restarts or leaves the exam.
     */
    public static int position;
    Button sendAnswerButton;
    private Random randomGenerator;
    public String keys;
    public String trues;
    /**
     * Outcome counters filled by the send button and read by Custom2 when it builds the result
     * text.
     */
    int correctCount = 0;
    int wrongCount = 0;
    int noAnswerCount = 0;
    public ArrayList<ExamM> lessonList = new ArrayList<ExamM>();
    private String filename;
    private String[] fileParts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singleexam);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            filename = extras.getString("file");
            // The part of the file name before the first dot names the lesson folder, e.g.
            // "lesson3.zip" gives fileParts[0] = "lesson3".
            fileParts = filename.split("\\.");
            position = extras.getInt("position");
        }
        Log.d("pos", position + "-");

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorLeitnerDark));
        toolbar.setTitle("");
        // The title is one-based, so position 0 shows "LESSON 1 EXAM ".
        int intColor = position + 1;
        ralewayTypeface = Typeface.createFromAsset(getAssets(), "fonts/raleway.ttf");
        toolbarTitle.setText(
                "LESSON " + intColor + " EXAM ");
        toolbarTitle.setTypeface(ralewayTypeface);

        sendAnswerButton = (Button) findViewById(R.id.sendAnswer);
        examList = new ArrayList<>();
        wordList = new ArrayList<>();
        keyList = new ArrayList<>();
        trueList = new ArrayList<>();
        userList = new ArrayList<>();

        // Both loaders need fileParts and position, so they run after the extras are read and
        // before the adapter is given the lists they fill.
        getExam();
        getAnswers();
        ralewayTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/raleway.ttf");
        isansTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/isans.ttf");
        url = ServerUrls.URL + "exam&lessonId=" + position;
        Log.d(" url ", url);
        listview = (ListView) findViewById(R.id.cardList);
        // The adapter is handed the live userList and keyList, so both must already hold one entry
        // per key at this point.
        wordAdapter = new ExamAdapter(getApplicationContext(), wordList, SingleExam.this, userList, keyList);
        listview.setAdapter(wordAdapter);


        for (int i = 0; i < lessonList.size(); i++) {
            keyList.add(lessonList.get(i).getAnswer());
            userList.add("");
            trueList.add(lessonList.get(i).getAnswer());
        }
        // keyList gets a second shuffle with a new seed; trueList keeps file order, so grading by
        // index is not affected.
        long seed = System.nanoTime();
        Collections.shuffle(keyList, new Random(seed));

        // Grade the answers and show the result dialog
        sendAnswerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Counters are reset on every tap so that sending again does not add to an earlier
                // result.
                correctCount = wrongCount = noAnswerCount = 0;
                for (int a = 0; a < trueList.size(); a++) {
                    // Each slot falls into exactly one bucket: an empty string is unanswered, an
                    // exact match with the key is correct, anything else is wrong.
                    if (userList.get(a).compareTo("") == 0) {
                        noAnswerCount++;
                        Log.d("nazade", a + " nazade");
                    } else if (trueList.get(a).compareTo(userList.get(a)) == 0) {
                        correctCount++;
                        Log.d("trues", a + " true");

                    } else {
                        wrongCount++;
                        Log.d("false", a + " false");

                    }
                }
                // Custom2 computes its score in its own onCreate, so the counts must be set before
                // show() is called.
                Custom2 cc = new Custom2(SingleExam.this);
                cc.show();

            }
        });


    }



    /**
     * Reads the exercise texts for the current lesson from exams.xml and adds one ExamM per
     * exercise to wordList, each marked as not clicked.
     */
    private void getExam() {
        try {
            File file1 = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/conversation/" + fileParts[0] + "/other/exams.xml");
            FileInputStream fis;
            fis = new FileInputStream(file1);
            Document doc;
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = dbf.newDocumentBuilder();
                InputSource is = new InputSource(fis);
                doc = builder.parse(is);
            } finally {
                fis.close();
            }

            // Normalizing merges adjacent text nodes before text content is read.
            doc.getDocumentElement().normalize();

            NodeList nList = doc.getElementsByTagName("exam");
            Node nNode = nList.item(position);
            Element field = (Element) nNode;
            Log.d("exam", field.getTagName() + "-");

            // Half the child-node count is used as the exercise count, which holds when a
            // whitespace text node sits around each element: 5 exercise elements with whitespace
            // between them give 11 children, and 11 / 2 = 5.
            for (int i = 0; i < nNode.getChildNodes().getLength() / 2; i++) {

                exercise = field.getElementsByTagName("exercise").item(i).getTextContent();
                ExamM section = new ExamM();
                section.setQuesText(exercise);
                section.setClicked("false");

                wordList.add(section);

            }

        } catch (IOException | ParserConfigurationException | SAXException e) {
            e.printStackTrace();
            Toast.makeText(this, "The exercises of this exam could not be loaded.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the answer keys for the current lesson from sepehrkey.xml, adding each key to keyList
     * and trueList along with an empty user answer, so the three lists stay the same length.
     */
    private void getAnswers() {
        try {
            File file1 = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/conversation/" + fileParts[0] + "/other/sepehrkey.xml");
            FileInputStream fis;
            fis = new FileInputStream(file1);

            Document doc;
            try {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = dbf.newDocumentBuilder();
                InputSource is = new InputSource(fis);
                doc = builder.parse(is);
            } finally {
                fis.close();
            }

            doc.getDocumentElement().normalize();

            NodeList nList = doc.getElementsByTagName("keys");
            Node nNode = nList.item(position);
            Element field = (Element) nNode;
            Log.d("exam", field.getTagName() + "-");

            // Uses the same halved child count as getExam, so each key element gets one slot in
            // all three lists.
            for (int i = 0; i < nNode.getChildNodes().getLength() / 2; i++) {

                keys = field.getElementsByTagName("key").item(i).getTextContent();
                keyList.add(keys);
                trueList.add(keys);
                userList.add("");
            }
            // Only keyList is shuffled; trueList and userList keep the file order that grading
            // relies on.
            long seed = System.nanoTime();
            Collections.shuffle(keyList, new Random(seed));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The lists are released when the activity is destroyed; the grading listener must not run
        // after this point.
        examList = null;
        wordList = null;
        keyList = null;
        trueList = null;
        userList = null;
        lessonList = null;

    }


    /**
     * Result dialog: it shows the outcome counts and a score, and routes to a retake, to the
     * correct-answers screen or out of the exam.
     */
    public class Custom2 extends Dialog implements
            View.OnClickListener {

        public Activity ownerActivity;
        public Dialog dialog;
        RelativeLayout againButton, viewCorrectButton;
        TextView correctText, notCorrectText, noAnswerText, percentText, showText, retryText;
        float percent;

        /**
         * Back in the dialog finishes the whole exam activity, not just the dialog.
         */
        @Override
        public void onBackPressed() {
            finish();
        }

        public Custom2(Activity a) {
            super(a);
            ownerActivity = a;

        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_exam);
            correctText = (TextView) findViewById(R.id.correct);
            notCorrectText = (TextView) findViewById(R.id.notcorrect);
            noAnswerText = (TextView) findViewById(R.id.nazade);
            percentText = (TextView) findViewById(R.id.percent);
            showText = (TextView) findViewById(R.id.showtext);
            retryText = (TextView) findViewById(R.id.retrytext);
            dialog = new Dialog(getContext());
            againButton = (RelativeLayout) findViewById(R.id.again);
            viewCorrectButton = (RelativeLayout) findViewById(R.id.viewcorrect);
            againButton.setOnClickListener(this);
            viewCorrectButton.setOnClickListener(this);
            // The score is (3 × correct − wrong) × 100 / 36; e.g. 10 correct and 2 wrong give (30
            // − 2) × 100 / 36 ≈ 77.78. Wrong answers lower it, so it can be negative.
            percent = (correctCount * 3) - wrongCount;
            percent = percent * 100;
            percent = percent / 36;
            correctText.setText(" Write Answers : " + correctCount);
            notCorrectText.setText("Wrong Answers : " + wrongCount);
            noAnswerText.setText(" No Answers  : " + noAnswerCount);
            // The "##.##" pattern prints at most two decimals, so 77.777… appears as "77.78".
            percentText.setText("Your Percent : " + new DecimalFormat("##.##").format(percent) + "%");
            correctText.setTypeface(ralewayTypeface);
            notCorrectText.setTypeface(ralewayTypeface);
            noAnswerText.setTypeface(ralewayTypeface);
            percentText.setTypeface(ralewayTypeface);
            showText.setTypeface(ralewayTypeface);
            retryText.setTypeface(ralewayTypeface);

            dialog.setCanceledOnTouchOutside(true);

        }

        @Override
        public void onClick(View v) {

            Intent intent;
            // The dialog is dismissed first so it is not left attached to the activity that is
            // about to finish.
            dismiss();
            switch (v.getId()) {
                case R.id.viewcorrect:
                    intent = new Intent(viewCorrectButton.getContext(), CorrectExam.class);
                    // Position and file name are passed on so CorrectExam opens the same lesson.
                    intent.putExtra("position", position);
                    intent.putExtra("file", filename);
                    startActivity(intent);
                    finish();
                    break;
                case R.id.again:
                    // A retake starts a new SingleExam with the same extras, so the files are read
                    // again and the keys are reshuffled, and this instance finishes.
                    intent = new Intent(viewCorrectButton.getContext(), SingleExam.class);
                    intent.putExtra("position", position);
                    intent.putExtra("file", filename);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    finish();
                    Log.d("def", "def");
                    break;
            }
        }

        /**
         * A touch outside the dialog finishes the owning activity; the event is never marked as
         * consumed.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                System.out.println("TOuch outside the dialog ******************** ");
                getOwnerActivity().finish();
                Log.d("def", "def");
            }
            return false;
        }
    }
    /**
     * The toolbar's up arrow closes the exam without grading.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
