package com.lorraria.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lorraria.model.Note;
import com.lorraria.model.Word;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The app database's rules that the Leitner box, the favourite words and the notes rest on. */
@RunWith(RobolectricTestRunner.class)
public class SQLiteHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void leitnerWordMovesUpABoxAndBackToTheFirst() {
        SQLiteHandler db = new SQLiteHandler(context);
        db.addWord("apple", "سیب", "2", "false");
        Word w = db.getWordDetailsStep1().get(0);
        assertEquals("apple", w.getWord());

        db.updateWord(w.getId(), w.getWord(), w.getMean(), "3", "false");
        assertTrue(db.getWordDetailsStep1().isEmpty());
        assertEquals("apple", db.getWordDetailsStep2().get(0).getWord());

        db.updateWord(w.getId(), w.getWord(), w.getMean(), "2", "false");
        assertEquals(1, db.getWordDetailsStep1().size());
        db.deleteWord("apple");
        assertTrue(db.getWordDetailsStep1().isEmpty());
    }

    @Test
    public void favouriteWordsAreListedAndRemoved() {
        SQLiteHandler db = new SQLiteHandler(context);
        db.addFav("book", "کتاب", "2", "false");
        db.addFav("pen", "خودکار", "2", "false");
        assertEquals(2, db.getFavsWord().size());
        db.deleteFav("book");
        ArrayList<Word> left = db.getFavsWord();
        assertEquals(1, left.size());
        assertEquals("pen", left.get(0).getWord());
    }

    @Test
    public void notesBelongToTheirLessonAndCanBeEditedAndDeleted() {
        SQLiteHandler db = new SQLiteHandler(context);
        db.addNote("Greeting", "Hello = سلام", "34");
        db.addNote("Other", "x", "35");
        Note n = db.getSingleNote("34").get(0);
        assertEquals(1, db.getSingleNote("34").size());

        db.updateSingleNote(n.getId(), "Greetings", "Hi = سلام", "34");
        assertEquals("Greetings", db.getSingleNote("34").get(0).getTitle());
        db.deleteNote(n.getId());
        assertTrue(db.getSingleNote("34").isEmpty());
        assertEquals(1, db.getSingleNote("35").size());
    }
}
