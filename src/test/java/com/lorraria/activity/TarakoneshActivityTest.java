/*
 * Checks that the payments screen lists the logged-in user's payments from the test server, newest
 * date first. Two rows for user 3 are added before logging in and building the screen. The test
 * then waits for the list's adapter and reads the first row's description, formatted price and
 * date.
 */
package com.lorraria.activity;

import static com.lorraria.activity.StoreActivityTest.logIn;
import static com.lorraria.activity.StoreActivityTest.row;
import static com.lorraria.activity.StoreActivityTest.text;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorraria.R;
import com.lorraria.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TarakoneshActivityTest {

    @Before
    public void server() {
        TestServer.start();
    }

    @Test
    public void listsTheUsersPaymentsNewestFirst() throws Exception {
        // The older payment is added first, so a list kept in insertion order would fail the
        // checks on row 0.
        TestServer.start().addRow("transactions",
                "{\"userId\": \"3\", \"price\": 20000, \"description\": \"خرید کتاب مکالمه روزمره - جلد ۱\", \"date\": \"2024/02/11\"}");
        TestServer.start().addRow("transactions",
                "{\"userId\": \"3\", \"price\": 31500, \"description\": \"خرید کتاب ۵۰۴ لغت ضروری\", \"date\": \"2024/03/28\"}");
        logIn();
        TarakoneshActivity screen = Robolectric.buildActivity(TarakoneshActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // Rows are read from the adapter, so the test waits until the screen has set one.
        TestServer.waitFor(() -> list.getAdapter() != null);

        assertEquals(2, list.getAdapter().getItemCount());
        View newest = row(list, 0);
        assertEquals("خرید کتاب ۵۰۴ لغت ضروری", text(newest, R.id.desc));
        // 31500 is shown with a thousands comma and the toman unit.
        assertEquals("31,500 تومان", text(newest, R.id.price));
        assertEquals("2024/03/28", text(newest, R.id.date));
        assertEquals(View.GONE, screen.findViewById(R.id.nothing).getVisibility());
    }
}
