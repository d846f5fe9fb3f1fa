/*
 * Loads the store's subscriptions and payment options from the server and lists them with the
 * market billing helper attached. onCreate sets up the toolbar, starts the billing helper and,
 * only when online, queues one request whose callback fills the item list, the payment list and
 * the payment title. The callback then either shows an error or empty message, or builds a
 * StoreAdapter. Results of the market's purchase screen come back through onActivityResult to the
 * same helper, which is disposed when the activity is destroyed.
 */
package com.lorraria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.lorraria.R;
import com.lorraria.adapter.StoreAdapter;
import com.lorraria.app.AppController;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.ServerUrls;
import com.lorraria.model.BuyItem;
import com.lorraria.model.Categ;
import com.lorraria.util.IabHelper;
import com.lorraria.util.IabResult;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store: the subscriptions fetched from getShopItems, listed through StoreAdapter, which buys
 * them through the market's billing helper set up here.
 */
public class StoreActivity extends AppCompatActivity {

    private static final String TAG = "Store";

    // The market's public key is not part of this source.
    private static final String base64EncodedPublicKey = "";

    /**
     * Billing helper shared with StoreAdapter; it is nulled in onDestroy, so a late
     * onActivityResult falls through to super.
     */
    IabHelper mHelper;
    ConnectionDetector connectionDetector;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView emptyView;
    /**
     * Filled once by the server response and appended to, never cleared; one request runs per
     * activity instance.
     */
    private ArrayList<BuyItem> buyItems = new ArrayList<>();
    private ArrayList<Categ> paymentItemList = new ArrayList<>();
    /**
     * Stays empty until the response supplies "paymentTitle".
     */
    private String paymentTitle = "";
    private StoreAdapter storeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        toolbarTitle.setText(R.string.store_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        emptyView = (TextView) findViewById(R.id.nothing);

        // Setup runs asynchronously and its result is only logged; the item list is fetched
        // whatever the outcome.
        mHelper = new IabHelper(this, base64EncodedPublicKey);
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished: " + result);
            }
        });

        connectionDetector = new ConnectionDetector(getApplicationContext());
        // Offline, no request is queued; the progress bar is hidden and a warning toast shown, but
        // the empty-list message stays hidden.
        if (connectionDetector.isConnectingToInternet()) {
            getShopItems();
        } else {
            progressBar.setVisibility(View.GONE);
            Toasty.warning(getApplicationContext(), "به اینترنت متصل نیستید .", Toast.LENGTH_SHORT, true).show();
        }
    }

    private void getShopItems() {
        // With user id 12 the query ends in "getShopItems&userId=12&password=" followed by the
        // stored hash, appended as is.
        String url = ServerUrls.URL + "getShopItems&userId=" + AppController.getInstance().getPrefManger().getUserId()
                + "&password=" + AppController.getInstance().getPrefManger().getHash();

        // With no request body, this constructor sends a GET; Volley runs both listeners on the
        // main thread, so the views can be touched directly.
        JsonObjectRequest request = new JsonObjectRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The progress bar is hidden before parsing, so it goes away on success
                        // and on a parse error alike.
                        progressBar.setVisibility(View.GONE);
                        try {
                            // getJSONArray and getString throw when a key is missing or of the
                            // wrong type, so one bad field in any item aborts the whole parse.
                            // Items added before that stay in buyItems, but no adapter is created.
                            JSONArray items = response.getJSONArray("items");
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject item = items.getJSONObject(i);
                                BuyItem buyItem = new BuyItem();
                                buyItem.setId(item.getString("id"));
                                buyItem.setTitle(item.getString("title"));
                                buyItem.setTitleGift(item.getString("titleGift"));
                                buyItem.setImage(item.getString("image"));
                                buyItem.setPrice(item.getString("price"));
                                buyItem.setPriceAfterDiscount(item.getString("priceAfterDiscount"));
                                buyItem.setDiscountPercent(item.getString("discountPercent"));
                                buyItem.setBuyStatus(item.getString("buyStatus"));
                                buyItem.setBazzarCode(item.getString("bazzarCode"));
                                buyItems.add(buyItem);
                            }

                            // Payments are parsed after the items, so a fault here also leaves the
                            // list unshown even when every item parsed.
                            JSONArray payments = response.getJSONArray("payments");
                            for (int i = 0; i < payments.length(); i++) {
                                JSONObject payment = payments.getJSONObject(i);
                                Categ categ = new Categ();
                                categ.setId(payment.getString("id"));
                                categ.setName(payment.getString("name"));
                                categ.setType(payment.getString("type"));
                                categ.setImage(payment.getString("image"));
                                paymentItemList.add(categ);
                            }
                            paymentTitle = response.getString("paymentTitle");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            emptyView.setText(R.string.store_error);
                            emptyView.setVisibility(View.VISIBLE);
                            return;
                        }

                        // A well-formed response with an empty "items" array shows the empty
                        // message instead of an empty list.
                        if (buyItems.size() == 0) {
                            emptyView.setText(R.string.store_empty);
                            emptyView.setVisibility(View.VISIBLE);
                            return;
                        }

                        // The store sells subscriptions, so the adapter runs its subscription path.
                        storeAdapter = new StoreAdapter(StoreActivity.this, buyItems, mHelper, true, paymentItemList, paymentTitle);
                        recyclerView.setHasFixedSize(true);
                        // A span count of 1 makes the grid a single column.
                        recyclerView.setLayoutManager(new GridLayoutManager(StoreActivity.this, 1));
                        recyclerView.setAdapter(storeAdapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Called on network or HTTP failure; the same error message as a parse failure is
                // shown.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                progressBar.setVisibility(View.GONE);
                emptyView.setText(R.string.store_error);
                emptyView.setVisibility(View.VISIBLE);
            }
        });

        // Queued on the app-wide Volley queue; nothing cancels it when the activity closes.
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper gets the market's answer first; the purchase callback fires from it.
        if (mHelper == null || !mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // Only results the billing helper did not consume reach the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes the store and returns to the screen that opened it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHelper != null) {
            // Dispose releases the helper's connection to the market's billing service; setting
            // the field to null makes the onActivityResult check skip it afterwards.
            mHelper.dispose();
            mHelper = null;
        }
    }
}
