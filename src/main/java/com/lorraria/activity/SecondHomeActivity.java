/*
 * Fetches one section's page from the server and renders it as a vertical stack of view
 * components, one per element of the returned JSON array. onCreate reads the section id and title
 * from the launching intent, sets up the toolbar and stores the screen size in static fields. It
 * then calls getData if a connection is present, or shows a no-connection panel whose retry button
 * calls getData again. getData builds the request URL and queues a Volley request. Its response
 * listener reads each element's type string, parses the element's detail array into Banner,
 * Content, Lesson or Categ items, wraps them in an adapter and appends the matching component to
 * contentLayout.
 */
package com.lorraria.activity;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.lorraria.R;
import com.lorraria.adapter.GridAdapter;
import com.lorraria.adapter.HorizontalBuyAdapter;
import com.lorraria.adapter.HorizontalImageAdapter;
import com.lorraria.adapter.HorizontalNewAdapter;
import com.lorraria.adapter.HorizontalShopAdapter;
import com.lorraria.adapter.HorizontalUserAdapter;
import com.lorraria.adapter.ImageAdapter;
import com.lorraria.adapter.NewCategoryAdapter;
import com.lorraria.adapter.WideSliderAdapter;
import com.lorraria.app.AppController;
import com.lorraria.helper.AdMobileComponent;
import com.lorraria.helper.BannerComponent;
import com.lorraria.helper.BooksComponent;
import com.lorraria.helper.BuysComponent;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.GridViewComponent;
import com.lorraria.helper.ImageCardComponent;
import com.lorraria.helper.ImageComponent;
import com.lorraria.helper.ImageSliderComponent;
import com.lorraria.helper.NewCategoryComponent;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.helper.ServerUrls;
import com.lorraria.helper.ShopComponent;
import com.lorraria.helper.UsersComponent;
import com.lorraria.helper.WideSliderComponent;
import com.lorraria.model.Banner;
import com.lorraria.model.Categ;
import com.lorraria.model.Content;
import com.lorraria.model.Lesson;
import com.lorraria.model.Pay;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondHomeActivity extends AppCompatActivity {

    LinearLayout contentLayout;
    TextView nonetText;
    Button retryButton;
    Button downloadsButton;
    private LinearLayout nonet;
    RelativeLayout emptyLayout;
    /**
     * Each adapter and component field is reassigned for every section of its kind in getData, so
     * after a load it refers to the last such section built. Earlier sections stay reachable only
     * through the views already added to contentLayout.
     */
    private HorizontalNewAdapter horizontalAdapter, likeHorizontalAdapter, newHorizontalAdapter;
    private HorizontalShopAdapter horizontalShopAdapter;
    private HorizontalUserAdapter horizontalUserAdapter;
    private HorizontalImageAdapter HorizontalImageAdapter;
    public HorizontalBuyAdapter horizontalbuyAdapter;
    private ImageAdapter imageAdapter;
    private WideSliderAdapter wideSliderAdapter;
    private GridAdapter gridAdapter;
    private NewCategoryAdapter newCategoryAdapter;
    private ImageSliderComponent imageSliderComponent;
    ImageComponent imageComponent;
    ImageCardComponent imageCardComponent;
    private BuysComponent buysComponent;
    private GridViewComponent gridViewComponent;
    private ShopComponent shopComponent;
    private UsersComponent userComponent;
    private NewCategoryComponent newCategoryComponent;
    private WideSliderComponent wideSliderComponent;
    /**
     * Both lists are replaced with new ones at the start of every section. A list handed to one
     * section's adapter is therefore never filled again by a later section.
     */
    private ArrayList<Banner> imageList;
    private ArrayList<Banner> bannerList;
    private ArrayList<Categ> categoryList;
    /**
     * viewContentList serves both the type 2 and the type 8 sections and is replaced per section.
     * likeContentList is reset only at the start of getData.
     */
    private ArrayList<Content> newContentList, viewContentList, likeContentList;
    /**
     * Static members are shared by every instance of this activity and keep their values after an
     * instance finishes.
     */
    public static ArrayList<Pay> dbList = new ArrayList<>();
    public static File file;
    ArrayList<Lesson> lessonList;

    /**
     * Written in onCreate from the default display's metrics, in pixels. Because they are static,
     * they hold the values from whichever instance last ran onCreate.
     */
    public static int screenWidth;
    public static int screenHeight;
    ImageLoader imageLoader;
    ConnectionDetector connectionDetector;
    ProgressBar progressBar;
    private LinearLayout dotsLayout;
    /**
     * These hold the section currently being parsed in onResponse and are overwritten for each
     * element of the response array.
     */
    private String contentTitle, contentId, contentType;
    private TextView[] dots;
    private int colorActive;
    private int colorInactive;
    private TextView[] sDots;
    private boolean isLogin;
    private String regId;

    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_THRESHOLD_VELOCITY = 120;
    public static SQLiteHandler db;
    /**
     * obj and detail hold the current section's JSON object and its detail array. Several inner
     * detail loops declare their own local obj, which shadows this field, so the section object is
     * not overwritten while its items are read.
     */
    private JSONObject obj;
    private JSONArray detail;
    private String onesignalId;
    private MainActivity parent;
    private String id;
    String title;
    private ProgressDialog mProgressDialog;
    String requestUrl;
    private TextView toolbarTitle;
    private Animation.AnimationListener mAnimationListener;
    private String olduser;
    BannerComponent bannerComponent;
    BooksComponent booksComponent;
    boolean firstLoad = false;
    boolean dataLoaded = false;
    public int currentPage = 1;
    Boolean refreshing = false;
    /**
     * Reset to empty at the start of each section and set only when that section carries an icon
     * key. A section without an icon therefore never inherits the previous section's icon.
     */
    private String contentImage = "";
    private SwipeRefreshLayout swipeRefreshLayout;
    NestedScrollView nestScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_secondhome);
        // Without extras, id and title stay null. The toolbar title then shows nothing, and the
        // request URL carries the text null as its sectionId.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.id = extras.getString("id");
            this.title = extras.getString("title");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // The toolbar's own title is blanked so that only the custom toolbar_title TextView shows
        // the section title.
        toolbar.setTitle("");
        toolbarTitle.setTextSize(18);
        toolbarTitle.setText(title);
        ImageView back = (ImageView) toolbar.findViewById(R.id.toolbar_back);
        // The custom back icon closes the activity and returns to whatever screen launched it.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // screen metrics
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // Fills displayMetrics from the default display; the width and height read below are in
        // pixels.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // On Lollipop and later, the stable and fullscreen layout flags let the window content lay
        // out behind the status bar, with insets kept stable when the system bars change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        int dens = displayMetrics.densityDpi;
        // Dividing pixels by densityDpi gives the size in inches; for example, 1080 px wide at 480
        // dpi is 2.25 inches.
        double wi = (double) screenWidth / (double) dens;
        double hi = (double) screenHeight / (double) dens;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);

        // Both lists start empty so that they are non-null before the first response arrives.
        lessonList = new ArrayList<>();
        viewContentList = new ArrayList<>();

        connectionDetector = new ConnectionDetector(getApplicationContext());
        // The login state is read once here. Logging in or out while this activity is open does
        // not change which URL form getData builds.
        isLogin = AppController.getInstance().getPrefManger().getLogin();
        imageLoader = AppController.getInstance().getImageLoader();
        // contentLayout is the container that every section component is appended to, in the order
        // the sections arrive.
        contentLayout = (LinearLayout) findViewById(R.id.content2);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        nestScrollView = (NestedScrollView) findViewById(R.id.nest_scrollview);

        //nonet
        nonet = (LinearLayout) findViewById(R.id.nonet);
        nonetText = (TextView) findViewById(R.id.nonettext);
        retryButton = (Button) findViewById(R.id.retry);
        downloadsButton = (Button) findViewById(R.id.downloads);

        // Retry checks connectivity again before loading. Pressing it while still offline keeps
        // the panel visible and repeats the toast, without making a request.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectionDetector.isConnectingToInternet()) {
                    getData(true);
                } else {
                    nonet.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(),
                            "به اینترنت متصل نیستید .", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // First load of the page. getData(true) shows the progress bar and, when the response
        // arrives, clears contentLayout before adding sections.
        if (connectionDetector.isConnectingToInternet()) {
            getData(true);
        } else {
            nonet.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(),
                    "به اینترنت متصل نیستید .", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled, by closing the activity. The call still falls through
        // to the superclass, and its return value is what this method reports.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds the mainPageData URL for this section, queues a JSON array request and renders the
     * response into contentLayout. The method returns as soon as the request is queued. With
     * visible true, the progress bar is shown, the no-connection panel is hidden and existing
     * sections are removed before new ones are added. With visible false, new sections are
     * appended to those already shown. Both callers in this class pass true.
     */
    private void getData(Boolean visible) {
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
            nonet.setVisibility(View.GONE);
        }

        // Both lists are replaced on every call, so nothing collected in an earlier load carries
        // into this one.
        viewContentList = new ArrayList<>();
        likeContentList = new ArrayList<>();

        // A logged-in user sends their user id and the stored hash; a guest sends userId 0 and no
        // password parameter. Any null field concatenated here, such as regId or onesignalId,
        // appears in the URL as the text null.
        if (isLogin) {
            requestUrl = ServerUrls.URL + "mainPageData&userId=" + AppController.getInstance().getPrefManger().getUserId() +
                    "&newVersion=1&versionCode=" + MainActivity.versioncode +
                    "&gcm=" + regId +
                    "&onesignalId=" + onesignalId + "&password=" + AppController.getInstance().getPrefManger().getHash() +
                    "&sectionId=" + id;
        } else {
            requestUrl = ServerUrls.URL + "mainPageData&userId=" + 0 +
                    "&newVersion=1&versionCode=" + MainActivity.versioncode +
                    "&gcm=" + regId +
                    "&onesignalId=" + onesignalId + "&sectionId=" + id;
        }
        // the password hash is masked in the log
        Log.d("viewurl", requestUrl.replaceAll("&password=[^&]*", "&password=***"));

        // Connectivity is checked again inside getData. If the network is gone by the time getData
        // runs, it falls back to the no-connection panel even though the caller already checked.
        if (connectionDetector.isConnectingToInternet()) {
            JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(requestUrl,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray firstArray) {
                            Log.d("see response", " -- " + firstArray.length());
                            // Every response that reaches this listener hides the progress bar and
                            // reveals contentLayout, even one that ends up adding no sections.
                            progressBar.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                            nonet.setVisibility(View.GONE);

                            // The comparison matches only when the array's text form is exactly 0.
                            // That case hides emptyLayout and adds nothing; every other response
                            // is parsed section by section below.
                            if (firstArray.toString().compareTo("0") == 0) {
                                emptyLayout.setVisibility(View.GONE);
                                Log.d("Nothing", "noth");
                            } else {
                                // Views are cleared only once the response has arrived, so the
                                // previous sections stay on screen while the request is in flight.
                                if (visible)
                                    contentLayout.removeAllViews();

                                // This try catches only JSONException from reading a section's
                                // name, id, type or detail. Such a failure ends the loop: sections
                                // already added stay in place and the remaining ones are skipped.
                                try {
                                    // Each array element is one section, rendered in array order.
                                    // The server's order therefore decides the top-to-bottom order
                                    // of components.
                                    for (int i = 0; i < firstArray.length(); i++) {
                                        // Fresh lists per section keep each adapter's data
                                        // separate. Reusing one list would make later sections add
                                        // their items to the adapters of earlier ones.
                                        bannerList = new ArrayList<>();
                                        imageList = new ArrayList<>();
                                        contentImage = "";
                                        lessonList = new ArrayList<>();
                                        viewContentList = new ArrayList<>();
                                        categoryList = new ArrayList<>();

                                        obj = firstArray.getJSONObject(i);
                                        contentTitle = obj.getString("name");
                                        // icon is optional. name, id, type and detail are
                                        // required, and a missing one throws into the outer catch.
                                        if (obj.has("icon")) {
                                            contentImage = obj.getString("icon");
                                        }

                                        // contentId is passed on only by the book, shop and buy
                                        // branches, through their setLayoutClick calls; the other
                                        // branches do not use it.
                                        contentId = obj.getString("id");
                                        contentType = obj.getString("type");
                                        // An empty detail array adds nothing in every branch
                                        // below. Each branch either checks its list size first or,
                                        // for ads, loops zero times.
                                        detail = obj.getJSONArray("detail");

                                        // compareTo(...) == 0 is an exact string match, so a type
                                        // of 10 never enters the branch for 1. A type that matches
                                        // no branch adds nothing for that section.
                                        if (contentType.compareTo("1") == 0) { //Slider
                                            for (int j = 0; j < detail.length(); j++) {
                                                // Each detail item has its own try, so a missing key
                                                // drops only that item and the loop continues with
                                                // the next.
                                                try {
                                                    JSONObject json = detail.getJSONObject(j);
                                                    Banner banner = new Banner();
                                                    banner.setId(json.getString("ID"));
                                                    banner.setTitle(json.getString("title"));
                                                    banner.setSlideImageUrl(json.getString("slideImageUrl"));
                                                    banner.setSlideTypeId(json.getString("slideTypeId"));
                                                    banner.setInternalId(json.getString("internalId"));
                                                    banner.setExternalUrl(json.getString("externalUrl"));
                                                    banner.setVersionShow(json.getString("versionShow"));
                                                    Log.d("banner", json.getString("slideImageUrl"));

                                                    // A versionShow of 0 always keeps the banner.
                                                    // Otherwise the banner is kept only when the number
                                                    // is at least MainActivity.versioncode: with
                                                    // versioncode 30, a versionShow of 25 drops it and
                                                    // 40 keeps it. If the value does not parse as an
                                                    // integer, the catch keeps the banner.
                                                    try {
                                                        if(json.getString("versionShow").compareTo("0") ==0 )
                                                            bannerList.add(banner);
                                                        else {
                                                            if (Integer.parseInt(json.getString("versionShow")) >= MainActivity.versioncode)
                                                                bannerList.add(banner);
                                                        }
                                                    } catch (Exception e) {
                                                        bannerList.add(banner);
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            Log.d("banner size", bannerList.size() + " - ");
                                            // A slider whose banners were all filtered out or
                                            // failed to parse adds no component at all.
                                            if (bannerList.size() > 0) {
                                                bannerComponent = new BannerComponent(SecondHomeActivity.this);
                                                bannerComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                // The component is attached to contentLayout before
                                                // its items are set. removeItems empties it, then
                                                // setSlideshow fills it with this section's banners.
                                                contentLayout.addView(bannerComponent);
                                                bannerComponent.removeItems();
                                                bannerComponent.setSlideshow(bannerList, SecondHomeActivity.this);
                                            }

                                        } else if (contentType.compareTo("2") == 0) { //book
                                            // Book items carry author fields (UserId,
                                            // userRealName, userPictureUrl, score, userType,
                                            // userDescription) alongside the book fields. Any one
                                            // of them missing drops the whole item.
                                            for (int j = 0; j < detail.length(); j++) {
                                                try {
                                                    JSONObject obj = (JSONObject) detail.get(j);
                                                    Content content = new Content();
                                                    content.setId(obj.getString("ID"));
                                                    content.setTitle(obj.getString("title"));
                                                    content.setFeaturedImageUrl(obj.getString("featuredImageUrl"));
                                                    content.setType(obj.getString("type"));
                                                    content.setAccess(obj.getString("access"));
                                                    content.setLikeCount(obj.getString("likeCount"));
                                                    content.setUserId(obj.getString("UserId"));
                                                    content.setUserRealName(obj.getString("userRealName"));
                                                    content.setUserPictureUrl(obj.getString("userPictureUrl"));
                                                    content.setUserScore(obj.getString("score"));
                                                    content.setUserType(obj.getString("userType"));
                                                    content.setUserDescription(obj.getString("userDescription"));

                                                    viewContentList.add(content);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            // The empty catch swallows any exception while
                                            // building the component. If the exception comes after
                                            // addView, the component stays in the layout without
                                            // its remaining setup; if it comes before, the section
                                            // is simply left out.
                                            if (viewContentList.size() > 0) {
                                                try {
                                                    horizontalAdapter = new HorizontalNewAdapter(SecondHomeActivity.this, viewContentList);
                                                    booksComponent = new BooksComponent(SecondHomeActivity.this);
                                                    booksComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                    contentLayout.addView(booksComponent);
                                                    booksComponent.setRecyclerView(horizontalAdapter);
                                                    booksComponent.setTextContent(contentTitle, contentImage);
                                                    booksComponent.setLayoutClick(contentId, contentTitle, SecondHomeActivity.this);
                                                } catch (Exception e) {
                                                }
                                            }

                                        } else if (contentType.compareTo("3") == 0) { //shop
                                            // Shop items map to Lesson objects with pricing,
                                            // purchase and rating fields. Every key read here must
                                            // be present for the item to be kept.
                                            for (int j = 0; j < detail.length(); j++) {
                                                try {

                                                    JSONObject json = detail.getJSONObject(j);
                                                    Lesson lesson = new Lesson();
                                                    lesson.setId(json.getString("ID"));
                                                    lesson.setName(json.getString("name"));
                                                    lesson.setIcon(json.getString("icon"));
                                                    lesson.setZipfile(json.getString("zipFile"));
                                                    lesson.setBazzarCode(json.getString("bazzarCode"));
                                                    lesson.setShortDescription(json.getString("shortDescription"));
                                                    lesson.setDescription(json.getString("description"));
                                                    lesson.setBuyStatus(json.getString("buyStatus"));
                                                    lesson.setPrice(json.getString("price"));
                                                    lesson.setDiscountPercent(json.getString("discountPercent"));
                                                    lesson.setPriceAfterDiscount(json.getString("priceAfterDiscount"));
                                                    lesson.setLabelText(json.getString("labelText"));
                                                    lesson.setTotalBuy(json.getString("totalBuy"));
                                                    lesson.setTypeId(json.getString("typeId"));
                                                    lesson.setVersionCode(json.getString("versionCode"));
                                                    lesson.setRatingbar(json.getString("rate"));
                                                    lesson.setRatingNum(json.getString("rateNum"));

                                                    lessonList.add(lesson);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            // As with books, nothing is added when no lesson
                                            // parsed, and the same empty catch guards the
                                            // component setup.
                                            if (lessonList.size() > 0) {
                                                try {
                                                    horizontalShopAdapter = new HorizontalShopAdapter(SecondHomeActivity.this, lessonList);
                                                    shopComponent = new ShopComponent(SecondHomeActivity.this);
                                                    shopComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                    contentLayout.addView(shopComponent);
                                                    shopComponent.setRecyclerView(horizontalShopAdapter);
                                                    shopComponent.setTextContent(contentTitle, contentImage);
                                                    shopComponent.setLayoutClick(contentId, contentTitle, SecondHomeActivity.this);
                                                } catch (Exception e) {
                                                }
                                            }

                                        } else if (contentType.compareTo("4") == 0) { //mixed images
                                            // Mixed image items use the same version filter as the
                                            // slider and also read backgroundColor. An item
                                            // without backgroundColor is dropped by the
                                            // JSONException catch.
                                            for (int j = 0; j < detail.length(); j++) {
                                                try {
                                                    JSONObject json = detail.getJSONObject(j);
                                                    Banner banner = new Banner();
                                                    banner.setId(json.getString("ID"));
                                                    banner.setTitle(json.getString("title"));
                                                    banner.setSlideImageUrl(json.getString("slideImageUrl"));
                                                    banner.setSlideTypeId(json.getString("slideTypeId"));
                                                    banner.setInternalId(json.getString("internalId"));
                                                    banner.setExternalUrl(json.getString("externalUrl"));
                                                    banner.setBackgroundColor(json.getString("backgroundColor"));
                                                    banner.setVersionShow(json.getString("versionShow"));
                                                    Log.d("banner", json.getString("slideImageUrl"));

                                                    try {
                                                        if(json.getString("versionShow").compareTo("0") ==0 )
                                                            imageList.add(banner);
                                                        else {
                                                            if (Integer.parseInt(json.getString("versionShow")) >= MainActivity.versioncode)
                                                                imageList.add(banner);
                                                        }
                                                    } catch (Exception e) {
                                                        imageList.add(banner);
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            if (imageList.size() > 0) {
                                                // The third ImageAdapter argument is chosen from the
                                                // item count: two or more images pass 1, a single
                                                // image passes 2. For example, three surviving items
                                                // give 1.
                                                if (imageList.size() > 1) {//multi
                                                    imageAdapter = new ImageAdapter(SecondHomeActivity.this, imageList, 1);
                                                } else {//mono
                                                    imageAdapter = new ImageAdapter(SecondHomeActivity.this, imageList, 2);
                                                }
                                                imageComponent = new ImageComponent(SecondHomeActivity.this);
                                                imageComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                contentLayout.addView(imageComponent);
                                                imageComponent.setRecyclerView(imageAdapter);
                                            }

                                        } else if (contentType.compareTo("5") == 0) { //author
                                            // Type 5 builds Categ items from title, imageUrl,
                                            // description and score, and passes them to
                                            // HorizontalUserAdapter with mode 1.
                                            for (int j = 0; j < detail.length(); j++) {
                                                try {
                                                    JSONObject obj = (JSONObject) detail.get(j);
                                                    Categ categ = new Categ();
                                                    categ.setId(obj.getString("ID"));
                                                    categ.setName(obj.getString("title"));
                                                    categ.setImage(obj.getString("imageUrl"));
                                                    categ.setDesc(obj.getString("description"));
                                                    categ.setScore(obj.getString("score"));

                                                    categoryList.add(categ);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            if (categoryList.size() > 0) {
                                                try {
                                                    horizontalUserAdapter = new HorizontalUserAdapter(SecondHomeActivity.this, categoryList, 1);
                                                    userComponent = new UsersComponent(SecondHomeActivity.this);
                                                    userComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                    // Here the title is set before the component is
                                                    // added, unlike the book and shop branches. Only
                                                    // contentTitle is passed, so the section icon is not
                                                    // shown.
                                                    userComponent.setTextContent(contentTitle);
                                                    contentLayout.addView(userComponent);
                                                    userComponent.setRecyclerView(horizontalUserAdapter);
                                                } catch (Exception e) {
                                                }
                                            }
                                        } else if (contentType.compareTo("6") == 0) {//author
                                            // Type 6 reads only ID, title and imageUrl and uses
                                            // adapter mode 2 in the same UsersComponent. Items
                                            // without description or score are still accepted.
                                            for (int j = 0; j < detail.length(); j++) {
                                                try {
                                                    JSONObject obj = (JSONObject) detail.get(j);
                                                    Categ categ = new Categ();
                                                    categ.setId(obj.getString("ID"));
                                                    categ.setName(obj.getString("title"));
                                                    categ.setImage(obj.getString("imageUrl"));
                                                    categoryList.add(categ);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            if (categoryList.size() > 0) {
                                                try {
                                                    horizontalUserAdapter = new HorizontalUserAdapter(SecondHomeActivity.this, categoryList, 2);
                                                    userComponent = new UsersComponent(SecondHomeActivity.this);
                                                    userComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                    userComponent.setTextContent(contentTitle);
                                                    contentLayout.addView(userComponent);
                                                    userComponent.setRecyclerView(horizontalUserAdapter);
                                                } catch (Exception e) {
                                                }
                                            }

                                        } else if (contentType.compareTo("7") == 0) { //category
                                            // Category items read categoryId, categoryName and
                                            // categoryIcon plus the totalContent and totalTime
                                            // counts.
                                            for (int j = 0; j < detail.length(); j++) {
                                                try {
                                                    JSONObject obj = (JSONObject) detail.get(j);
                                                    Categ categ = new Categ();
                                                    categ.setId(obj.getString("categoryId"));
                                                    categ.setName(obj.getString("categoryName"));
                                                    categ.setImage(obj.getString("categoryIcon"));
                                                    categ.setTotalContent(obj.getString("totalContent"));
                                                    categ.setTotalTime(obj.getString("totalTime"));

                                                    categoryList.add(categ);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            if (categoryList.size() > 0) {
                                                try {
                                                    newCategoryAdapter = new NewCategoryAdapter(SecondHomeActivity.this, categoryList);
                                                    newCategoryComponent = new NewCategoryComponent(SecondHomeActivity.this);
                                                    newCategoryComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                    newCategoryComponent.setTextContent(contentTitle, contentImage);
                                                    contentLayout.addView(newCategoryComponent);
                                                    newCategoryComponent.setRecyclerView(newCategoryAdapter);
                                                    // This setLayoutClick takes only the activity, with
                                                    // no section id or title, unlike the book, shop and
                                                    // buy branches.
                                                    newCategoryComponent.setLayoutClick(SecondHomeActivity.this);
                                                } catch (Exception e) {
                                                }
                                            }
                                        } else if (contentType.compareTo("8") == 0) { //buy book
                                            // Buy items reuse Content, storing saleTitle as the
                                            // description and keeping categoryName; no author
                                            // fields are read.
                                            for (int j = 0; j < detail.length(); j++) {
                                                try {
                                                    JSONObject obj = (JSONObject) detail.get(j);
                                                    Content content = new Content();

                                                    content.setId(obj.getString("ID"));
                                                    content.setTitle(obj.getString("title"));
                                                    content.setFeaturedImageUrl(obj.getString("featuredImageUrl"));
                                                    content.setType(obj.getString("type"));
                                                    content.setAccess(obj.getString("access"));
                                                    content.setLikeCount(obj.getString("likeCount"));
                                                    content.setDescription(obj.getString("saleTitle"));
                                                    content.setCategoryName(obj.getString("categoryName"));

                                                    viewContentList.add(content);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            if (viewContentList.size() > 0) {
                                                try {
                                                    horizontalbuyAdapter = new HorizontalBuyAdapter(SecondHomeActivity.this, viewContentList);
                                                    buysComponent = new BuysComponent(SecondHomeActivity.this);
                                                    buysComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                    contentLayout.addView(buysComponent);
                                                    buysComponent.setRecyclerView(horizontalbuyAdapter);
                                                    buysComponent.setTextContent(contentTitle, contentImage);
                                                    buysComponent.setLayoutClick(contentId, contentTitle, SecondHomeActivity.this);
                                                } catch (Exception e) {
                                                }
                                            }

                                        } else if (contentType.compareTo("9") == 0) { //Grid
                                            // Grid items are not version filtered and need no
                                            // versionShow key.
                                            for (int j = 0; j < detail.length(); j++) {
                                                try {
                                                    JSONObject obj = (JSONObject) detail.get(j);
                                                    Banner banner = new Banner();

                                                    banner.setId(obj.getString("ID"));
                                                    banner.setTitle(obj.getString("title"));
                                                    banner.setSlideImageUrl(obj.getString("slideImageUrl"));
                                                    banner.setSlideTypeId(obj.getString("slideTypeId"));
                                                    banner.setInternalId(obj.getString("internalId"));
                                                    banner.setExternalUrl(obj.getString("externalUrl"));
                                                    imageList.add(banner);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            if (imageList.size() > 0) {
                                                try {
                                                    gridAdapter = new GridAdapter(SecondHomeActivity.this, imageList, 2);
                                                    // The section icon goes to the grid component's
                                                    // constructor rather than to setTextContent, which
                                                    // receives only the title.
                                                    gridViewComponent = new GridViewComponent(SecondHomeActivity.this, contentImage);
                                                    gridViewComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                    contentLayout.addView(gridViewComponent);
                                                    gridViewComponent.setRecyclerView(gridAdapter);
                                                    gridViewComponent.setTextContent(contentTitle);
                                                    gridViewComponent.setTextVisibilty(false);
                                                } catch (Exception e) {
                                                }
                                            }
                                        } else if (contentType.compareTo("10") == 0) { //Wide Slider
                                            // Wide slider items, like grid items, are added
                                            // without any version check.
                                            for (int j = 0; j < detail.length(); j++) {
                                                try {
                                                    JSONObject obj = (JSONObject) detail.get(j);
                                                    Banner banner = new Banner();

                                                    banner.setId(obj.getString("ID"));
                                                    banner.setTitle(obj.getString("title"));
                                                    banner.setSlideImageUrl(obj.getString("slideImageUrl"));
                                                    banner.setSlideTypeId(obj.getString("slideTypeId"));
                                                    banner.setInternalId(obj.getString("internalId"));
                                                    banner.setExternalUrl(obj.getString("externalUrl"));
                                                    imageList.add(banner);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            if (imageList.size() > 0) {
                                                try {
                                                    wideSliderAdapter = new WideSliderAdapter(SecondHomeActivity.this, imageList);
                                                    wideSliderComponent = new WideSliderComponent(SecondHomeActivity.this);
                                                    wideSliderComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                    contentLayout.addView(wideSliderComponent);
                                                    wideSliderComponent.setRecyclerView(wideSliderAdapter);
                                                    wideSliderComponent.setTextContent(contentTitle, contentImage);
                                                } catch (Exception e) {
                                                }
                                            }
                                        } else if (contentType.compareTo("11") == 0) { //Multi image
                                            // Type 11 applies the same versionShow filter as the
                                            // slider. It uses the single-boolean ImageAdapter
                                            // constructor and a plain ImageComponent.
                                            for (int j = 0; j < detail.length(); j++) {
                                                try {
                                                    JSONObject json = detail.getJSONObject(j);
                                                    Banner banner = new Banner();
                                                    banner.setId(json.getString("ID"));
                                                    banner.setTitle(json.getString("title"));
                                                    banner.setSlideImageUrl(json.getString("slideImageUrl"));
                                                    banner.setSlideTypeId(json.getString("slideTypeId"));
                                                    banner.setInternalId(json.getString("internalId"));
                                                    banner.setExternalUrl(json.getString("externalUrl"));
                                                    banner.setVersionShow(json.getString("versionShow"));
                                                    Log.d("banner", json.getString("slideImageUrl"));

                                                    try {
                                                        if(json.getString("versionShow").compareTo("0") ==0 )
                                                            imageList.add(banner);
                                                        else {
                                                            if (Integer.parseInt(json.getString("versionShow")) >= MainActivity.versioncode)
                                                                imageList.add(banner);
                                                        }
                                                    } catch (Exception e) {
                                                        imageList.add(banner);
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            if (imageList.size() > 0) {
                                                // Unlike type 4, the adapter here does not depend on
                                                // the item count; one image or many take the same
                                                // constructor.
                                                imageAdapter = new ImageAdapter(SecondHomeActivity.this, imageList, true);
                                                imageComponent = new ImageComponent(SecondHomeActivity.this);
                                                imageComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                contentLayout.addView(imageComponent);
                                                imageComponent.setRecyclerView(imageAdapter);
                                            }

                                        } else if (contentType.compareTo("12") == 0) { //Multi image With Card
                                            // Type 12 differs from type 11 only in using the
                                            // two-boolean ImageAdapter constructor and an
                                            // ImageCardComponent.
                                            for (int j = 0; j < detail.length(); j++) {
                                                try {
                                                    JSONObject json = detail.getJSONObject(j);
                                                    Banner banner = new Banner();
                                                    banner.setId(json.getString("ID"));
                                                    banner.setTitle(json.getString("title"));
                                                    banner.setSlideImageUrl(json.getString("slideImageUrl"));
                                                    banner.setSlideTypeId(json.getString("slideTypeId"));
                                                    banner.setInternalId(json.getString("internalId"));
                                                    banner.setExternalUrl(json.getString("externalUrl"));
                                                    banner.setVersionShow(json.getString("versionShow"));
                                                    Log.d("banner", json.getString("slideImageUrl"));

                                                    try {
                                                        if(json.getString("versionShow").compareTo("0") ==0 )
                                                            imageList.add(banner);
                                                        else {
                                                            if (Integer.parseInt(json.getString("versionShow")) >= MainActivity.versioncode)
                                                                imageList.add(banner);
                                                        }
                                                    } catch (Exception e) {
                                                        imageList.add(banner);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            if (imageList.size() > 0) {
                                                imageAdapter = new ImageAdapter(SecondHomeActivity.this, imageList, true, true);
                                                imageCardComponent = new ImageCardComponent(SecondHomeActivity.this);
                                                imageCardComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                contentLayout.addView(imageCardComponent);
                                                imageCardComponent.setRecyclerView(imageAdapter);
                                            }

                                        } else if (contentType.compareTo("13") == 0) { // Admob
                                            // Each detail item adds its own AdMobileComponent, so
                                            // two items give two ad views. The component is
                                            // attached before setAd reads showType and the account
                                            // keys. A JSONException from those keys therefore
                                            // leaves the attached component in the layout without
                                            // its ad settings.
                                            for (int j = 0; j < detail.length(); j++) {
                                                try {
                                                    JSONObject json = detail.getJSONObject(j);

                                                    AdMobileComponent adMobileComponent = new AdMobileComponent(SecondHomeActivity.this);
                                                    adMobileComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                    contentLayout.addView(adMobileComponent);
                                                    // showType arrives as a string and is converted with
                                                    // Integer.parseInt before being passed as the
                                                    // display mode.
                                                    adMobileComponent.setAd(Integer.parseInt(json.getString("showType")), json.getString("adsenseMainAccount"), json.getString("adsenseUnit"));

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                    // the number of sections: a page with none leaves detail null
                                    Log.d("detail name", firstArray.length() + " -- ");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Every Volley failure for this request ends here. The spinner stops and the
                    // no-connection panel shows a connection-failed message in place of its
                    // default text.
                    VolleyLog.d("see response", "Error: " + error.getMessage());
                    progressBar.setVisibility(View.GONE);
                    nonet.setVisibility(View.VISIBLE);
                    nonetText.setText("ارتباط برقرار نشد.");

                }
            });
            // The request joins the shared queue held by AppController; the listeners above run
            // later, once it completes.
            AppController.getInstance().addToRequestQueue(jsonObjectRequest);
        } else {
            // Offline: the spinner stops, the panel and a toast are shown, and no request is made.
            progressBar.setVisibility(View.GONE);
            nonet.setVisibility(View.VISIBLE);
            Toast.makeText(this, "به اینترنت متصل نیستید .", Toast.LENGTH_SHORT).show();
        }
    }
}
