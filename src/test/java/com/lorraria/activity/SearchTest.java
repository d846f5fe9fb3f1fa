/*
 * Robolectric tests of two search screens against TestServer: the fragment opened by the main
 * screen's third bottom-bar button, and SearchFragment, whose video and image tabs are child
 * fragments. Tests type into the search field, tap the search icon, and wait for the
 * RecyclerView's adapter to be set or replaced, since a search or a new sort order changes it. The
 * sort dialog's choice is saved in the app's preferences and checked when the dialog reopens. item
 * and started are shared helpers from HomeFragmentTest.
 */
package com.lorraria.activity;

import static com.lorraria.activity.HomeFragmentTest.item;
import static com.lorraria.activity.HomeFragmentTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.TestServer;
import com.lorraria.adapter.HorizontalBuyAllContentAdapter;
import com.lorraria.app.AppController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The search tab: its categories, a search in the chosen order, and a result that opens. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void server() {
        TestServer.start();
    }

    /**
     * Reads the title of the card at position p.
     */
    private static String title(RecyclerView list, int p) {
        return ((TextView) item(list, p).findViewById(R.id.title)).getText().toString();
    }

    /** SearchFragment, which no screen opens today, shown over the main screen. */
    private static SearchFragment twoTabSearch() {
        // MainActivity hosts the fragment; commitNow attaches it at once, and the wait lasts until
        // the image page exists.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchFragment search = new SearchFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, search).commitNow();
        TestServer.waitFor(() -> page(search, 1) != null);
        return search;
    }

    /** The view of the two-tab search's page for tab 0 (video) or 1 (image). */
    private static View page(SearchFragment search, int tab) {
        // Child pages are told apart by their "isimage" argument, 0 or 1, so every child fragment
        // must carry arguments. The method returns null until that page's fragment exists.
        for (Fragment f : search.getChildFragmentManager().getFragments()) {
            if (f.getArguments().getInt("isimage") == tab) {
                return f.getView();
            }
        }
        return null;
    }

    /** Selects the tab, types the text and taps the search icon. */
    private static void search(SearchFragment search, int tab, String text) {
        ((TabLayout) search.getView().findViewById(R.id.tabs)).getTabAt(tab).select();
        // searching and search are the fragment's text field and search icon.
        search.searching.setText(text);
        search.search.performClick();
    }

    @Test
    public void searchTabListsCategoriesSearchesInTheChosenOrderAndOpensAResult() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The third child of the static bottom bar opens the search tab, and MainActivity.fragment
        // then holds it.
        MainActivity.bottomBar.getChildAt(2).performClick();
        View search = MainActivity.fragment.getView();
        RecyclerView list = search.findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> list.getAdapter() != null);
        // Before any search the list shows 4 categories.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("گرامر | Grammar", title(list, 1));

        ((EditText) search.findViewById(R.id.searching)).setText("the");
        search.findViewById(R.id.search).performClick();
        // A search replaces the category adapter with a HorizontalBuyAllContentAdapter; "the"
        // gives 6 results.
        TestServer.waitFor(() -> list.getAdapter() instanceof HorizontalBuyAllContentAdapter);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("ساختار سوالی | Asking Questions", title(list, 0));

        search.findViewById(R.id.sort).performClick();
        // The current adapter is kept so that the wait can tell when the re-sorted results replace
        // it.
        RecyclerView.Adapter<?> byDate = list.getAdapter();
        // The bazdid option stores "view" in the preferences, sets the kind label to the viewed
        // string and changes which result comes first.
        ShadowDialog.getLatestDialog().findViewById(R.id.bazdid).performClick();
        TestServer.waitFor(() -> list.getAdapter() != byDate);
        assertEquals("view", AppController.getInstance().getPrefManger().getRadioSelect());
        assertEquals(search.getResources().getString(R.string.viewed), ((TextView) search.findViewById(R.id.kind)).getText().toString());
        assertEquals("در رستوران | At the Restaurant", title(list, 0));

        // Tapping the first card opens SingleVideoNew with that content's id, "2", in the "id"
        // extra.
        item(list, 0).findViewById(R.id.card_view).performClick();
        Intent opened = started();
        assertEquals(SingleVideoNew.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("id"));
    }

    @Test
    public void aSearchWithNoMatchShowsNoResultAndNoneOfTheLastSearchsCards() {
        Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.bottomBar.getChildAt(2).performClick();
        View search = MainActivity.fragment.getView();
        RecyclerView list = search.findViewById(R.id.recyclerView);
        ((EditText) search.findViewById(R.id.searching)).setText("the");
        search.findViewById(R.id.search).performClick();
        TestServer.waitFor(() -> list.getAdapter() instanceof HorizontalBuyAllContentAdapter);

        ((EditText) search.findViewById(R.id.searching)).setText("zzzz");
        search.findViewById(R.id.search).performClick();
        TestServer.waitFor(() -> search.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        // After a search with no match, the adapter may be null or empty; neither may hold the
        // cards of the earlier "the" search.
        assertEquals(0, list.getAdapter() == null ? 0 : list.getAdapter().getItemCount());
    }

    @Test
    public void aSortPickedInTheTwoTabSearchSearchesAgainInThatOrder() {
        SearchFragment search = twoTabSearch();
        // Searches "sound" on the image tab (tab 1).
        search(search, 1, "sound");
        RecyclerView list = page(search, 1).findViewById(R.id.recycler_view);
        TestServer.waitFor(() -> list.getAdapter() != null);
        assertEquals("صدای th | The th Sound", title(list, 0));

        search.getView().findViewById(R.id.sort).performClick();
        RecyclerView.Adapter<?> byDate = list.getAdapter();
        ShadowDialog.getLatestDialog().findViewById(R.id.bazdid).performClick();
        TestServer.waitFor(() -> list.getAdapter() != byDate);
        assertEquals("حروف صدادار | Vowel Sounds", title(list, 0));
        // After the sort is picked the search runs again, and its progress bar must end hidden.
        assertEquals(View.GONE, page(search, 1).findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void aVideoSearchFillsTheVideoTabNotTheImageTab() {
        SearchFragment search = twoTabSearch();
        search(search, 0, "the");
        RecyclerView videos = page(search, 0).findViewById(R.id.recycler_view);
        TestServer.waitFor(() -> page(search, 0).findViewById(R.id.progressBar).getVisibility() == View.GONE);
        // Five videos match "the", and the image tab's list never gets an adapter.
        assertEquals(5, videos.getAdapter() == null ? 0 : videos.getAdapter().getItemCount());
        assertEquals(null, ((RecyclerView) page(search, 1).findViewById(R.id.recycler_view)).getAdapter());
    }

    @Test
    public void aTwoTabSearchWithNoMatchShowsNoneOfTheLastSearchsCards() {
        SearchFragment search = twoTabSearch();
        search(search, 0, "the");
        RecyclerView videos = page(search, 0).findViewById(R.id.recycler_view);
        TestServer.waitFor(() -> videos.getAdapter() != null);

        search(search, 0, "zzzz");
        TestServer.waitFor(() -> page(search, 0).findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertEquals(0, videos.getAdapter() == null ? 0 : videos.getAdapter().getItemCount());
    }

    @Test
    public void aSearchThatFailsAfterTheTwoTabSearchClosedIsDropped() {
        // There is no assertion: the test passes if the failed request, arriving after the
        // fragment is removed, leaves the page's progress bar hidden without throwing.
        SearchFragment search = twoTabSearch();
        View videos = page(search, 0);
        TestServer.unreachable(() -> {
            search(search, 0, "the");
            search.getFragmentManager().beginTransaction().remove(search).commitNow();
            TestServer.waitFor(() -> videos.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        });
    }

    @Test
    public void theTwoTabSearchsSortDialogReopensWithThePickedSortChecked() {
        SearchFragment search = twoTabSearch();
        search.getView().findViewById(R.id.sort).performClick();
        // Picking the comment order and reopening the dialog must show that radio button checked
        // and radiomahboob unchecked.
        ShadowDialog.getLatestDialog().findViewById(R.id.comment).performClick();
        search.getView().findViewById(R.id.sort).performClick();
        Dialog sort = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) sort.findViewById(R.id.radiocomment)).isChecked());
        assertEquals(false, ((RadioButton) sort.findViewById(R.id.radiomahboob)).isChecked());

        // Picking by views replaces the earlier choice, so the dialog then reopens with
        // radiobazdid checked.
        sort.findViewById(R.id.bazdid).performClick();
        search.getView().findViewById(R.id.sort).performClick();
        assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radiobazdid)).isChecked());
    }
}
