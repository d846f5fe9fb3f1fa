/*
 * Runs the premium purchase. onCreate sets up the toolbar, creates the billing helper and starts
 * its setup, and the buy button launches the purchase flow for SKU_PREMIUM. The market's answer
 * comes back through onActivityResult, which hands it to the helper, and the helper then calls
 * purchaseFinishedListener. A failure is shown both in the status text and in a toast; a success
 * sets the premium flag and closes the screen. The helper lives from onCreate until onDestroy,
 * where it is disposed.
 */
package com.lorraria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.R;
import com.lorraria.util.IabHelper;
import com.lorraria.util.IabResult;
import com.lorraria.util.Purchase;

import es.dmoral.toasty.Toasty;

/**
 * Buys the premium upgrade through the market's billing helper. Only a successful purchase of the
 * premium product sets MainActivity.mIsPremium2.
 */
public class Premium extends AppCompatActivity {

    private static final String TAG = "Premium";

    // The market's public key is not part of this source.
    private static final String base64EncodedPublicKey = "";

    static final String SKU_PREMIUM = "premium";
    /**
     * Request code given to launchPurchaseFlow; handleActivityResult in onActivityResult uses it
     * to match the market's result to this purchase.
     */
    static final int RC_REQUEST = 10001;

    IabHelper mHelper;
    TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // Clears the built-in title so only toolbar_title shows text;
        // setDisplayShowTitleEnabled(false) below stops the action bar from drawing it a second
        // time.
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.premium_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        statusText = (TextView) findViewById(R.id.text);
        Button buyButton = (Button) findViewById(R.id.buy);

        mHelper = new IabHelper(this, base64EncodedPublicKey);
        // Setup runs asynchronously and its result is only logged, so the buy button stays enabled
        // whatever the setup outcome.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished: " + result);
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // An exception thrown while starting the flow is reported as the market error
                    // instead of ending the click handler.
                    mHelper.launchPurchaseFlow(Premium.this, SKU_PREMIUM, RC_REQUEST, purchaseFinishedListener, "");
                } catch (Exception e) {
                    showFailure(getString(R.string.premium_market_error));
                }
            }
        });
    }

    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // A failed result and a purchase of any other product are both failures; only the path
            // past this check sets the premium flag.
            if (result.isFailure() || !purchase.getSku().equals(SKU_PREMIUM)) {
                showFailure(getString(R.string.premium_failed));
                return;
            }

            // The flag is a static field of MainActivity, so it lives in memory; nothing in this
            // class stores it anywhere else.
            MainActivity.mIsPremium2 = true;
            Toasty.success(Premium.this, getString(R.string.premium_done), Toast.LENGTH_LONG, true).show();
            finish();
        }
    };

    private void showFailure(String message) {
        statusText.setText(message);
        statusText.setVisibility(View.VISIBLE);
        Toasty.error(Premium.this, message, Toast.LENGTH_LONG, true).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the helper take the result of the purchase request. When the helper is gone (after
        // onDestroy) or does not claim the result, the normal activity handling runs.
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing mHelper after dispose makes the null check in onActivityResult skip the helper
        // for any result that arrives late.
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }
}
