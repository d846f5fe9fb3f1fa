/*
 * Tests the older screens straight against the SQLiteHandler tables: Dict's suggestions and its
 * add-to-Leitner toggle, Favorite's list and delete, and LeitnerBox's box listing, answers and row
 * reuse. Leitner words are stored with a step, and their created_at date is rewritten to a past or
 * far-future date to make them due or resting. The box extra is one less than the stored step, so
 * box 3 lists step "4" words. Rows come from row, which lays the ListView out again after each
 * click because a click can redraw the rows.
 */
package com.lorraria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.helper.SQLiteHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The older Dict, Favorite and LeitnerBox screens. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

    /**
     * A new handler is made before each test over the application that the screens also use.
     */
    private SQLiteHandler db;

    @Before
    public void setUp() {
        db = new SQLiteHandler(RuntimeEnvironment.getApplication());
    }

    /**
     * measure(0, 0) and a 1000 by 4000 layout make the ListView create its child views. The child
     * index matches the adapter position only while the list sits at the top.
     */
    private static View row(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list.getChildAt(position);
    }

    @Test
    public void dictSuggestsWordsAndShowsThePickedOnesMeaning() {
        // DictionaryTest.firstRun puts the word list in place before Dict opens, so the "birth"
        // prefix has suggestions.
        DictionaryTest.firstRun();
        Dict dict = Robolectric.buildActivity(Dict.class).setup().get();
        dict.myAutoComplete.setText("birth");
        assertEquals("birthday", dict.myAdapter.getItem(0));
        // Calls the listener directly for position 0, the first suggestion, "birthday" for
        // "birth".
        dict.myAutoComplete.getOnItemClickListener().onItemClick(null, dict.myAutoComplete, 0, 0);
        assertEquals("birthday", Dict.word.getText().toString());
        assertEquals("تولد؛ سالروز تولد", Dict.mean.getText().toString());
    }

    @Test
    public void aWordPickedAfterOneInTheLeitnerBoxIsAddedByTheToggle() {
        DictionaryTest.firstRun();
        // "birthday" is already in the Leitner table at step "2". Picking it and then "box" checks
        // that the toggle acts on the word picked last, so "box" is added.
        db.addWord("birthday", "تولد", "2", "false");
        Dict dict = Robolectric.buildActivity(Dict.class).setup().get();
        dict.myAutoComplete.setText("birth");
        dict.myAutoComplete.getOnItemClickListener().onItemClick(null, dict.myAutoComplete, 0, 0);
        dict.myAutoComplete.setText("box");
        dict.myAutoComplete.getOnItemClickListener().onItemClick(null, dict.myAutoComplete, 0, 0);
        Dict.addTo.performClick();
        // getSingleWord returns the word itself once the word is stored.
        assertEquals("box", db.getSingleWord("box"));
    }

    @Test
    public void favoriteListsTheWordsAndDeletesOne() {
        db.addFav("book", "کتاب", "2", "false");
        Favorite fav = Robolectric.buildActivity(Favorite.class).setup().get();
        ListView list = (ListView) fav.findViewById(R.id.cardlist);
        assertEquals(1, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("book", ((TextView) row.findViewById(R.id.ques)).getText().toString());
        row.findViewById(R.id.seeasnwer).performClick();
        row = row(list, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.answerlayout).getVisibility());

        row.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(db.getFavsWord().isEmpty());
        assertEquals(Favorite.class.getName(),
                shadowOf(fav).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * created_at is moved far into the past, so the word counts as due when its box opens.
     */
    private void putDue(String word, String step) {
        db.addWord(word, "معنی", step, "false");
        db.getWritableDatabase().execSQL("UPDATE leitner SET created_at = ? WHERE word = ?",
                new Object[]{"2020-01-01 00:00:00", word});
    }

    /** A word that is not due yet: its date lies far ahead. */
    private void putResting(String word, String step) {
        db.addWord(word, "معنی", step, "false");
        db.getWritableDatabase().execSQL("UPDATE leitner SET created_at = ? WHERE word = ?",
                new Object[]{"2999-01-01 00:00:00", word});
    }

    @Test
    public void leitnerBoxListsItsWordsAndARightAnswerMovesOneUp() {
        // "book" keeps the date it was stored with and "apple" is backdated, yet box 3 lists both,
        // so both count as step "4" words.
        db.addWord("book", "کتاب", "4", "false");
        putDue("apple", "4");
        LeitnerBox box = Robolectric.buildActivity(LeitnerBox.class,
                new Intent().putExtra("box", 3)).setup().get();
        ListView list = (ListView) box.findViewById(R.id.cardlist);
        assertEquals(2, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("apple", ((TextView) row.findViewById(R.id.ques)).getText().toString());
        row.findViewById(R.id.trueanswer).performClick();
        // getWordDetailsStep3 lists what box 3 shows, as the delete test below confirms, so
        // finding "apple" in getWordDetailsStep4 shows that the right answer moved it up one box.
        assertEquals("apple", db.getWordDetailsStep4().get(0).getWord());
    }

    @Test
    public void aRecycledRowShowsItsOwnWord() {
        putDue("apple", "2");
        putDue("book", "2");
        putResting("cat", "2");
        LeitnerBox box = Robolectric.buildActivity(LeitnerBox.class,
                new Intent().putExtra("box", 1)).setup().get();
        ListView list = (ListView) box.findViewById(R.id.cardlist);
        BaseAdapter adapter = (BaseAdapter) list.getAdapter();
        View answered = row(list, 0);
        answered.findViewById(R.id.trueanswer).performClick();
        // After "apple" is answered right, a fresh view for position 0 comes back GONE, while the
        // same recycled view given to position 1 must be visible again.
        assertEquals(View.VISIBLE, adapter.getView(1, answered, list).getVisibility());
        assertEquals(View.GONE, adapter.getView(0, null, list).getVisibility());

        row(list, 2).findViewById(R.id.seeasnwer).performClick();
        View resting = row(list, 2);
        // Revealing the resting word shows notlayout, and reusing that view for due position 1
        // must hide notlayout again.
        assertEquals(View.VISIBLE, resting.findViewById(R.id.notlayout).getVisibility());
        assertEquals(View.GONE, adapter.getView(1, resting, list).findViewById(R.id.notlayout).getVisibility());
    }

    @Test
    public void aRestingWordInARecycledRowHidesTheLastWordsAnswer() {
        putDue("apple", "2");
        putResting("cat", "2");
        LeitnerBox box = Robolectric.buildActivity(LeitnerBox.class,
                new Intent().putExtra("box", 1)).setup().get();
        ListView list = (ListView) box.findViewById(R.id.cardlist);
        row(list, 0).findViewById(R.id.seeasnwer).performClick();
        // The answer is revealed in row 0, then the reveal button is clicked on resting row 1.
        row(list, 1).findViewById(R.id.seeasnwer).performClick();
        View revealed = row(list, 0);
        assertEquals(View.VISIBLE, revealed.findViewById(R.id.answerlayout).getVisibility());
        // Row 0's view, answer still showing, is reused for resting position 1, whose answer must
        // come back hidden.
        View resting = ((BaseAdapter) list.getAdapter()).getView(1, revealed, list);
        assertEquals(View.GONE, resting.findViewById(R.id.answerlayout).getVisibility());
    }

    @Test
    public void deletingFromALeitnerBoxReopensThatBox() {
        putDue("apple", "4");
        LeitnerBox box = Robolectric.buildActivity(LeitnerBox.class,
                new Intent().putExtra("box", 3)).setup().get();
        ListView list = (ListView) box.findViewById(R.id.cardlist);
        View row = row(list, 0);
        row.findViewById(R.id.seeasnwer).performClick();
        // The row is fetched again after the reveal, because the click may redraw it; the delete
        // button is then clicked and confirmed in the dialog.
        row(list, 0).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(db.getWordDetailsStep3().isEmpty());
        // After the delete, LeitnerBox is started again with the same box number, 3.
        assertEquals(3, shadowOf(box).getNextStartedActivity().getIntExtra("box", 0));
    }
}
