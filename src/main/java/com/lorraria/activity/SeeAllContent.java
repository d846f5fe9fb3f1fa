/*
 * Shows a paged grid of content items or lessons fetched from the server, picking the endpoint
 * from the launching intent's extras: a category, one user's content (isBook), or a main-page
 * section. onCreate reads the extras, wires the toolbar, the Retry button and a scroll listener,
 * then loads page 1. getContents builds the URL for one page and queues a Volley JSON-array
 * request whose listener parses the reply into the list for its type. A refresh (first-page) reply
 * creates the adapter and layout manager; a later page appends to the same list and notifies the
 * existing adapter. currentPage, isLoadingMore and reachedEnd are shared between the scroll
 * listener and the listeners to pace and stop paging.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lorraria.adapter.HorizontalBuyAllContentAdapter;
import com.lorraria.app.AppController;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.ServerUrls;
import com.lorraria.model.Content;
import com.lorraria.model.Lesson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the extras "id", "title", "iscategory" and "isBook"; isCategory wins over isBook when both
 * are true, and with neither set the id is sent as a main-page section id.
 */
public class SeeAllContent extends AppCompatActivity {

    /**
     * Content items for isBook mode and for non-isBook replies of type "2"; shown through
     * horizontalBuyAdapter.
     */
    private ArrayList<Content> notiList;
    /**
     * Built anew by each refresh reply of isBook mode or of type "2" or "8", then notified by the
     * load-more pages that follow.
     */
    private HorizontalBuyAllContentAdapter horizontalBuyAdapter;
    /**
     * Shows lessonList for type "3" replies in a single column.
     */
    private AllBooksAdapter allbooksAdapter;
    private ContentAdapter contentAdapter;
    String selectedId;
    private ImageLoader imageLoader;
    private TextView toolbarTitle;
    /**
     * Last requested page, starting at 1; the scroll listener raises it before each load-more
     * request and a failed isBook page lowers it again.
     */
    private int currentPage = 1;
    boolean isLoadingMore = false;
    /**
     * While true the scroll listener requests no more pages; Retry or a load-more reply that
     * leaves items sets it back to false.
     */
    boolean reachedEnd = false;
    private final int VISIBLE_THRESHOLD = 1;
    RecyclerView recyclerView;
    private int visibleItemCount;
    private int totalItemCount;
    private int pastVisiblesItems;
    /**
     * Type code and detail array of the latest non-isBook reply, both read from its first element.
     */
    private JSONArray detail;
    private String contentType;
    boolean isCategory;
    String title;
    /**
     * progressBar is hidden by every reply and error; loadmore is shown when each fetch starts and
     * hidden when its reply or error arrives.
     */
    private ProgressBar progressBar, loadmore;
    private ArrayList<Lesson> lessonList;
    /**
     * Overwritten by each onCreate with the default display's size in pixels.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Replaced by each refresh reply; the scroll listener reads it to find the last visible item.
     */
    LinearLayoutManager layoutManager;
    /**
     * Content items for non-isBook replies of type "8".
     */
    private ArrayList<Content> viewContentList;
    LinearLayout noNetLayout;
    ConnectionDetector connectionDetector;
    Button retryButton;
    /**
     * Rebuilt by every getContents call for the page it requests.
     */
    private String url;
    boolean isBook=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seeall);
        // Without extras, selectedId stays null and both flags false, so the main-page URL carries
        // the text "null" as its section id.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            selectedId = extras.getString("id");
            title = extras.getString("title");
            // Bundle.getBoolean gives false for a missing key, so a caller that omits a flag gets
            // the main-page branch.
            isCategory = extras.getBoolean("iscategory");
            isBook = extras.getBoolean("isBook");
            Log.d("iscate",isCategory+" - ");
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // Blank the toolbar's own title so only toolbarTitle shows text; that view is filled with
        // the title once a request is sent (isBook) or a reply arrives (other modes).
        toolbar.setTitle("");
        // The float overload of setTextSize uses scaled pixels, so 18 follows the user's font-size
        // setting.
        toolbarTitle.setTextSize(18);
        ImageView backButton = (ImageView) toolbar.findViewById(R.id.toolbar_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen just as the home action in onOptionsItemSelected does.
                finish();
            }
        });
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // From Lollipop on, the layout extends behind the status bar while keeping stable insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        int densityDpi = metrics.densityDpi;
        double wi = screenWidth / (double) densityDpi;
        double hi = screenHeight / (double) densityDpi;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        // Each page adds its items after those already loaded; only Retry empties these lists.
        notiList = new ArrayList<Content>();
        lessonList = new ArrayList<Lesson>();
        viewContentList = new ArrayList<>();
        connectionDetector = new ConnectionDetector(getApplicationContext());
        imageLoader = AppController.getInstance().getImageLoader();
        noNetLayout = (LinearLayout) findViewById(R.id.nonet);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        loadmore = (ProgressBar) findViewById(R.id.loadmore);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        retryButton=(Button)findViewById(R.id.retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry repeats the first load only when a connection is present; offline it
                // re-shows the no-network layout and a toast without touching the lists or
                // counters.
                if(connectionDetector.isConnectingToInternet()) {
                    notiList.clear();
                    lessonList.clear();
                    viewContentList.clear();
                    // Dropping the adapter keeps the emptied lists from showing while page 1
                    // loads; the reply sets a fresh adapter and layout manager.
                    recyclerView.setAdapter(null);
                    currentPage = 1;
                    isLoadingMore = false;
                    reachedEnd = false;
                    // Page 1 is loaded as a refresh so its reply builds the adapter instead of
                    // notifying the detached one.
                    getContents(1,true);
                } else {
                    noNetLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), R.string.nonet, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Only the first page is fetched here; later pages come from the scroll listener.
        if (connectionDetector.isConnectingToInternet()) {
            getContents(1,true);
        } else {
            noNetLayout.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(), R.string.nonet, Toast.LENGTH_SHORT).show();
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // layoutManager is the one set by the last refresh reply, so the counts refer to
                // the list currently shown.
                totalItemCount = layoutManager.getItemCount();
                // Adapter position of the last item on screen, counted from 0, so the last item of
                // a list of n is at n - 1.
                pastVisiblesItems = layoutManager.findLastVisibleItemPosition();
                {
                    // isLoadingMore is set before the request goes out, so later scroll events do
                    // not queue a second request for the same page. A non-refresh response clears
                    // it again when it adds items (isBook) or leaves a non-empty list (the other
                    // modes); a failed isBook page and Retry clear it too.
                    if (!isLoadingMore && !reachedEnd) {
                        // load the next page once the last item is visible
                        if (totalItemCount <= (pastVisiblesItems + 1)) {

                            // With 12 items and position 11 the last visible, 12 <= 11 + 1 holds,
                            // so currentPage goes from 1 to 2 and page 2 is requested as a
                            // non-refresh load.
                            isLoadingMore = true;
                            currentPage++;
                            getContents(currentPage,false);
                            Log.d("Current select", currentPage + " - ");
                        }
                    }
                }
            }

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // After finish() the call still goes to the superclass, so other menu items keep their
        // default handling.
        return super.onOptionsItemSelected(item);
    }


    /**
     * The currentPage parameter hides the field of the same name; isRefresh tells the reply
     * whether to build a new adapter (true) or append and notify the existing one (false).
     */
    private void getContents(int currentPage,boolean isRefresh) {
        loadmore.setVisibility(View.VISIBLE);
        noNetLayout.setVisibility(View.GONE);
        // A logged-out user is sent as userId=0; for example page 2 of category "5" while logged
        // out gives ServerUrls.URL + "getCategoryContents&contentPage=2&categoryId=5&userId=0".
        if(isCategory) {
            if (!AppController.getInstance().getPrefManger().getLogin())
                url=ServerUrls.URL+"getCategoryContents&contentPage="+currentPage+"&categoryId="+selectedId+"&userId=0";
            else url = ServerUrls.URL + "getCategoryContents&contentPage="+currentPage+"&categoryId="+selectedId+"&userId="+AppController.getInstance().getPrefManger().getUserId();
        }else if(isBook){
            // isBook asks for all content of the user in selectedId, sending the viewer's own id
            // beside it.
            if (AppController.getInstance().getPrefManger().getLogin())
                url=ServerUrls.URL + "getUserAllContent&selectedUserId="+selectedId+"&userId="+AppController.getInstance().getPrefManger().getUserId()+
                        "&contentPage="+currentPage;
            else url = ServerUrls.URL + "getUserAllContent&selectedUserId="+selectedId+"&userId=0&contentPage="+currentPage;
        }else{
            if(!AppController.getInstance().getPrefManger().getLogin())
                url=ServerUrls.URL+"mainPageData&contentPage="+currentPage+"&sectionId="+selectedId+"&userId=0";
            else url = ServerUrls.URL + "mainPageData&contentPage="+currentPage+"&sectionId="+selectedId+"&userId="+AppController.getInstance().getPrefManger().getUserId();
        }
        Log.d(" content  url", url+" - ");
        // Offline, only a toast is shown and no request is queued.
        if (connectionDetector.isConnectingToInternet()) {
            JsonArrayRequest arrayRequest;
            if(isBook) {
                // In isBook mode the title is set when the request is sent; the other modes set it
                // only when a reply with data arrives.
                toolbarTitle.setText(title);
                arrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("see 2", response.toString());
                        progressBar.setVisibility(View.GONE);
                        // Count before this page, so growth can be measured: 12 before and 12
                        // added gives 24 > 12 and the adapter is notified, while an empty page
                        // leaves 12 and sets reachedEnd.
                        int sizeBefore = notiList.size();
                        // A reply whose text is exactly "[{}]" is taken as a page with no items
                        // and nothing is parsed.
                        if (response.toString().compareTo("[{}]") != 0) {
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    // Each item has its own try, so an item missing any key makes
                                    // getString throw and only that item is skipped; the rest of
                                    // the page is still added.
                                    JSONObject contentObj = response.getJSONObject(i);
                                    Content stuItem = new Content();
                                    stuItem.setId(contentObj.getString("ID"));
                                    stuItem.setTitle(contentObj.getString("title"));
                                    stuItem.setFeaturedImageUrl(contentObj.getString("featuredImageUrl"));
                                    stuItem.setType(contentObj.getString("type"));
                                    stuItem.setAccess(contentObj.getString("access"));
                                    stuItem.setLikeCount(contentObj.getString("likeCount"));
                                    stuItem.setViewCount(contentObj.getString("viewCount"));
                                    stuItem.setUserId(contentObj.getString("UserId"));
                                    stuItem.setUserRealName(contentObj.getString("userRealName"));
                                    stuItem.setUserPictureUrl(contentObj.getString("userPictureUrl"));
                                    stuItem.setUserScore(contentObj.getString("score"));
                                    stuItem.setUserType(contentObj.getString("userType"));
                                    stuItem.setUserDescription(contentObj.getString("userDescription"));
                                    notiList.add(stuItem);
                                    loadmore.setVisibility(View.GONE);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }else {
                            loadmore.setVisibility(View.GONE);
                        }
                        loadmore.setVisibility(View.GONE);
                            // The first page builds a three-column grid; if it brought no items,
                            // reachedEnd is set and the scroll listener never pages.
                            if (isRefresh) {
                                if (notiList.size() > 0) {
                                    noNetLayout.setVisibility(View.GONE);
                                    horizontalBuyAdapter = new HorizontalBuyAllContentAdapter(SeeAllContent.this, notiList);
                                    recyclerView.setHasFixedSize(true);
                                    layoutManager = new GridLayoutManager(SeeAllContent.this, 3);
                                    recyclerView.setLayoutManager(layoutManager);
                                    recyclerView.setAdapter(horizontalBuyAdapter);
                                    recyclerView.setNestedScrollingEnabled(false);
                                }else{
                                    reachedEnd=true;
                                }
                            } else {
                                if (notiList.size() > sizeBefore) {
                                    // Later pages add to notiList and only notify the adapter
                                    // built by the refresh reply, keeping the scroll position.
                                    horizontalBuyAdapter.notifyDataSetChanged();
                                    recyclerView.requestLayout();
                                    reachedEnd = false;
                                    isLoadingMore = false;
                                } else {
                                    reachedEnd = true;
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("see lesson", "Error: " + error.getMessage());
                        // hide the progress bar
                        progressBar.setVisibility(View.GONE);
                        loadmore.setVisibility(View.GONE);
                        if (!isRefresh) {
                            // The field is named through SeeAllContent.this because the parameter
                            // hides it; undoing the increment makes the next scroll request the
                            // same page again.
                            SeeAllContent.this.currentPage--;
                            isLoadingMore = false;
                        }
                    }
                });
            } else {
                arrayRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("see 2", response.toString());
                        progressBar.setVisibility(View.GONE);
                        if (response.toString().compareTo("[{}]") != 0) {
                            try {
                                // The non-isBook endpoints wrap the page in the first array
                                // element: "type" picks the parser and "detail" holds the items.
                                JSONObject jsonObject = response.getJSONObject(0);
                                contentType = jsonObject.getString("type");
                                detail = jsonObject.getJSONArray("detail");
                                toolbarTitle.setText(title);
                                // Type codes are compared as strings; a code other than "2", "3"
                                // or "8" parses nothing and leaves the list and adapter as they
                                // were.
                                if (contentType.compareTo("2") == 0) {
                                    for (int j = 0; j < detail.length(); j++) {
                                        try {
                                            JSONObject contentObj = (JSONObject) detail.get(j);
                                            Content stuItem = new Content();
                                            stuItem.setId(contentObj.getString("ID"));
                                            stuItem.setTitle(contentObj.getString("title"));
                                            stuItem.setFeaturedImageUrl(contentObj.getString("featuredImageUrl"));
                                            stuItem.setType(contentObj.getString("type"));
                                            stuItem.setAccess(contentObj.getString("access"));
                                            stuItem.setLikeCount(contentObj.getString("likeCount"));
                                            stuItem.setViewCount(contentObj.getString("viewCount"));
                                            stuItem.setUserId(contentObj.getString("UserId"));
                                            stuItem.setUserRealName(contentObj.getString("userRealName"));
                                            stuItem.setUserPictureUrl(contentObj.getString("userPictureUrl"));
                                            stuItem.setUserScore(contentObj.getString("score"));
                                            stuItem.setUserType(contentObj.getString("userType"));
                                            stuItem.setUserDescription(contentObj.getString("userDescription"));
                                            stuItem.setCategoryName(contentObj.getString("categoryName"));
                                            // The sale title is kept as the item's description.
                                            stuItem.setDescription(contentObj.getString("saleTitle"));
                                            notiList.add(stuItem);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    loadmore.setVisibility(View.GONE);
                                    if (!isRefresh) {
                                        // The test is on the whole list, not on this page's
                                        // growth, so with any items already loaded paging stays
                                        // open; the existing comment at the scroll listener notes
                                        // the same rule.
                                        if (notiList.size() > 0) {
                                            horizontalBuyAdapter.notifyDataSetChanged();
                                            recyclerView.requestLayout();
                                            reachedEnd = false;
                                            isLoadingMore = false;
                                        } else reachedEnd = true;
                                    } else {
                                        if (notiList.size() > 0) {
                                            noNetLayout.setVisibility(View.GONE);
                                            horizontalBuyAdapter = new HorizontalBuyAllContentAdapter(SeeAllContent.this, notiList);
                                            recyclerView.setHasFixedSize(true);
                                            layoutManager = new GridLayoutManager(SeeAllContent.this, 3);
                                            recyclerView.setLayoutManager(layoutManager);
                                            recyclerView.setAdapter(horizontalBuyAdapter);
                                            recyclerView.setNestedScrollingEnabled(false);
                                        }else reachedEnd = true;
                                    }
                                } else if (contentType.compareTo("3") == 0) {
                                    for (int j = 0; j < detail.length(); j++) {
                                        try {
                                            // Lesson items are parsed one by one, so a lesson
                                            // missing a key is skipped and the others are kept.
                                            JSONObject lessonObject = detail.getJSONObject(j);
                                            Lesson lessonItem = new Lesson();
                                            lessonItem.setId(lessonObject.getString("ID"));
                                            lessonItem.setName(lessonObject.getString("name"));
                                            lessonItem.setIcon(lessonObject.getString("icon"));
                                            lessonItem.setZipfile(lessonObject.getString("zipFile"));
                                            lessonItem.setBazzarCode(lessonObject.getString("bazzarCode"));
                                            lessonItem.setBuyStatus(lessonObject.getString("buyStatus"));
                                            lessonItem.setPrice(lessonObject.getString("price"));
                                            lessonItem.setDiscountPercent(lessonObject.getString("discountPercent"));
                                            lessonItem.setPriceAfterDiscount(lessonObject.getString("priceAfterDiscount"));
                                            lessonItem.setLabelText(lessonObject.getString("labelText"));
                                            lessonItem.setTotalBuy(lessonObject.getString("totalBuy"));
                                            lessonItem.setTypeId(lessonObject.getString("typeId"));
                                            lessonItem.setVersionCode(lessonObject.getString("versionCode"));
                                            lessonItem.setRatingbar(lessonObject.getString("rate"));
                                            lessonItem.setRatingNum(lessonObject.getString("rateNum"));
                                            lessonList.add(lessonItem);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    loadmore.setVisibility(View.GONE);
                                    if (isRefresh) {
                                        if (lessonList.size() > 0) {
                                            noNetLayout.setVisibility(View.GONE);
                                            allbooksAdapter = new AllBooksAdapter(SeeAllContent.this, lessonList);
                                            recyclerView.setHasFixedSize(true);
                                            // A one-column grid lists lessons in a single column;
                                            // unlike the Content grids, nested scrolling is left
                                            // unchanged here.
                                            layoutManager = new GridLayoutManager(SeeAllContent.this, 1);
                                            recyclerView.setLayoutManager(layoutManager);
                                            recyclerView.setAdapter(allbooksAdapter);
                                        }else{
                                            reachedEnd=true;
                                        }
                                    } else {
                                        if (lessonList.size() > 0) {
                                            allbooksAdapter.notifyDataSetChanged();
                                            recyclerView.requestLayout();
                                            reachedEnd = false;
                                            isLoadingMore = false;
                                        } else {
                                            reachedEnd = true;
                                        }
                                    }
                                } else if (contentType.compareTo("8") == 0) {
                                    for (int j = 0; j < detail.length(); j++) {
                                        try {
                                            // Type "8" items carry fewer fields than type "2": no
                                            // counts and no author details are read.
                                            JSONObject contentObj = (JSONObject) detail.get(j);
                                            Content stuItem = new Content();
                                            stuItem.setId(contentObj.getString("ID"));
                                            stuItem.setTitle(contentObj.getString("title"));
                                            stuItem.setFeaturedImageUrl(contentObj.getString("featuredImageUrl"));
                                            stuItem.setType(contentObj.getString("type"));
                                            stuItem.setAccess(contentObj.getString("access"));
                                            stuItem.setDescription(contentObj.getString("saleTitle"));
                                            stuItem.setCategoryName(contentObj.getString("categoryName"));
                                            viewContentList.add(stuItem);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    loadmore.setVisibility(View.GONE);
                                    if (!isRefresh) {
                                        if (viewContentList.size() > 0) {
                                            horizontalBuyAdapter.notifyDataSetChanged();
                                            recyclerView.requestLayout();
                                            reachedEnd = false;
                                            isLoadingMore = false;
                                        } else reachedEnd = true;
                                    } else {
                                        if (viewContentList.size() > 0) {
                                            noNetLayout.setVisibility(View.GONE);
                                            // Type "8" reuses the three-column Content adapter but
                                            // over viewContentList instead of notiList.
                                            horizontalBuyAdapter = new HorizontalBuyAllContentAdapter(SeeAllContent.this, viewContentList);
                                            recyclerView.setHasFixedSize(true);
                                            layoutManager = new GridLayoutManager(SeeAllContent.this, 3);
                                            recyclerView.setLayoutManager(layoutManager);
                                            recyclerView.setAdapter(horizontalBuyAdapter);
                                            recyclerView.setNestedScrollingEnabled(false);
                                        }else{
                                            reachedEnd = true;
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Hides the load-more spinner on every path, including the "[{}]" reply
                        // and unknown type codes.
                        loadmore.setVisibility(View.GONE);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("see lesson", "Error: " + error.getMessage());
                        // hide the progress bar
                        progressBar.setVisibility(View.GONE);
                        loadmore.setVisibility(View.GONE);
                        // For the non-isBook modes a failed request shows the no-network layout;
                        // currentPage and isLoadingMore are not changed here.
                        noNetLayout.setVisibility(View.VISIBLE);
                    }
                });

            }
            // The request goes on the app-wide Volley queue, which delivers replies and errors on
            // the main thread, so the listeners can touch views directly.
            AppController.getInstance().addToRequestQueue(arrayRequest);
        } else Toast.makeText(getApplicationContext(), R.string.nonet, Toast.LENGTH_SHORT).show();
    }

}
