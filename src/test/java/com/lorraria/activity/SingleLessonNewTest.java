/*
 * Tests the audio lesson screen against the in-process TestServer. An online item starts its audio
 * and switches its description tabs. A downloaded item is stored for offline use and reopens
 * through Downloads in SingleLessonOffline with the network cut. An id the server does not hold
 * shows the retry button. Content loads asynchronously, so every check waits through
 * TestServer.waitFor. The private player is read by reflection, and pane, logIn and started are
 * shared from SingleVideoNewTest.
 */
package com.lorraria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

/** The audio item screen and its offline twin. */
@RunWith(RobolectricTestRunner.class)
public class SingleLessonNewTest {

    /**
     * Item 5's audio address on the test server. It keys both the shadow media registration and
     * the local file name that SingleLessonNew.localFile derives.
     */
    private static final String AUDIO = "http://downloads.example/audio/present-simple.mp3";

    @Before
    public void server() {
        TestServer.start();
        // ShadowMediaPlayer can only prepare a data source that has media info registered. Here
        // that is a 60000 ms clip with no preparation delay, so the player can reach the playing
        // state.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * The screen exposes no accessor for its player, so the private "player" field is read by
     * reflection. It throws if the field is renamed, and the first wait loop below treats that
     * throw as not ready.
     */
    static MediaPlayer player(SingleLessonNew a) throws Exception {
        Field f = SingleLessonNew.class.getDeclaredField("player");
        f.setAccessible(true);
        return (MediaPlayer) f.get(a);
    }

    @Test
    public void audioItemPlaysAndShowsItsTexts() throws Exception {
        SingleLessonNew a = Robolectric.buildActivity(SingleLessonNew.class, new Intent().putExtra("id", "5")).setup().get();
        TextView title = (TextView) a.findViewById(R.id.titletxt);
        // The title is filled only once the content response has been parsed, so a non-empty title
        // marks the end of loading.
        TestServer.waitFor(() -> title.getText().length() > 0);
        // The player is created and started after the content arrives, so the test polls until it
        // both exists and reports playing.
        TestServer.waitFor(() -> {
            try {
                return player(a) != null && player(a).isPlaying();
            } catch (Exception e) {
                return false;
            }
        });
        // Before any tab is chosen, the pane shows the Persian description.
        assertEquals("درس صوتی درباره کاربرد زمان حال ساده.", SingleVideoNewTest.pane(a).getText().toString());
        android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) a.findViewById(R.id.tabs);
        // The second tab (index 1) switches the pane to the item's English text.
        tabs.getTabAt(1).select();
        assertEquals("I work every day. She works in a bank. Do you like coffee?", SingleVideoNewTest.pane(a).getText().toString());
    }

    @Test
    public void downloadedAudioOpensFromDownloadsWithoutTheNetwork() throws Exception {
        // Downloads are written to external storage, so it must report mounted; logging in as
        // member 3 gives access to the download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SingleVideoNewTest.logIn("3", "ali12345");
        SingleLessonNew a = Robolectric.buildActivity(SingleLessonNew.class, new Intent().putExtra("id", "5")).setup().get();
        TextView title = (TextView) a.findViewById(R.id.titletxt);
        TestServer.waitFor(() -> title.getText().length() > 0);
        File file = SingleLessonNew.localFile(AUDIO);
        // Deleting any earlier copy makes the length check below prove that this click wrote the
        // file.
        file.delete();
        a.findViewById(R.id.download).performClick();
        SQLiteHandler db = new SQLiteHandler(a);
        // getPath lists the stored offline rows, and a non-empty list means the download finished
        // and its row was inserted.
        TestServer.waitFor(() -> !db.getPath().isEmpty());
        assertTrue(file.length() > 0);

        Downloads downloads = Robolectric.buildActivity(Downloads.class).setup().get();
        RecyclerView list = (RecyclerView) downloads.findViewById(R.id.cardlist);
        // RecyclerView binds no view holders until it has been measured and laid out, so position
        // 0 would otherwise be null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent offline = SingleVideoNewTest.started(downloads);
        assertEquals(SingleLessonOffline.class.getName(), offline.getComponent().getClassName());

        // A null active network simulates offline, so the offline screen must work from the stored
        // row and file alone.
        shadowOf(AppController.getInstance().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The local file must also be registered with the shadow player before SingleLessonOffline
        // can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        SingleLessonOffline off = Robolectric.buildActivity(SingleLessonOffline.class, offline).setup().get();
        // Idling runs the work the offline screen posts during setup before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("زمان حال ساده | Present Simple", ((TextView) off.findViewById(R.id.titletxt)).getText().toString());
        // The player's source is the local file path, not the download address.
        assertEquals(DataSource.toDataSource(file.getAbsolutePath()), shadowOf(player(off)).getDataSource());
    }

    @Test
    public void anItemTheServerDoesNotHoldOffersTheRetryButton() {
        // No item 99 exists on the server, so the content request fails and the retry button must
        // appear.
        SingleLessonNew a = Robolectric.buildActivity(SingleLessonNew.class, new Intent().putExtra("id", "99")).setup().get();
        TestServer.waitFor(() -> a.findViewById(R.id.retry).getVisibility() == View.VISIBLE);
    }
}
