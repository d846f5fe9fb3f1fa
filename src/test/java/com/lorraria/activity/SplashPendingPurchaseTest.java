/*
 * Tests that a purchase kept locally as pending is sent again through the server's
 * submitPaymentShopContent action. The resend happens both when Splash starts and when a locked
 * buy card is tapped on MainActivity's fifth bottom tab. In both cases the server reports the
 * purchase unpaid, so the local buy row remains. Login comes from StoreActivityTest, and the
 * section and tap helpers from HomeFragmentTest.
 */
package com.lorraria.activity;

import static com.lorraria.activity.HomeFragmentTest.section;
import static com.lorraria.activity.HomeFragmentTest.tapItem;
import static com.lorraria.activity.StoreActivityTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;

import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;

import com.lorraria.R;
import com.lorraria.TestServer;
import com.lorraria.helper.BuysComponent;
import com.lorraria.helper.SQLiteHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class SplashPendingPurchaseTest {

    @Before
    public void server() {
        TestServer.start();
    }

    @Test
    public void splashSendsAPendingPurchaseAgainAndKeepsItWhileUnpaid() throws Exception {
        logIn();
        SQLiteHandler db = new SQLiteHandler(RuntimeEnvironment.getApplication());
        // The second value packs the discount code and the product name around "&&":
        // "0&&sub_1month" becomes discountCode=0 and shopContentName=sub_1month in the request
        // checked below.
        db.addBuy("201", "0&&sub_1month", "token-1", "true");

        Robolectric.buildActivity(Splash.class).setup();
        // the "checking your purchases" dialog shows while submitPaymentShopContent runs and hides on its answer
        TestServer.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof ProgressDialog && !dialog.isShowing();
        });

        // The row survives because the purchase is still unpaid, so it will be tried again later.
        assertEquals(1, db.getBuy().size());
        assertEquals("201", db.getBuy().get(0).getShopContentId());
    }

    @Test
    public void aLockedBuyCardSendsAPendingPurchaseAgainAndOffersTheStore() throws Exception {
        logIn();
        SQLiteHandler db = new SQLiteHandler(RuntimeEnvironment.getApplication());
        db.addBuy("201", "0&&sub_1month", "token-1", "true");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The fifth bottom tab (index 4) holds the buys section in its content2 layout.
        LinearLayout content = MainActivity.mBottomMenuItemAdapter.getItem(4).getView().findViewById(R.id.content2);
        // Sections are added only when the tab's data arrives, so an empty layout means not loaded
        // yet.
        TestServer.waitFor(() -> content.getChildCount() > 0);

        // TestServer.request returns the submitPaymentShopContent request the block causes, so its
        // parameters can be checked.
        String request = TestServer.request("submitPaymentShopContent", () -> {
            tapItem(section(content, BuysComponent.class), 0, R.id.card_view);
            assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
            // the "checking your purchases" dialog, under the store dialog, hides on the server's answer
            Dialog checking = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
            assertTrue(checking instanceof ProgressDialog);
            TestServer.waitFor(() -> !checking.isShowing());
        });
        assertTrue(request, request.contains("&shopContentId=201&discountCode=0&token="));
        assertTrue(request, request.contains("&shopContentName=sub_1month"));
        // The store dialog stays open after the check answers, offering the purchase again.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, db.getBuy().size());
    }
}
