/*
 * Lists the content items of one category page by page, taking the category id and toolbar title
 * from the launching intent. onCreate sets up the toolbar, stores the screen size in static
 * fields, requests page 1 through getContents and adds a scroll listener that asks for the next
 * page when the user reaches the bottom. getContents sends a Volley JSON array request, turns each
 * returned object into a Content and appends it to notiList. The first page builds the adapter and
 * layout manager, and later pages only refresh it. currentPage, isLoading and reachedEnd are
 * shared between the scroll listener and the response and error callbacks to keep paging in order.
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
import com.lorraria.adapter.ContentAdapter;
import com.lorraria.app.AppController;
import com.lorraria.helper.CircularNetworkImageView;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.ServerUrls;
import com.lorraria.model.Content;
import com.lorraria.model.Lesson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeeCategoryData extends AppCompatActivity {
    private JSONArray detail;
    private String url, contentType;
    private AllBooksAdapter allbooksAdapter;
    RecyclerView recyclerView;
    String categoryId, pageTitle;
    private ArrayList<Lesson> lessonList;
    private ImageLoader imageLoader;
    private ContentAdapter contentAdapter;
    /**
     * Last page number requested. It starts at 1 for the request made from onCreate, is raised by
     * the scroll listener before each next-page request, and is lowered again by the error handler
     * so a failed page is retried.
     */
    private int currentPage = 1;
    /**
     * Assigned only in the first-page response when that page yields items. The scroll listener
     * reads it, so paging depends on a successful first load.
     */
    LinearLayoutManager layoutManager;
    private ProgressBar progressBar, loadmore;
    TextView noDataView, userNameView;
    TextView scoreView;
    CircularNetworkImageView userImage;
    ConnectionDetector connectionDetector;
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;

    /**
     * Written in onCreate from the display metrics in pixels. They are public and static, so other
     * classes can read the last measured size.
     */
    public static int screenWidth, screenHeight;
    /**
     * Set before each next-page request so that further scroll events don't ask for the same page
     * again. It is cleared when a later page's response adds items or fails.
     */
    boolean isLoading = false;

    /**
     * Accumulates every parsed Content across pages and is the same list handed to ContentAdapter,
     * so later pages appear by appending to it and calling notifyDataSetChanged.
     */
    private ArrayList<Content> notiList;
    /**
     * Once true, scrolling never requests another page. It is set when a response adds nothing to
     * notiList.
     */
    boolean reachedEnd=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seeall);

        // The extras "id" and "title" supply the category used in each request URL and the toolbar
        // text; without extras both stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            categoryId = bundle.getString("id");
            pageTitle = bundle.getString("title");
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        toolbarTitle.setText(pageTitle);
        toolbarTitle.setTextSize(18);

        setSupportActionBar(toolbar);
        //this code for Screen size
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        //status bar
        if (Build.VERSION.SDK_INT >= 21) {
            // Lets the layout draw under the status bar on API 21 and up; below that these flags
            // are not set.
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;

        // Dividing pixels by densityDpi gives inches, e.g. 1080 px at 480 dpi is 2.25.
        int density = metrics.densityDpi;
        double dpiScreenWidth = screenWidth / (double) density;
        double dpiScreenHeight = screenHeight / (double) density;
        //Screen sizes
        double screenWidthInch = Math.pow(dpiScreenWidth, 2);
        double screenHeightInch = Math.pow(dpiScreenHeight, 2);
        notiList = new ArrayList<Content>();
        lessonList = new ArrayList<Lesson>();
        connectionDetector = new ConnectionDetector(getApplicationContext());
        imageLoader = AppController.getInstance().getImageLoader();
        userImage = (CircularNetworkImageView) findViewById(R.id.imguser);
        scoreView = (TextView) findViewById(R.id.score);
        userNameView = (TextView) findViewById(R.id.user_name);
        noDataView = (TextView) findViewById(R.id.nodata);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        loadmore = (ProgressBar) findViewById(R.id.loadmore);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);


        url = ServerUrls.URL + "mainPageData&contentPage=1&sectionId=" + categoryId + "&versionCode=" + MainActivity.versioncode+ "&newVersion=1";
        Log.d(" content  url", url + " - ");
        //check internet connection
        if (connectionDetector.isConnectingToInternet()) {
            getContents(1, true);
        } else {
            Toast.makeText(getApplicationContext(), "به اینترنت متصل نیستید .", Toast.LENGTH_SHORT).show();
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls and horizontal-only scrolls (dy <= 0) never trigger loading.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();



                    // The next page is requested once the last item is on screen. For example,
                    // with first visible position 7 and 3 children out of 10 items, 7 + 3 == 10
                    // fires; an empty list never does.
                    if ((pastVisiblesItems + visibleItemCount) == totalItemCount && totalItemCount != 0)
                    {
                        if(connectionDetector.isConnectingToInternet())
                        {
                            // isLoading keeps a burst of scroll callbacks from requesting the same
                            // page twice, and reachedEnd stops paging after an empty page.
                            if(!isLoading && !reachedEnd)
                            {
                                isLoading = true;
                                // currentPage is raised before the call so the URL carries the new
                                // number. loadmore shows at the bottom until the response or the
                                // error handler hides it.
                                currentPage++;
                                loadmore.setVisibility(View.VISIBLE);
                                getContents(currentPage,false);
                                Log.d("Current select", currentPage + " - ");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the getMostContents URL for the given page and categoryId and queues it on the shared
     * Volley queue; Volley then delivers the reply to these listeners on the main thread.
     * isFirstPage decides whether the response creates the adapter or refreshes the existing one.
     */
    private void getContents(int page, final boolean isFirstPage) {

        url = ServerUrls.URL + "getMostContents&contentPage=" + page + "&mostRequestName=date&categoryId=" + categoryId;

        Log.d(" content  url", url + " - ");
        //check internet connection
        if (connectionDetector.isConnectingToInternet()) {
            final JsonArrayRequest jsArrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    Log.d("see 2", response.toString());
                    progressBar.setVisibility(View.GONE);
                    loadmore.setVisibility(View.GONE);
                    // Size before parsing, compared below to tell whether this page added
                    // anything.
                    int sizeBefore = notiList.size();
                    if (response.toString().compareTo("0") != 0) {
                        for (int i = 0; i < response.length(); i++) {                //  Parsing json
                            try {
                                JSONObject categoryObj = response.getJSONObject(i);
                                // Objects whose "result" is "0" are skipped. A missing key makes
                                // getString throw, and the catch below drops only that object
                                // while the loop goes on with the next.
                                if (categoryObj.getString("result").compareTo("0") != 0) {

                                    Content new_content = new Content();
                                    new_content.setId(categoryObj.getString("ID"));

                                    new_content.setTitle(categoryObj.getString("title"));

                                    new_content.setDescription(categoryObj.getString("description"));

                                    new_content.setFeaturedImageUrl(categoryObj.getString("featuredImageUrl"));

                                    // The item's type comes from the "isImage" field.
                                    new_content.setType(categoryObj.getString("isImage"));

                                    new_content.setContentDataUrl(categoryObj.getString("contentDataUrl"));

                                    new_content.setPublishDate(categoryObj.getString("publishDate"));

                                    new_content.setCategoryID(categoryObj.getString("categoryId"));

                                    new_content.setCategoryName(categoryObj.getString("categoryName"));

                                    new_content.setLikeCount(categoryObj.getString("likeCount"));
                                    new_content.setViewCount(categoryObj.getString("viewCount"));
                                    new_content.setCommentCount(categoryObj.getString("commentCount"));

                                    new_content.setUserId(categoryObj.getString("UserId"));

                                    new_content.setUserRealName(categoryObj.getString("userRealName"));

                                    new_content.setUserPictureUrl(categoryObj.getString("userPictureUrl"));

                                    new_content.setUserScore(categoryObj.getString("score"));

                                    new_content.setUserType(categoryObj.getString("userType"));

                                    new_content.setUserDescription(categoryObj.getString("userDescription"));

                                    notiList.add(new_content);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // On the first page the adapter and a GridLayoutManager are created only when
                    // items arrived. An empty first page just sets reachedEnd and leaves the
                    // RecyclerView without an adapter.
                    if (isFirstPage) {
                        if(notiList.size()>0) {
                            noDataView.setVisibility(View.GONE);
                            contentAdapter = new ContentAdapter(SeeCategoryData.this, notiList);
                            recyclerView.setHasFixedSize(true);
                            // single-column grid
                            layoutManager = new GridLayoutManager(getApplicationContext(), 1);
                            recyclerView.setLayoutManager(layoutManager);
                            // specify an adapter
                            recyclerView.setAdapter(contentAdapter);
                        } else {
                            reachedEnd=true;
                        }
                    } else {
                        // Only the items this page added count; a page without any marks the end.
                        if(notiList.size()>sizeBefore){
                        contentAdapter.notifyDataSetChanged();
                        recyclerView.requestLayout();
                        reachedEnd=false;
                        isLoading = false;}
                        else{
                            // Once set here nothing requests another page, so the reset to false
                            // above is never reached again.
                            reachedEnd=true;
                        }
                    }


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any network or parse failure hides the spinners and shows the no-data text
                    // only when nothing is listed yet.
                    VolleyLog.d("see lesson", "Error: " + error.getMessage());
                    progressBar.setVisibility(View.GONE);
                    loadmore.setVisibility(View.GONE);
                    // Only a next-page failure rolls back. For example, if page 3 fails,
                    // currentPage goes back to 2, and the next scroll to the bottom asks for 3
                    // again.
                    if (!isFirstPage) {
                        currentPage--;
                        isLoading = false;
                    }
                    if (notiList.isEmpty()) {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsArrayRequest);

        } else {
            Toast.makeText(getApplicationContext(), "به اینترنت متصل نیستید .", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The toolbar's up arrow closes this activity; any other item gets only the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //respond to menu item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
