/*
 * Drives the downloaded-book screens under Robolectric. The @Before step prepares playable audio
 * and records three downloaded packs. Each test opens the downloaded-books list, taps a row and
 * builds the activity from the intent that tap started. The tests expect row 0 to be the
 * conversation pack, row 1 the word book and row 2 the four-book pack. The review tests first bind
 * AudioService through MainActivity, so ReviewMedia plays through the same service object the test
 * holds. They then poll that service's fields with TestServer.waitFor.
 */
package com.lorraria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.TestServer;
import com.lorraria.helper.AudioService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Downloaded book packs: opened from the downloaded-books list by their type, played and reviewed. */
@RunWith(RobolectricTestRunner.class)
public class BookPackTest {

    @Before
    public void packs() throws Exception {
        Lessons.playableAudio();
        // Each call records one downloaded book whose last argument is its pack folder; the
        // missing-text test later deletes a file under ConversationLearning/conversation/talks1.
        Lessons.downloaded("1", "Greetings", "talks1.zip", "1", "talks1");
        Lessons.downloaded("7", "Common Verbs", "words1.zip", "2", "words1");
        Lessons.downloaded("8", "Fruits", "FourBooks.zip", "3", "FourBooks");
    }

    /**
     * Builds a fresh MyBooksActivity on every call, clicks the card at the given row and returns
     * the intent that click started, or null if it started none.
     */
    private static Intent openRow(int row) {
        MyBooksActivity my = Robolectric.buildActivity(MyBooksActivity.class).setup().visible().get();
        RecyclerView list = my.findViewById(R.id.cardlist);
        Lessons.item(list, row).findViewById(R.id.card_view).performClick();
        return shadowOf(my).getNextStartedActivity();
    }

