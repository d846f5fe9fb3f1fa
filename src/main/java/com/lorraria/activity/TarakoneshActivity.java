/*
 * Shows the current user's transaction list. onCreate sets up the toolbar and views and, when
 * online, calls getContents. That call queues a Volley request for a JSON array built from the
 * stored user id. Each object becomes a Tarakonesh made from ID, price, description and date and
 * is appended to notiList. On the first load the list is attached to a TarakoneshAdapter in a
 * single-column grid; later loads only notify that adapter. A failed request hides the spinner and
 * shows the empty view, and having no connection shows a warning toast instead.
 */
package com.lorraria.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.lorraria.R;
import com.lorraria.adapter.AllBooksAdapter;
import com.lorraria.adapter.TarakoneshAdapter;
import com.lorraria.app.AppController;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.ServerUrls;
import com.lorraria.model.Lesson;
import com.lorraria.model.Tarakonesh;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TarakoneshActivity extends AppCompatActivity {

    ConnectionDetector connectionDetector;
    /**
     * Keeps every parsed transaction. The adapter is built over this same list, so appending to it
     * and notifying the adapter updates the screen.
     */
    private ArrayList<Tarakonesh> notiList;
    /**
     * progressBar is the first-load spinner and is hidden by every response. loadmore is the
     * bottom spinner and is hidden after each successful response.
     */
    private ProgressBar progressBar, loadmore;
    private TextView emptyView;

    private JSONArray detail;
    private int visibleItemCount, totalItemCount, pastVisiblesItems;


    private int currentPage = 1;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private   ArrayList<Lesson> lessonList;

    private ImageLoader imageLoader;

    private AllBooksAdapter allbooksAdapter;
    private TarakoneshAdapter tarakoneshAdapter;

    String itemId, itemTitle;
    private TextView toolbarTitle;
    private String contentType;
    private final int VISIBLE_THRESHOLD = 1;

    /**
     * Both are set in the response handler; hasNoResults becomes true when notiList is still empty
     * after parsing.
     */
    boolean isLoading = false;
    boolean hasNoResults = false;
    public static int screenWidth;
    public static int screenHeight;
    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seeall);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            itemId = extras.getString("id");
            itemTitle = extras.getString("title");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        ImageView toolbarBack = (ImageView) toolbar.findViewById(R.id.toolbar_back);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbarTitle.setTextSize(18);
        toolbarTitle.setText(R.string.transaction);

        setSupportActionBar(toolbar);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // From Lollipop on, these flags let the content draw behind the status bar while the
        // layout insets stay stable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        // x and y are the width and height in inches (pixels divided by dpi), squared; 1080 px at
        // 480 dpi gives 2.25 in, squared 5.0625.
        int densityDpi = metrics.densityDpi;
        double x = Math.pow(screenWidth / (double) densityDpi, 2);
        double y = Math.pow(screenHeight / (double) densityDpi, 2);

        notiList = new ArrayList<>();
        lessonList = new ArrayList<>();

        connectionDetector = new ConnectionDetector(getApplicationContext());
        imageLoader = AppController.getInstance().getImageLoader();

        emptyView = (TextView) findViewById(R.id.nothing);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        loadmore = (ProgressBar) findViewById(R.id.loadmore);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        if (connectionDetector.isConnectingToInternet()) {
            // clearList is true here, so the response builds and attaches the adapter.
            getContents(1, true);

        } else {
            Toasty.warning(getApplicationContext(), "به اینترنت متصل نیستید .", Toast.LENGTH_SHORT, true).show();
        }
    }

    /**
     * Connectivity is checked again because this method builds and queues the request on its own.
     * Volley delivers onResponse and onErrorResponse on the main thread, so the views are safe to
     * touch there.
     */
    private void getContents(int page, final boolean clearList) {


        url = ServerUrls.URL + "getReportShopContent&userId=" +
                AppController.getInstance().getPrefManger().getUserId();
                    Log.d(" content " + " url", url + " - "
                    );
        if (connectionDetector.isConnectingToInternet()) {
            final JsonArrayRequest jsArrRequest = new JsonArrayRequest

                    (url, new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.d("see 2", response.toString());

                            progressBar.setVisibility(View.GONE);
                            // An empty array "[]" skips the whole parse-and-attach block, so
                            // neither hasNoResults nor the empty view changes in that case.
                            if (response.toString().compareTo("[]") != 0) {
                                for (int i = 0; i < response.length(); i++) {
                                    JSONObject entry;
                                    try {
                                        // A non-object element or a missing key throws
                                        // JSONException before add, so only that entry is dropped
                                        // and the loop goes on with the next one.
                                        entry = (JSONObject) response.get(i);
                                        Tarakonesh tarakonesh = new Tarakonesh();

                                        tarakonesh.setId(entry.getString("ID"));
                                                tarakonesh.setPrice(entry.getString("price"));
                                                tarakonesh.setDescription(entry.getString("description"));
                                                tarakonesh.setDate(entry.getString("date"));


                                        notiList.add(tarakonesh);

                                    } catch (JSONException e) {
                                        e.printStackTrace();

                                    }


                                }
                                loadmore.setVisibility(View.GONE);

                                // true builds a new adapter and layout manager; false relies on
                                // the adapter from an earlier true call.
                                if (clearList) {
                                    if(notiList.size()>0){
                                        emptyView.setVisibility(View.GONE);
                                    tarakoneshAdapter = new TarakoneshAdapter
                                            (TarakoneshActivity.this, notiList);

                                    recyclerView.setHasFixedSize(true);
                                    // A span count of 1 makes the grid a single-column list.
                                    GridLayoutManager staggeredGridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                                    layoutManager = staggeredGridLayoutManager;
                                    recyclerView.setLayoutManager(layoutManager);

                                    recyclerView.setAdapter(tarakoneshAdapter);
                                }else{
                                        // This is reached when the array was not empty but no
                                        // entry parsed; the empty view is left as it was.
                                        hasNoResults = true;
                                    }
                                } else {
                                    if(notiList.size()>0){
                                    // notifyDataSetChanged redraws all rows, because the newly
                                    // appended range is not tracked.
                                    tarakoneshAdapter.notifyDataSetChanged();
                                        recyclerView.requestLayout();
                                    hasNoResults = false;
                                    isLoading = false;}
                                    else {
                                        hasNoResults = true;
                                    }
                                }
                            }
                            //bottom progressbar
                            loadmore.setVisibility(View.GONE);


                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Only the spinner and the empty view change; the list and the loading
                            // flags stay as they were.
                            VolleyLog.d("see lesson", "Error: " + error.getMessage());
                            progressBar.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    });
            // Goes onto the app-wide queue and returns right away; the result arrives later
            // through the listeners above.
            AppController.getInstance().addToRequestQueue(jsArrRequest);
        } else {

            Toasty.warning(getApplicationContext(), "به اینترنت متصل نیستید .", Toast.LENGTH_SHORT, true).show();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up/home item closes the activity, and the call still falls through to the
            // superclass.
            case android.R.id.home:
                finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
