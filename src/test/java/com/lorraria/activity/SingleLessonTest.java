/*
 * Tests SingleLesson1, the built-in book lesson player, which needs no server. Each test opens
 * lesson position 0 after Lessons.playableAudio has run. The tests cover sentence stepping and the
 * translation toggle, play, pause and repeat driven by the completion listener, and adding a
 * sentence to the Leitner box or opening its notes. They also cover recording followed by
 * automatic playback, and the meaning dialog of a tapped word. Tests read the activity's fields mp
 * and recording directly.
 */
package com.lorraria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.model.Word;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The lesson player of the built-in books (book 1's lesson 1: three sentences and three clips). */
@RunWith(RobolectricTestRunner.class)
public class SingleLessonTest {

    /**
     * A fresh activity is built for every test, so no state carries over between them.
     */
    private SingleLesson1 lesson;

    @Before
    public void open() {
        Lessons.playableAudio();
        // Position 0 selects book 1's first lesson, whose three sentences the tests step through.
        lesson = Robolectric.buildActivity(SingleLesson1.class, new Intent()
                .putExtra("img", R.drawable.chat).putExtra("title", "Where are you from?").putExtra("position", 0))
                .setup().get();
    }

    private String shown(int id) {
        return ((TextView) lesson.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheSentencesInEnglishAndPersianAndMovesNextAndPrevious() {
        // avali shows the current sentence number and dovomi the total, so lesson 1 starts at "1"
        // of "3".
        assertEquals("How is the weather today?", shown(R.id.txtconver));
        assertEquals("1", shown(R.id.avali));
        assertEquals("3", shown(R.id.dovomi));

        lesson.findViewById(R.id.next).performClick();
        assertEquals("2", shown(R.id.avali));
        assertEquals("It's cold and windy.", shown(R.id.txtconver));
        // The translation item toggles the sentence into Persian; the second click restores
        // English so the back step compares the English text.
        shadowOf(lesson).clickMenuItem(R.id.translation);
        assertEquals("سرد است و باد می‌آید.", shown(R.id.txtconver));
        shadowOf(lesson).clickMenuItem(R.id.translation);
        lesson.findViewById(R.id.back).performClick();
        assertEquals("1", shown(R.id.avali));
        assertEquals("How is the weather today?", shown(R.id.txtconver));
    }

    @Test
    public void playsPausesAndRepeatsEachSentence() {
        lesson.findViewById(R.id.playpause).performClick();
        assertTrue(lesson.mp.isPlaying());
        lesson.findViewById(R.id.playpause).performClick();
        assertTrue(!lesson.mp.isPlaying());

        // Turning repeat on plays each sentence twice. The first completion stays on sentence 1,
        // and the second advances to sentence 2 and keeps playing.
        lesson.findViewById(R.id.repeat).performClick();
        assertEquals("Repeat is on 2", ShadowToast.getTextOfLatestToast());
        lesson.findViewById(R.id.playpause).performClick();
        shadowOf(lesson.mp).invokeCompletionListener();
        assertEquals("1", shown(R.id.avali));
        shadowOf(lesson.mp).invokeCompletionListener();
        assertEquals("2", shown(R.id.avali));
        assertTrue(lesson.mp.isPlaying());
    }

    @Test
    public void addsTheSentenceToTheLeitnerBoxAndOpensTheLessonsNotes() {
        shadowOf(lesson).clickMenuItem(R.id.leitner);
        // A new Leitner entry lands in the step 1 box, holding the English sentence as the word
        // and its translation as the meaning.
        Word w = new SQLiteHandler(lesson).getWordDetailsStep1().get(0);
        assertEquals("How is the weather today?", w.getWord());
        assertEquals("هوا امروز چطور است؟", w.getMean());

        shadowOf(lesson).clickMenuItem(R.id.addnote);
        Intent notes = shadowOf(lesson).getNextStartedActivity();
        assertEquals(Notes.class.getName(), notes.getComponent().getClassName());
        // Notes receives the lesson's step as an int extra; the -1 default makes a missing extra
        // fail the check.
        assertEquals(33, notes.getIntExtra("step", -1));
    }

    @Test
    public void recordsAndPlaysTheRecordingBackThenTheSentenceAgain() {
        lesson.findViewById(R.id.record).performClick();
        assertEquals("Record Started", ShadowToast.getTextOfLatestToast());
        assertTrue(lesson.recording);
        lesson.findViewById(R.id.record).performClick();
        // Stopping the recording is finished after 500 ms, leaving mp released to null. The next
        // 100 ms runs the delayed step that creates a new player and plays again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Record Stoped", ShadowToast.getTextOfLatestToast());
        assertTrue(!lesson.recording);
        assertTrue(lesson.mp == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(lesson.mp.isPlaying());
    }

    @Test
    public void aTappedWordShowsItsMeaningAfterTheFirstRunAndGoesToTheLeitnerBox() {
        // The word meaning dialog depends on the first-run setup that DictionaryTest.firstRun
        // performs.
        DictionaryTest.firstRun();
        TextView text = lesson.findViewById(R.id.txtconver);
        // Each word of the sentence is its own ClickableSpan, so in "How is the weather today?"
        // index 3 is "weather".
        ClickableSpan[] words = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        words[3].onClick(text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SingleLesson1.Custom2);
        assertEquals("weather", ((TextView) dialog.findViewById(R.id.word)).getText().toString());
        assertEquals("هوا (آب‌وهوا)", ((TextView) dialog.findViewById(R.id.mean)).getText().toString());
        // addto puts the tapped word, not the sentence, into the step 1 Leitner box.
        dialog.findViewById(R.id.addto).performClick();
        assertEquals("weather", new SQLiteHandler(lesson).getWordDetailsStep1().get(0).getWord());
    }
}
