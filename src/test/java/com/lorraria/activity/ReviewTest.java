/*
 * Tests Review's playback through one AudioService instance created by Robolectric. The @Before
 * method routes bindService for that service to this instance, starts MainActivity so that it
 * binds, and waits until MainActivity.musicSrv is that same object. Tests then open Review for a
 * book, fill its song list, click items and buttons, and read the service's player, songPosn and
 * isComplete fields alongside the screen's title. tapNotification presses a button of the
 * service's foreground notification and passes the resulting intent back to onStartCommand.
 */
package com.lorraria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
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

/** The audio review of the built-in books, played by the AudioService that MainActivity binds. */
@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    /**
     * The service every test inspects; its fields are read directly.
     */
    private AudioService service;

    @Before
    public void mainActivityBindsTheAudioService() {
        TestServer.start();
        Lessons.playableAudio();
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.setupService(AudioService.class);
        // Binding to AudioService's component now returns this instance's binder, so MainActivity
        // uses the test's service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), service.onBind(null));
        // musicSrv is static and outlives a test, so it is cleared first; otherwise the wait could
        // end on a service left over from an earlier test.
        MainActivity.musicSrv = null;
        Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.waitFor(() -> MainActivity.musicSrv != null);
        assertSame(service, MainActivity.musicSrv);
    }

    @Test
    public void reviewPlaysTheBooksLessonsOneAfterAnother() {
        SelectReview select = Robolectric.buildActivity(SelectReview.class).setup().get();
        select.findViewById(R.id.introbook).performClick();
        Intent open = shadowOf(select).getNextStartedActivity();
        Review review = Robolectric.buildActivity(Review.class, open).setup().visible().get();
        ListView songs = review.findViewById(R.id.song_list);
        shadowOf(songs).populateItems();
        // The intro book's list has 32 lessons.
        assertEquals(32, songs.getAdapter().getCount());

        shadowOf(songs).performItemClick(0);
        assertEquals(View.VISIBLE, review.findViewById(R.id.linearLayout).getVisibility());
        assertEquals(" I'm Jennifer Miller", ((TextView) review.findViewById(R.id.title)).getText().toString());
        assertTrue(service.player.isPlaying());
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // Waits until the first lesson ends and the service moves on to position 1 and plays it.
        TestServer.waitFor(() -> service.songPosn == 1 && service.player.isPlaying());
        assertEquals("He's over there", ((TextView) review.findViewById(R.id.title)).getText().toString());

        // Next moves from position 1 to 2 and updates the screen's title.
        review.findViewById(R.id.next).performClick();
        assertEquals(2, service.songPosn);
        assertEquals("They're interesting", ((TextView) review.findViewById(R.id.title)).getText().toString());
        assertTrue(service.player.isPlaying());

        review.findViewById(R.id.playpause).performClick();
        assertTrue(!service.player.isPlaying());
    }

    /** Book 1's 33rd lesson is in book1sound alone: the review plays it from the book's own folder. */
    @Test
    public void reviewOfABookPlaysThatBooksSounds() {
        // The static flag is set before SelectReview is built.
        MainActivity.mIsPremium2 = true;
        SelectReview select = Robolectric.buildActivity(SelectReview.class).setup().get();
        select.findViewById(R.id.firstbook).performClick();
        Review review = Robolectric.buildActivity(Review.class, shadowOf(select).getNextStartedActivity()).setup().visible().get();
        ListView songs = review.findViewById(R.id.song_list);
        shadowOf(songs).populateItems();
        // Position 32 is zero-based.
        shadowOf(songs).performItemClick(32);
        assertEquals("Planning your future", ((TextView) review.findViewById(R.id.title)).getText().toString());
        assertTrue(service.player.isPlaying());
    }

    /** Book 2 (16 lessons) opens while book 1's 21st lesson plays: its buttons and the lesson's end keep to book 2's list. */
    @Test
    public void aShorterBookOpenedWhileALateLessonPlaysKeepsToItsList() {
        Review first = Robolectric.buildActivity(Review.class, new Intent().putExtra("book", 1)).setup().visible().get();
        shadowOf((ListView) first.findViewById(R.id.song_list)).populateItems();
        shadowOf((ListView) first.findViewById(R.id.song_list)).performItemClick(20);
        Review second = Robolectric.buildActivity(Review.class, new Intent().putExtra("book", 2)).setup().visible().get();
        // Next and back on book 2 cancel each other out; after the lesson completes, the position
        // must still be book 1's 20.
        second.findViewById(R.id.next).performClick();
        second.findViewById(R.id.back).performClick();
        TestServer.waitFor(() -> service.isComplete);
        assertEquals(20, service.songPosn);
    }

    @Test
    public void notificationButtonsMoveAndPauseThePlayer() {
        Review review = Robolectric.buildActivity(Review.class, new Intent().putExtra("book", 0)).setup().visible().get();
        ListView songs = review.findViewById(R.id.song_list);
        shadowOf(songs).populateItems();
        shadowOf(songs).performItemClick(0);

        // Each tap must move the position and title the same way the screen's own buttons do.
        tapNotification(R.id.status_bar_next);
        assertEquals(1, service.songPosn);
        assertEquals("He's over there", ((TextView) review.findViewById(R.id.title)).getText().toString());
        assertTrue(service.player.isPlaying());
        tapNotification(R.id.status_bar_prev);
        assertEquals(0, service.songPosn);
        tapNotification(R.id.status_bar_play);
        assertFalse(service.player.isPlaying());
        tapNotification(R.id.status_bar_play);
        assertTrue(service.player.isPlaying());
        // Collapse pauses the player and takes the service out of the foreground.
        tapNotification(R.id.status_bar_collapse);
        assertFalse(service.player.isPlaying());
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    /** Clicks a button of the service's notification and hands the service the intent its PendingIntent sends. */
    private void tapNotification(int button) {
        Application app = RuntimeEnvironment.getApplication();
        // contentView holds the notification's RemoteViews; applying it builds real views whose
        // clicks fire the buttons' PendingIntents.
        View bar = shadowOf(service).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
        // Clears the started services so the next one read is the one this click started.
        shadowOf(app).clearStartedServices();
        bar.findViewById(button).performClick();
        // Robolectric records the started service's intent without delivering it, so it is handed
        // to onStartCommand here with flags 0 and start id 1.
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
    }
}
