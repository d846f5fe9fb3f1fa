/*
 * Tests the app's start sequence. On the first run Splash leads through IntroActivity and
 * SplashOneTime to MainActivity and sets the first-run flag. Later runs go straight to
 * MainActivity. The initial data and messages from the server land in the preferences and the
 * message table. The next helper follows each started intent by building the named activity, so a
 * test walks the same chain the user would.
 */
package com.lorraria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.lorraria.R;
import com.lorraria.TestServer;
import com.lorraria.app.AppController;
import com.lorraria.app.PrefManager;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.model.Notify;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The start: Splash hands on to the intro on the first run and to MainActivity later, and stores what the server sends. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void server() {
        TestServer.start();
    }

    /** Waits for the screen that this one starts and runs it, as the system would. */
    public static Activity next(Activity from) {
        // Screens are started after asynchronous work, so the helper waits until an intent is
        // queued.
        TestServer.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent started = shadowOf(from).getNextStartedActivity();
        try {
            // The class is loaded by the name in the intent, and asSubclass throws if that class
            // is not an Activity.
            Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, started).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void firstRunGoesThroughTheIntroToMainActivity() {
        Activity intro = next(Robolectric.buildActivity(Splash.class).setup().get());
        assertEquals(IntroActivity.class, intro.getClass());
        intro.findViewById(R.id.intro_start).performClick();

        Activity oneTime = next(intro);
        assertEquals(SplashOneTime.class, oneTime.getClass());
        Activity main = next(oneTime);
        assertEquals(MainActivity.class, main.getClass());
        // After the intro the new-first flag is set, which is what lets later runs skip it.
        assertTrue(AppController.getInstance().getPrefManger().getNewFirst());
    }

    @Test
    public void laterRunGoesStraightToMainActivity() {
        // Marking the first run as done makes Splash skip the intro.
        AppController.getInstance().getPrefManger().storeNewFirstTime();
        Activity main = next(Robolectric.buildActivity(Splash.class).setup().get());
        assertEquals(MainActivity.class, main.getClass());
        // MainActivity's content fills only after its own server data arrives.
        TestServer.waitFor(() -> ((LinearLayout) main.findViewById(R.id.content2)).getChildCount() > 0);
    }

    @Test
    public void initialDataAndMessagesLandInThePreferencesAndTheMessageTable() {
        Robolectric.buildActivity(Splash.class).setup();
        SQLiteHandler db = new SQLiteHandler(AppController.getInstance());
        // A non-empty message table means Splash has processed the server's reply, so the
        // preference checks can follow.
        TestServer.waitFor(() -> db.getMessages().size() > 0);

        PrefManager prefs = AppController.getInstance().getPrefManger();
        assertEquals("2", prefs.getVersion());
        assertEquals("http://app.example/support.html", prefs.getSupportUrl());
        assertTrue(prefs.getServerUrl().startsWith("http://api.lessons.example?"));
        ArrayList<Notify> messages = db.getMessages();
        // The server sends seven messages, and the highest id, "7", is kept as the last id for
        // later requests.
        assertEquals(7, messages.size());
        assertEquals("7", db.getLastId());
        assertFalse(messages.get(0).getTitle().isEmpty());
    }
}
