/*
 * Drives the word-book screens of a downloaded pack, words1.zip, under Robolectric. It covers the
 * word page (meaning, speech, Leitner box, paging), the readings list, and a reading's text,
 * translation and listening download. It also covers the failure paths of the listening and
 * word-sound downloads. Each test starts from the pack set up in pack(). The download tests start
 * the test server, mark external storage mounted and wait on TestServer.waitFor, because the
 * downloads end after the click returns.
 */
package com.lorraria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.TestServer;
import com.lorraria.helper.SQLiteHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/** A word book's word pages and readings. */
@RunWith(RobolectricTestRunner.class)
public class VocabTest {

    /**
     * Runs before every test so that each screen finds the pack that the intents name as
     * words1.zip, whose files the download tests later edit under
     * ConversationLearning/conversation/words1.
     */
    @Before
    public void pack() throws Exception {
        Lessons.downloaded("7", "Common Verbs", "words1.zip", "2", "words1");
    }

    @Test
    public void wordPageShowsTheWordAndItsMeaningSpeaksItAddsItToLeitnerAndPagesOn() {
        SingleVocab vocab = Robolectric.buildActivity(SingleVocab.class, new Intent()
                .putExtra("position", 0).putExtra("page", 0).putExtra("file", "words1.zip")).setup().visible().get();
        assertEquals("polite", ((TextView) vocab.findViewById(R.id.vocaben)).getText().toString());
        assertTrue(((TextView) vocab.findViewById(R.id.describe)).getText().toString().startsWith("Polite means"));
        vocab.findViewById(R.id.seeanswer).performClick();
        assertEquals("مؤدب", ((TextView) vocab.findViewById(R.id.fatitle)).getText().toString());

        vocab.findViewById(R.id.play).performClick();
        // textToSpeech and mPager are static fields of SingleVocab, so the test reads them from
        // the class, not from the activity.
        assertEquals("polite", shadowOf(SingleVocab.textToSpeech).getLastSpokenText());

        vocab.findViewById(R.id.addto).performClick();
        // After addto the word is the first entry of the Leitner box's step 1, read through a
        // fresh SQLiteHandler.
        assertEquals("polite", new SQLiteHandler(vocab).getWordDetailsStep1().get(0).getWord());
        vocab.findViewById(R.id.nextbutton).performClick();
        assertEquals(1, SingleVocab.mPager.getCurrentItem());
    }

    @Test
    public void aReadingShowsItsTextAndTranslation() {
        WordReading list = Robolectric.buildActivity(WordReading.class, new Intent().putExtra("file", "words1.zip")).setup().visible().get();
        // Tapping the first reading only records an intent for SingleReading; Robolectric does not
        // launch it, so the test builds the activity from that intent.
        shadowOf((ListView) list.findViewById(R.id.cardList)).performItemClick(0);
        SingleReading reading = Robolectric.buildActivity(SingleReading.class, shadowOf(list).getNextStartedActivity()).setup().visible().get();
        // The expected title ends in a space, so a trimmed title would fail.
        assertEquals("A New Neighbor ", ((TextView) reading.findViewById(R.id.title)).getText().toString());
        String english = ((TextView) reading.findViewById(R.id.readingtxt)).getText().toString();
        assertTrue(english, english.contains("Last week a new family"));
        shadowOf(reading).clickMenuItem(R.id.translation);
        String persian = ((TextView) reading.findViewById(R.id.readingtxt)).getText().toString();
        // The menu item swaps the text of the same view, so the check is only that the text
        // changed and is not empty.
        assertTrue(persian, !persian.equals(english) && !persian.isEmpty());
    }

    @Test
    public void aReadingDownloadsItsListeningFileThenPlaysIt() {
        TestServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Lessons.playableAudio();
        WordReading list = Robolectric.buildActivity(WordReading.class, new Intent().putExtra("file", "words1.zip")).setup().visible().get();
        shadowOf((ListView) list.findViewById(R.id.cardList)).performItemClick(0);
        SingleReading reading = Robolectric.buildActivity(SingleReading.class, shadowOf(list).getNextStartedActivity()).setup().visible().get();
        shadowOf(reading).getNextStartedActivity(); // its storage permission request
        shadowOf(reading).clickMenuItem(R.id.play);
        // A new started intent marks the end of the download; peek leaves it queued for the
        // restart check below.
        TestServer.waitFor(() -> shadowOf(reading).peekNextStartedActivity() != null);
        // The saved file must have the same byte count as the server's file, so a partly written
        // file fails.
        assertEquals(new File("stubs/server/files/downloads.example/App/download/504Words/reading/Listening1.mp3").length(),
                new File(Environment.getExternalStorageDirectory(), "504word/listening1.mp3").length());

        Intent restart = shadowOf(reading).getNextStartedActivity();
        // On success the reading restarts itself, and only the restarted activity is expected to
        // play.
        assertEquals(SingleReading.class.getName(), restart.getComponent().getClassName());
        SingleReading again = Robolectric.buildActivity(SingleReading.class, restart).setup().visible().get();
        shadowOf(again).clickMenuItem(R.id.play);
        assertTrue(again.mp.isPlaying());
    }

