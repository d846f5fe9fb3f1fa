package com.lorraria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.helper.SQLiteHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A word book's word pages and readings. */
@RunWith(RobolectricTestRunner.class)
public class VocabTest {

    @Before
    public void pack() throws Exception {
        Lessons.downloaded("7", "Common Verbs", "words1.zip", "2", "words1");
    }

    @Test
    public void wordPageShowsTheWordAndItsMeaningAddsItToLeitnerAndPagesOn() {
        SingleVocab vocab = Robolectric.buildActivity(SingleVocab.class, new Intent()
                .putExtra("position", 0).putExtra("page", 0).putExtra("file", "words1.zip")).setup().visible().get();
        assertEquals("polite", ((TextView) vocab.findViewById(R.id.vocaben)).getText().toString());
        assertTrue(((TextView) vocab.findViewById(R.id.describe)).getText().toString().startsWith("Polite means"));
        vocab.findViewById(R.id.seeanswer).performClick();
        assertEquals("مؤدب", ((TextView) vocab.findViewById(R.id.fatitle)).getText().toString());

        vocab.findViewById(R.id.addto).performClick();
        assertEquals("polite", new SQLiteHandler(vocab).getWordDetailsStep1().get(0).getWord());
        vocab.findViewById(R.id.nextbutton).performClick();
        assertEquals(1, SingleVocab.mPager.getCurrentItem());
    }

    @Test
    public void aReadingShowsItsTextAndTranslation() {
        WordReading list = Robolectric.buildActivity(WordReading.class, new Intent().putExtra("file", "words1.zip")).setup().visible().get();
        shadowOf((ListView) list.findViewById(R.id.cardList)).performItemClick(0);
        SingleReading reading = Robolectric.buildActivity(SingleReading.class, shadowOf(list).getNextStartedActivity()).setup().visible().get();
        assertEquals("A New Neighbor ", ((TextView) reading.findViewById(R.id.title)).getText().toString());
        String english = ((TextView) reading.findViewById(R.id.readingtxt)).getText().toString();
        assertTrue(english, english.contains("Last week a new family"));
        shadowOf(reading).clickMenuItem(R.id.translation);
        String persian = ((TextView) reading.findViewById(R.id.readingtxt)).getText().toString();
        assertTrue(persian, !persian.equals(english) && !persian.isEmpty());
    }
}
