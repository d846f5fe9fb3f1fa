package com.lorraria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.TestServer;
import com.lorraria.model.Content;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

/** The audio item screen and its offline twin. */
@RunWith(RobolectricTestRunner.class)
public class SingleLessonNewTest {

    private static final String AUDIO = "http://downloads.example/audio/present-simple.mp3";

    @Before
    public void server() {
        TestServer.start();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    static MediaPlayer player(SingleLessonNew a) throws Exception {
        Field f = SingleLessonNew.class.getDeclaredField("player");
        f.setAccessible(true);
        return (MediaPlayer) f.get(a);
    }

    @Test
    public void audioItemPlaysAndShowsItsTexts() throws Exception {
        SingleLessonNew a = Robolectric.buildActivity(SingleLessonNew.class, new Intent().putExtra("id", "5")).setup().get();
        TextView title = (TextView) a.findViewById(R.id.titletxt);
        TestServer.waitFor(() -> title.getText().length() > 0);
        TestServer.waitFor(() -> {
            try {
                return player(a) != null && player(a).isPlaying();
            } catch (Exception e) {
                return false;
            }
        });
        assertEquals("درس صوتی درباره کاربرد زمان حال ساده.", SingleVideoNewTest.pane(a).getText().toString());
        android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) a.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        assertEquals("I work every day. She works in a bank. Do you like coffee?", SingleVideoNewTest.pane(a).getText().toString());
    }

    @Test
    public void offlineTwinShowsAStoredItemWithoutTheNetwork() {
        Content c = new Content();
        c.setId("7");
        c.setTitle("۱۰ فعل پرکاربرد | 10 Common Verbs");
        c.setType("2");
        c.setContentDataUrl(AUDIO);
        c.setDescription("-");
        c.setEnglishDesc("-");
        c.setPersianDesc("-");
        c.setLikeCount("1");
        c.setCommentCount("0");
        c.setCategoryName("");
        c.setUserRealName("");
        c.setAccess("1");
        shadowOf(com.lorraria.app.AppController.getInstance().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        SingleLessonOffline a = Robolectric.buildActivity(SingleLessonOffline.class, new Intent().putExtra("obj", c)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("۱۰ فعل پرکاربرد | 10 Common Verbs", ((TextView) a.findViewById(R.id.titletxt)).getText().toString());
        assertEquals(android.view.View.GONE, a.findViewById(R.id.download).getVisibility());
    }
}
