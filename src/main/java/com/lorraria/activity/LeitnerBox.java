package com.lorraria.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.adapter.LearnedAdapter;
import com.lorraria.adapter.LeitnerAdapter;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.model.Word;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The older Leitner box screen: one box (the int extra "box", 1..6) as a list. Boxes 1..5 show
 * their due words first ("show", answerable through LeitnerAdapter), then the words whose review
 * time has not come yet ("notshow"); box 6 lists the learned words through LearnedAdapter. The
 * paged card screen for the same boxes is NewLeitnerBox.
 */
public class LeitnerBox extends AppCompatActivity {

    /** The open box; LeitnerAdapter moves a right answer to box + 1 (step box + 2). */
    public static int box;

    /** How long a word rests in boxes 1..5 before it is due: 1, 2, 4, 8 and 16 days. */
    private static final long[] WAIT = {86400000L, 172800000L, 345600000L, 691200000L, 1382400000L};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leitnerbox);
        box = getIntent().getIntExtra("box", 1);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.leitner_title) + " " + box);

        SQLiteHandler db = new SQLiteHandler(getApplicationContext());
        ListView list = (ListView) findViewById(R.id.cardlist);
        int count;
        if (box == 6) {
            ArrayList<Word> learned = db.getWordsLearned();
            list.setAdapter(new LearnedAdapter(this, learned));
            count = learned.size();
        } else {
            ArrayList<Word> words = dueFirst(boxWords(db), WAIT[box - 1]);
            list.setAdapter(new LeitnerAdapter(this, words, this));
            count = words.size();
        }
        findViewById(R.id.text).setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    private ArrayList<Word> boxWords(SQLiteHandler db) {
        switch (box) {
            case 2:
                return db.getWordDetailsStep2();
            case 3:
                return db.getWordDetailsStep3();
            case 4:
                return db.getWordDetailsStep4();
            case 5:
                return db.getWordDetailsStep5();
            default:
                return db.getWordDetailsStep1();
        }
    }

    /** Due words ("show") followed by the words still resting ("notshow"). */
    private ArrayList<Word> dueFirst(ArrayList<Word> words, long wait) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = new Date().getTime();
        ArrayList<Word> due = new ArrayList<Word>();
        ArrayList<Word> resting = new ArrayList<Word>();
        for (Word w : words) {
            try {
                if (now - wait - format.parse(w.getTime()).getTime() > 0)
                    due.add(new Word(w.getId(), w.getWord(), w.getMean(), w.getStep(), w.isClicked(), w.getTime(), "show"));
                else
                    resting.add(new Word(w.getId(), w.getWord(), w.getMean(), w.getStep(), w.isClicked(), w.getTime(), "notshow"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        due.addAll(resting);
        return due;
    }
}
