package com.lorraria.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MessagesWeb: the server's messages, paging on, and a text and a video message opening. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Before
    public void server() {
        TestServer.start();
    }

    private static RecyclerView list(MessagesWeb m) {
        RecyclerView list = (RecyclerView) m.findViewById(R.id.cardlist);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 20000);
        return list;
    }

    @Test
    public void theMessagesAreListedAndTheNextPageFollows() {
        MessagesWeb m = Robolectric.buildActivity(MessagesWeb.class).setup().get();
        // The server holds 7 messages, 5 a page: the seventh comes only with page 2.
        TestServer.waitFor(() -> list(m).getAdapter() != null && list(m).getAdapter().getItemCount() == 7);
    }

    private static Intent open(MessagesWeb m, String title) {
        RecyclerView list = list(m);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.view.View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.title)).getText().toString().equals(title)) {
                row.performClick();
                return shadowOf(m).getNextStartedActivity();
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void aTextAndAVideoMessageOpen() {
        MessagesWeb m = Robolectric.buildActivity(MessagesWeb.class).setup().get();
        TestServer.waitFor(() -> list(m).getAdapter() != null && list(m).getAdapter().getItemCount() >= 5);

        Intent text = open(m, "تخفیف ویژه اشتراک");
        assertEquals(SingleNoti.class.getName(), text.getComponent().getClassName());
        assertEquals("تخفیف ویژه اشتراک", text.getStringExtra("title"));
        Robolectric.buildActivity(SingleNoti.class, text).setup();

        Intent video = open(m, "ویدیوی تازه: ساختار سوالی");
        assertEquals(SingleNotiVideo.class.getName(), video.getComponent().getClassName());
        assertEquals("http://downloads.example/videos/questions.mp4", video.getStringExtra("url"));
        Robolectric.buildActivity(SingleNotiVideo.class, video).setup();
    }
}
