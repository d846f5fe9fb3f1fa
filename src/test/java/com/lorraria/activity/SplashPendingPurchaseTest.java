package com.lorraria.activity;

import static com.lorraria.activity.StoreActivityTest.logIn;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.lorraria.TestServer;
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
        db.addBuy("201", "0&&sub_1month", "token-1", "true");

        Robolectric.buildActivity(Splash.class).setup();
        // the "checking your purchases" dialog shows while submitPaymentShopContent runs and hides on its answer
        TestServer.waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof ProgressDialog && !dialog.isShowing();
        });

        assertEquals(1, db.getBuy().size());
        assertEquals("201", db.getBuy().get(0).getShopContentId());
    }
}