    /** Reading 5 has no listening file on the server: the failure is told and nothing counts as downloaded. */
    @Test
    public void aFailedListeningDownloadIsReportedAndNotTakenForTheFile() throws Exception {
        TestServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Five readings are written so that position 4, the fifth, exists. The translation file
        // gets the same entries with read> turned into trans>, which changes both the opening and
        // closing tags.
        File other = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/conversation/words1/other");
        String reads = "<r>" + "<read>A Day@Some text.</read>".repeat(5) + "</r>";
        Files.write(new File(other, "reading.xml").toPath(), reads.getBytes());
        Files.write(new File(other, "readingtrans.xml").toPath(), reads.replace("read>", "trans>").getBytes());
        // SingleReading is opened straight at position 4 with no file extra, after WordReading has
        // been set up with words1.zip as in the tests above.
        Robolectric.buildActivity(WordReading.class, new Intent().putExtra("file", "words1.zip")).setup();
        SingleReading reading = Robolectric.buildActivity(SingleReading.class, new Intent().putExtra("position", 4)).setup().visible().get();
        shadowOf(reading).getNextStartedActivity(); // its storage permission request
        shadowOf(reading).clickMenuItem(R.id.play);
        TestServer.waitFor(() -> reading.getString(R.string.downloadfailed).equals(ShadowToast.getTextOfLatestToast()));
        // No started activity means the reading did not restart as it does after a good download.
        assertNull(shadowOf(reading).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "504word/listening5.mp3").exists());
    }

    @Test
    public void aWordAlreadyInTheLeitnerBoxIsRemovedByItsButton() {
        SQLiteHandler leitner = new SQLiteHandler(org.robolectric.RuntimeEnvironment.getApplication());
        leitner.addWord("polite", "مؤدب", "2", "false");
        SingleVocab vocab = Robolectric.buildActivity(SingleVocab.class, new Intent()
                .putExtra("position", 0).putExtra("page", 0).putExtra("file", "words1.zip")).setup().visible().get();
        vocab.findViewById(R.id.addto).performClick();
        // Either null or an empty list from getWordDetailsStep1 counts as no word left.
        assertTrue(leitner.getWordDetailsStep1() == null || leitner.getWordDetailsStep1().isEmpty());
    }

    @Test
    public void closingATappedWordsPopupKeepsThePagesLeitnerButtonInStep() {
        DictionaryTest.firstRun();
        SQLiteHandler leitner = new SQLiteHandler(org.robolectric.RuntimeEnvironment.getApplication());
        leitner.addWord("polite", "مؤدب", "2", "false");
        SingleVocab vocab = Robolectric.buildActivity(SingleVocab.class, new Intent()
                .putExtra("position", 0).putExtra("page", 0).putExtra("file", "words1.zip")).setup().visible().get();
        TextView describe = (TextView) vocab.findViewById(R.id.describe);
        Spanned text = (Spanned) describe.getText();
        // The tap goes to the span at the first letter of the first "good" in the description; if
        // that spot has no ClickableSpan, indexing [0] throws.
        int start = text.toString().indexOf("good");
        text.getSpans(start, start + 1, ClickableSpan.class)[0].onClick(describe);
        // Back closes the popup, and the following addto click must still remove the word, as in
        // the test above.
        ShadowDialog.getLatestDialog().onBackPressed();
        vocab.findViewById(R.id.addto).performClick();
        assertTrue(leitner.getWordDetailsStep1() == null || leitner.getWordDetailsStep1().isEmpty());
    }

    @Test
    public void aFailedSoundDownloadIsNotTakenForADownloadedFile() throws Exception {
        TestServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Path sounds = new File(Environment.getExternalStorageDirectory(),
                "ConversationLearning/conversation/words1/other/downloadsound.xml").toPath();
        // In the download list the first word's sound name, w1_1.mp3, is replaced by gone.mp3, so
        // that sound's download fails.
        Files.write(sounds, new String(Files.readAllBytes(sounds), "UTF-8").replace("w1_1.mp3", "gone.mp3").getBytes("UTF-8"));
        SingleVocab vocab = Robolectric.buildActivity(SingleVocab.class, new Intent()
                .putExtra("position", 0).putExtra("page", 0).putExtra("file", "words1.zip")).setup().visible().get();
        vocab.findViewById(R.id.imageButton3).performClick();
        // The progress dialog closing marks the end of the download attempt; no restart intent may
        // follow it.
        TestServer.waitFor(() -> !SingleVocab.progressdialog.isShowing());
        assertNull(shadowOf(vocab).getNextStartedActivity());
    }
}
