/*
 * Shows one review box of words as a swipeable pager, with one fragment per word that is due.
 * onCreate reads the box number from the launching intent and loads that box's words from
 * SQLiteHandler. It splits them by how long ago each word's stored time was, against a wait that
 * doubles per box: 1, 2, 4, 8 and 16 days. Box 6 takes every learned word with no wait. The due
 * list feeds setupViewPager and the unlocked counter, while the held-back list feeds only the
 * locked counter. mPager, box and numOfPage are public static, so other classes can reach them and
 * they hold the values of the most recently created instance.
 */
package com.lorraria.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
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
import java.util.List;

public class NewLeitnerBox extends AppCompatActivity {

    private Toolbar toolbar;
    public static ViewPager mPager;
    private TextView other;
    TextView lockNumText, unlockNumText;
    /**
     * Static, so it keeps its value across instances. When the intent has no extras, the previous
     * box number is reused. With no earlier value it stays 0, which matches no branch below and
     * leaves the pager with zero pages.
     */
    public static int box;
    public static TextView numOfPage;
    /**
     * wordItems holds the due words that become pages. wordnotshowItems holds words still waiting
     * and is used only for the locked count.
     */
    private ArrayList<Word> wordItems, wordnotshowItems, notItems;
    private SQLiteHandler db;
    private List<Word> wordList;
    private LeitnerAdapter leitnerAdapter;
    private LearnedAdapter learnedAdapter;
    private LeitnerAdapter notAdapter;
    private ImageView leitnerPrivus, leitnerNext;
    /**
     * One answer slot per due word, given to every fragment. It is filled with empty strings at
     * the end of onCreate.
     */
    private ArrayList<String> answerList;

    /**
     * Builds a new adapter with one LeitnerFragment per due word, in list order. Each fragment
     * gets its index, the whole word list and the shared answer list. An empty word list gives the
     * pager zero pages.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        for (int i = 0; i < wordItems.size(); i++) {

            // Only the final index is flagged true. For example, with 3 words, fragments 0 and 1
            // get false and fragment 2 gets true.
            if (i == wordItems.size() - 1)
                adapter.addFrag(LeitnerFragment.newInstance(i, wordItems, true, answerList), "ONE");
            else
                adapter.addFrag(LeitnerFragment.newInstance(i, wordItems, false, answerList), "ONE");
        }

        viewPager.setAdapter(adapter);

    }

    /**
     * Back does not return to the previous screen. It starts MainActivity with pageNum 1 and
     * finishes, the same as the toolbar arrow and the home menu item.
     */
    @Override
    public void onBackPressed() {

        Intent i = new Intent(NewLeitnerBox.this, MainActivity.class);
        i.putExtra("pageNum", 1);
        startActivity(i);
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newleitnerbox);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            box = b.getInt("box");
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv = (TextView) toolbar.findViewById(R.id.toolbar_title);
        ImageView back = (ImageView) toolbar.findViewById(R.id.toolbar_back);


        Typeface typeFace = Typeface.createFromAsset(getApplicationContext()
                .getAssets(), "fonts/raleway.ttf");

