/*
 * Exercises the dictionary tab of MainActivity, item 3 of its bottom menu adapter, with TestServer
 * started before each test. The helpers build on each other. firstRun lets SplashOneTime unpack
 * its asset. dictTab builds MainActivity on that tab and drains the main looper. page picks a
 * SingleDictFragment child by its "i" argument. search types into that page and lays out its
 * result list so that row can read bound view holders. Page 1 is searched after firstRun. The
 * Oxford page 2 is either locked, or, once account days are set, downloaded through a dialog
 * followed by a restart intent that dictTab replays.
 */
package com.lorraria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

/** The dictionary tab: both dictionaries, tapped words, the Leitner toggle and the locked Oxford page. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {

    @Before
    public void server() {
        TestServer.start();
    }

    /** The first run as the app does it: SplashOneTime unpacks the asset and opens MainActivity. */
    static void firstRun() {
        SplashOneTime splash = Robolectric.buildActivity(SplashOneTime.class).setup().get();
        // Peeking leaves the intent queued; once the splash has started its next screen, the
        // unpacking is treated as finished, and the test never builds that screen itself.
        TestServer.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
    }

    private static MainActivity dictTab(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling runs work posted to the main looper, such as fragment transactions, so page() can
        // find the dictionary pages right after this returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    static MainActivity dictTab() {
        // pageNum 3 selects the same adapter item that page() and openOxfordPage() read.
        return dictTab(new Intent().putExtra("pageNum", 3));
    }

    static SingleDictFragment page(int dictType) {
        DictFragment dict = (DictFragment) MainActivity.mBottomMenuItemAdapter.getItem(3);
        for (Fragment f : dict.getChildFragmentManager().getFragments()) {
            // The pages are told apart only by their "i" argument: 1 is the dictionary searched
            // after firstRun, and 2 is the Oxford page.
            if (f.getArguments().getInt("i") == dictType) {
                return (SingleDictFragment) f;
            }
        }
        throw new AssertionError("no page " + dictType);
    }

    /** Types into the page and returns the result list. */
    static RecyclerView search(SingleDictFragment page, String text) {
        ((EditText) page.getView().findViewById(R.id.myautocomplete)).setText(text);
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recycler_view);
        // Measuring and laying out the list at 1000 by 2000 gives it room to create view holders;
        // without this, findViewHolderForAdapterPosition in row() returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Drains whatever the text change posted, so the list holds the results before it is
        // returned.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return list;
    }

    private static TextView row(RecyclerView list, int position, int id) {
        // A position with no bound holder, for example when a search finds fewer rows, throws
        // NullPointerException here instead of returning null.
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void englishAndPersianWordsShowTheirMeaningsAndAreSpoken() {
        firstRun();
        MainActivity main = dictTab();
        RecyclerView list = search(page(1), "apple");
        assertEquals("apple", row(list, 0, R.id.word).getText().toString());
        assertTrue(row(list, 0, R.id.mean).getText().toString().contains("سیب"));
        // The current input subtype is set to en_US before the read button is clicked, and the
        // spoken text is read back from the shadow of the static MainActivity.textToSpeech.
        shadowOf((InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE)).setCurrentInputMethodSubtype(
                new InputMethodSubtype.InputMethodSubtypeBuilder().setSubtypeLocale("en_US").build());
        page(1).readButton.performClick();
        assertEquals("apple", shadowOf(MainActivity.textToSpeech).getLastSpokenText());

        // The same page also takes a Persian word, and that row's meaning must contain the English
        // word, so lookups are checked in both directions.
        list = search(page(1), "سیب");
        assertEquals("سیب", row(list, 0, R.id.word).getText().toString());
        assertTrue(row(list, 0, R.id.mean).getText().toString().contains("apple"));
    }

    @Test
    public void aCapitalisedWordFindsItsMeaning() {
        firstRun();
        dictTab();
        RecyclerView list = search(page(1), "Apple");
        assertEquals("apple", row(list, 0, R.id.word).getText().toString());
    }

    private static void tap(TextView mean, String word) {
        Spanned text = (Spanned) mean.getText();
        // Only the first occurrence of the word is used. An absent word gives -1, an empty span
        // array, and an ArrayIndexOutOfBoundsException at spans[0].
        int start = text.toString().indexOf(word);
        ClickableSpan[] spans = text.getSpans(start, start + 1, ClickableSpan.class);
        // The span is clicked with the meaning's TextView as the view, as a real tap on the link
        // would pass it.
        spans[0].onClick(mean);
    }

    @Test
    public void aTappedWordInAMeaningOpensItsOwnMeaning() {
        firstRun();
        dictTab();
        RecyclerView list = search(page(1), "apple");
        tap(row(list, 0, R.id.mean), "red");
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("red", ((TextView) popup.findViewById(R.id.word)).getText().toString());
    }

    @Test
    public void aTappedNumberDoesNotReopenThePreviousWord() {
        firstRun();
        MainActivity main = dictTab();
        // Appending " 2" to apple's meaning in table e1 of the fa_en database gives the meaning a
        // number to tap.
        new SQLiteHandler(main, "fa_en").getWritableDatabase()
                .execSQL("UPDATE e1 SET mean = mean || ' 2' WHERE en = ?", new Object[]{"apple"});
        RecyclerView list = search(page(1), "apple");
        tap(row(list, 0, R.id.mean), "red");
        Dialog popup = ShadowDialog.getLatestDialog();
        tap(row(list, 0, R.id.mean), "2");
        // The popup from "red" must still be the latest dialog after tapping "2", so tapping the
        // number opens no new dialog.
        assertEquals(popup, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aWordIsAddedToTheLeitnerBoxAndTakenOut() {
        firstRun();
        MainActivity main = dictTab();
        RecyclerView list = search(page(1), "apple");
        SQLiteHandler leitner = new SQLiteHandler(main);
        // The addto button toggles: the first click puts apple in the Leitner table, and the
        // second takes it out again.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addto).performClick();
        assertEquals("apple", leitner.getSingleWord("apple"));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.addto).performClick();
        assertNotEquals("apple", leitner.getSingleWord("apple"));
    }

    private static void openOxfordPage() {
        DictFragment dict = (DictFragment) MainActivity.mBottomMenuItemAdapter.getItem(3);
        ((ViewPager) dict.getView().findViewById(R.id.dict_pager)).setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void theOxfordPageIsLockedWithoutASubscription() {
        // With no firstRun and no account days, the Oxford page is locked.
        MainActivity main = dictTab();
        openOxfordPage();
        AlertDialog buy = (AlertDialog) ShadowDialog.getLatestDialog();
        buy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(StoreActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The locked page also disables its search field.
        assertFalse(((EditText) page(2).getView().findViewById(R.id.myautocomplete)).isEnabled());
    }

    @Test
    public void aSubscriberDownloadsTheOxfordDictionaryAndSearchesIt() {
        // Thirty account days make the user a subscriber, so opening the Oxford page shows the
        // download dialog with a yes button instead of the buy dialog.
        AppController.getInstance().getPrefManger().setAccountDays("30");
        MainActivity main = dictTab();
        openOxfordPage();
        Dialog download = ShadowDialog.getLatestDialog();
        download.findViewById(R.id.yes).performClick();
        TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent restart = shadowOf(main).getNextStartedActivity();
        // The finished download restarts onto pageNum 3, and that restart intent is replayed
        // below.
        assertEquals(3, restart.getIntExtra("pageNum", 0));

        // Building MainActivity from the restart intent reproduces the relaunch, after which page
        // 2 can search the downloaded dictionary.
        dictTab(restart);
        openOxfordPage();
        RecyclerView list = search(page(2), "people");
        assertEquals("people", row(list, 0, R.id.word).getText().toString());
        assertNotNull(row(list, 0, R.id.mean).getText());
    }

    @Test
    public void aTappedWordInAnOxfordMeaningOpensItsOwnMeaning() {
        AppController.getInstance().getPrefManger().setAccountDays("30");
        MainActivity main = dictTab();
        openOxfordPage();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        dictTab(shadowOf(main).getNextStartedActivity());
        openOxfordPage();
        RecyclerView list = search(page(2), "dog");
        tap(row(list, 0, R.id.mean), "people");
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("people", ((TextView) popup.findViewById(R.id.word)).getText().toString());
    }

    @Test
    public void aMeaningsLinksCoverTheirOwnWords() {
        firstRun();
        MainActivity main = dictTab();
        new SQLiteHandler(main, "fa_en").getWritableDatabase()
                .execSQL("UPDATE e1 SET mean = '~' || mean WHERE en = ?", new Object[]{"apple"});
        Spanned text = (Spanned) row(search(page(1), "apple"), 0, R.id.mean).getText();
        int start = text.toString().indexOf("red");
        ClickableSpan red = text.getSpans(start, start + 1, ClickableSpan.class)[0];
        assertEquals("red", text.subSequence(text.getSpanStart(red), text.getSpanEnd(red)).toString());
    }

    @Test
    public void aBrokenOxfordDownloadClosesItsProgressAndIsRemoved() throws Exception {
        AppController.getInstance().getPrefManger().setAccountDays("30");
        dictTab();
        File download = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/oxfoard");
        // The zip from the server files is copied to the download path and cut to half its length,
        // which gives Unzipp a broken archive without going through the download dialog.
        download.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/files/downloads.example/App/download/ConversationLearning/oxfoard.zip").toPath(),
                download.toPath());
        try (RandomAccessFile cut = new RandomAccessFile(download, "rw")) {
            cut.setLength(cut.length() / 2);
        }
        // Unzipp is an inner class of the page, so it is created through page(2).new and executed
        // directly.
        page(2).new Unzipp().execute();
        // The AlertDialog marks the failed unpack; after it, no ProgressDialog may still be
        // showing and the cut file must be gone.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof android.app.ProgressDialog && shown.isShowing());
        }
        assertFalse(download.exists());
    }
}
