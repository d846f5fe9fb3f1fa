/*
 * Shows one user's profile header and a paged list of that user's content, loaded from the server
 * as JSON arrays. onCreate reads the user's details from the intent extras, binds the views and
 * requests page 1 if a connection is available. A scroll listener asks for the next page when the
 * end of the list comes into view. getContents builds the request URL, and its response listener
 * appends parsed items to notiList, which holds every page. The first page also fills the header
 * and builds the adapter and layout manager; later pages only notify the adapter. currentPage,
 * isLoading and isLastPage are shared by the scroll, response and error listeners so that pages
 * are requested one at a time and paging stops after a page that adds nothing.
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
import com.android.volley.toolbox.NetworkImageView;
import com.lorraria.R;
import com.lorraria.adapter.ContentAdapter;
import com.lorraria.app.AppController;
import com.lorraria.helper.CircularNetworkImageView;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.ServerUrls;
import com.lorraria.model.Content;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Profiles extends AppCompatActivity {

    /**
     * Holds the items from every page received so far, in arrival order; the adapter is built over
     * this same list, so appending to it and notifying the adapter shows new pages.
     */
    private ArrayList<Content> notiList;
    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    private LinearLayout dotsLayout;
    private TextView[] dots;
    private String[] imgs;
    private int[] layouts;
    CircularNetworkImageView userImage;
    ConnectionDetector connectionDetector;
    private ImageLoader imageLoader;
    String selectedUserId;
    private ProgressBar progressBar;
    TextView userNameText;
    TextView scoreText;
    TextView noDataText;
    TextView descriptionText;
    RecyclerView contentRecyclerView;
    private GridLayoutManager mLayoutManager;
    /**
     * Page most recently requested by scrolling; it starts at 1 because onCreate requests page 1
     * directly.
     */
    private int currentPage = 1;
    /**
     * Filled from the layout manager on each downward scroll, then used to test whether the last
     * item is in view.
     */
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    private ContentAdapter contentAdapter;
    /**
     * isLoading blocks new page requests while one is pending; isLastPage stops paging once a page
     * adds no items.
     */
    boolean isLoading = false;
    boolean isLastPage = false;
    private String url;
    /**
     * Written in onCreate from the display metrics and shared by all instances, since the fields
     * are static.
     */
    public static int screenWidth, screenHeight;
    private ProgressBar loadmore;
    private String userName, userPic, userScore, userDesc;

    private TextView toolbarTitle;
    /**
     * Title shown by the collapsing toolbar once it is fully collapsed; null until a response
     * arrives.
     */
    String profileTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // With no extras, selectedUserId and the header fallbacks stay null, and the request URL
        // then carries the text "null" as the selected user id.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            selectedUserId = bundle.getString("userId");
            userName = bundle.getString("userName");
            userPic = bundle.getString("userPic");
            userScore = bundle.getString("userScore");
            userDesc = bundle.getString("userDesc");
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // An empty toolbar title keeps the action bar from drawing its own title over the custom
        // toolbar_title view.
        toolbar.setTitle("");
        ImageView back = (ImageView) toolbar.findViewById(R.id.toolbar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbarTitle.setTextSize(18);
        setSupportActionBar(toolbar);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // On API 21 and above the layout extends under the status bar while staying stable as
        // system bars appear or hide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }
        Profiles.screenWidth = dm.widthPixels;
        Profiles.screenHeight = dm.heightPixels;
        int dens = dm.densityDpi;
        double wi = (double) Profiles.screenWidth / (double) dens;
        double hi = (double) Profiles.screenHeight / (double) dens;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        // Created before any request is sent, because the response listener reads and appends to
        // it.
        notiList = new ArrayList<Content>();


        connectionDetector = new ConnectionDetector(getApplicationContext());
        imageLoader = AppController.getInstance().getImageLoader();
        userImage = (CircularNetworkImageView) findViewById(R.id.imguser);
        scoreText = (TextView) findViewById(R.id.score);
        descriptionText = (TextView) findViewById(R.id.desc);
        userNameText = (TextView) findViewById(R.id.user_name);
        noDataText = (TextView) findViewById(R.id.nodata);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        loadmore = (ProgressBar) findViewById(R.id.loadmore);
        contentRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Set up before the first request so the offset listener exists before profileTitle can be
        // filled in.
        initCollapsingToolbar();

        // With no connection, nothing is requested here and the list stays empty; getContents
        // would show the offline toast, but it is not called on this path.
        if (connectionDetector.isConnectingToInternet()) {
            getContents(1, true);
        }

        contentRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                                    @Override
                                                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                                                        // Upward scrolls and zero offsets are ignored, so
                                                        // paging only runs while the user scrolls down.
                                                        if (dy <= 0) //check for scroll down
                                                        {

                                                        } else {
                                                            visibleItemCount = mLayoutManager.getChildCount();
                                                            totalItemCount = mLayoutManager.getItemCount();
                                                            pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                                                            // True when the last visible position reaches the
                                                            // end of the list; for example, first visible index
                                                            // 7 with 3 children shown and 10 items gives 7 + 3 =
                                                            // 10, so the next page is requested.
                                                            if ((pastVisiblesItems + visibleItemCount) == totalItemCount) {

                                                                // An empty list never requests more pages, so paging
                                                                // starts only after the first page has returned
                                                                // items.
                                                                if (totalItemCount != 0) {
                                                                    if (connectionDetector.isConnectingToInternet()) {
                                                                        if (!isLoading) {
                                                                            if (!isLastPage) {
                                                                                // The flag is set before the request is sent, so
                                                                                // later scroll events cannot queue the same page
                                                                                // again. It is cleared when a later page
                                                                                // returns items or fails.
                                                                                isLoading = true;
                                                                                currentPage++;
                                                                                loadmore.setVisibility(View.VISIBLE);
                                                                                getContents(currentPage, false);
                                                                                Log.d("Current select", currentPage + " - ");
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

        );


    }

    /**
     * Blanks the collapsing toolbar title and attaches a listener that shows profileTitle only
     * while the app bar is fully collapsed.
     */
    private void initCollapsingToolbar() {
        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(" ");
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.setExpanded(true);

        // hiding & showing the title when toolbar expanded & collapsed
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // State kept inside the listener: isShow records whether profileTitle is on display,
            // and scrollRange caches the app bar's total scroll range.
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The range is read lazily on the first offset callback, when the layout has been
                // measured, and then reused.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 (expanded) down to minus the scroll range; for
                // example, a range of 300 and an offset of -300 sum to 0, which means fully
                // collapsed.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle(profileTitle);
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbarLayout.setTitle(" ");
                    isShow = false;
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The home/up item closes this screen, the same as the toolbar's back icon.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Requests one page of the selected user's content; isNew marks the first load, which fills
     * the header and builds the list, while false marks a page added by scrolling.
     */
    private void getContents(int page, final boolean isNew) {
        // A logged-in user's id is sent with the request; otherwise 0 is sent. For example, page 2
        // for a guest ends with "&userId=0&contentPage=2".
        if (AppController.getInstance().getPrefManger().getLogin()) {
            url = ServerUrls.URL + "getUserAllContent" + "&selectedUserId=" + selectedUserId + "&userId=" + AppController.getInstance().getPrefManger().getUserId() + "&contentPage=" + page;
        } else {
            url = ServerUrls.URL + "getUserAllContent" + "&selectedUserId=" + selectedUserId + "&userId=0&contentPage=" + page;
        }
        Log.d(" content  url", url + " - ");
        if (connectionDetector.isConnectingToInternet()) {
            JsonArrayRequest jsonReq = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {

                        @Override
                        public void onResponse(JSONArray response) {
                            Log.d("see 2", response.toString());
                            int oldSize = notiList.size();

                            progressBar.setVisibility(View.GONE);
                            // A response whose text is exactly [{}] carries no items, so the
                            // header is filled from the intent extras instead of from the first
                            // item.
                            if (response.toString().compareTo("[{}]") == 0) {
                                loadmore.setVisibility(View.GONE);
                                userImage.setImageUrl(userPic, imageLoader);
                                scoreText.setText("امتیاز :" + userScore);
                                userNameText.setText(userName);
                                descriptionText.setText(userDesc+" ");
                                toolbarTitle.setText(userName);
                                profileTitle = userName;
                            } else {
                                // Each object is parsed into a Content; an object missing a field
                                // throws JSONException, and then only that item is skipped while
                                // the loop continues.
                                for (int i = 0; i < response.length(); i++) {
                                    try {
                                        JSONObject notiObj = response.getJSONObject(i);
                                        Content news = new Content();
                                        news.setId(notiObj.getString("ID"));
                                        news.setTitle(notiObj.getString("title"));
                                        news.setFeaturedImageUrl(notiObj.getString("featuredImageUrl"));
                                        news.setType(notiObj.getString("type"));
                                        news.setAccess(notiObj.getString("access"));
                                        news.setLikeCount(notiObj.getString("likeCount"));
                                        news.setViewCount(notiObj.getString("viewCount"));
                                        news.setUserId(notiObj.getString("UserId"));
                                        news.setUserRealName(notiObj.getString("userRealName"));
                                        news.setUserPictureUrl(notiObj.getString("userPictureUrl"));
                                        news.setUserScore(notiObj.getString("score"));
                                        news.setUserType(notiObj.getString("userType"));
                                        news.setUserDescription(notiObj.getString("userDescription"));
                                        notiList.add(news);

                                        // The load-more spinner is hidden once an item parses; if
                                        // no item parses, it stays as it was.
                                        loadmore.setVisibility(View.GONE);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }


                            // The first load sets up the list only when items arrived; otherwise
                            // isLastPage is set, and the scroll test at the end of an empty list
                            // would not request more pages in any case.
                            if (isNew) {
                                if (notiList.size() > 0) {
                                    // The header takes its user details from the first item, which
                                    // replaces the values shown from the extras; any exception
                                    // while setting them is swallowed so the list is still built.
                                    try {
                                        userImage.setImageUrl(notiList.get(0).getUserPictureUrl(), imageLoader);
                                        scoreText.setText("امتیاز :" + notiList.get(0).getUserScore());
                                        userNameText.setText(notiList.get(0).getUserRealName());
                                        descriptionText.setText(notiList.get(0).getUserDescription()+" ");
                                        toolbarTitle.setText(notiList.get(0).getUserRealName());
                                        profileTitle = notiList.get(0).getUserRealName();
                                    } catch (Exception e) {
                                    }
                                    noDataText.setVisibility(View.GONE);
                                    contentAdapter = new ContentAdapter(Profiles.this, notiList);

                                    contentRecyclerView.setHasFixedSize(true);
                                    // A one-column grid; the scroll listener relies on this
                                    // manager, which is created only here, after the first page
                                    // returns items.
                                    mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                                    contentRecyclerView.setLayoutManager(mLayoutManager);
                                    contentRecyclerView.setAdapter(contentAdapter);
                                } else {
                                    // An empty first page ends paging before any scroll can
                                    // request page 2.
                                    isLastPage = true;
                                }

                            } else {
                                // notiList collects items from every page, so its size is
                                // compared with the size before this page was added.
                                if (notiList.size() > oldSize) {
                                    contentAdapter.notifyDataSetChanged();
                                    contentRecyclerView.requestLayout();
                                    isLastPage = false;
                                    isLoading = false;
                                } else {
                                    isLastPage = true;
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("see lesson", "Error: " + error.getMessage());
                    progressBar.setVisibility(View.GONE);
                    if (!isNew) {
                        // A failed scroll page steps currentPage back so that the next scroll asks
                        // for the same page again; for example, a failed page 3 resets it to 2,
                        // and the next scroll increments it to 3.
                        currentPage--;
                        loadmore.setVisibility(View.GONE);
                        isLoading = false;
                    }
                }
            });

            // Volley sends the request off the main thread and delivers both listeners on the main
            // thread, so they can update the views directly.
            AppController.getInstance().addToRequestQueue(jsonReq);
        } else {
            // Shown when offline; no request is queued and the paging flags are left untouched.
            Toasty.success(getApplicationContext(), "به اینترنت متصل نیستید .", Toast.LENGTH_LONG, true).show();
        }

    }

    /**
     * Pager adapter with one page per entry of imgs; each page inflates viewpager_item and loads
     * that entry's image URL into its NetworkImageView.
     */
    public class MyViewPagerAdapter extends PagerAdapter {


        private LayoutInflater layoutInflater;

        NetworkImageView slideImage;

        public MyViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.viewpager_item, container, false);
            slideImage = (NetworkImageView) view.findViewById(R.id.slideimg);
            ImageLoader imagelink = AppController.getInstance().getImageLoader();
            slideImage.setImageUrl(imgs[position], imagelink);
            // The view is added to the container and also returned, so isViewFromObject can match
            // a page by identity and destroyItem can remove that same view.
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return imgs.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }
}
