/*
 * Test double for IabHelper whose purchase flow finishes at once, without any market:
 * launchPurchaseFlow immediately reports a finished purchase to the listener, tied to the
 * requested sku.
 */
package com.lorraria;

import android.app.Activity;

import com.lorraria.util.IabHelper;
import com.lorraria.util.IabResult;
import com.lorraria.util.Purchase;

/** A market that answers paid: test code only. */
public class PaidIabHelper extends IabHelper {

    public PaidIabHelper(Activity activity) {
        super(activity, "");
    }

    @Override
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        // The listener runs synchronously, before launchPurchaseFlow returns. activity,
        // requestCode and extraData are ignored, and the token is "token-" plus the sku, so sku
        // "gold" gives "token-gold".
        listener.onIabPurchaseFinished(new IabResult(0, "paid"), new Purchase(sku, "token-" + sku));
    }
}
