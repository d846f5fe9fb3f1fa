// A stand-in for the market's in-app billing helper, written for this project.
// No market is reachable here: setup succeeds, but every purchase and consumption answers with a
// failure, so nothing is ever paid. (A test may subclass it and override launchPurchaseFlow.)
package com.lorraria.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_BILLING_UNAVAILABLE = 3;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private Context context;
    private final String base64PublicKey;

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        listener.onIabPurchaseFinished(
                new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing is not available. Purchase of " + sku + " not made."),
                null);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        listener.onConsumeFinished(purchase,
                new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing is not available. Nothing consumed."));
    }

    // No market screen is ever opened, so no activity result belongs to this helper.
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        context = null;
    }
}