        Typeface typeFace2 = Typeface.createFromAsset(getApplicationContext()
                .getAssets(), "fonts/isans.ttf");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(NewLeitnerBox.this, MainActivity.class);
                i.putExtra("pageNum", 1);
                startActivity(i);
                finish();
            }
        });

        toolbar.setTitle("");
        tv.setText("First Box");

        mPager = (ViewPager) findViewById(R.id.pager);
        numOfPage = (TextView) findViewById(R.id.numofpage);
        lockNumText = (TextView) findViewById(R.id.locknum);
        unlockNumText = (TextView) findViewById(R.id.unlocknum);
        leitnerPrivus = (ImageView) findViewById(R.id.leitner_privus);
        leitnerNext = (ImageView) findViewById(R.id.leitner_next);


        // Moves one page back, and any exception from the move is ignored. The next button below
        // does the same one page forward.
        leitnerPrivus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mPager.setCurrentItem(mPager.getCurrentItem() - 1);  //goes to previous item in viewpager
                } catch (Exception ex) {
                }
            }
        });

        leitnerNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);  //goes to next item in viewpager
                } catch (Exception ex) {
                }
            }
        });

        Log.d("pagee", box + " - ");
        wordItems = new ArrayList<Word>();
        wordnotshowItems = new ArrayList<Word>();
        notItems = new ArrayList<Word>();
        answerList = new ArrayList<String>();
        db = new SQLiteHandler(getApplicationContext());

        if (box == 1) {
            tv.setText("First Box");

            // Box 1 rule: a word is due once more than 86,400,000 ms (24 hours) have passed since
            // its stored time.
            wordList = db.getWordDetailsStep1();
            for (Word w : wordList) {

                // A new formatter and current time are made for each word, so now moves slightly
                // during the loop. Stored times must follow this pattern to be parsed.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date now = new Date();

                Log.d("wordlist", wordList.size() + " s");

                try {
                    // The test is strictly greater than zero. A word stored 30 hours ago gives 30h
                    // - 24h = 6h > 0 and is shown. One stored exactly 24 hours ago gives 0 and is
                    // held back. A time that fails to parse lands in neither list.
                    if (now.getTime() - 86400000 - format.parse(w.getTime()).getTime() > 0)
                        wordItems.add(new Word(w.getId(), w.getWord(), w.getMean(), w.getStep(), w.isClicked(), w.getTime(), "show"));
                    else
                        wordnotshowItems.add(new Word(w.getId(), w.getWord(), w.getMean(), w.getStep(), w.isClicked(), w.getTime(), "notshow"));

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

        } else if (box == 2) {
            tv.setText("Second Box");

            wordList = db.getWordDetailsStep2();
            for (Word w : wordList) {

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date now = new Date();


                Log.d("wordlist", wordList.size() + " s");
                try {
                    // Box 2 waits 172,800,000 ms, which is two days, before a word is due.
                    if (now.getTime() - 172800000 - format.parse(w.getTime()).getTime() > 0)
                        wordItems.add(new Word(w.getId(), w.getWord(), w.getMean(), w.getStep(), w.isClicked(), w.getTime(), "show"));
                    else
                        wordnotshowItems.add(new Word(w.getId(), w.getWord(), w.getMean(), w.getStep(), w.isClicked(), w.getTime(), "notshow"));

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

        } else if (box == 3) {
            tv.setText("Third Box");

            wordList = db.getWordDetailsStep3();
            for (Word w : wordList) {

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date now = new Date();


                Log.d("wordlist", wordList.size() + " s");
                try {
                    // Box 3 waits 345,600,000 ms, which is four days.
                    if (now.getTime() - 345600000 - format.parse(w.getTime()).getTime() > 0)
                        wordItems.add(new Word(w.getId(), w.getWord(), w.getMean(), w.getStep(), w.isClicked(), w.getTime(), "show"));
                    else
                        wordnotshowItems.add(new Word(w.getId(), w.getWord(), w.getMean(), w.getStep(), w.isClicked(), w.getTime(), "notshow"));

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }

        } else if (box == 4) {
            tv.setText("Forth Box");

            wordList = db.getWordDetailsStep4();
            for (Word w : wordList) {

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date now = new Date();


                Log.d("wordlist", wordList.size() + " s");
                try {
                    // Box 4 waits 691,200,000 ms, which is eight days.
                    if (now.getTime() - 691200000 - format.parse(w.getTime()).getTime() > 0)
                        wordItems.add(new Word(w.getId(), w.getWord(), w.getMean(), w.getStep(), w.isClicked(), w.getTime(), "show"));
                    else
                        wordnotshowItems.add(new Word(w.getId(), w.getWord(), w.getMean(), w.getStep(), w.isClicked(), w.getTime(), "notshow"));

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else if (box == 5) {
            tv.setText("Fifth Box");

            wordList = db.getWordDetailsStep5();
            for (Word w : wordList) {

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date now = new Date();
                Log.d("wordlist", wordList.size() + " s");
                try {
                    // Box 5 waits 1,382,400,000 ms, which is sixteen days. This int literal is
                    // below 2,147,483,647, and the subtraction runs in long because getTime
                    // returns long.
                    if (now.getTime() - 1382400000 - format.parse(w.getTime()).getTime() > 0)
                        wordItems.add(new Word(w.getId(), w.getWord(), w.getMean(), w.getStep(), w.isClicked(), w.getTime(), "show"));
                    else
                        wordnotshowItems.add(new Word(w.getId(), w.getWord(), w.getMean(), w.getStep(), w.isClicked(), w.getTime(), "notshow"));

                } catch (ParseException e) {
                    e.printStackTrace();
                }


            }
        } else if (box == 6) {
            // Learned words have no waiting time: each one is a page.
            tv.setText("Words Learned");

            wordList = db.getWordsLearned();
            wordItems.addAll(wordList);
        }


        // Locked shows how many words are still waiting, and unlocked shows how many became pages.
        // In box 6 nothing is added to wordnotshowItems, so locked is 0.
        lockNumText.setText("" + wordnotshowItems.size());
        unlockNumText.setText("" + wordItems.size());


        // newInstance is called here while answerList is still empty. Its slots are added at the
        // end of onCreate.
        setupViewPager(mPager);
        // Keeps up to 15 neighbouring pages alive. For example, 10 due words give a limit of 10,
        // and 40 words give a limit of 15.
        mPager.setOffscreenPageLimit(wordItems.size() < 16 ? wordItems.size() : 15);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Shows the current page as a 1-based number on each scroll callback, so index 0
                // shows 1.
                numOfPage.setText((mPager.getCurrentItem() + 1) + "");

            }

            @Override
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });

        // Adds one empty answer per due word, index i for page i, so answerList indexes line up
        // with fragment positions.
        for (int i = 0; i < wordItems.size(); i++) {
            answerList.add(i, "");
        }

    }

    /**
     * Pager adapter over prebuilt fragments. Fragments and titles sit in two parallel lists
     * indexed by page position, and getItem returns the stored instance rather than creating a new
     * one.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Adds to both lists together so each position has a matching title. The only caller here
         * passes "ONE".
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


    /**
     * The home item goes to MainActivity page 1, like the back key, and then still passes the item
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                Intent i = new Intent(NewLeitnerBox.this, MainActivity.class);
                i.putExtra("pageNum", 1);
                startActivity(i);
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }


}
