package com.lorraria.activity;

import static com.lorraria.activity.HomeFragmentTest.item;
import static com.lorraria.activity.HomeFragmentTest.started;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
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

    private static String title(RecyclerView list, int p) {
        return ((TextView) item(list, p).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void searchTabListsCategoriesSearchesInTheChosenOrderAndOpensAResult() {
        Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity.bottomBar.getChildAt(2).performClick();
        View search = MainActivity.fragment.getView();
        RecyclerView list = search.findViewById(R.id.recyclerView);
        TestServer.waitFor(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("گرامر | Grammar", title(list, 1));

        ((EditText) search.findViewById(R.id.searching)).setText("the");
        search.findViewById(R.id.search).performClick();
        TestServer.waitFor(() -> list.getAdapter() instanceof HorizontalBuyAllContentAdapter);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("ساختار سوالی | Asking Questions", title(list, 0));

        search.findViewById(R.id.sort).performClick();
        RecyclerView.Adapter<?> byDate = list.getAdapter();
        ShadowDialog.getLatestDialog().findViewById(R.id.bazdid).performClick();
        TestServer.waitFor(() -> list.getAdapter() != byDate);
        assertEquals("view", AppController.getInstance().getPrefManger().getRadioSelect());
        assertEquals(search.getResources().getString(R.string.viewed), ((TextView) search.findViewById(R.id.kind)).getText().toString());
        assertEquals("در رستوران | At the Restaurant", title(list, 0));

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
        assertEquals(0, list.getAdapter() == null ? 0 : list.getAdapter().getItemCount());
    }
}
