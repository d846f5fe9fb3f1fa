/*
 * Tests the Leitner tab, item 1 of MainActivity's bottom menu adapter, and the NewLeitnerBox
 * screen over the SQLiteHandler database opened in setUp. put() stores a word at a given step and
 * backdates it so it is due. box() opens NewLeitnerBox with a "box" extra and drains the looper.
 * card() moves the pager to an index and returns the LeitnerFragment whose "page" argument
 * matches. The tests pair each box extra with a step one higher: step 3 words are shown in box 2,
 * and step 7 words in box 6.
 */
package com.lorraria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lorraria.R;
import com.lorraria.TestServer;
import com.lorraria.helper.SQLiteHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The Leitner tab and a box's cards. */
@RunWith(RobolectricTestRunner.class)
public class LeitnerTest {

    private SQLiteHandler db;

    @Before
    public void setUp() {
        TestServer.start();
        // The handler is opened on the application context, and the tests read back from it what
        // the screens wrote after answers, edits and deletes.
        db = new SQLiteHandler(RuntimeEnvironment.getApplication());
    }

    /** A word in the box of this step, stored long enough ago to be due. */
    private void put(String word, String mean, String step) {
        db.addWord(word, mean, step, "false");
        // Backdating created_at makes the word due; a word added without this, like "book" in the
        // due-words test, counts as locked instead.
        db.getWritableDatabase().execSQL("UPDATE leitner SET created_at = ? WHERE word = ?",
                new Object[]{"2020-01-01 00:00:00", word});
    }

