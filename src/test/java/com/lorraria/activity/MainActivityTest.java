/*
 * Checks how MainActivity chooses and switches its bottom-bar page. With no extras it opens on
 * page 4, and a tab click moves the pager and swaps the fragment. The pageNum extra picks the
 * starting page, and the isShop extra starts the store on top of home. Each test starts the server
 * and builds the screen through start. The assertions read MainActivity's static pager, bar and
 * fragment fields, so they reflect the screen that was set up last.
 */
package com.lorraria.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorraria.TestServer;
import com.lorraria.app.AppController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MainActivity's five tabs: the bar switches pages, and the extras that other screens send land on their tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void server() {
        TestServer.start();
    }

    private static MainActivity start(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The condition holds at once; waitFor is still called so that whatever it runs around its
        // check happens before the test reads the screen.
        TestServer.waitFor(() -> true);
        return main;
    }

    @Test
    public void homeShowsFirstAndTheTabBarSwitchesPages() {
        start(new Intent(AppController.getInstance(), MainActivity.class));
        // With no pageNum extra the pager opens on index 4. The clicks below show that bar child 2
        // maps to pager page 2 and child 0 to page 0.
        assertEquals(4, MainActivity.mBottomNavigationViewPager.getCurrentItem());

        MainActivity.bottomBar.getChildAt(2).performClick();
        assertEquals(2, MainActivity.mBottomNavigationViewPager.getCurrentItem());
        assertEquals(SearchNewFragment.class, MainActivity.fragment.getClass());
        MainActivity.bottomBar.getChildAt(0).performClick();
        assertEquals(0, MainActivity.mBottomNavigationViewPager.getCurrentItem());
        assertEquals(ProfileFragment.class, MainActivity.fragment.getClass());
    }

    @Test
    public void pageNumExtraLandsOnTheLeitnerTab() {
        start(new Intent(AppController.getInstance(), MainActivity.class).putExtra("pageNum", 1));
        assertEquals(1, MainActivity.mBottomNavigationViewPager.getCurrentItem());
        // The bar's selected tab must follow the page that the extra chose, not only the pager.
        assertEquals(1, MainActivity.bottomBar.getCurrentTabPosition());
    }

    @Test
    public void pageNumExtraLandsOnTheDictionaryTab() {
        start(new Intent(AppController.getInstance(), MainActivity.class).putExtra("pageNum", 3));
        assertEquals(3, MainActivity.mBottomNavigationViewPager.getCurrentItem());
        assertEquals(3, MainActivity.bottomBar.getCurrentTabPosition());
    }

    @Test
    public void isShopExtraOpensTheStoreOverHome() {
        MainActivity main = start(new Intent(AppController.getInstance(), MainActivity.class).putExtra("isShop", true));
        assertEquals(4, MainActivity.mBottomNavigationViewPager.getCurrentItem());
        // isShop leaves the pager on its default page 4 and also starts StoreActivity from the
        // main screen.
        assertEquals(StoreActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
