/*
 * Fetches the signed-in user's purchased shop contents from the server and shows them as a
 * two-column grid of Lesson items. onCreate binds the toolbar and views, stores the screen size in
 * static fields, and calls getContents only when a connection is detected. getContents queues a
 * Volley JSON array request whose success listener parses each object into a Lesson and appends it
 * to lessonList. If anything was parsed, it builds an AllBooksAdapter over that same list and
 * attaches it with a GridLayoutManager. Volley runs both listeners on the main thread, so they can
 * touch views directly.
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
import com.lorraria.app.AppController;
import com.lorraria.helper.CircularNetworkImageView;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.ServerUrls;
import com.lorraria.model.Content;
import com.lorraria.model.Lesson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeeAllBooks extends AppCompatActivity {
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private ProgressBar loadmore;
    private String url;
    /**
     * Only ever appended to, never cleared; the adapter is handed this same list instance rather
     * than a copy.
     */
    private List<Lesson> lessonList = new ArrayList<>();
    private ArrayList<Content> notiList;
    private AllBooksAdapter contentAdapter;
    LinearLayoutManager layoutManager;
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    private ImageLoader imageLoader;
    /**
     * Pixel dimensions of the default display, static so other classes can read them without an
     * instance; each onCreate overwrites them.
     */
    public static int screenWidth,screenHeight;
    ConnectionDetector connectionDetector;
    private int currentPage = 1;
    String sourceId;
    String pageTitle;
    CircularNetworkImageView userImage;
    TextView scoreText,userNameText,emptyText;
    boolean isLoadingMore = false;
    /**
     * Set to true when a response produced zero lessons, including when every item failed to
     * parse.
     */
    boolean noLessons = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seeall);
        // Extras can be null when the activity is started without any, in which case sourceId and
        // pageTitle stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.sourceId = extras.getString("id");
            this.pageTitle = extras.getString("title");
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        final TextView toobarTitle = toolbar.findViewById(R.id.toolbar_title);
        ImageView toolbarBack = toolbar.findViewById(R.id.toolbar_back);
        // Clearing the built-in title leaves only the custom toolbar_title TextView visible.
        toolbar.setTitle("");
        toobarTitle.setText("کتاب های من");
        toobarTitle.setTextSize(18);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The custom back icon closes the activity.
                finish();
            }
        });
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // On API 21 and up, content is laid out behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        int resolutionDPI = metrics.densityDpi;
        // Converts pixels to inches by dividing by dots per inch, e.g. 1080 px at 480 dpi gives
        // 2.25 inches.
        double widthInches = screenWidth / (double) resolutionDPI;
        double heightInches = screenHeight / (double) resolutionDPI;
        Math.pow(widthInches, 2);
        Math.pow(heightInches, 2);
        notiList = new ArrayList<>();
        connectionDetector = new ConnectionDetector(getApplicationContext());

        imageLoader = AppController.getInstance().getImageLoader();

        userImage = (CircularNetworkImageView) findViewById(R.id.imguser);
        scoreText=(TextView)findViewById(R.id.score);
        userNameText=(TextView)findViewById(R.id.user_name);
        emptyText=(TextView)findViewById(R.id.nothing);
        // Only the text is set here; the listeners in getContents decide when it becomes visible.
        emptyText.setText("شما هیچ کتاب خریداری شده ای از نسخه ی قبلی برنامه ندارید .");
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Without a connection, only a toast is shown and the progress bar stays in its layout
        // state.
        if (connectionDetector.isConnectingToInternet()) {
            getContents();
        } else
            Toast.makeText(getApplicationContext(), "به اینترنت متصل نیستید .", Toast.LENGTH_SHORT).show();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button finishes the activity, then still falls through to the superclass
            // handler.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    private void getContents() {
        // The fragment starts with "&" and is concatenated straight after the method name, so user
        // id 42 yields ServerUrls.URL + "getMemberShopContents&userId=42".
        String uri="&userId="+AppController.getInstance().getPrefManger().getUserId();
        url = ServerUrls.URL +"getMemberShopContents"+uri;
        Log.d(" content  url", url + " - ");
        // The connection is checked again here, so the request is never queued while offline.
        if (connectionDetector.isConnectingToInternet()){
            JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("see 2", response.toString());
                        progressBar.setVisibility(View.GONE);
                        // A body of exactly "[{}]" (one empty object) is treated as having no
                        // contents, and the loop is skipped; "[]" instead runs the loop zero times
                        // and ends with noLessons set.
                        if (response.toString().compareTo("[{}]")==0){
                            emptyText.setVisibility(View.VISIBLE);
                        }
                        else
                        for (int i = 0; i < response.length(); i++) {

                            // getString throws JSONException on a missing key, so only that item's
                            // half-filled Lesson is dropped and the loop moves on.
                            try {
                                JSONObject lesson = response.getJSONObject(i);

                                Lesson o = new Lesson();
                                o.setId(lesson.getString("ID"));
                                o.setName(lesson.getString("name"));
                                o.setIcon(lesson.getString("icon"));
                                o.setZipfile(lesson.getString("zipFile"));
                                o.setBazzarCode(lesson.getString("bazzarCode"));
                                o.setBuyStatus(lesson.getString("buyStatus"));
                                o.setPrice(lesson.getString("price"));
                                o.setDiscountPercent(lesson.getString("discountPercent"));
                                o.setPriceAfterDiscount(lesson.getString("priceAfterDiscount"));
                                o.setLabelText(lesson.getString("labelText"));
                                o.setTotalBuy(lesson.getString("totalBuy"));
                                o.setTypeId(lesson.getString("typeId"));
                                o.setVersionCode(lesson.getString("versionCode"));

                                // Added only after every field was read, so lessonList holds no
                                // partially filled entries.
                                lessonList.add( o);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // When nothing was added, only noLessons changes; emptyText visibility is
                        // left as it was.
                        if (lessonList.size() > 0) {
                            emptyText.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            // A new adapter is built on each successful response over the shared
                            // lessonList.
                            contentAdapter = new AllBooksAdapter(SeeAllBooks.this, lessonList);
                            recyclerView.setHasFixedSize(true);
                            // Span count 2 lays the books out in two columns.
                            layoutManager = new GridLayoutManager(
                                    SeeAllBooks.this, 2);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(contentAdapter);
                        } else {
                            noLessons = true;
                        }
                    }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On any network or parse failure, the spinner is hidden and the empty message
                    // is shown in place of the grid.
                    VolleyLog.d("see lesson", "Error: " + error.getMessage());
                    progressBar.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                }
            });
            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(request);
        }
        else   Toast.makeText(getApplicationContext(), "به اینترنت متصل نیستید .", Toast.LENGTH_SHORT).show();



    }

}
