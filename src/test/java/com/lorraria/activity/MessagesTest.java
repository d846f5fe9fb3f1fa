/*
 * Tests MessagesWeb, the screen that lists the server's messages in pages of five. The server
 * holds seven messages, so the last two come with page 2, whether the screen reaches page 2
 * online, after a dropped connection, or after Splash has already stored every message in the
 * SQLite table. The last test opens a text message and a video message through their rows, then
 * taps a word in each to open the dictionary dialog. Every check goes through list, which lays the
 * RecyclerView out again, so each poll of waitFor sees fresh rows.
 */
package com.lorraria.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.TestServer;
import com.lorraria.app.AppController;
import com.lorraria.helper.SQLiteHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** MessagesWeb: the server's messages, paging on, and a text and a video message opening, their words opening the dictionary. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Before
    public void server() {
        TestServer.start();
    }

    /**
     * measure(0, 0) and a 1000 by 20000 layout make the RecyclerView create views for its rows, so
     * getChildCount covers the loaded rows that fit; the call runs again on every check.
     */
    private static RecyclerView list(MessagesWeb m) {
        RecyclerView list = (RecyclerView) m.findViewById(R.id.cardlist);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 20000);
        return list;
    }

    @Test
    public void theMessagesAreListedAndTheNextPageFollows() {
        MessagesWeb m = Robolectric.buildActivity(MessagesWeb.class).setup().get();
        // The server holds 7 messages, 5 a page: the seventh comes only with page 2.
        TestServer.waitFor(() -> list(m).getAdapter() != null && list(m).getAdapter().getItemCount() == 7);
    }

    @Test
    public void theNextPageRepeatsNoneOfTheMessagesSplashStored() {
        Robolectric.buildActivity(Splash.class).setup();
        SQLiteHandler db = new SQLiteHandler(AppController.getInstance());
        // Splash writes the server's messages into the table; the test waits for all 7 so that
        // MessagesWeb starts with them already stored.
        TestServer.waitFor(() -> db.getMessages().size() == 7);
        MessagesWeb m = Robolectric.buildActivity(MessagesWeb.class).setup().get();
        // Page 2 holds messages 2 and 1, already listed from the table.
        TestServer.waitFor(() -> list(m).getAdapter() != null && m.loading);
        // The first wait sees a page request start and this one sees it end. The count must still
        // be 7, so messages 2 and 1 from page 2 were not added a second time.
        TestServer.waitFor(() -> !m.loading || m.endReached);
        assertEquals(7, list(m).getAdapter().getItemCount());
    }

    @Test
    public void aPageReachedOfflineIsAskedForOnceTheConnectionIsBack() {
        ConnectivityManager cm = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Only create runs with the network up. The connection is dropped before start, so page
        // 1's end is reached while offline.
        ActivityController<MessagesWeb> screen = Robolectric.buildActivity(MessagesWeb.class).create();
        shadowOf(cm).setActiveNetworkInfo(null);
        MessagesWeb m = screen.start().resume().visible().get();
        // Page 1 is shown and its end reached while offline.
        TestServer.waitFor(() -> list(m).getAdapter() != null && list(m).getAdapter().getItemCount() == 5);

        // With the connection back, a fixed 1000 by 300 layout and a large scroll bring the list's
        // end into view again. That should make the screen ask for page 2, and the count of 7
        // shows that page 2 arrived.
        shadowOf(cm).setActiveNetworkInfo(network);
        RecyclerView list = list(m);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 300);
        list.scrollBy(0, 100000);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 7);
    }

    /**
     * Clicks the ClickableSpan that covers the first letter of the word's first occurrence, as a
     * finger on that word would.
     */
    private static void tap(TextView text, String word) {
        Spanned spanned = (Spanned) text.getText();
        int start = spanned.toString().indexOf(word);
        spanned.getSpans(start, start + 1, ClickableSpan.class)[0].onClick(text);
    }

    /**
     * Looks only through rows that are laid out, clicks the first row whose title matches, and
     * returns the intent that the click started. If no row matches, the AssertionError fails the
     * test.
     */
    private static Intent open(MessagesWeb m, String title) {
        RecyclerView list = list(m);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title)) {
                row.performClick();
                return shadowOf(m).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void aTextAndAVideoMessageOpenAndTheirWordsOpenTheDictionary() {
        // SplashOneTime runs first and the test waits until it starts its next screen; only then
        // is MessagesWeb opened.
        SplashOneTime splash = Robolectric.buildActivity(SplashOneTime.class).setup().get();
        TestServer.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        MessagesWeb m = Robolectric.buildActivity(MessagesWeb.class).setup().get();
        TestServer.waitFor(() -> list(m).getAdapter() != null && list(m).getAdapter().getItemCount() >= 5);

        Intent text = open(m, "تخفیف ویژه اشتراک");
        assertEquals(SingleNoti.class.getName(), text.getComponent().getClassName());
        assertEquals("تخفیف ویژه اشتراک", text.getStringExtra("title"));
        SingleNoti noti = Robolectric.buildActivity(SingleNoti.class, text).setup().get();
        tap((TextView) noti.findViewById(R.id.readingtxt), "تخفیف");
        // A word in a text message opens a dialog whose autocomplete field is filled with that
        // word.
        assertEquals("تخفیف", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.myautocomplete)).getText().toString());

        Intent video = open(m, "ویدیوی تازه: ساختار سوالی");
        assertEquals(SingleNotiVideo.class.getName(), video.getComponent().getClassName());
        assertEquals("http://downloads.example/videos/questions.mp4", video.getStringExtra("url"));
        SingleNotiVideo player = Robolectric.buildActivity(SingleNotiVideo.class, video).setup().get();
        tap((TextView) player.findViewById(R.id.readingtxt), "question");
        // A word in a video message opens a different dialog, which shows the word in R.id.word.
        assertEquals("question", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.word)).getText().toString());
    }
}
