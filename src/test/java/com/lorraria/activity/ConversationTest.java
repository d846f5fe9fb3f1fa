/*
 * Drives the built-in book screens under Robolectric. SelectConversation turns a tap on a book
 * into either a started Conversation carrying a "book" extra or a dialog whose buy button starts
 * Premium. Conversation lists that book's lessons and starts that book's lesson activity with
 * "position" and "title" extras. The static MainActivity.mIsPremium2 flag decides which path a tap
 * takes, so each test sets it before acting and the @After method puts it back to false.
 */
package com.lorraria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorraria.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The built-in books: choosing a book (premium gate) and its lesson grid. */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {

    @After
    public void unpaid() {
        // The flag is static, so a true value left by one test would unlock books and lessons in
        // the next; resetting it after every test keeps the unpaid path as the starting state.
        MainActivity.mIsPremium2 = false;
    }

    @Test
    public void introBookOpensForEveryoneOtherBooksOnlyWithPremium() {
        MainActivity.mIsPremium2 = false;
        // A fresh SelectConversation is built for each part of this test, so
        // getNextStartedActivity only sees the intent from that part's click.
        SelectConversation select = Robolectric.buildActivity(SelectConversation.class).setup().get();
        select.findViewById(R.id.introbook).performClick();
        Intent intro = shadowOf(select).getNextStartedActivity();
        assertEquals(Conversation.class.getName(), intro.getComponent().getClassName());
        // The default of -1 makes a missing "book" extra fail the check instead of passing by
        // accident.
        assertEquals(0, intro.getIntExtra("book", -1));

        select = Robolectric.buildActivity(SelectConversation.class).setup().get();
        select.findViewById(R.id.secondbook).performClick();
        // Without premium, the second book starts nothing: null here means the tap showed the
        // dialog that is read next instead.
        assertNull(shadowOf(select).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.buy).performClick();
        assertEquals(Premium.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());

        MainActivity.mIsPremium2 = true;
        select = Robolectric.buildActivity(SelectConversation.class).setup().get();
        select.findViewById(R.id.thirdbook).performClick();
        // With the flag set, the third book opens directly and passes book 3.
        assertEquals(3, shadowOf(select).getNextStartedActivity().getIntExtra("book", -1));
    }

    @Test
    public void eachBookShowsItsLessonGridAndOpensItsOwnPlayer() {
        // Both arrays are indexed by the "book" extra: for example, book 0 expects 32 lessons
        // opened in SingleLesson, and book 3 expects 16 opened in SingleLesson3.
        Class<?>[] players = {SingleLesson.class, SingleLesson1.class, SingleLesson2.class, SingleLesson3.class};
        int[] lessons = {32, 33, 16, 16};
        for (int book = 0; book < 4; book++) {
            Conversation c = Robolectric.buildActivity(Conversation.class,
                    new Intent().putExtra("book", book)).setup().visible().get();
            // visible() above lets the grid lay out its rows, which findViewByPosition needs to
            // return the row at position 1 instead of null.
            RecyclerView grid = c.findViewById(R.id.cardList);
            assertEquals(lessons[book], grid.getAdapter().getItemCount());
            Lessons.tap(grid, 1);
            // The row's label comes from mThumbIds, while the started intent must carry the title
            // from mThumbTitle for the same index.
            assertEquals(c.mThumbIds[1], ((TextView) grid.getLayoutManager().findViewByPosition(1).findViewById(R.id.lesson)).getText().toString());
            Intent lesson = shadowOf(c).getNextStartedActivity();
            assertEquals(players[book].getName(), lesson.getComponent().getClassName());
            assertEquals(1, lesson.getIntExtra("position", -1));
            assertEquals(c.mThumbTitle[1], lesson.getStringExtra("title"));
        }
    }

    @Test
    public void introLessonsPastTheEleventhAskForPremium() {
        MainActivity.mIsPremium2 = false;
        Conversation c = Robolectric.buildActivity(Conversation.class,
                new Intent().putExtra("book", 0)).setup().visible().get();
        RecyclerView grid = c.findViewById(R.id.cardList);
        // Position 10, the eleventh lesson, still opens for an unpaid user.
        Lessons.tap(grid, 10);
        assertEquals(10, shadowOf(c).getNextStartedActivity().getIntExtra("position", -1));
        Lessons.tap(grid, 11);
        // Position 11 starts nothing and shows a Conversation.Custom dialog instead.
        assertNull(shadowOf(c).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof Conversation.Custom);

        // The same grid is reused after the flag is flipped, so this shows the premium check
        // happens when the lesson is tapped, not when the grid is built.
        MainActivity.mIsPremium2 = true;
        Lessons.tap(grid, 11);
        assertEquals(11, shadowOf(c).getNextStartedActivity().getIntExtra("position", -1));
    }
}
