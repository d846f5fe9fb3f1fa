/*
 * Checks SingleBookLoad against the local LessonServer. @Before starts the server and marks
 * external storage as mounted. open() builds the page for a content id and waits until the action
 * button has text, which is when the page has decided between buy and download. A bought book's
 * button downloads the pack, which must show up both in SQLiteHandler's books and as a folder on
 * storage, and then switches to open. An unbought one starts StoreActivity, and an unknown id
 * leaves a retry button.
 */
package com.lorraria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.TestServer;
import com.lorraria.helper.SQLiteHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** A book's page: a bought book's pack is downloaded and recorded; an unbought one offers the store. */
@RunWith(RobolectricTestRunner.class)
public class BookTest {

    @Before
    public void server() {
        TestServer.start();
        // Mounted so the downloaded pack can be written under external storage, where the download
        // test looks for its folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    static SingleBookLoad open(String id) {
        SingleBookLoad book = Robolectric.buildActivity(SingleBookLoad.class, new Intent().putExtra("contentId", id)).setup().get();
        Button action = (Button) book.findViewById(R.id.action);
        // The button's text stays empty until the server's answer is handled on the main looper,
        // which waitFor runs.
        TestServer.waitFor(() -> action.getText().length() > 0);
        return book;
    }

    @Test
    public void boughtBookDownloadsItsPackAndIsRecorded() {
        // Records user 3's purchase of book 101 on the server before logging in as that user, so
        // the page treats the book as bought.
        TestServer.start().addRow("purchases", "{\"userId\": \"3\", \"shopContentId\": \"101\"}");
        SingleVideoNewTest.logIn("3", "ali12345");
        SingleBookLoad book = open("101");
        Button action = (Button) book.findViewById(R.id.action);
        assertEquals(book.getString(R.string.book_download), action.getText().toString());
        action.performClick();
        SQLiteHandler db = new SQLiteHandler(book);
        // The download finishes asynchronously; the book appearing in the local database is the
        // signal that it is done.
        TestServer.waitFor(() -> !db.getBooks().isEmpty());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ConversationLearning/conversation/talks1").isDirectory());
        assertEquals(book.getString(R.string.book_open), action.getText().toString());
    }

    @Test
    public void unboughtBookOffersTheStore() {
        SingleBookLoad book = open("102");
        Button action = (Button) book.findViewById(R.id.action);
        assertEquals(book.getString(R.string.book_buy), action.getText().toString());
        action.performClick();
        assertEquals(StoreActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());
    }

    /** The server knows no such book: the page offers a retry instead of staying blank. */
    @Test
    public void unknownBookOffersARetry() {
        SingleBookLoad book = Robolectric.buildActivity(SingleBookLoad.class, new Intent().putExtra("contentId", "999")).setup().get();
        // The progress bar hiding marks that the failed load has been handled.
        TestServer.waitFor(() -> book.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, book.findViewById(R.id.retry).getVisibility());
    }

    @Test
    public void descriptionTabShowsTheBooksDescription() {
        SingleBookLoad book = open("102");
        TabLayout.Tab tab = ((TabLayout) book.findViewById(R.id.tabs)).getTabAt(0);
        assertEquals(book.getString(R.string.book_desc), tab.getText().toString());
        tab.select();
        TextView description = null;
        // The tab holds no view reference, so the description is found by scanning the attached
        // fragments for TozihFragment; if none is attached, description stays null and the
        // assertion fails with a NullPointerException.
        for (Fragment page : book.getSupportFragmentManager().getFragments()) {
            if (page instanceof TozihFragment) {
                description = (TextView) page.getView().findViewById(R.id.description);
            }
        }
        assertEquals("ادامه جلد اول با گفتگوهای سفر، هتل و خرید.", description.getText().toString());
    }
}
