/*
 * Exercises two comment screens against the local LessonServer. Comments, for a free item, is
 * backed by a ListView. The comment tab of SingleBookLoad is backed by a RecyclerView, and opens
 * WriteComment and SingleComment. get() and post() call ServerUrls.URL directly over HTTP, so a
 * test can add comments before a screen opens and check afterwards what a screen posted. Paging is
 * driven by laying a list out at a fixed size, so its end is on screen and the screen asks for the
 * next page. row() binds rows through the adapter, because a list laid out in a test may not have
 * created the row asked for.
 */
package com.lorraria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.TestServer;
import com.lorraria.app.AppController;
import com.lorraria.helper.LoginDialog;
import com.lorraria.helper.ServerUrls;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Comments of a free item (Comments) and of a book (SingleBookLoad's tab, WriteComment, SingleComment). */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @Before
    public void server() {
        TestServer.start();
    }

    /**
     * Reads the whole response as UTF-8; any failure becomes an AssertionError, so the test fails
     * at this call rather than later.
     */
    static String get(String query) {
        try (InputStream in = new URL(ServerUrls.URL + query).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sends a POST with the query in the URL and no body; reading the input stream is what makes
     * HttpURLConnection send the request and wait for the answer.
     */
    static void post(String query) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(ServerUrls.URL + query).openConnection();
            conn.setRequestMethod("POST");
            conn.getInputStream().readAllBytes();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** User 3 posts six comments on the item, word1 to word6: one more than a page holds. */
    static void postSixComments(String contentId, String word) {
        // The password parameter is a SHA-256 hash of the user id, a colon and the password, built
        // by SingleVideoNewTest's helper.
        String hash = SingleVideoNewTest.sha256("3:ali12345");
        for (int i = 1; i <= 6; i++) {
            // Each comment text ends in its number, so the six comments differ; six is one more
            // than the five the first page shows.
            post("submitUserComment&userId=3&contentId=" + contentId + "&comment=" + word + i + "&password=" + hash);
        }
    }

    static Comments openComments(String contentId) {
        Comments c = Robolectric.buildActivity(Comments.class, new Intent().putExtra("contentId", contentId)).setup().get();
        ListView list = (ListView) c.findViewById(R.id.list_view);
        // Waits for a non-empty adapter, so a screen is never returned before its first page has
        // come in.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return c;
    }

    /**
     * Lays the view out at 1000 by 20000 pixels, tall enough that every loaded row fits and the
     * list's end is on screen, which the paging tests rely on to bring the next page.
     */
    static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1000, 20000);
    }

    /** The row at position, bound by the list's own adapter. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        // Creating and binding through the adapter builds the row exactly as the list would,
        // including the visibilities set while binding.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void freeItemListsItsCommentsAPageAtATime() {
        postSixComments("7", "note");
        Comments c = openComments("7");
        ListView list = (ListView) c.findViewById(R.id.list_view);
        // The first page holds five of the six comments; laying the list out brings in the sixth.
        assertEquals(5, list.getAdapter().getCount());
        layOut(list);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 6);
    }

    @Test
    public void aNextPageThatFailsIsAskedForAgain() {
        postSixComments("8", "again");
        Comments c = openComments("8");
        ListView list = (ListView) c.findViewById(R.id.list_view);
        // The layout runs while the proxies point at a closed port, so the next-page request
        // fails; loadingMore clearing shows the failure was handled.
        TestServer.unreachable(() -> {
            layOut(list);
            TestServer.waitFor(() -> !c.loadingMore);
        });
        // With the proxies restored, a fresh layout pass lets the screen ask for the same page
        // again, and this time it arrives.
        list.requestLayout();
        layOut(list);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 6);
    }

    @Test
    public void commentsOpenedOfflineSayThereIsNoConnection() {
        ConnectivityManager cm = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen hides its spinner and shows the no-connection text in
        // nobook.
        shadowOf(cm).setActiveNetworkInfo(null);
        Comments c = Robolectric.buildActivity(Comments.class, new Intent().putExtra("contentId", "8")).setup().get();
        assertEquals(View.GONE, c.findViewById(R.id.progressBar2).getVisibility());
        TextView empty = (TextView) c.findViewById(R.id.nobook);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(c.getString(R.string.nonet), empty.getText().toString());
    }

    @Test
    public void loggedInUserPostsAComment() {
        SingleVideoNewTest.logIn("3", "ali12345");
        Comments c = openComments("1");
        ((EditText) c.findViewById(R.id.cmtext)).setText("Very good lesson");
        // the screen ignores a second tap within a second of the device's start
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        c.findViewById(R.id.submit).performClick();
        // The edit box clears once the post succeeds; the comment is then read back from the
        // server's first comment page.
        TestServer.waitFor(() -> ((EditText) c.findViewById(R.id.cmtext)).length() == 0);
        assertTrue(get("getContentComments&contentId=1&commentPage=1").contains("Very good lesson"));
    }

    @Test
    public void postingIsRefusedLoggedOutOrEmpty() {
        // Logged out, the tap is refused with a toast; logged in but with empty text, it is
        // refused with the notext string.
        Comments c = openComments("1");
        ((EditText) c.findViewById(R.id.cmtext)).setText("hello");
        c.findViewById(R.id.submit).performClick();
        assertEquals("You must be logged in to post a comment.", ShadowToast.getTextOfLatestToast());

        SingleVideoNewTest.logIn("3", "ali12345");
        Comments in = openComments("1");
        in.findViewById(R.id.submit).performClick();
        assertEquals(in.getString(R.string.notext), ShadowToast.getTextOfLatestToast());
    }

    /** Opens a book's page and waits for its comment tab's list. */
    static RecyclerView bookComments(SingleBookLoad book) {
        // The comment tab's recycler_view appears later than the page itself, so both the view and
        // its adapter are waited for.
        TestServer.waitFor(() -> book.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) book.findViewById(R.id.recycler_view)).getAdapter() != null);
        RecyclerView list = (RecyclerView) book.findViewById(R.id.recycler_view);
        layOut(list);
        return list;
    }

    static SingleBookLoad openBook(String id) {
        return Robolectric.buildActivity(SingleBookLoad.class, new Intent().putExtra("contentId", id)).setup().get();
    }

    @Test
    public void bookCommentsListAndAnAnswerOpensInSingleComment() {
        SingleBookLoad book = openBook("101");
        RecyclerView list = bookComments(book);
        // Book 101 has three rows: row 0 is the header that the header tests click, then two
        // comments.
        assertEquals(3, list.getAdapter().getItemCount());
        View answered = null;
        // Only a comment with answers shows answerlayout. The loop keeps the last such row, and a
        // NullPointerException follows if no row has answers.
        for (int i = 1; i < 3; i++) {
            View row = row(list, i);
            if (row.findViewById(R.id.answerlayout).getVisibility() == View.VISIBLE) {
                answered = row;
            }
        }
        answered.findViewById(R.id.answercount).performClick();
        Intent single = shadowOf(book).getNextStartedActivity();
        assertEquals(SingleComment.class.getName(), single.getComponent().getClassName());

        SingleComment sc = Robolectric.buildActivity(SingleComment.class, single).setup().get();
        RecyclerView answers = (RecyclerView) sc.findViewById(R.id.recycler_view);
        // The single-comment screen lists two items, the comment and its answer, with the answer
        // at position 1.
        TestServer.waitFor(() -> answers.getAdapter().getItemCount() == 2);
        layOut(answers);
        assertEquals("ممنون از نظر شما، جلد دوم هم منتشر شده است.",
                ((TextView) row(answers, 1).findViewById(R.id.comment)).getText().toString());
    }

    @Test
    public void bookCommentsShowTheirSecondPageAtTheListsEnd() {
        RecyclerView list = bookComments(openBook("104"));
        assertEquals(6, list.getAdapter().getItemCount());
        // Laid out only 300 pixels tall, so the end stays off screen until scrollBy moves past it,
        // which asks for the second page.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 300);
        list.scrollBy(0, 100000);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 7);
        // Position 6 is the seventh item, the one the second page added.
        View oldest = row(list, 6);
        assertEquals("کتاب اول برای شروع عالی است.", ((TextView) oldest.findViewById(R.id.comment)).getText().toString());
        assertEquals(5f, ((RatingBar) oldest.findViewById(R.id.ratingBar)).getRating(), 0f);
    }

    @Test
    public void loggedInHeaderOpensWriteCommentWhichRatesAndComments() {
        SingleVideoNewTest.logIn("4", "maryam123");
        SingleBookLoad book = openBook("102");
        RecyclerView list = bookComments(book);
        row(list, 0).findViewById(R.id.cardview).performClick();
        Intent write = shadowOf(book).getNextStartedActivity();
        assertEquals(WriteComment.class.getName(), write.getComponent().getClassName());

        WriteComment w = Robolectric.buildActivity(WriteComment.class, write).setup().get();
        ((RatingBar) w.findViewById(R.id.ratingBar)).setRating(4.5f);
        ((EditText) w.findViewById(R.id.cmText)).setText("Clear and useful");
        // WriteComment finishes itself after a successful post, which the wait below relies on.
        w.findViewById(R.id.submit).performClick();
        TestServer.waitFor(w::isFinishing);
        String comments = get("getShopContentComments&shopContentId=102&commentPage=1");
        assertTrue(comments.contains("Clear and useful"));
        // The server returns the rate as the string 4.5, so a half-star rating must survive the
        // round trip.
        assertTrue(comments.contains("\"commentRate\":\"4.5\""));
    }

    @Test
    public void loggedOutHeaderAsksToLogIn() {
        RecyclerView list = bookComments(openBook("103"));
        // Logged out, the header's card opens a LoginDialog instead of starting WriteComment.
        row(list, 0).findViewById(R.id.cardview).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }
}
