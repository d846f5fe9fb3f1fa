/*
 * Checks the home tab, item 4 of MainActivity's bottom menu adapter, as built from TestServer's
 * responses. home() builds MainActivity and waits until the content2 layout has children.
 * section() picks a child view by class, and item() and tapItem() create and bind one row of a
 * section's RecyclerView through its own adapter, so a tap reaches the row's click listener
 * without any layout. Started intents are read from the application's shadow through started().
 * The connectivity tests swap the active NetworkInfo to null and back to drive the no-connection
 * panel.
 */
package com.lorraria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.TestServer;
import com.lorraria.app.AppController;
import com.lorraria.helper.AdMobileComponent;
import com.lorraria.helper.BannerComponent;
import com.lorraria.helper.BooksComponent;
import com.lorraria.helper.BuysComponent;
import com.lorraria.helper.GridViewComponent;
import com.lorraria.helper.ImageCardComponent;
import com.lorraria.helper.ImageComponent;
import com.lorraria.helper.NewCategoryComponent;
import com.lorraria.helper.ShopComponent;
import com.lorraria.helper.UsersComponent;
import com.lorraria.helper.WideSliderComponent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The home tab against the server stand-in: its sections, its taps and its no-connection panel. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private MainActivity main;

    @Before
    public void server() {
        TestServer.start();
    }

    /** Starts MainActivity and waits until the home tab holds the server's sections. */
    private LinearLayout home() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LinearLayout content = homeView().findViewById(R.id.content2);
        // The sections arrive after the server answers, so waitFor polls until content2 holds at
        // least one child.
        TestServer.waitFor(() -> content.getChildCount() > 0);
        return content;
    }

    private View homeView() {
        return MainActivity.mBottomMenuItemAdapter.getItem(4).getView();
    }

    static <T extends View> T section(ViewGroup content, Class<T> type) {
        for (int i = 0; i < content.getChildCount(); i++) {
            // Returns the first child of the given class, so for a type that appears twice, such
            // as UsersComponent, only the first one is ever tested.
            if (type.isInstance(content.getChildAt(i))) {
                return type.cast(content.getChildAt(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Binds row item p through the row's own adapter and taps the view that the adapter listens on. */
    static void tapItem(View row, int p, int clickedId) {
        item((RecyclerView) row.findViewById(R.id.recycler_view), p).findViewById(clickedId).performClick();
    }

    /** Item p of a list, made and bound by the list's own adapter. */
    @SuppressWarnings("unchecked")
    static View item(RecyclerView list, int p) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // createViewHolder and bindViewHolder run the adapter's own create and bind steps, so
        // listeners are attached even though the list was never laid out; each call makes a new
        // holder that the list does not hold.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(p));
        adapter.bindViewHolder(holder, p);
        return holder.itemView;
    }

    static Intent started() {
        return shadowOf(AppController.getInstance()).getNextStartedActivity();
    }

    @Test
    public void homeBuildsEverySectionTypeAndRefreshesOnPull() {
        LinearLayout content = home();
        // Thirteen sections are expected in server order; ImageComponent and UsersComponent each
        // appear twice, so the check compares classes by position, not just by presence.
        List<Class<?>> expected = Arrays.asList(BannerComponent.class, NewCategoryComponent.class, BooksComponent.class,
                ShopComponent.class, ImageComponent.class, UsersComponent.class, UsersComponent.class, BuysComponent.class,
                GridViewComponent.class, WideSliderComponent.class, ImageComponent.class, ImageCardComponent.class,
                AdMobileComponent.class);
        assertEquals(expected.size(), content.getChildCount());
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(expected.get(i), content.getChildAt(i).getClass());
        }
        RecyclerView newest = section(content, BooksComponent.class).findViewById(R.id.recycler_view);
        // The Newest books section must hold 15 items.
        assertEquals(15, newest.getAdapter().getItemCount());

        View first = content.getChildAt(0);
        ((HomeFragment) MainActivity.mBottomMenuItemAdapter.getItem(4)).onRefresh();
        // The same child count with a new first child shows the refresh replaced the sections
        // instead of appending to them.
        TestServer.waitFor(() -> content.getChildCount() == expected.size() && content.getChildAt(0) != first);
    }

    @Test
    public void gridAndSlideTapsOpenTheScreenOfTheirSlideType() {
        LinearLayout content = home();
        GridViewComponent grid = section(content, GridViewComponent.class);
        List<Class<?>> screens = Arrays.asList(MessagesWeb.class, SecondHomeActivity.class, SingleLessonNew.class);
        // Grid items 0 to 2 each open a different screen, in the order of the screens list.
        for (int p = 0; p < screens.size(); p++) {
            tapItem(grid, p, R.id.cardView);
            assertEquals(screens.get(p).getName(), started().getComponent().getClassName());
        }
        // Item 3 opens no screen of the app; it hands a web address to an ACTION_VIEW intent.
        tapItem(grid, 3, R.id.cardView);
        Intent web = started();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://app.example/support.html", web.getDataString());

        ViewGroup slides = findPager(section(content, BannerComponent.class));
        slides.getChildAt(0).performClick();
        Intent slide = started();
        // The test accepts any of these three screens for the first slide, and passes the started
        // class name as the failure message.
        assertTrue(slide.getComponent().getClassName(), Arrays.asList(SingleVideoNew.class.getName(),
                SingleBookLoad.class.getName(), StoreActivity.class.getName()).contains(slide.getComponent().getClassName()));
    }

    /** The slider's pager, which holds the slides' views. */
    private static ViewGroup findPager(View v) {
        // Searches depth first and matches any ViewGroup whose simple class name contains
        // "ViewPager"; it returns null when none is found.
        if (v instanceof ViewGroup && v.getClass().getSimpleName().contains("ViewPager")) {
            return (ViewGroup) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewGroup found = findPager(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void seeAllTitleOpensSeeAllContentForItsSection() {
        LinearLayout content = home();
        // The Newest section's title layout opens SeeAllContent for section id "3", carrying the
        // section's title as shown.
        section(content, BooksComponent.class).findViewById(R.id.titlelayout).performClick();
        Intent seeAll = started();
        assertEquals(SeeAllContent.class.getName(), seeAll.getComponent().getClassName());
        assertEquals("3", seeAll.getStringExtra("id"));
        assertEquals("جدیدترین ها | Newest", seeAll.getStringExtra("title"));
    }

    @Test
    public void categoryTileOpensItsContents() {
        LinearLayout content = home();
        tapItem(section(content, NewCategoryComponent.class), 1, R.id.cardView);
        Intent category = started();
        assertEquals(SeeAllContent.class.getName(), category.getComponent().getClassName());
        assertEquals("2", category.getStringExtra("id"));
        // Category tile 1 opens SeeAllContent with id "2" and the iscategory flag, which makes it
        // list that category's contents.
        assertTrue(category.getBooleanExtra("iscategory", false));

        SeeAllContent screen = Robolectric.buildActivity(SeeAllContent.class, category).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The list has no adapter until the server answers, so the count is read only after one is
        // set.
        TestServer.waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aShopCardReboundToABookWithoutDiscountShowsThatBooksPrice() {
        RecyclerView shop = section(home(), ShopComponent.class).findViewById(R.id.recycler_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = shop.getAdapter();
        RecyclerView.ViewHolder card = adapter.createViewHolder(shop, 0);
        // One holder is bound to card 0 and then rebound to card 1, the way a list reuses a view.
        adapter.bindViewHolder(card, 0);
        adapter.bindViewHolder(card, 1);
        TextView price = card.itemView.findViewById(R.id.realprice);
        assertEquals("قیمت : 30000 تومان", price.getText().toString());
        // The rebound card must show card 1's own price and have the strike-through flag cleared,
        // so nothing set while showing card 0 stays on the reused view.
        assertEquals(0, price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Test
    public void lockedItemOffersTheStoreInsteadOfOpening() {
        LinearLayout content = home();
        tapItem(section(content, BuysComponent.class), 0, R.id.card_view);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A locked item shows a dialog instead of starting anything.
        assertNull(started());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(() -> true);
        // The positive button of that dialog leads to StoreActivity.
        assertEquals(StoreActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF) // the retry asks an https host: the server stand-in's TLS runs on the JVM's own provider
    public void noConnectionPanelRetryReloadsTheHomeTab() {
        ConnectivityManager cm = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The real NetworkInfo is kept so that it can be restored before the retry; while it is
        // null, the home tab shows the nonet panel.
        shadowOf(cm).setActiveNetworkInfo(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = homeView();
        assertEquals(View.VISIBLE, home.findViewById(R.id.nonet).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        home.findViewById(R.id.retry).performClick();
        LinearLayout content = home.findViewById(R.id.content2);
        // Thirteen is the section count from the first test, so a retry reloads the full home tab
        // and hides the panel.
        TestServer.waitFor(() -> content.getChildCount() == 13);
        assertEquals(View.GONE, home.findViewById(R.id.nonet).getVisibility());
    }

    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void aRetryThatFailsShowsTheNoConnectionPanelAgain() {
        ConnectivityManager cm = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = homeView();

        shadowOf(cm).setActiveNetworkInfo(network);
        // The retry runs while TestServer.unreachable is in force, so the reload fails and the
        // panel must become visible again.
        TestServer.unreachable(() -> {
            home.findViewById(R.id.retry).performClick();
            TestServer.waitFor(() -> home.findViewById(R.id.nonet).getVisibility() == View.VISIBLE);
        });
        // The progress bar shown for the failed retry must be hidden again.
        assertEquals(View.GONE, home.findViewById(R.id.progressBar).getVisibility());
    }
}
