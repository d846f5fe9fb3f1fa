/*
 * Builds a scrollable home screen from one server response: getData requests a JSON array of
 * sections and, for each section, parses its detail items into model objects and appends a
 * matching widget to contentLayout. The section's type string picks the parser, the adapter and
 * the widget. The retry button first reloads start-up settings, saves them in preferences,
 * rewrites the shared ServerUrls.URL and then calls getData again. The inner LoginDialog posts
 * credentials with Volley, stores the returned profile and restarts MainActivity; its ForgetDialog
 * sends a reset request on an AsyncTask. The fragment reads and writes static state on
 * MainActivity and ServerUrls, so it must be attached to a MainActivity.
 */
package com.lorraria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, BaseSliderView.OnSliderClickListener {

    private static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Set from the display metrics in onCreateView and kept static, so other classes can read the
     * last measured screen size in pixels without holding a reference to this fragment.
     */
    public static int screenHeight;
    public static int screenWidth;
    /**
     * Both limits are used by SwipeGestureDetector: a fling counts only when its horizontal travel
     * is over 100 pixels and its horizontal speed is over 120 pixels per second, in either
     * direction.
     */
    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_THRESHOLD_VELOCITY = 120;
    ViewFlipper viewFlipper;
    public static File file;
    /**
     * Static list of purchase records, loaded from the local database in onCreateView; it is
     * replaced with a new list each time the view is created.
     */
    public static ArrayList<Pay> dbList = new ArrayList<>();
    LinearLayout contentLayout;
    ConnectionDetector connectionDetector;
    /**
     * Static database helper, created again in each onCreateView with the inflated view's context
     * and then used to fill dbList.
     */
    public static SQLiteHandler db;
    ArrayList<Lesson> lessonList;
    private JSONArray detail;
    private JSONObject obj;
    private String contentImage = "";
    private String contentId;
    private String contentType;
    private String contentTitle;
    private ArrayList<Categ> categoryList;
    private ArrayList<Banner> imageList;
    private ArrayList<Banner> bannerList;
    private ArrayList<Content> viewContentList;
    private ArrayList<Content> likeContentList;
    private NewCategoryComponent newCategoryComponent;
    private NewCategoryAdapter newCategoryAdapter;
    private HorizontalShopAdapter horizontalShopAdapter;
    private ShopComponent shopComponent;
    private ImageSliderComponent imageSliderComponent;
    BannerComponent bannerComponent;
    private ArrayList<Content> newContentList;
    private UsersComponent userComponent;
    private HorizontalUserAdapter horizontalUserAdapter;
    private HorizontalNewAdapter newHorizontalAdapter;
    private HorizontalNewAdapter likeHorizontalAdapter;
    private HorizontalNewAdapter horizontalAdapter;
    private HorizontalImageAdapter HorizontalImageAdapter;
    BooksComponent booksComponent;
    private GridViewComponent gridViewComponent;
    private GridAdapter gridAdapter;
    private WideSliderComponent wideSliderComponent;
    private WideSliderAdapter wideSliderAdapter;
    private ImageAdapter imageAdapter;
    ImageComponent imageComponent;
    ImageCardComponent imageCardComponent;
    boolean isDataLoaded = false;
    private TextView[] dots, sDots;
    private LinearLayout dotsLayout;
    /**
     * Dot colours read from resources in onCreateView: colorActive comes from the primary dark
     * colour and colorInactive from the inactive dot colour.
     */
    private int colorActive, colorInactive;
    boolean isFirstLoad = false;
    /**
     * Set in onAttach by casting the host activity, so hosting this fragment in any other activity
     * throws ClassCastException there.
     */
    private MainActivity parent;
    public int currentPage = 1;
    /**
     * Holds the main page request URL that getData last built, which may include the user id and
     * stored password hash when logged in.
     */
    String builtUrl;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout nonet;
    NestedScrollView scrollView;
    RelativeLayout emptyLayout;
    LottieAnimationView progressAnimation;
    TextView nonetText;
    Button retryButton, downloadsButton;
    Boolean isLoaded = false;
    /**
     * Public so code outside this fragment can reach the adapter of the most recent type 8
     * section; each load of such a section replaces it.
     */
    public HorizontalBuyAdapter horizontalbuyAdapter;
    private BuysComponent buysComponent;
    private ProgressDialog mProgressDialog;
    /**
     * Push ids filled by the OneSignal callback in onCreateView; they stay null until that
     * callback fires and are sent both in the main page URL and in the login POST.
     */
    private String onesignalId;
    private String regId;
    /**
     * Set by submitForm to "1" for a premium user and "0" otherwise, just before the login request
     * is queued; getParams reads it when Volley builds the POST body.
     */
    private String olduser;
    /**
     * Read once in onCreateView, so a later login or logout changes the main page URL only after
     * the view is created again.
     */
    private boolean isLogin;
    /**
     * Attached by SwipeGestureDetector to each newly loaded in-animation so it is told when a flip
     * animation starts, repeats or ends.
     */
    private Animation.AnimationListener mAnimationListener;


    /**
     * Stops the banner slideshow while the fragment is paused; the empty catch covers the case
     * where no banner section was built and bannerComponent is still null.
     */
    public void onPause() {
        super.onPause();
        Log.d(TAG, "ONd Pause" + currentPage);
        try {
            bannerComponent.stop();
        } catch (Exception e) {
        }
    }

    /**
     * Stops the slideshow again on stop, for the same reason as onPause, with failures swallowed
     * when no banner widget exists.
     */
    @Override
    public void onStop() {
        super.onStop();
        try {
            bannerComponent.stop();
        } catch (Exception e) {
        }
    }

    /**
     * Maps a vertical scroll offset to an alpha value from 0 to 255 across the first 650 pixels:
     * anything beyond 650 gives full opacity and a negative offset gives zero.
     */
    private int getAlphaforActionBar(int scrollY) {
        int minDist = 0, maxDist = 650;
        if (scrollY > maxDist) {
            return 255;
        } else if (scrollY < minDist) {
            return 0;
        } else {

            int alpha = 0;
            // Linear scale of 255/650 per pixel, cut to an int; for example scrollY 325 gives
            // 127.5, stored as 127, and scrollY 650 gives exactly 255.
            alpha = (int) ((255.0 / maxDist) * scrollY);

            return alpha;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "ONd start" + currentPage);

    }

    /**
     * Restarts the slideshow only when the bannerList field holds more than one banner; before any
     * data has loaded that field is null, and the catch absorbs the resulting exception.
     */
    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "ONd RESUME" + currentPage);
        try {
            if (bannerList.size() > 1) {
                bannerComponent.start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Keeps a typed reference to the host; getActivity() is used rather than the parameter, and
     * both return the same activity once attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.parent = (MainActivity) getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Inflates the home layout, records screen size, opens the local database, wires the retry,
     * downloads and pull-to-refresh controls, registers for push ids and starts the first load
     * with getData(true). It then may open the store screen and switch the bottom tab before
     * returning the view.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        Activity activity = getActivity();
        // Fills displayMetrics from the default display; the pixel sizes are stored in the static
        // fields right after.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // A new database helper is built here each time the view is created, and the purchase list
        // is reloaded from it at once.
        db = new SQLiteHandler(v.getContext());
        dbList = db.getBuy();
        connectionDetector = new ConnectionDetector(getActivity().getApplicationContext());
        // Login state is sampled here only; getData uses this value to decide whether to send the
        // user id and stored hash.
        isLogin = AppController.getInstance().getPrefManger().getLogin();


        contentLayout = (LinearLayout) v.findViewById(R.id.content2);
        progressAnimation = (LottieAnimationView) v.findViewById(R.id.progressBar);
        scrollView = (NestedScrollView) v.findViewById(R.id.nest_scrollview);


        nonet = (LinearLayout) v.findViewById(R.id.nonet);
        nonetText = (TextView) v.findViewById(R.id.nonettext);
        retryButton = (Button) v.findViewById(R.id.retry);
        downloadsButton = (Button) v.findViewById(R.id.downloads);
        // Retry fetches the start-up settings again before reloading sections, so a server address
        // change can take effect without restarting the app; the spinner replaces the no-network
        // panel while the request runs.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressAnimation.setVisibility(View.VISIBLE);
                nonet.setVisibility(View.GONE);
                // The initial data request carries the shop centre id and the app's version code
                // from ServerUrls as query parameters.
                String builtUrl = "https://api.lessons-app.example/?tag=initialData&shopCenterId=" + ServerUrls.shopCenterId + "&versionCode=" + ServerUrls.versionCode;

                JsonArrayRequest urlRequest = new JsonArrayRequest(builtUrl,
                        new Response.Listener<JSONArray>() {
                            @Override
                            public void onResponse(JSONArray jsonArray) {
                                Log.d("see limit 2",jsonArray.toString());
                                // A reply of one empty object serialises to exactly "[{}]", which
                                // is treated as having no usable settings, so the no-network panel
                                // is shown and nothing is stored.
                                if (jsonArray.toString().compareTo("[{}]")==0){
                                    progressAnimation.setVisibility(View.GONE);
                                    nonet.setVisibility(View.VISIBLE);
                                    return;
                                }
                                Log.d("see limit",jsonArray.toString());
                                try {

                                    // Only the first object of the reply is read; each getString
                                    // throws JSONException on a missing key, so settings already
                                    // written above it stay stored and the catch below shows the
                                    // no-network panel.
                                    JSONObject obj = jsonArray.getJSONObject(0);
                                    AppController.getInstance().getPrefManger().setVersion(obj.getString("appVersion"));
                                    AppController.getInstance().getPrefManger().setReqVersion(obj.getString("forceUpdateRequier"));

                                    AppController.getInstance().getPrefManger().setImageLimit(obj.getString("imageSizeLimit"));
                                    AppController.getInstance().getPrefManger().setUpdateRequire(obj.getString("updateRequire"));
                                    AppController.getInstance().getPrefManger().setVideoLimit(obj.getString("videoSizeLimit"));
                                    AppController.getInstance().getPrefManger().setRulesUrl(obj.getString("policyDocumentUrl"));
                                    AppController.getInstance().getPrefManger().setUserLogout(obj.getString("userLogout"));
                                    AppController.getInstance().getPrefManger().setUserLogoutText(obj.getString("userLogoutText"));
                                    AppController.getInstance().getPrefManger().setshowRequestShopData(obj.getString("showRequestShopData"));
                                    AppController.getInstance().getPrefManger().settextRequestShopData(obj.getString("textRequestShopData"));
                                    AppController.getInstance().getPrefManger().setSupportUrl(obj.getString("supportUrl"));


                                    // The saved base URL ends in "&tag=", so callers append a tag
                                    // name directly; getData appends "mainPageData&userId=..."
                                    // which yields "...&tag=mainPageData&userId=...". The same
                                    // string is written to preferences and to the static
                                    // ServerUrls.URL.
                                    AppController.getInstance().getPrefManger().setServerUrl(obj.getString("apiUrl") + "?shopCenterId=" + ServerUrls.shopCenterId + "&versionCode=" + ServerUrls.versionCode + "&tag=");
                                    ServerUrls.URL = obj.getString("apiUrl") + "?shopCenterId=" + ServerUrls.shopCenterId + "&versionCode=" + ServerUrls.versionCode + "&tag=";

                                    // Runs only after ServerUrls.URL has been replaced, so the
                                    // reload uses the server address just received.
                                    getData(true);


                                } catch (JSONException e) {

                                    e.printStackTrace();
                                    progressAnimation.setVisibility(View.GONE);
                                    nonet.setVisibility(View.VISIBLE);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                VolleyLog.d("see lesson", "Error: " + error.getMessage());
                                progressAnimation.setVisibility(View.GONE);
                                nonet.setVisibility(View.VISIBLE);
                            }

                        });

                AppController.getInstance().addToRequestQueue(urlRequest);

            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                v.getChildAt(0).getMeasuredHeight();
                v.getMeasuredHeight();
            }
        });


        // Opens the Downloads activity, which gives the user something to do while the no-network
        // panel is showing.
        downloadsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), Downloads.class);
                startActivity(intent);

            }
        });


        // The handler is called asynchronously; if getData builds its URL before this fires,
        // onesignalId and regId are still null and string concatenation puts the text "null" into
        // the query.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {

                Log.d("debug", "User:" + userId + " -- "+ registrationId);
                onesignalId = userId;
                regId = registrationId;

            }
        });
        // getColor(int) on Resources is the older single-argument form; both values are loaded
        // once per view creation.
        colorActive = getResources().getColor(R.color.colorPrimaryDark);
        colorInactive = getResources().getColor(R.color.notactiveDot);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        Log.d("get initial again main", ServerUrls.URL);
        // First load with the spinner shown, using whatever ServerUrls.URL holds at this moment
        // rather than waiting for the retry path's settings request.
        getData(true);
        // Initialises the mobile ads SDK with the main ad code stored in preferences; the type 13
        // sections added later depend on this setup.
        MobileAds.initialize(getActivity(), AppController.getInstance().getPrefManger().getMainAdCode());


        // While the static MainActivity.isShop flag is true, every creation of this view also
        // launches StoreActivity on top.
        if (MainActivity.isShop) {
            startActivity(new Intent(getActivity(), StoreActivity.class));
        }

        // A pending pageNum of 1 or 0 switches the bottom pager and tab bar to that page and
        // refreshes MainActivity.fragment; resetting pageNum to 4 makes the switch happen only
        // once. Other values leave the tab alone.
        if (MainActivity.pageNum==1){
            MainActivity.mBottomNavigationViewPager.setCurrentItem(1, true);
            MainActivity.fragment = MainActivity.mBottomMenuItemAdapter.getCurrentFragment();
            MainActivity.bottomBar.selectTabAtPosition(1);
            MainActivity.pageNum=4;
        }
        if (MainActivity.pageNum==0){
            MainActivity.mBottomNavigationViewPager.setCurrentItem(0, true);
            MainActivity.fragment = MainActivity.mBottomMenuItemAdapter.getCurrentFragment();
            MainActivity.bottomBar.selectTabAtPosition(0);
            MainActivity.pageNum=4;
        }


        return v;
    }

    /**
     * Builds the main page URL, queues one Volley request and turns each element of the reply into
     * a section widget appended to contentLayout. When offline it shows the no-network panel
     * instead. The callbacks run on the main thread, so views are changed directly.
     */
    private void getData(final Boolean showProgress) {


        // With showProgress false, the spinner and the no-network panel are left as they are,
        // which suits a background refresh.
        if (showProgress) {
            progressAnimation.setVisibility(View.VISIBLE);
            nonet.setVisibility(View.GONE);
        }


        // Fresh lists are created before the request so no data from a previous load carries into
        // this one.
        viewContentList = new ArrayList<>();
        likeContentList = new ArrayList<>();


        // Logged-in users send their id and the stored password hash; others send userId=0. Both
        // forms include the version code from MainActivity and the two push ids.
        if (isLogin) {
            builtUrl = ServerUrls.URL + "mainPageData&userId=" + AppController.getInstance().getPrefManger().getUserId() + "&newVersion=1&versionCode=" + MainActivity.versioncode + "&gcm=" + regId + "&onesignalId=" + onesignalId+"&password="+AppController.getInstance().getPrefManger().getHash();

        } else {
            builtUrl = ServerUrls.URL + "mainPageData&userId=0&newVersion=1&versionCode=" + MainActivity.versioncode  + "&gcm=" + regId + "&onesignalId=" + onesignalId;

        }

        // The regular expression replaces the password value up to the next '&' with "***", so
        // "&password=abc&x=1" is logged as "&password=***&x=1".
        Log.d("viewurl", builtUrl.replaceAll("&password=[^&]*", "&password=***"));


        // The request is only queued when ConnectionDetector reports a connection; otherwise the
        // else branch shows the no-network panel and a short toast.
        if (connectionDetector.isConnectingToInternet()) {
            JsonArrayRequest urlRequest = new JsonArrayRequest(builtUrl,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray jsonArray) {
                            Log.d("see response", " -- " + jsonArray.length());
                            // The spinner, refresh indicator and no-network panel are reset before
                            // parsing, so they are cleared even if the parse below fails partway.
                            progressAnimation.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setRefreshing(false);
                            nonet.setVisibility(View.GONE);

                            // compareTo returning 0 means the serialised array is exactly the
                            // string "0"; in that case no sections are built and the existing
                            // content stays.
                            if (jsonArray.toString().compareTo("0") == 0) {
                                emptyLayout.setVisibility(View.GONE);
                                Log.d("Nothing", "noth");

                            } else {

                                // Old section widgets are cleared only on a full reload; with
                                // showProgress false, the new sections are appended below the ones
                                // already there.
                                if (showProgress) {
                                    contentLayout.removeAllViews();
                                }

                                try {

                                    int i = 0;



                                            // Each array element is one section with "name", "id",
                                            // "type" and "detail". The per-section lists are
                                            // created again on each pass, so each widget gets its
                                            // own list and earlier adapters are not changed by
                                            // later sections.
                                            for (i = 0; i < jsonArray.length(); i++) {
                                                bannerList = new ArrayList<Banner>();
                                                imageList = new ArrayList<Banner>();
                                                // Reset before the optional "icon" lookup so a
                                                // section without an icon shows an empty image URL
                                                // instead of the previous section's icon.
                                                contentImage = "";
                                                lessonList = new ArrayList<Lesson>();
                                                viewContentList = new ArrayList<Content>();
                                                categoryList = new ArrayList<Categ>();

                                                // A missing "name", "id", "type" or "detail" throws
                                                // JSONException to the outer catch, which ends the
                                                // loop; sections already added stay on screen and
                                                // later ones are skipped.
                                                obj = jsonArray.getJSONObject(i);

                                                contentTitle = obj.getString("name");
                                                if (obj.has("icon")) {
                                                    contentImage = obj.getString("icon");
                                                }
                                                contentId = obj.getString("id");
                                                contentType = obj.getString("type");
                                                // The section's items; each branch below reads its
                                                // own set of keys from these objects.
                                                detail = obj.getJSONArray("detail");

                                                    // Types are matched as exact strings through
                                                    // compareTo, so "01" or " 1" match no branch and
                                                    // that section is skipped with no widget added. Type
                                                    // 1 builds a banner slideshow.
                                                    if (contentType.compareTo("1") == 0) {

                                                        int j = 0;
                                                        for (j = 0; j < detail.length(); j++) {
                                                            try {
                                                                JSONObject obj = detail.getJSONObject(j);
                                                                Banner banner = new Banner();
                                                                banner.setId(obj.getString("ID"));
                                                                banner.setTitle(obj.getString("title"));
                                                                banner.setSlideImageUrl(obj.getString("slideImageUrl"));
                                                                banner.setSlideTypeId(obj.getString("slideTypeId"));
                                                                banner.setInternalId(obj.getString("internalId"));
                                                                banner.setExternalUrl(obj.getString("externalUrl"));
                                                                banner.setVersionShow(obj.getString("versionShow"));
                                                                Log.d("banner", obj.getString("slideImageUrl"));
                                                                // shown when versionShow is "0" or not below the app's version code
                                                                try {
                                                                    if (obj.getString("versionShow").compareTo("0") == 0) {
                                                                        bannerList.add(banner);
                                                                    } else if (Integer.parseInt(obj.getString("versionShow")) >= MainActivity.versioncode) {
                                                                        bannerList.add(banner);
                                                                    }
                                                                } catch (Exception e) {
                                                                    // A versionShow that is not a whole number makes
                                                                    // parseInt throw, and the banner is then added
                                                                    // anyway.
                                                                    bannerList.add(banner);
                                                                }

                                                            } catch (JSONException e) {
                                                                // A detail item missing any of the keys read above
                                                                // is logged and left out, while the remaining items
                                                                // of the section are still parsed.
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        Log.d("banner size", bannerList.size() + " - ");


                                                        // The slideshow widget is added only when at least
                                                        // one banner passed the version check, so a section
                                                        // whose banners are all filtered out leaves no empty
                                                        // space.
                                                        if (bannerList.size() > 0) {
                                                            try {

                                                                bannerComponent = new BannerComponent(getActivity());
                                                                bannerComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                                contentLayout.addView(bannerComponent);

                                                                // Items are cleared before the slideshow is filled
                                                                // so the new widget starts with only this section's
                                                                // banners; any exception from building it is
                                                                // swallowed and the section is left without a
                                                                // slideshow.
                                                                bannerComponent.removeItems();
                                                                bannerComponent.setSlideshow(bannerList, getActivity());



                                                            } catch (Exception e) {

                                                            }
                                                        }


                                                    } else if (contentType.compareTo("2") == 0) {

                                                        // Type 2: content items with author details (user
                                                        // id, real name, picture, score, type and
                                                        // description) shown in a horizontal list; an item
                                                        // missing any of these keys is skipped.
                                                        int j = 0;
                                                        for (j = 0; j < detail.length(); j++) {

                                                            try {
                                                                JSONObject jsonObject = (JSONObject) detail.get(j);
                                                                Content content = new Content();
                                                                content.setId(jsonObject.getString("ID"));
                                                                content.setTitle(jsonObject.getString("title"));
                                                                content.setFeaturedImageUrl(jsonObject.getString("featuredImageUrl"));
                                                                content.setType(jsonObject.getString("type"));
                                                                content.setAccess(jsonObject.getString("access"));
                                                                content.setLikeCount(jsonObject.getString("likeCount"));

                                                                content.setUserId(jsonObject.getString("UserId"));
                                                                content.setUserRealName(jsonObject.getString("userRealName"));
                                                                content.setUserPictureUrl(jsonObject.getString("userPictureUrl"));
                                                                content.setUserScore(jsonObject.getString("score"));
                                                                content.setUserType(jsonObject.getString("userType"));
                                                                content.setUserDescription(jsonObject.getString("userDescription"));

                                                                viewContentList.add(content);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        // The header uses this section's title and icon, and
                                                        // the click handler receives the section id and
                                                        // title so the widget can open the full list for it.
                                                        if (viewContentList.size() > 0) {
                                                            try {

                                                                horizontalAdapter = new HorizontalNewAdapter(getActivity(), viewContentList);
                                                                booksComponent = new BooksComponent(getActivity());
                                                                booksComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                                contentLayout.addView(booksComponent);
                                                                booksComponent.setRecyclerView(horizontalAdapter);
                                                                booksComponent.setTextContent(contentTitle, contentImage);
                                                                booksComponent.setLayoutClick(contentId, contentTitle, getActivity());



                                                            } catch (Exception e) {
                                                            }
                                                        }

                                                    }


                                                    else if (contentType.compareTo("3") == 0) {

                                                        // Type 3: shop lessons with pricing, discount,
                                                        // purchase status and rating fields; every key
                                                        // listed must be present or the lesson is left out
                                                        // of the row.
                                                        int j = 0;
                                                        for (j = 0; j < detail.length(); j++) {

                                                            try {
                                                                JSONObject obj = detail.getJSONObject(j);
                                                                Lesson lesson = new Lesson();
                                                                lesson.setId(obj.getString("ID"));
                                                                lesson.setName(obj.getString("name"));
                                                                lesson.setIcon(obj.getString("icon"));
                                                                lesson.setZipfile(obj.getString("zipFile"));
                                                                lesson.setBazzarCode(obj.getString("bazzarCode"));
                                                                lesson.setShortDescription(obj.getString("shortDescription"));
                                                                lesson.setDescription(obj.getString("description"));
                                                                lesson.setBuyStatus(obj.getString("buyStatus"));
                                                                lesson.setPrice(obj.getString("price"));
                                                                lesson.setDiscountPercent(obj.getString("discountPercent"));
                                                                lesson.setPriceAfterDiscount(obj.getString("priceAfterDiscount"));
                                                                lesson.setLabelText(obj.getString("labelText"));
                                                                lesson.setTotalBuy(obj.getString("totalBuy"));
                                                                lesson.setTypeId(obj.getString("typeId"));
                                                                lesson.setVersionCode(obj.getString("versionCode"));
                                                                lesson.setRatingbar(obj.getString("rate"));
                                                                lesson.setRatingNum(obj.getString("rateNum"));





                                                                lessonList.add(lesson);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        // Shop rows use their own adapter and widget but the
                                                        // same header and click wiring as the content row in
                                                        // type 2.
                                                        if (lessonList.size() > 0) {
                                                            try {

                                                                horizontalShopAdapter = new HorizontalShopAdapter(getActivity(), lessonList);
                                                                shopComponent = new ShopComponent(getActivity());
                                                                shopComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                                contentLayout.addView(shopComponent);
                                                                shopComponent.setRecyclerView(horizontalShopAdapter);
                                                                shopComponent.setTextContent(contentTitle, contentImage);
                                                                shopComponent.setLayoutClick(contentId, contentTitle, getActivity());


                                                            } catch (Exception e) {
                                                            }
                                                        }


                                                    } else if (contentType.compareTo("4") == 0) {

                                                        // Type 4: image banners that also carry a background
                                                        // colour, filtered by versionShow with the same rule
                                                        // as type 1, including adding the banner when the
                                                        // value does not parse.
                                                        int j = 0;
                                                        for (j = 0; j < detail.length(); j++) {
                                                            try {
                                                                JSONObject obj = detail.getJSONObject(j);
                                                                Banner banner = new Banner();
                                                                banner.setId(obj.getString("ID"));
                                                                banner.setTitle(obj.getString("title"));
                                                                banner.setSlideImageUrl(obj.getString("slideImageUrl"));
                                                                banner.setSlideTypeId(obj.getString("slideTypeId"));
                                                                banner.setInternalId(obj.getString("internalId"));
                                                                banner.setExternalUrl(obj.getString("externalUrl"));
                                                                banner.setBackgroundColor(obj.getString("backgroundColor"));
                                                                banner.setVersionShow(obj.getString("versionShow"));
                                                                Log.d("banner", obj.getString("slideImageUrl"));

                                                                try {
                                                                    if (obj.getString("versionShow").compareTo("0") == 0) {
                                                                        imageList.add(banner);
                                                                    } else if (Integer.parseInt(obj.getString("versionShow")) >= MainActivity.versioncode) {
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
                                                            try {
                                                                // The adapter gets mode 1 when the section has more
                                                                // than one image and mode 2 when it has exactly one.
                                                                if (imageList.size() > 1) {
                                                                    imageAdapter = new ImageAdapter(getContext(), imageList, 1);
                                                                } else {
                                                                    imageAdapter = new ImageAdapter(getContext(), imageList, 2);
                                                                }

                                                                imageComponent = new ImageComponent(getActivity());
                                                                imageComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                                contentLayout.addView(imageComponent);
                                                                imageComponent.setRecyclerView(imageAdapter);

                                                            } catch (Exception e) {
                                                            }
                                                        }


                                                    } else if (contentType.compareTo("5") == 0) {

                                                        // Type 5: category cards with description and score,
                                                        // shown through HorizontalUserAdapter in mode 1
                                                        // under the section title.
                                                        int j = 0;
                                                        for (j = 0; j < detail.length(); j++) {

                                                            try {
                                                                JSONObject jsonObject = (JSONObject) detail.get(j);
                                                                Categ categ = new Categ();
                                                                categ.setId(jsonObject.getString("ID"));
                                                                categ.setName(jsonObject.getString("title"));
                                                                categ.setImage(jsonObject.getString("imageUrl"));
                                                                categ.setDesc(jsonObject.getString("description"));
                                                                categ.setScore(jsonObject.getString("score"));

                                                                categoryList.add(categ);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        if (categoryList.size() > 0) {
                                                            try {
                                                                // The title is set before the widget is added and
                                                                // the adapter after, the same order as in type 6.
                                                                horizontalUserAdapter = new HorizontalUserAdapter(getActivity(), categoryList, 1);
                                                                userComponent = new UsersComponent(getActivity());
                                                                userComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                                userComponent.setTextContent(contentTitle);
                                                                contentLayout.addView(userComponent);
                                                                userComponent.setRecyclerView(horizontalUserAdapter);

                                                            } catch (Exception e) {
                                                            }
                                                        }

                                                    } else if (contentType.compareTo("6") == 0) {

                                                        // Type 6: the same card row as type 5 but items
                                                        // carry only id, title and image, and the adapter
                                                        // gets mode 2.
                                                        int j = 0;
                                                        for (j = 0; j < detail.length(); j++) {

                                                            try {
                                                                JSONObject jsonObject = (JSONObject) detail.get(j);
                                                                Categ categ = new Categ();
                                                                categ.setId(jsonObject.getString("ID"));
                                                                categ.setName(jsonObject.getString("title"));
                                                                categ.setImage(jsonObject.getString("imageUrl"));

                                                                categoryList.add(categ);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        if (categoryList.size() > 0) {
                                                            try {
                                                                horizontalUserAdapter = new HorizontalUserAdapter(getActivity(), categoryList, 2);
                                                                userComponent = new UsersComponent(getActivity());
                                                                userComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                                userComponent.setTextContent(contentTitle);
                                                                contentLayout.addView(userComponent);
                                                                userComponent.setRecyclerView(horizontalUserAdapter);

                                                            } catch (Exception e) {
                                                            }
                                                        }


                                                    } else if (contentType.compareTo("7") == 0) {

                                                        // Type 7: categories read from different keys
                                                        // ("categoryId", "categoryName", "categoryIcon")
                                                        // plus content count and total time, shown in a
                                                        // NewCategoryComponent.
                                                        int j = 0;
                                                        for (j = 0; j < detail.length(); j++) {

                                                            try {
                                                                JSONObject jsonObject = (JSONObject) detail.get(j);
                                                                Categ categ = new Categ();
                                                                categ.setId(jsonObject.getString("categoryId"));
                                                                categ.setName(jsonObject.getString("categoryName"));
                                                                categ.setImage(jsonObject.getString("categoryIcon"));
                                                                categ.setTotalContent(jsonObject.getString("totalContent"));
                                                                categ.setTotalTime(jsonObject.getString("totalTime"));


                                                                categoryList.add(categ);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        if (categoryList.size() > 0) {
                                                            try {

                                                                // This widget's click handler gets only the
                                                                // activity, unlike the other rows, which also
                                                                // receive the section id and title.
                                                                newCategoryAdapter = new NewCategoryAdapter(getContext(), categoryList);
                                                                newCategoryComponent = new NewCategoryComponent(getActivity());
                                                                newCategoryComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                                newCategoryComponent.setTextContent(contentTitle, contentImage);
                                                                contentLayout.addView(newCategoryComponent);
                                                                newCategoryComponent.setRecyclerView(newCategoryAdapter);
                                                                newCategoryComponent.setLayoutClick(getActivity());


                                                            } catch (Exception e) {
                                                            }
                                                        }

                                                    } else if (contentType.compareTo("8") == 0) {

                                                        // Type 8: content items that carry a sale title and
                                                        // category name instead of author fields, shown
                                                        // through HorizontalBuyAdapter.
                                                        int j = 0;
                                                        for (j = 0; j < detail.length(); j++) {

                                                            try {
                                                                JSONObject jsonObject = (JSONObject) detail.get(j);
                                                                Content content = new Content();
                                                                content.setId(jsonObject.getString("ID"));
                                                                content.setTitle(jsonObject.getString("title"));
                                                                content.setFeaturedImageUrl(jsonObject.getString("featuredImageUrl"));
                                                                content.setType(jsonObject.getString("type"));
                                                                content.setAccess(jsonObject.getString("access"));
                                                                content.setLikeCount(jsonObject.getString("likeCount"));

                                                                // The sale title is stored in the content's
                                                                // description field, which is where this adapter
                                                                // reads it from.
                                                                content.setDescription(jsonObject.getString("saleTitle"));
                                                                content.setCategoryName(jsonObject.getString("categoryName"));


                                                                viewContentList.add(content);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        if (viewContentList.size() > 0) {
                                                            try {

                                                                horizontalbuyAdapter = new HorizontalBuyAdapter(getActivity(), viewContentList);
                                                                buysComponent = new BuysComponent(getActivity());
                                                                buysComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                                contentLayout.addView(buysComponent);
                                                                buysComponent.setRecyclerView(horizontalbuyAdapter);
                                                                buysComponent.setTextContent(contentTitle, contentImage);
                                                                buysComponent.setLayoutClick(contentId, contentTitle, getActivity());


                                                            } catch (Exception e) {
                                                            }
                                                        }
                                                    } else if (contentType.compareTo("9") == 0) {

                                                        // Type 9: images shown as a grid; no versionShow
                                                        // check is made here, so every item that parses is
                                                        // kept.
                                                        int j = 0;
                                                        for (j = 0; j < detail.length(); j++) {

                                                            try {
                                                                JSONObject jsonObject = (JSONObject) detail.get(j);
                                                                Banner banner = new Banner();
                                                                banner.setId(jsonObject.getString("ID"));
                                                                banner.setTitle(jsonObject.getString("title"));
                                                                banner.setSlideImageUrl(jsonObject.getString("slideImageUrl"));
                                                                banner.setSlideTypeId(jsonObject.getString("slideTypeId"));
                                                                banner.setInternalId(jsonObject.getString("internalId"));
                                                                banner.setExternalUrl(jsonObject.getString("externalUrl"));
                                                                imageList.add(banner);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        if (imageList.size() > 0) {
                                                            try {

                                                                // The grid adapter is built in mode 2, the icon is
                                                                // passed to the widget's constructor, and the title
                                                                // text is set but then hidden.
                                                                gridAdapter = new GridAdapter(getActivity(), imageList, 2);
                                                                gridViewComponent = new GridViewComponent(getActivity(), contentImage);
                                                                gridViewComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                                contentLayout.addView(gridViewComponent);
                                                                gridViewComponent.setRecyclerView(gridAdapter);
                                                                gridViewComponent.setTextContent(contentTitle);
                                                                gridViewComponent.setTextVisibilty(false);

                                                            } catch (Exception e) {
                                                            }
                                                        }
                                                    } else if (contentType.compareTo("10") == 0) {

                                                        // Type 10: a wide horizontal slider of images with a
                                                        // title and icon header, again with no version
                                                        // filter.
                                                        int j = 0;
                                                        for (j = 0; j < detail.length(); j++) {

                                                            try {
                                                                JSONObject jsonObject = (JSONObject) detail.get(j);
                                                                Banner banner = new Banner();
                                                                banner.setId(jsonObject.getString("ID"));
                                                                banner.setTitle(jsonObject.getString("title"));
                                                                banner.setSlideImageUrl(jsonObject.getString("slideImageUrl"));
                                                                banner.setSlideTypeId(jsonObject.getString("slideTypeId"));
                                                                banner.setInternalId(jsonObject.getString("internalId"));
                                                                banner.setExternalUrl(jsonObject.getString("externalUrl"));
                                                                imageList.add(banner);
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        if (imageList.size() > 0) {
                                                            try {

                                                                wideSliderAdapter = new WideSliderAdapter(getActivity(), imageList);
                                                                wideSliderComponent = new WideSliderComponent(getActivity());
                                                                wideSliderComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                                contentLayout.addView(wideSliderComponent);
                                                                wideSliderComponent.setRecyclerView(wideSliderAdapter);
                                                                wideSliderComponent.setTextContent(contentTitle, contentImage);

                                                            } catch (Exception e) {
                                                            }
                                                        }
                                                    } else if (contentType.compareTo("11") == 0) {

                                                        // Type 11: banners filtered by versionShow exactly
                                                        // as in type 4, shown through the ImageAdapter
                                                        // constructor that takes a single boolean flag.
                                                        int j = 0;
                                                        for (j = 0; j < detail.length(); j++) {
                                                            try {
                                                                JSONObject obj = detail.getJSONObject(j);
                                                                Banner banner = new Banner();
                                                                banner.setId(obj.getString("ID"));
                                                                banner.setTitle(obj.getString("title"));
                                                                banner.setSlideImageUrl(obj.getString("slideImageUrl"));
                                                                banner.setSlideTypeId(obj.getString("slideTypeId"));
                                                                banner.setInternalId(obj.getString("internalId"));
                                                                banner.setExternalUrl(obj.getString("externalUrl"));
                                                                banner.setVersionShow(obj.getString("versionShow"));
                                                                Log.d("banner", obj.getString("slideImageUrl"));
                                                                try {
                                                                    if (obj.getString("versionShow").compareTo("0") == 0) {
                                                                        imageList.add(banner);
                                                                    } else if (Integer.parseInt(obj.getString("versionShow")) >= MainActivity.versioncode) {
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
                                                            try {
                                                                // Uses the adapter constructor with one boolean
                                                                // argument set to true, unlike the numeric mode used
                                                                // by type 4.
                                                                imageAdapter = new ImageAdapter(getContext(), imageList, true);
                                                                imageComponent = new ImageComponent(getActivity());
                                                                imageComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                                contentLayout.addView(imageComponent);
                                                                imageComponent.setRecyclerView(imageAdapter);
                                                            } catch (Exception e) {
                                                            }
                                                        }

                                                    } else if (contentType.compareTo("12") == 0) {

                                                        // Type 12: the same banner parsing and version
                                                        // filter as type 11, but shown in an
                                                        // ImageCardComponent.
                                                        int j = 0;
                                                        for (j = 0; j < detail.length(); j++) {
                                                            try {
                                                                JSONObject obj = detail.getJSONObject(j);
                                                                Banner banner = new Banner();
                                                                banner.setId(obj.getString("ID"));
                                                                banner.setTitle(obj.getString("title"));
                                                                banner.setSlideImageUrl(obj.getString("slideImageUrl"));
                                                                banner.setSlideTypeId(obj.getString("slideTypeId"));
                                                                banner.setInternalId(obj.getString("internalId"));
                                                                banner.setExternalUrl(obj.getString("externalUrl"));
                                                                banner.setVersionShow(obj.getString("versionShow"));
                                                                Log.d("banner", obj.getString("slideImageUrl"));
                                                                try {
                                                                    if (obj.getString("versionShow").compareTo("0") == 0) {
                                                                        imageList.add(banner);
                                                                    } else if (Integer.parseInt(obj.getString("versionShow")) >= MainActivity.versioncode) {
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
                                                            try {
                                                                // Uses the adapter constructor with two boolean
                                                                // flags, both true, which is the only difference
                                                                // from the type 11 adapter besides the widget.
                                                                imageAdapter = new ImageAdapter(getContext(), imageList, true, true);
                                                                imageCardComponent = new ImageCardComponent(getActivity());
                                                                imageCardComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                                contentLayout.addView(imageCardComponent);
                                                                imageCardComponent.setRecyclerView(imageAdapter);

                                                            } catch (Exception e) {
                                                            }
                                                        }

                                                    } else if (contentType.compareTo("13") == 0) {

                                                        // Type 13: each detail item becomes its own ad
                                                        // widget, so a section with three items adds three
                                                        // ad slots in a row.
                                                        int j = 0;
                                                        for (j = 0; j < detail.length(); j++) {
                                                            try {
                                                                JSONObject obj = detail.getJSONObject(j);

                                                                AdMobileComponent adMobileComponent = new AdMobileComponent(getActivity());
                                                                adMobileComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                                contentLayout.addView(adMobileComponent);
                                                                // "showType" is parsed as an int and passed with the
                                                                // account and unit strings; the widget is already on
                                                                // screen before setAd is called.
                                                                adMobileComponent.setAd(Integer.parseInt(obj.getString("showType")), obj.getString("adsenseMainAccount"), obj.getString("adsenseUnit"));



                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }


                                            }


                                    // Logs the item count of the last section parsed, or 0 when
                                    // the reply had no sections and detail was never set.
                                    Log.d("detail name", (detail == null ? 0 : detail.length()) + " -- ");
                                } catch (JSONException e) {
                                    // A malformed section ends parsing here; the widgets added
                                    // before it remain and no error is shown to the user.
                                    e.printStackTrace();
                                }
                            }


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d("see response", "Error: " + error.getMessage());
                            progressAnimation.setVisibility(View.GONE);
                            nonet.setVisibility(View.VISIBLE);
                            nonetText.setText("ارتباط برقرار نشد.");

                        }
                    });

            AppController.getInstance().addToRequestQueue(urlRequest);
        } else {
            // Offline at call time: no request is queued, and the panel plus a toast tell the
            // user.
            progressAnimation.setVisibility(View.GONE);
            nonet.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "به اینترنت متصل نیستید .", Toast.LENGTH_SHORT).show();

        }


    }


    /**
     * Replaces four HTML entities in order; "&amp;" is handled last, so "&amp;quot;" becomes the
     * literal text "&quot;" and is not turned into a double quote.
     */
    public String replaceProblematicChar(String body) {

        return body.replaceAll("&quot;", "\"").replaceAll("&cedil;", ",").replaceAll("&#61;", "=").replaceAll("&amp;", "&");

    }

    /**
     * Pull-to-refresh reloads everything with the spinner shown; when offline it stops the refresh
     * indicator itself, since no response callback will do it.
     */
    @Override
    public void onRefresh() {
        if (connectionDetector.isConnectingToInternet()) {
            getData(true);
        } else {
            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.nonet), Toast.LENGTH_SHORT).show();
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * Turns horizontal flings into flips of the enclosing fragment's viewFlipper, reading the
     * fragment through its own fragment field, which must be set before use.
     */
    class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

        HomeFragment fragment;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            try {
                // right to left swipe
                if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {


                    // Example: a fling from x=400 to x=250 at 300 px/s travels 150 pixels
                    // leftward, above the 100 limit and the 120 speed limit, so the left
                    // animations are loaded and the next child is shown.
                    fragment.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(fragment.getContext(), R.anim.left_in));
                    fragment.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(fragment.getContext(), R.anim.left_out));


                    // The listener is attached after setInAnimation because each fling loads a new
                    // Animation object that has no listener yet.
                    fragment.viewFlipper.getInAnimation().setAnimationListener(fragment.mAnimationListener);

                    fragment.viewFlipper.showNext();
                    return true;
                } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                    fragment.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(fragment.getContext(), R.anim.right_in));
                    fragment.viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(fragment.getContext(), R.anim.right_out));

                    fragment.viewFlipper.getInAnimation().setAnimationListener(fragment.mAnimationListener);

                    fragment.viewFlipper.showPrevious();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Short or slow flings, and any exception from the flip, return false so the event is
            // treated as not consumed.
            return false;
        }
    }


    /**
     * Shows the slider bundle's "extra" value as a toast; concatenating with "" turns a missing
     * value into the text "null".
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
        Toast.makeText(getActivity(), slider.getBundle().get("extra") + "", Toast.LENGTH_SHORT).show();
    }


    /**
     * Login dialog shown over the host activity. It validates email and password as they are
     * typed, posts them with Volley through checkLogin and, on success, saves the profile and
     * restarts MainActivity. It shares pDialog and loginButton with its inner ForgetDialog.
     */
    public class LoginDialog extends Dialog {

        public Activity activity;
        public Dialog dialog;
        Button loginButton, signupButton, forgetButton;
        private EditText inputEmail;
        private EditText inputPassword;
        private ProgressDialog pDialog;
        private Typeface fatype;
        private TextInputLayout inputLayoutEmail;
        private TextInputLayout inputLayoutPassword;


        public LoginDialog(Activity a) {
            super(a);
            this.activity = a;
        }

        /**
         * Builds the untitled dialog from its layout, finds its views and attaches validation
         * watchers and the three button handlers; views exist only after setContentView, so the
         * lookups must come after it.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_login);

            dialog = new Dialog(getActivity());

            signupButton = (Button) findViewById(R.id.btnSignup);
            loginButton = (Button) findViewById(R.id.btnLogin);
            forgetButton = (Button) findViewById(R.id.btnForget);
            pDialog = new ProgressDialog(getActivity());
            inputEmail = (EditText) findViewById(R.id.username);
            inputPassword = (EditText) findViewById(R.id.password);
            // Masks the typed password; the TextInputLayout wrappers found below are what show the
            // validation errors.
            inputPassword.setTransformationMethod(new PasswordTransformationMethod());
            // Each watcher validates its own field after every edit, so errors appear and clear
            // while the user types.
            inputEmail.addTextChangedListener(new MyTextWatcher(inputEmail));
            inputPassword.addTextChangedListener(new MyTextWatcher(inputPassword));

            inputLayoutEmail = (TextInputLayout) findViewById(R.id.input_user);
            inputLayoutPassword = (TextInputLayout) findViewById(R.id.input_password);


            // The font is applied to the error text of both inputs each time validation fails.
            fatype = Typeface.createFromAsset(getActivity().getAssets(), "fonts/isans.ttf");

            // Closes this dialog before starting the signup screen so it is not left open behind
            // it.
            signupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    Intent intent = new Intent(getActivity(), Signup.class);
                    startActivity(intent);

                }
            });
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitForm();

                }
            });

            // The forget dialog opens on top of this one, which stays open underneath.
            forgetButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new ForgetDialog(getActivity()).show();
                }
            });

        }

        /**
         * Turns each null parameter value into an empty string so every posted field is a string;
         * the push ids are null until their callback fires. put on an existing key is not a
         * structural change, so the iterator stays valid.
         */
        private Map<String, String> checkParams(Map<String, String> map) {
            Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> pairs = it.next();
                if (pairs.getValue() == null) {
                    map.put(pairs.getKey(), "");
                }
            }
            return map;
        }

        /**
         * Stops at the first invalid field, so only that field shows an error and takes focus.
         * Valid input sets olduser and posts to the login tag when online.
         */
        private void submitForm() {

            if (!validateEmail()) {
                return;
            }

            if (!validatePassword()) {
                return;
            }

            // olduser must be set before checkLogin queues the request, because getParams reads it
            // only when Volley sends the POST.
            if (AppController.getInstance().getPrefManger().getPremium()) {
                olduser = "1";
            } else {
                olduser = "0";
            }

            // Appended directly to the base URL, whose trailing "tag=" makes this tag=loginMember;
            // the credentials travel in the POST body.
            String builtUrl = ServerUrls.URL + "loginMember" ;
            Log.d("URRL", builtUrl);

            if (connectionDetector.isConnectingToInternet()) {
                checkLogin(builtUrl);


            } else {
                Toast.makeText(getActivity(), "به اینترنت متصل نیستید .", Toast.LENGTH_SHORT).show();

            }


        }

        /**
         * The trimmed input must be non-empty and match the platform email pattern; on failure the
         * error is shown in the font and focus moves to the field, otherwise the error area is
         * switched off.
         */
        private boolean validateEmail() {
            String email = inputEmail.getText().toString().trim();

            if (email.isEmpty() || !isValidEmail(email)) {
                inputLayoutEmail.setError(getString(R.string.err_msg_email));
                inputLayoutEmail.setTypeface(fatype);
                requestFocus(inputEmail);
                return false;
            } else {
                inputLayoutEmail.setErrorEnabled(false);
            }

            return true;
        }

        /**
         * Only checks that the trimmed password is non-empty; getParams sends the untrimmed text,
         * so surrounding spaces reach the server.
         */
        private boolean validatePassword() {
            if (inputPassword.getText().toString().trim().isEmpty()) {
                inputLayoutPassword.setError(getString(R.string.err_msg_password));
                inputLayoutPassword.setTypeface(fatype);
                requestFocus(inputPassword);
                return false;
            } else {
                inputLayoutPassword.setErrorEnabled(false);
            }

            return true;
        }

        /**
         * TextUtils.isEmpty guards the matcher, so an empty string fails without running the
         * pattern.
         */
        private boolean isValidEmail(String email) {
            return !TextUtils.isEmpty(email) && android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
        }

        /**
         * When the view takes focus, the host activity's window is set to keep the soft keyboard
         * visible.
         */
        private void requestFocus(View view) {
            if (view.requestFocus()) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }


        /**
         * Watches one field and runs that field's validator after every edit; the two other
         * callbacks are intentionally empty.
         */
        private class MyTextWatcher implements TextWatcher {

            private View view;

            private MyTextWatcher(View view) {
                this.view = view;
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void afterTextChanged(Editable editable) {
                // Chooses the validator by view id, so a watcher attached to any other view does
                // nothing.
                switch (view.getId()) {
                    case R.id.username:
                        validateEmail();
                        break;
                    case R.id.password:
                        validatePassword();
                        break;
                }
            }
        }

        /**
         * Shows the progress dialog, posts the form to url and handles the reply on the main
         * thread. A reply of exactly "0" closes the dialog silently, a first object with result
         * "0" shows a wrong-credentials message, and any other result logs the user in.
         */
        public void checkLogin(final String url) {
            // The message is set right after show; the dialog is the same pDialog that
            // ForgetDialog's task reuses.
            pDialog.show();
            pDialog.setMessage("در حال ارسال اطلاعات");

            // Post params to be sent to the server
            StringRequest req = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(final String response) {
                    Log.d("see 2", "response length " + response.length());
                    // A bare "0" body returns early after closing the progress dialog, with no
                    // message to the user.
                    if (response.toString().compareTo("0") == 0) {
                        pDialog.hide();
                        pDialog.dismiss();
                        return;
                    } else {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject obj;

                            // Only the first element is read; a body that is not a JSON array, or
                            // lacks "result", falls to the catch and then to the dismiss below.
                            obj = (JSONObject) jsonArray.get(0);

                            if (obj.getString("result").compareTo("0") == 0) {
                                pDialog.hide();
                                pDialog.dismiss();
                                Toast.makeText(getActivity(), "ایمیل یا رمز عبور شما اشتباه است.", Toast.LENGTH_LONG).show();
                            } else {
                                // Stores the login flag and every profile field from the reply,
                                // including the password hash that getData later sends; a missing
                                // key throws partway, leaving the earlier fields saved.
                                AppController.getInstance().getPrefManger().setLogin("pre");
                                AppController.getInstance().getPrefManger().setUserId(obj.getString("ID"));
                                AppController.getInstance().getPrefManger().setUserName(obj.getString("title"));
                                AppController.getInstance().getPrefManger().setDescription(obj.getString("description"));
                                AppController.getInstance().getPrefManger().setEmail(obj.getString("email"));
                                AppController.getInstance().getPrefManger().setPicture(obj.getString("picture_url"));
                                AppController.getInstance().getPrefManger().setScore(obj.getString("score"));
                                AppController.getInstance().getPrefManger().setHash(obj.getString("passwordHash"));
                                Toast.makeText(getActivity(), "با موفقیت به اکانت خود وارد شدید .", Toast.LENGTH_LONG).show();

                                // Starts a new MainActivity and finishes the current one so the
                                // home screen is rebuilt with the logged-in state.
                                Intent intent = new Intent(getActivity(), MainActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        } catch (JSONException e) {
                            // A parse error is only logged; execution continues to the dismiss
                            // calls below so the progress dialog does not stay open.
                            e.printStackTrace();
                        }


                    }
                    // Reached after a wrong-credentials reply, a success or a parse error; the
                    // early return above is the only path that skips it.
                    pDialog.hide();
                    pDialog.dismiss();
                }
            }, new Response.ErrorListener() {

                // Network or HTTP errors close the progress dialog and show a generic failure
                // message.
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("see lesson", "Error: " + error.getMessage());

                    pDialog.hide();
                    pDialog.dismiss();
                    Toast.makeText(getActivity(), "با خطا مواجه شد .", Toast.LENGTH_LONG).show();

                }
            }) {

                // Called by Volley when it builds the request body, so it reads the input fields
                // and olduser at send time rather than when checkLogin ran.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    Log.d("SSs", "SEND POST");
                    // The email is sent as typed, without the trim used during validation.
                    params.put("email", inputEmail.getText().toString());
                    params.put("password", inputPassword.getText().toString());
                    params.put("oldUser", olduser);
                    params.put("onesignalId", onesignalId);
                    params.put("gcm", regId);


                    // Null push ids become empty strings before the map is handed back to Volley.
                    return checkParams(params);
                }

            };


            AppController.getInstance().addToRequestQueue(req);
        }

        /**
         * Password reset dialog opened from the login dialog. It checks that an email was typed,
         * then runs a checkEmail task against the reset tag and reports the outcome with a toast.
         */
        public class ForgetDialog extends Dialog {

            public Activity activity;
            public Dialog dialog;
            EditText emailInput;
            private TextToSpeech textToSpeech;
            String responseBody;

            public ForgetDialog(Activity a) {
                super(a);
                this.activity = a;
            }

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                setContentView(R.layout.custom_forget);
                // the send button is kept in the enclosing login dialog's loginButton field
                loginButton = (Button) findViewById(R.id.send);
                emailInput = (EditText) findViewById(R.id.edit);
                loginButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // Only rejects a blank field; the platform email pattern used at login is
                        // not applied here.
                        if (emailInput.getText().toString().trim().length() > 0) {

                            if (connectionDetector.isConnectingToInternet()) {

                                // Uri.encode escapes characters such as '@' and '+' so the address
                                // survives as a single query value.
                                String changeurl = ServerUrls.URL + "resetUserPassword&email=" + Uri.encode(emailInput.getText().toString());

                                // A new task is created per click, since an AsyncTask instance can
                                // only be executed once.
                                new checkEmail().execute(changeurl);
                                Log.d("CHANGING", changeurl);




                            } else {
                                Toast.makeText(getActivity(), "به اینترنت متصل نیستید .", Toast.LENGTH_SHORT).show();

                            }
                        } else {
                            Toast.makeText(getActivity(), getResources().getString(R.string.err_msg_email), Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }

            /**
             * Runs the reset request off the main thread: onPreExecute shows the login dialog's
             * progress dialog, doInBackground posts, and onPostExecute hands over to showResult.
             */
            public class checkEmail extends AsyncTask<String, String, String> {

                protected void onPreExecute() {
                    super.onPreExecute();

                    // Reuses the enclosing login dialog's pDialog, so both flows share one
                    // progress indicator.
                    pDialog.show();
                    pDialog.setMessage("در حال ارسال اطلاعات");



                }

                @Override
                protected String doInBackground(String... args) {
                    // Runs on a background thread; the returned value is passed to onPostExecute.
                    return postRequest(args);
                }

                @Override
                protected void onPostExecute(String result) {
                    // Runs on the main thread, so showResult can change dialogs and start
                    // activities.
                    showResult(result);
                }

                @Override
                protected void onProgressUpdate(String... values) {
                    updateProgress(values);
                }

                /**
                 * Posts an empty body to the given URL with HttpURLConnection and stores the reply
                 * text in responseBody. A malformed URL throws IllegalArgumentException; other
                 * failures are only logged.
                 */
                protected String postRequest(String... args) {
                    URL url = null;
                    try {
                        url = new URL(args[0]);
                    } catch (MalformedURLException e) {
                        throw new IllegalArgumentException("invalid url: " + args[0]);
                    }
                    // The builder is left empty, so zero bytes are posted and the email travels
                    // only in the query string.
                    StringBuilder bodyBuilder = new StringBuilder();

                    String body = bodyBuilder.toString();
                    Log.v("post", "Posting '" + body + "' to " + url);
                    byte[] bytes = body.getBytes();

                    HttpURLConnection conn = null;
                    try {

                        Log.d("URL", "> " + url);

                        conn = (HttpURLConnection) url.openConnection();
                        conn.setDoOutput(true);
                        conn.setUseCaches(false);
                        // Fixed-length streaming needs the exact byte count set before the output
                        // stream is opened; here that count is 0.
                        conn.setFixedLengthStreamingMode(bytes.length);
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded;charset=UTF-8");
                        // post the request
                        OutputStream out = conn.getOutputStream();
                        out.write(bytes);
                        out.close();

                        // handle the response
                        int status = conn.getResponseCode();


                        // getInputStream throws IOException for error status codes such as 404,
                        // and the catch below then leaves responseBody unchanged.
                        InputStream is = conn.getInputStream();
                        StringBuffer sb2 = new StringBuffer();
                        int ch;
                        // Reads one byte at a time and casts each to a char, which keeps ASCII
                        // text like "0" intact but splits multi-byte UTF-8 characters.
                        while ((ch = is.read()) != -1) {
                            sb2.append((char) ch);
                        }

                        Log.d("response login ", sb2.toString()+" - "+status);

                        // Assigned before the status check, so a body read with a status other
                        // than 200 is still kept here even though an IOException is thrown next.
                        responseBody = sb2.toString();


                        // If response is not success
                        if (status != 200) {
                            throw new IOException("Post failed with error code " + status);
                        }
                    } catch (ProtocolException ex) {
                        ex.printStackTrace();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    } finally {
                        // The connection is closed whether the request succeeded or not.
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                    // The method returns null in every case; showResult reads the responseBody
                    // field rather than its argument.
                    return null;
                }

                /**
                 * Hides the progress dialog, then treats a missing body or a body of exactly "0"
                 * as failure and anything else as success.
                 */
                protected void showResult(String result) {


                    pDialog.hide();

                    // responseBody is null when the request failed before any body was read, for
                    // example with no connection.
                    if (responseBody == null || responseBody.compareTo("0")==0) {
                        Toast.makeText(getActivity(), " با خطا مواجه شد . لطفا دوباره سعی کنید .", Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(getActivity(), "اطلاعات رمز عبور جدید برای شما ایمیل شد .", Toast.LENGTH_LONG).show();

                        // On success the typed email is saved to preferences, the dialog closes
                        // and MainActivity is restarted.
                        AppController.getInstance().getPrefManger().setEmail(emailInput.getText().toString());
                        dismiss();
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }

                }

                /**
                 * Progress hook with no body; the task never publishes progress.
                 */
                protected void updateProgress(String... values) {
                }
            }

        }
    }


    /**
     * Item touch listener that reports taps and long presses on RecyclerView children to a
     * ClickListener with the child view and its position, without consuming the touch stream.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener{

        private GestureDetector gestureDetector;
        private HomeFragment.ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final HomeFragment.ClickListener listener) {
            this.clickListener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                // Returning true makes the detector's onTouchEvent return true on the up event of
                // a tap, which is how onInterceptTouchEvent recognises a single click.
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses look up the child under the press point and report it only when
                    // one is found and a listener exists.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onLongClick(child, recyclerView.getChildPosition(child));
                    }
                }
            });
        }

        /**
         * Feeds each intercepted event to the detector; when it reports a tap over a child, the
         * click goes to the listener with the position the RecyclerView gives for that child.
         */
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildPosition(child));
            }
            // Always false, so the RecyclerView and its children still receive and handle every
            // event, including scrolls.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Callback pair used by RecyclerTouchListener: onClick for a single tap and onLongClick for a
     * long press, each given the touched child view and its position.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }


}
