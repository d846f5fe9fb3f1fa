/*
 * Lists one user's content items, fetched page by page from the server and shown in a
 * single-column RecyclerView. onCreate reads the user extras, titles the toolbar with the user's
 * name, stores the screen size and requests page 1 when online; a scroll listener requests each
 * following page once the last item is visible. getContents sends a Volley request and parses each
 * row into a Content appended to notiList, building the adapter on page 1 and notifying it later.
 * currentPage, loadingMore and endReached, shared by the listener and callbacks, keep one later
 * page in flight and stop loading at the end.
 */
package com.lorraria.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.lorraria.R;
import com.lorraria.adapter.ContentAdapter;
import com.lorraria.app.AppController;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.ServerUrls;
import com.lorraria.model.Content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sales extends AppCompatActivity {

    /**
     * Last page requested; starts at 1 to match the first call, goes up before each later request
     * and back down if that request fails.
     */
    private int currentPage = 1;
    List<String> titles = new ArrayList<>();
    List<String> subTitles = new ArrayList<>();
    HashMap<String, List<String>> itemsByKey = new HashMap<>();
    RecyclerView recyclerView;
    /**
     * True from the moment the scroll listener asks for a page until that page adds rows or the
     * request fails.
     */
    boolean loadingMore = false;
    /**
     * Set when a page adds no rows; while true, scrolling asks for nothing more.
     */
    boolean endReached = false;
    /**
     * collapsedTitle is shown in the collapsing toolbar only while it is fully collapsed.
     */
    String userId, collapsedTitle, userName, userPic, userScore, userDesc;
    TextView noDataText;
    private LinearLayout dotsLayout;
    private TextView[] dots;
    private int[] layouts;
    private MyViewPagerAdapter myViewPagerAdapter;
    private ViewPager viewPager;
    private String[] imgs;
    private ProgressBar progressBar, loadmore;
    private ArrayList<Content> notiList;
    private ContentAdapter contentAdapter;
    private GridLayoutManager mLayoutManager;
    private ImageLoader imageLoader;
    private int visibleItemCount, totalItemCount, pastVisiblesItems;
    private String url;
    ConnectionDetector connectionDetector;

    /**
     * Pixel sizes of the default display, rewritten by each onCreate.
     */
    public static int screenHeight, screenWidth;


    /**
     * page is 1-based; firstLoad decides whether the response builds the adapter or is appended to
     * it.
     */
    private void getContents(int page, final boolean firstLoad) {
        // Example: userId "42" and page 2 give ServerUrls.URL followed by
        // "getUserAllContent&userId=42&contentPage=2".
        url = ServerUrls.URL + "getUserAllContent&userId=" + userId + "&contentPage=" + page;
        Log.d(" content  url", url + " - ");
        // Offline, only a short toast appears and no callback runs, so currentPage and the flags
        // are left untouched.
        if (connectionDetector.isConnectingToInternet()) {
            JsonArrayRequest allCat = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {

                    Log.d("see 2", response.toString());
                    // Snapshot so the later check counts only rows added by this response.
                    int sizeBefore = notiList.size();

                    progressBar.setVisibility(View.GONE);

                    if (response.toString().compareTo("0") == 0) {
                        loadmore.setVisibility(View.GONE);
                    } else {
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject row = response.getJSONObject(i);


                                // A row whose "result" is "0" adds nothing; any other row needs
                                // every key read below, and a missing key throws so that row alone
                                // is skipped.
                                if (row.getString("result").compareTo("0") == 0) {
                                    loadmore.setVisibility(View.GONE);
                                } else {

                                    Content obj = new Content();
                                    obj.setId(row.getString("ID"));
                                    obj.setTitle(row.getString("title"));
                                    obj.setDescription(row.getString("description"));
                                    obj.setFeaturedImageUrl(row.getString("featuredImageUrl"));
                                    obj.setType(row.getString("isImage"));
                                    obj.setContentDataUrl(row.getString("contentDataUrl"));
                                    obj.setPublishDate((row.getString("publishDate")));
                                    obj.setCategoryID(row.getString("categoryId"));
                                    obj.setCategoryName(row.getString("categoryName"));
                                    obj.setLikeCount(row.getString("likeCount"));
                                    obj.setViewCount((row.getString("viewCount")));
                                    obj.setCommentCount((row.getString("commentCount")));
                                    obj.setUserId((row.getString("UserId")));
                                    obj.setUserRealName((row.getString("userRealName")));
                                    obj.setUserPictureUrl((row.getString("userPictureUrl")));
                                    obj.setUserScore((row.getString("score")));
                                    obj.setUserDescription((row.getString("userDescription")));
                                    notiList.add(obj);


                                    loadmore.setVisibility(View.GONE);
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }


                    // On the first page the adapter and layout manager are built only if rows
                    // arrived; otherwise endReached stops all later requests.
                    if (firstLoad) {

                        if (notiList.size() > 0) {
                            noDataText.setVisibility(View.GONE);

                            contentAdapter = new ContentAdapter(Sales.this, notiList);

                            recyclerView.setHasFixedSize(true);
                            // A span count of 1 makes the grid a single column.
                            mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                            recyclerView.setLayoutManager(mLayoutManager);
                            recyclerView.setAdapter(contentAdapter);

                        } else {
                            endReached = true;
                        }

                    } else {

                        // The check counts only the rows this page added. A page that added rows
                        // clears both flags, so the next scroll to the bottom asks for the
                        // following page; a page that added none marks the end.
                        if (notiList.size() > sizeBefore) {
                            contentAdapter.notifyDataSetChanged();
                            recyclerView.requestLayout();
                            endReached = false;
                            loadingMore = false;

                        } else {
                            endReached = true;
                            loadmore.setVisibility(View.GONE);
                        }

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("see lesson", "Error: " + error.getMessage());
                    // Both spinners are hidden; for a later page currentPage is rolled back so the
                    // next scroll asks again, e.g. a failed page 3 sets it to 2 and the retry
                    // requests 3.
                    progressBar.setVisibility(View.GONE);
                    loadmore.setVisibility(View.GONE);
                    if (!firstLoad) {
                        currentPage = currentPage - 1;
                    }
                    loadingMore = false;
                }
            });

            // The request goes to the app-wide Volley queue, which delivers the callbacks on the
            // main thread.
            AppController.getInstance().addToRequestQueue(allCat);
        } else {
            Toast.makeText(getApplicationContext(), "به اینترنت متصل نیستید .", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_sales);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // userId is needed for every content URL; without extras it stays null.
            userId = extras.getString("userId");
            userName = extras.getString("userName");
            userPic = extras.getString("userPic");
            userScore = extras.getString("userScore");
            userDesc = extras.getString("userDesc");
        }
        Log.d("userpic", userPic + " -- ");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        toolbarTitle.setText(userName);
        toolbarTitle.setTextSize(18);

        setSupportActionBar(toolbar);


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // On API 21 and up, content is laid out behind the status bar with stable insets.
        if (Build.VERSION.SDK_INT >= 21) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        double x = Math.pow(screenWidth / (double) metrics.densityDpi, 2);
        double y = Math.pow(screenHeight / (double) metrics.densityDpi, 2);


        // Created before the first request so every response appends to the same list the adapter
        // holds.
        notiList = new ArrayList<>();
        connectionDetector = new ConnectionDetector(getApplicationContext());

        noDataText = (TextView) findViewById(R.id.nodata);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        loadmore = (ProgressBar) findViewById(R.id.loadmore);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        initCollapsingToolbar();

        // The first page is requested only when online, so getContents's offline toast never shows
        // for it.
        if (connectionDetector.isConnectingToInternet()) {
            getContents(1, true);
        }


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView Recyclerview, int dx, int dy) {
                        // Only downward scrolls are checked; the bottom is reached when first
                        // visible position plus visible count equals the total, e.g. 7 + 3 = 10
                        // with 10 items.
                        if (dy > 0) {

                                        visibleItemCount = mLayoutManager.getChildCount();
                                        totalItemCount = mLayoutManager.getItemCount();
                                        pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                                        if ( (pastVisiblesItems + visibleItemCount) == totalItemCount) {
                                if ( totalItemCount != 0 && connectionDetector.isConnectingToInternet()) {

                                                    // loadingMore is raised and the page advanced before
                                                    // the request, so further scroll events cannot send
                                                    // a second request for the same page.
                                                    if (!loadingMore && !endReached) {
                                                        loadingMore = true;
                                                        currentPage = currentPage + 1;

                                            loadmore.setVisibility(View.VISIBLE);

                                            getContents(currentPage, false);

                                            Log.d("Current select", currentPage + " - ");

                                                    }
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
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The title is a single space rather than empty, keeping the expanded toolbar without a
     * visible title.
     */
    private void initCollapsingToolbar() {
        final CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(" ");
        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.setExpanded(true);


        // hiding & showing the title when toolbar expanded & collapsed
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {


                // The scroll range is read on the first callback and cached for later ones.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset is 0 when expanded and minus the range when fully collapsed, so
                // with range 300 an offset of -300 sums to 0; isShow keeps the title from being
                // reset on every callback while expanded.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle(collapsedTitle);
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle(" ");
                    isShow = false;
                }
            }
        });
    }

    /**
     * One page per URL in imgs; each inflates viewpager_item and loads its image with the app's
     * shared Volley ImageLoader, and slideImage holds the view of the page created last.
     */
    public class MyViewPagerAdapter extends PagerAdapter {


        NetworkImageView slideImage;
        private LayoutInflater layoutInflater;


        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);


            View view = layoutInflater.inflate(R.layout.viewpager_item, container, false);

            slideImage = (NetworkImageView) view.findViewById(R.id.slideimg);


            ImageLoader imageLoader = AppController.getInstance().getImageLoader();

            slideImage.setImageUrl(imgs[position], imageLoader);


            // The page must be added to the container here, and the view itself is the key object,
            // which is why isViewFromObject compares by identity and destroyItem removes it.
            container.addView(view);

            return view;

        }

        @Override
        public int getCount() {
            // imgs must be set before this adapter is attached to a pager.
            return imgs.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override

        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);

        }
    }

}
