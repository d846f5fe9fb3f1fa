/*
 * Clicks Premium's buy button in two setups. With the helper the screen builds itself, the
 * purchase fails: the status text shows premium_failed, MainActivity.mIsPremium2 stays false and
 * the screen stays open. With a PaidIabHelper set into mHelper, the purchase sets the flag and
 * finishes the screen.
 */
package com.lorraria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lorraria.PaidIabHelper;
import com.lorraria.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {

    private Premium premium;

    @Before
    public void open() {
        // The flag is static on MainActivity and outlives a single test, so it is reset before
        // each Premium screen is built.
        MainActivity.mIsPremium2 = false;
        premium = Robolectric.buildActivity(Premium.class).setup().get();
    }

    @Test
    public void theUpgradeStaysUnpaidThroughTheMarketStandIn() {
        premium.findViewById(R.id.buy).performClick();

        TextView status = (TextView) premium.findViewById(R.id.text);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(premium.getString(R.string.premium_failed), status.getText().toString());
        assertFalse(MainActivity.mIsPremium2);
        assertFalse(premium.isFinishing());
    }

    @Test
    public void aPaidPurchaseUnlocksPremium() {
        // mHelper is replaced after setup and before the click, so only the purchase uses the
        // paying helper.
        premium.mHelper = new PaidIabHelper(premium);
        premium.findViewById(R.id.buy).performClick();

        assertTrue(MainActivity.mIsPremium2);
        assertTrue(premium.isFinishing());
    }
}
