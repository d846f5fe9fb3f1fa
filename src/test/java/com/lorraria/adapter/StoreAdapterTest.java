/*
 * Tests the buy dialog that the first store item opens: discount-code checks, the market purchase,
 * the web payment and a missing payment way. Before each test the test server is started, the user
 * is logged in, the store is opened and the dialog for item 0 is kept in buy. checkCode and
 * choosePaymentWay drive the dialog's own controls. waitFor covers the answers that come back from
 * the server after a click.
 */
package com.lorraria.adapter;

import static com.lorraria.activity.StoreActivityTest.logIn;
import static com.lorraria.activity.StoreActivityTest.openBuyDialog;
import static com.lorraria.activity.StoreActivityTest.openStore;
import static com.lorraria.activity.StoreActivityTest.row;
import static com.lorraria.activity.StoreActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorraria.PaidIabHelper;
import com.lorraria.R;
import com.lorraria.TestServer;
import com.lorraria.activity.StoreActivity;
import com.lorraria.app.AppController;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.model.Categ;
import com.lorraria.model.Pay;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The buy dialog that a store item opens: discount codes, the market purchase and the web payment. */
@RunWith(RobolectricTestRunner.class)
public class StoreAdapterTest {

    /**
     * store receives the started intents and may finish; buy is the dialog that the checks read
     * and click, reopened by the paid-market test.
     */
    private StoreActivity store;
    private Dialog buy;

    @Before
    public void openTheFirstItem() throws Exception {
        TestServer.start();
        logIn();
        store = openStore();
        buy = openBuyDialog(store, 0);
    }

    @Test
    public void aRightDiscountCodeLowersThePriceAndAWrongOneRestoresIt() {
        TextView price = (TextView) buy.findViewById(R.id.price);
        TextView newPrice = (TextView) buy.findViewById(R.id.newprice);

        // WELCOME20 takes 20% off, since 49,000 × 0.8 = 39,200; the discounted price appears in
        // newprice while the old price is struck through.
        checkCode("WELCOME20");
        TestServer.waitFor(() -> newPrice.getVisibility() == View.VISIBLE);
        assertEquals("39,200 تومان", newPrice.getText().toString());
        assertTrue((price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        // A wrong code after a right one must hide newprice again and remove the strike, not keep
        // the earlier discount.
        checkCode("NOSUCHCODE");
        TestServer.waitFor(() -> newPrice.getVisibility() == View.GONE);
        assertEquals("کد وارد شده صحیح نمی باشد. ", ShadowToast.getTextOfLatestToast());
        assertEquals("49,000 تومان", price.getText().toString());
        // the price to pay is shown plain, not struck through
        assertEquals(0, price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Test
    public void theMarketPurchaseStaysUnpaidAndLeavesNothingPending() {
        // The account days are read before buying, to show afterwards that the unpaid purchase
        // left them unchanged.
        String days = AppController.getInstance().getPrefManger().getAccountDays();
        choosePaymentWay(0);
        buy.findViewById(R.id.buy).performClick();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("پرداخت تکمیل نشد . ", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new SQLiteHandler(store).getBuy().size());
        assertEquals(days, AppController.getInstance().getPrefManger().getAccountDays());
        assertNull(shadowOf(store).getNextStartedActivity());
        assertFalse(store.isFinishing());
    }

    @Test
    public void aPaidPurchaseWithADiscountCodeIsKeptPendingAsASubscription() {
        // the same items, bought through a market that answers paid (test code only)
        RecyclerView list = (RecyclerView) store.findViewById(R.id.recycler_view);
        Categ market = new Categ();
        market.setId("1");
        market.setName("market");
        market.setType("1");
        market.setImage("");
        ArrayList<Categ> ways = new ArrayList<>();
        ways.add(market);
        // The new adapter reuses the current adapter's buyItems, so item 0 is the same product,
        // but it pays through PaidIabHelper with a single way of type 1.
        list.setAdapter(new StoreAdapter(store, ((StoreAdapter) list.getAdapter()).buyItems, new PaidIabHelper(store), true, ways, ""));
        buy = openBuyDialog(store, 0);
        checkCode("WELCOME20");
        TestServer.waitFor(() -> buy.findViewById(R.id.newprice).getVisibility() == View.VISIBLE);
        choosePaymentWay(0);
        buy.findViewById(R.id.buy).performClick();

        // Splash and a locked buy card send it again as a subscription, which sets the account days
        Pay pending = new SQLiteHandler(store).getBuy().get(0);
        // The saved discount code joins the entered code and a second part with &&.
        assertEquals("WELCOME20&&sub_1month_off20", pending.getDiscountCode());
        assertEquals("true", pending.getEshterak());
    }

    @Test
    public void theWebPaymentOpensThePaymentPageWithTheDiscountCode() {
        checkCode("WELCOME20");
        TestServer.waitFor(() -> buy.findViewById(R.id.newprice).getVisibility() == View.VISIBLE);
        // Way 1 is the second row of the dialog's payment list. The payment page must get the
        // code, item id 201, user id 3 from logIn() and pay type 2, and the store finishes.
        choosePaymentWay(1);
        buy.findViewById(R.id.buy).performClick();

        Intent page = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        Uri uri = page.getData();
        assertEquals("WELCOME20", uri.getQueryParameter("discountCode"));
        assertEquals("201", uri.getQueryParameter("shopContentId"));
        assertEquals("3", uri.getQueryParameter("userId"));
        assertEquals("2", uri.getQueryParameter("payTypeId"));
        assertTrue(store.isFinishing());
    }

    @Test
    public void buyingBeforeChoosingAPaymentWayAsksForOne() {
        // With no way chosen the click only shows a toast: nothing starts and the dialog stays
        // open.
        buy.findViewById(R.id.buy).performClick();

        assertEquals("لطفا روش پرداخت را انتخاب کنید .", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(store).getNextStartedActivity());
        assertTrue(buy.isShowing());
    }

    /**
     * The code goes into the dialog's field with id username, and the check button then sends it.
     */
    private void checkCode(String code) {
        ((EditText) buy.findViewById(R.id.username)).setText(code);
        buy.findViewById(R.id.check).performClick();
    }

    /**
     * Clicks the cardView of the payment-way row at position in the dialog's own list, not the
     * store's.
     */
    private void choosePaymentWay(int position) {
        row((RecyclerView) buy.findViewById(R.id.recycler_view), position).findViewById(R.id.cardView).performClick();
    }
}
