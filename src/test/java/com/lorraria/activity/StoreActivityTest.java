/*
 * Tests StoreActivity's item list, its prices and discounts, and the login or buy dialog a tap
 * opens. A further test checks that the profile tab's store entry opens the store. Static helpers
 * openStore, openBuyDialog, row, text and logIn are shared with other tests. The store list only
 * appears after its server response, so openStore waits for the adapter before any row is read.
 */
package com.lorraria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.TestServer;
import com.lorraria.adapter.StoreAdapter;
import com.lorraria.app.AppController;
import com.lorraria.helper.LoginDialog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {

    @Before
    public void server() {
        TestServer.start();
    }

    @Test
    public void storeListsItsItemsWithPricesAndDiscounts() {
        StoreActivity store = openStore();
        RecyclerView list = (RecyclerView) store.findViewById(R.id.recycler_view);
        // The test server offers three store items.
        assertEquals(3, list.getAdapter().getItemCount());

        View plain = row(list, 0);
        assertEquals("اشتراک یک ماهه", text(plain, R.id.title));
        // Prices are shown with thousands separators, and an item without a discount hides its new
        // price.
        assertEquals("49,000 تومان", text(plain, R.id.price));
        assertEquals(View.GONE, plain.findViewById(R.id.newprice).getVisibility());

        View discounted = row(list, 1);
        assertEquals("10%", text(discounted, R.id.disPercnt));
        assertEquals("129,000 تومان", text(discounted, R.id.price));
        // A 10% discount on 129,000 removes 12,900, giving a new price of 116,100.
        assertEquals("116,100 تومان", text(discounted, R.id.newprice));
    }

    @Test
    public void tappingAnItemLoggedOutAsksToLogIn() {
        StoreActivity store = openStore();
        row((RecyclerView) store.findViewById(R.id.recycler_view), 0).findViewById(R.id.cardView).performClick();
        // Tapping while logged out asks for a login instead of opening the buy dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
    }

    @Test
    public void tappingAnItemLoggedInOpensTheBuyDialogWithItsPaymentWays() throws Exception {
        logIn();
        Dialog buy = openBuyDialog(openStore(), 0);
        assertTrue(buy instanceof StoreAdapter.BuyLesson);
        // The buy dialog's title is read through its window's decor view.
        assertEquals("روش پرداخت را انتخاب کنید", text(buy.getWindow().getDecorView(), R.id.title));
        RecyclerView ways = (RecyclerView) buy.findViewById(R.id.recycler_view);
        // The buy dialog lists two payment ways, in this order.
        assertEquals("کافه بازار", text(row(ways, 0), R.id.title));
        assertEquals("درگاه بانکی | Bank Gateway", text(row(ways, 1), R.id.title));
    }

    @Test
    public void theProfileTabOpensTheStore() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Child 0 of the bottom bar is the profile tab, whose fragment is then held in
        // MainActivity.fragment.
        MainActivity.bottomBar.getChildAt(0).performClick();
        ViewGroup entries = (ViewGroup) MainActivity.fragment.getView().findViewById(R.id.profile_entries);
        String store = AppController.getInstance().getString(R.string.main_profile_store);
        // The store entry is found by its label rather than its position, so reordering the
        // entries does not break the test.
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (store.equals(((TextView) entries.getChildAt(i)).getText().toString())) {
                entries.getChildAt(i).performClick();
            }
        }
        // The store is started from the application context, so its intent is read from the
        // application's shadow.
        assertEquals(StoreActivity.class.getName(),
                shadowOf(AppController.getInstance()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the store with no extras, as its callers do, and waits for its list. */
    public static StoreActivity openStore() {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        RecyclerView list = (RecyclerView) store.findViewById(R.id.recycler_view);
        // The adapter is set only when the store's response arrives, so a null adapter means still
        // loading.
        TestServer.waitFor(() -> list.getAdapter() != null);
        return store;
    }

    /** Taps the store's item at position and returns the dialog it opens. */
    public static Dialog openBuyDialog(StoreActivity store, int position) {
        row((RecyclerView) store.findViewById(R.id.recycler_view), position).findViewById(R.id.cardView).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Lays the list out at a large size and returns the row at position. */
    public static View row(RecyclerView list, int position) {
        // Exact 1080 by 6000 specs give every row room, because findViewHolderForAdapterPosition
        // returns null for rows that were not laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Logs in as ali@example.com the way the app stores a login reply. */
    public static void logIn() throws Exception {
        // The hash is the SHA-256 of "<id>:<password>" as 64 hex digits, the same form as
        // SingleVideoNewTest.sha256.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest("3:ali12345".getBytes(StandardCharsets.UTF_8));
        // storeUser receives a JSON object shaped like the server's login reply, so the app saves
        // the member as a real login would.
        LoginDialog.storeUser(new JSONObject()
                .put("ID", "3")
                .put("title", "علی رضایی")
                .put("description", "")
                .put("email", "ali@example.com")
                .put("picture_url", "")
                .put("score", "14")
                .put("passwordHash", String.format("%064x", new BigInteger(1, hash))));
    }
}
