/*
 * Builds SeeAllContent and SecondHomeActivity from intents carrying a section, user or page id,
 * then waits on TestServer until their lists or sections arrive. The SeeAll tests check paging: a
 * first page of six, then further pages fetched as the list is scrolled, up to the total the
 * server holds for that id. The SecondHome tests check three things. Each section of a page
 * becomes one child view, in the server's order. A logged-in user's id and password go with the
 * page request. An empty page leaves the content empty once loading stops.
 */
package com.lorraria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.lorraria.R;
import com.lorraria.TestServer;
import com.lorraria.app.AppController;
import com.lorraria.helper.BooksComponent;
import com.lorraria.helper.ImageCardComponent;
import com.lorraria.helper.ShopComponent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** The browsing screens that the home tab opens: SeeAllContent in its modes, and SecondHomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Before
    public void server() {
        TestServer.start();
    }

    /**
     * Every test here expects at least a first page once the adapter is set, so waiting for a
     * non-null adapter is waiting for that page.
     */
    private static RecyclerView seeAll(Intent extras) {
        Intent intent = new Intent(AppController.getInstance(), SeeAllContent.class).putExtras(extras);
        SeeAllContent screen = Robolectric.buildActivity(SeeAllContent.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        TestServer.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** Scrolls the list down as a user would, until it holds the given number of items. */
    private static void scrollUntil(RecyclerView list, int count) {
        // The scroll sits inside the condition, so each poll scrolls one more screen height and
        // lets the next page load between polls. The condition needs the exact count, so a list
        // that overshoots it fails at the 15 s timeout.
        TestServer.waitFor(() -> {
            list.scrollBy(0, list.getHeight());
            return list.getAdapter().getItemCount() == count;
        });
    }

    @Test
    public void seeAllOfASectionLoadsTheNextPagesAsTheListEnds() {
        RecyclerView list = seeAll(new Intent().putExtra("id", "3").putExtra("title", "جدیدترین ها"));
        // the first page's 6; the next may follow at once, as the list's end is already on the screen
        assertTrue(list.getAdapter().getItemCount() >= 6);
        // Section 3 holds 15 items in all, so this reaches them only after the pages beyond the
        // first have loaded.
        scrollUntil(list, 15);
    }

    @Test
    public void seeAllOfAUserListsTheirContentsPageByPage() {
        RecyclerView list = seeAll(new Intent().putExtra("id", "1").putExtra("title", "سارا احمدی").putExtra("isBook", true));
        assertTrue(list.getAdapter().getItemCount() >= 6);
        // This user has seven items: a full first page of six, then one more on the next page.
        scrollUntil(list, 7);
    }

    @Test
    public void secondHomeBuildsTheSectionsOfItsPage() {
        Intent intent = new Intent(AppController.getInstance(), SecondHomeActivity.class)
                .putExtra("id", "2").putExtra("title", "ویدیوها و کتاب‌ها");
        SecondHomeActivity screen = Robolectric.buildActivity(SecondHomeActivity.class, intent).setup().get();
        LinearLayout content = screen.findViewById(R.id.content2);
        // Page 2 has three sections; each becomes one child of content2 whose class matches its
        // kind, checked in order below.
        TestServer.waitFor(() -> content.getChildCount() == 3);
        assertEquals(BooksComponent.class, content.getChildAt(0).getClass());
        assertEquals(ShopComponent.class, content.getChildAt(1).getClass());
        assertEquals(ImageCardComponent.class, content.getChildAt(2).getClass());
    }

    @Test
    public void secondHomeAsksForALoggedInUsersOwnAccess() throws Exception {
        StoreActivityTest.logIn();
        // TestServer.request captures System.err while the screen loads and returns the logged
        // request line that contains mainPageData.
        String request = TestServer.request("mainPageData", () -> {
            Intent intent = new Intent(AppController.getInstance(), SecondHomeActivity.class)
                    .putExtra("id", "2").putExtra("title", "ویدیوها و کتاب‌ها");
            SecondHomeActivity screen = Robolectric.buildActivity(SecondHomeActivity.class, intent).setup().get();
            LinearLayout content = screen.findViewById(R.id.content2);
            TestServer.waitFor(() -> content.getChildCount() == 3);
        });
        // User id 3 comes from StoreActivityTest.logIn; only the presence of the password
        // parameter is checked, not its value.
        assertTrue(request, request.contains("&userId=3&") && request.contains("&password="));
    }

    @Test
    public void secondHomeOfAnEmptyPageShowsNothingAndStops() {
        Intent intent = new Intent(AppController.getInstance(), SecondHomeActivity.class)
                .putExtra("id", "99").putExtra("title", "خالی");
        SecondHomeActivity screen = Robolectric.buildActivity(SecondHomeActivity.class, intent).setup().get();
        // With no sections to add, the progress bar hiding is the only sign that the load has
        // finished.
        TestServer.waitFor(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(0, ((LinearLayout) screen.findViewById(R.id.content2)).getChildCount());
    }
}
