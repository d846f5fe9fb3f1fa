/*
 * Tests a lesson's note screens against the SQLiteHandler note table. Notes are written or read
 * through db, Notes is opened with a step extra, and AddNote and SingleNote are each built from
 * the intent that the screen before them started. Each flow checks both what the screen shows and
 * the rows left in the table.
 */
package com.lorraria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.helper.SQLiteHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A lesson's notes: the list, a new note, editing and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * Built on the same application object as the activities, so the rows added here are the ones
     * their screens read.
     */
    private final SQLiteHandler db = new SQLiteHandler(RuntimeEnvironment.getApplication());

    /**
     * The step extra picks the lesson. A note whose third argument is "34" belongs to step 34,
     * while "35" belongs to another lesson.
     */
    private static Notes notes(int step) {
        return Robolectric.buildActivity(Notes.class, new Intent().putExtra("step", step)).setup().get();
    }

    @Test
    public void aLessonListsItsNotesAndANewOneIsAdded() {
        db.addNote("Greeting", "Hello = سلام", "34");
        db.addNote("Other", "x", "35");
        Notes notes = notes(34);
        ListView list = (ListView) notes.findViewById(R.id.cardlist);
        // Only "Greeting" is listed, because "Other" was stored for step 35.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Greeting", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.title)).getText().toString());

        notes.findViewById(R.id.fab).performClick();
        Intent add = shadowOf(notes).getNextStartedActivity();
        AddNote addNote = Robolectric.buildActivity(AddNote.class, add).setup().get();
        ((EditText) addNote.findViewById(R.id.title)).setText("Thanks");
        ((EditText) addNote.findViewById(R.id.content)).setText("Thank you = متشکرم");
        addNote.findViewById(R.id.save).performClick();
        // Saving starts Notes again instead of returning to it, so the test builds a new Notes
        // from that intent to see both notes.
        Intent back = shadowOf(addNote).getNextStartedActivity();
        assertEquals(Notes.class.getName(), back.getComponent().getClassName());

        ListView again = (ListView) Robolectric.buildActivity(Notes.class, back).setup().get()
                .findViewById(R.id.cardlist);
        assertEquals(2, again.getAdapter().getCount());
    }

    @Test
    public void aNoteIsEditedAndDeleted() {
        db.addNote("Greeting", "Hello = سلام", "34");
        Notes notes = notes(34);
        ListView list = (ListView) notes.findViewById(R.id.cardlist);
        // performItemClick with a null view and id 0 runs the list's click listener for position
        // 0, the only note here.
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(notes).getNextStartedActivity();
        SingleNote note = Robolectric.buildActivity(SingleNote.class, open).setup().get();
        assertEquals("Greeting", ((TextView) note.findViewById(R.id.title)).getText().toString());

        note.findViewById(R.id.edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.title)).setText("Greetings");
        edit.findViewById(R.id.edit).performClick();
        // The edit dialog writes the new title to the table at once; getSingleNote("34") reads the
        // notes of step 34. Afterwards the screen starts Notes with step 34.
        assertEquals("Greetings", db.getSingleNote("34").get(0).getTitle());
        assertEquals(34, shadowOf(note).getNextStartedActivity().getIntExtra("step", 0));

        // A new SingleNote is built from the same intent, because the first one has already left
        // for Notes. Deleting needs a second dialog to confirm, so the latest dialog is looked up
        // twice.
        note = Robolectric.buildActivity(SingleNote.class, open).setup().get();
        note.findViewById(R.id.edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(db.getSingleNote("34").isEmpty());
    }
}