    private static NewLeitnerBox box(int box) {
        NewLeitnerBox a = Robolectric.buildActivity(NewLeitnerBox.class,
                new Intent().putExtra("box", box)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static LeitnerFragment card(NewLeitnerBox a, int index) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        pager.setCurrentItem(index);
        // Idling after moving the pager lets it create the fragment for that index before the
        // fragment list is searched.
        shadowOf(Looper.getMainLooper()).idle();
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("page") == index) {
                return (LeitnerFragment) f;
            }
        }
        throw new AssertionError("no card " + index);
    }

    @Test
    public void theTabShowsEachBoxCountAndOpensTheBox() {
        put("apple", "سیب", "2");
        put("book", "کتاب", "2");
        put("cat", "گربه", "4");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout boxes = (LinearLayout) MainActivity.mBottomMenuItemAdapter.getItem(1)
                .getView().findViewById(R.id.leitner_boxes);
        // Box 0 counts the two step-2 words and box 2 counts the single step-4 word; contains is
        // used because the label wraps the number in other text.
        assertTrue(((TextView) boxes.getChildAt(0).findViewById(R.id.box_count)).getText().toString().contains("2"));
        assertTrue(((TextView) boxes.getChildAt(2).findViewById(R.id.box_count)).getText().toString().contains("1"));

        boxes.getChildAt(2).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NewLeitnerBox.class.getName(), open.getComponent().getClassName());
        // The third box view opens NewLeitnerBox with box 3, matching the step-4 word it counted.
        assertEquals(3, open.getIntExtra("box", 0));
    }

    @Test
    public void aWordAddedFromTheDictionaryTabCountsWhenTheLeitnerTabIsTapped() {
        DictionaryTest.firstRun();
        MainActivity main = DictionaryTest.dictTab();
        DictionaryTest.search(DictionaryTest.page(1), "apple")
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addto).performClick();
        // Only tapping the Leitner tab in the bottom bar is done between adding the word and
        // reading the count, so the count must refresh at that point.
        MainActivity.bottomBar.getChildAt(1).performClick();
        LinearLayout boxes = (LinearLayout) MainActivity.mBottomMenuItemAdapter.getItem(1)
                .getView().findViewById(R.id.leitner_boxes);
        // The expected label is the main_leitner_count string formatted with 1, not just any text
        // containing the number.
        assertEquals(main.getString(R.string.main_leitner_count, 1),
                ((TextView) boxes.getChildAt(0).findViewById(R.id.box_count)).getText().toString());
    }

    @Test
    public void aBoxShowsOnlyItsDueWordsAndACardSpeaksItsWord() {
        put("apple", "سیب", "3");
        db.addWord("book", "کتاب", "3", "false");
        NewLeitnerBox a = box(2);
        // Only the backdated apple is in the pager; unlocknum counts the due word and locknum
        // counts book, which is not yet due.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("1", ((TextView) a.findViewById(R.id.unlocknum)).getText().toString());
        assertEquals("1", ((TextView) a.findViewById(R.id.locknum)).getText().toString());
        LeitnerFragment c = card(a, 0);
        assertEquals("apple", ((TextView) c.getView().findViewById(R.id.wordtxt)).getText().toString());

        shadowOf((InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE)).setCurrentInputMethodSubtype(
                new InputMethodSubtype.InputMethodSubtypeBuilder().setSubtypeLocale("en_US").build());
        c.getView().findViewById(R.id.readword).performClick();
        // The spoken word is read from the fragment's own textToSpeech after the input subtype is
        // set to en_US.
        assertEquals("apple", shadowOf(c.textToSpeech).getLastSpokenText());
    }

    @Test
    public void theLearnedWordsBoxShowsItsWordsAndKeepsThemOnARightAnswer() {
        put("apple", "سیب", "7");
        put("book", "کتاب", "7");
        NewLeitnerBox a = box(6);
        assertEquals(2, ((ViewPager) a.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("2", ((TextView) a.findViewById(R.id.unlocknum)).getText().toString());

        // a right answer keeps a learned word in the learned box
        card(a, 0).getView().findViewById(R.id.trueanswer).performClick();
        // A right answer moves the pager to the next card, and both words must still be among the
        // learned words.
        TestServer.waitFor(() -> ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem() == 1);
        assertEquals(2, db.getWordsLearned().size());
    }

    @Test
    public void aRightAnswerMovesTheWordUpAndTheLastCardShowsTheChartAndReturns() {
        put("apple", "سیب", "3");
        NewLeitnerBox a = box(2);
        LeitnerFragment c = card(a, 0);
        ViewFlipper flipper = (ViewFlipper) c.getView().findViewById(R.id.viewflipper);
        flipper.performClick();
        // Clicking the flipper turns the card to its second child.
        assertEquals(1, flipper.getDisplayedChild());

        c.getView().findViewById(R.id.trueanswer).performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.chart) != null);
        // After the right answer, getWordDetailsStep3 lists apple, and since it was the only card,
        // the chart dialog opens.
        assertEquals("apple", db.getWordDetailsStep3().get(0).getWord());

        ShadowDialog.getLatestDialog().findViewById(R.id.goback).performClick();
        Intent back = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // goback returns to MainActivity on pageNum 1, the Leitner tab.
        assertEquals(1, back.getIntExtra("pageNum", 0));
    }

    @Test
    public void leavingTheBoxRightAfterAnAnswerDoesNotCrash() throws Exception {
        put("apple", "سیب", "3");
        ActivityController<NewLeitnerBox> box = Robolectric.buildActivity(NewLeitnerBox.class,
                new Intent().putExtra("box", 2)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Throwable[] crash = new Throwable[1];
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on other threads after the box is destroyed go to the default handler,
        // so it is swapped for one that records them, and the one-second sleep gives late work
        // time to fail.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            card(box.get(), 0).getView().findViewById(R.id.trueanswer).performClick();
            box.pause().stop().destroy();
            Thread.sleep(1000);
        } finally {
            // The previous handler is restored even if a step fails, so later tests see the usual
            // handler.
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        assertNull(crash[0]);
    }

    @Test
    public void aWrongAnswerSendsTheWordBackToTheFirstBox() {
        put("apple", "سیب", "4");
        NewLeitnerBox a = box(3);
        card(a, 0).getView().findViewById(R.id.falseanswer).performClick();
        // A wrong answer on the step-4 word puts it in the step-1 list and leaves the step-3 list
        // empty.
        TestServer.waitFor(() -> !db.getWordDetailsStep1().isEmpty());
        assertTrue(db.getWordDetailsStep3().isEmpty());
    }

    @Test
    public void aWordIsEditedAndDeleted() {
        put("apple", "سیب", "2");
        put("book", "کتاب", "2");
        NewLeitnerBox a = box(1);
        LeitnerFragment c = card(a, 0);
        c.getView().findViewById(R.id.editword).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.wordadd)).setText("apples");
        ((EditText) edit.findViewById(R.id.meaning)).setText("سیب ها");
        edit.findViewById(R.id.submit).performClick();
        assertEquals("apples", db.getSingleWord("apples"));
        // The edit must reach both the database and the card shown on screen.
        assertEquals("apples", ((TextView) c.getView().findViewById(R.id.wordtxt)).getText().toString());

        c.getView().findViewById(R.id.deleteword).performClick();
        // Deleting asks for confirmation first, and the yes button performs it.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertNotEquals("apples", db.getSingleWord("apples"));
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(NewLeitnerBox.class.getName(), again.getComponent().getClassName());
        // After the delete, the same box 1 is started again.
        assertEquals(1, again.getIntExtra("box", 0));
    }
}