    /**
     * Taps a position in the given grid and returns the intent that tap started; used both for a
     * pack's lesson grid and for the four-book grid.
     */
    private static Intent tapGrid(Activity a, int id, int position) {
        Lessons.tap((RecyclerView) a.findViewById(id), position);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void conversationPackShowsItsLessonsAndPlaysThem() {
        Intent open = openRow(0);
        assertEquals(NewConversationSingle.class.getName(), open.getComponent().getClassName());
        NewConversationSingle pack = Robolectric.buildActivity(NewConversationSingle.class, open).setup().visible().get();
        // The conversation pack lists two lessons; position 1, tapped below, is the second one,
        // whose text is then checked.
        assertEquals(2, ((RecyclerView) pack.findViewById(R.id.cardList2)).getAdapter().getItemCount());

        Intent play = tapGrid(pack, R.id.cardList2, 1);
        NewSingleLesson lesson = Robolectric.buildActivity(NewSingleLesson.class, play).setup().get();
        assertEquals("Are you ready to order?", ((TextView) lesson.findViewById(R.id.txtconver)).getText().toString());
        assertEquals("3", ((TextView) lesson.findViewById(R.id.dovomi)).getText().toString());
        lesson.findViewById(R.id.playpause).performClick();
        // mp is the lesson screen's own player, not AudioService's, and the playpause tap must
        // start it.
        assertTrue(lesson.mp.isPlaying());
    }

    @Test
    public void wordBookAndFourBooksOpenByTheirType() {
        Intent words = openRow(1);
        assertEquals(WordBook.class.getName(), words.getComponent().getClassName());
        WordBook book = Robolectric.buildActivity(WordBook.class, words).setup().visible().get();
        assertEquals(1, ((RecyclerView) book.findViewById(R.id.cardList)).getAdapter().getItemCount());

        Intent four = openRow(2);
        assertEquals(FourBooks.class.getName(), four.getComponent().getClassName());
        FourBooks books = Robolectric.buildActivity(FourBooks.class, four).setup().visible().get();
        // The four-book pack lists four books, and tapping the first opens it as a conversation
        // pack of a single lesson.
        assertEquals(4, ((RecyclerView) books.findViewById(R.id.cardList)).getAdapter().getItemCount());
        Intent first = tapGrid(books, R.id.cardList, 0);
        NewConversationSingle pack = Robolectric.buildActivity(NewConversationSingle.class, first).setup().visible().get();
        assertEquals(1, ((RecyclerView) pack.findViewById(R.id.cardList2)).getAdapter().getItemCount());
    }

    /** MainActivity binds the AudioService as musicSrv. */
    private static AudioService boundService() {
        TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AudioService service = Robolectric.setupService(AudioService.class);
        // Robolectric binds no services by itself; this makes the shadow application hand back
        // this service's binder when AudioService is bound, so MainActivity gets the same instance
        // the test inspects.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), service.onBind(null));
        // musicSrv is static and outlives earlier tests, so it is cleared first; otherwise the
        // wait below could pass before the new binding arrives.
        MainActivity.musicSrv = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        // The bind callback is posted to the main looper, which waitFor runs until musicSrv is
        // set.
        TestServer.waitFor(() -> MainActivity.musicSrv != null);
        return service;
    }

    /**
     * Clicks the pack's moroor button, which starts ReviewMedia, and builds the review screen from
     * that started intent.
     */
    private static ReviewMedia review(Intent packIntent) {
        NewConversationSingle pack = Robolectric.buildActivity(NewConversationSingle.class, packIntent).setup().visible().get();
        pack.findViewById(R.id.moroor).performClick();
        return Robolectric.buildActivity(ReviewMedia.class, shadowOf(pack).getNextStartedActivity()).setup().visible().get();
    }

    @Test
    public void reviewOfAPackPlaysItsSoundsThroughTheAudioService() {
        AudioService service = boundService();
        ReviewMedia review = review(openRow(0));
        ListView songs = review.findViewById(R.id.song_list);
        assertEquals(2, songs.getAdapter().getCount());
        shadowOf(songs).performItemClick(0);
        // Clicking a track shows the mini player in linearLayout with the track's title.
        assertEquals(View.VISIBLE, review.findViewById(R.id.linearLayout).getVisibility());
        assertEquals("At the airport", ((TextView) review.findViewById(R.id.title)).getText().toString());
        assertTrue(service.player.isPlaying());

        // waitFor advances the main looper's clock, so the first track can end and the service
        // moves on to the second; the title must follow to the second lesson.
        TestServer.waitFor(() -> service.songPosn == 1 && service.player.isPlaying());
        assertEquals("At the restaurant", ((TextView) review.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aSecondReviewOfAPackStopsAfterItsLastLesson() {
        AudioService service = boundService();
        review(openRow(0));
        // The second review is built while the first screen still exists; clicking its last track
        // must end with isComplete set after the two tracks, not wrap back to the first.
        ReviewMedia again = review(openRow(0));
        shadowOf((ListView) again.findViewById(R.id.song_list)).performItemClick(1);
        TestServer.waitFor(() -> service.isComplete);
        assertEquals(2, service.songLength);
        assertEquals("At the restaurant", ((TextView) again.findViewById(R.id.title)).getText().toString());
    }

    /** Each review screen's mini player shows only its own kind of track: a pack's lesson is not a built-in book's, nor the reverse. */
    @Test
    public void aReviewOpenedWhileTheOtherKindPlaysDoesNotShowItsTrack() {
        AudioService service = boundService();
        // A pack's second lesson is playing, so the built-in book's review keeps its mini player
        // hidden.
        shadowOf((ListView) review(openRow(0)).findViewById(R.id.song_list)).performItemClick(1);
        Review book = Robolectric.buildActivity(Review.class, new Intent().putExtra("book", 0)).setup().visible().get();
        assertEquals(View.GONE, book.findViewById(R.id.linearLayout).getVisibility());

        // Then a built-in book's track plays, position 5 of book 0, and a newly opened pack review
        // hides its player in turn.
        shadowOf((ListView) book.findViewById(R.id.song_list)).performItemClick(5);
        assertTrue(service.player.isPlaying());
        ReviewMedia pack = review(openRow(0));
        assertEquals(View.GONE, pack.findViewById(R.id.linearLayout).getVisibility());
    }

    /** A pack whose lesson text is missing opens its later lessons without sound instead of crashing. */
    @Test
    public void aPackWithoutItsLessonTextPlaysNothing() {
        AudioService service = boundService();
        // Removing the first lesson's English text; clicking the second lesson must still show its
        // title while the service's player stays stopped.
        new File(Environment.getExternalStorageDirectory(), "ConversationLearning/conversation/talks1/text/english0.txt").delete();
        ReviewMedia review = review(openRow(0));
        shadowOf((ListView) review.findViewById(R.id.song_list)).performItemClick(1);
        assertEquals("At the restaurant", ((TextView) review.findViewById(R.id.title)).getText().toString());
        assertFalse(service.player.isPlaying());
    }

    @Test
    public void reviewOfABookOfFourBooksPlaysItsSounds() {
        AudioService service = boundService();
        // Row 2 is the four-book pack; its first book is reviewed the same way as a conversation
        // pack.
        FourBooks books = Robolectric.buildActivity(FourBooks.class, openRow(2)).setup().visible().get();
        ReviewMedia review = review(tapGrid(books, R.id.cardList, 0));
        shadowOf((ListView) review.findViewById(R.id.song_list)).performItemClick(0);
        assertTrue(service.player.isPlaying());
    }
}
