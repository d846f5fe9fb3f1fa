package com.lorraria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.TestServer;
import com.lorraria.model.Content;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A user's pages of content (Profiles, Sales), the logged-in user's contents and SingleVideoLoad. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

    @Before
    public void server() {
        TestServer.start();
    }

    static Intent sara() {
        return new Intent().putExtra("userId", "1").putExtra("userName", "سارا احمدی").putExtra("userDesc", "مدرس")
                .putExtra("userPic", "http://downloads.example/images/teal.png").putExtra("userScore", "120");
    }

    /** Waits for the first page, scrolls to its end and waits for the second. */
    static void pages(Activity a) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 300);
        list.scrollBy(0, 100000);
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 7);
    }

    @Test
    public void profilesPagesAUsersContent() {
        pages(Robolectric.buildActivity(Profiles.class, sara()).setup().get());
    }

    @Test
    public void salesPagesAUsersContent() {
        pages(Robolectric.buildActivity(Sales.class, sara()).setup().get());
    }

    @Test
    public void singleVideoLoadOpensAContentId() {
        SingleVideoLoad a = Robolectric.buildActivity(SingleVideoLoad.class, new Intent().putExtra("contentId", "13")).setup().get();
        TextView title = (TextView) a.findViewById(R.id.title);
        TestServer.waitFor(() -> title.getText().length() > 0);
        assertEquals("ساختار سوالی | Asking Questions", title.getText().toString());
    }

    @Test
    public void userContentsListsTheUsersContentAndOpensSingleVideo() {
        SingleVideoNewTest.logIn("1", "sara1234");
        UserContents a = Robolectric.buildActivity(UserContents.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.cardlist);
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
        View row = list.getAdapter().getView(2, null, list);
        list.performItemClick(row, 2, 2);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SingleVideo.class.getName(), next.getComponent().getClassName());
        assertEquals(((TextView) row).getText().toString(), ((Content) next.getSerializableExtra("obj")).getTitle());
    }
}
