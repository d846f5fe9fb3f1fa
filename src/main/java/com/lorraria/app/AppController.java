/*
 * Sets up process-wide services once when the app process starts and hands shared objects to the
 * rest of the app. onCreate starts ads, push notifications with a handler for tapped
 * notifications, and crash reporting, all labelled with the market that shopCenterId selects. It
 * then builds the API base URL from the stored hash, measures the screen and installs the app
 * fonts. Other code reaches this object through getInstance() and uses its lazily created Volley
 * request queue, bitmap cache, image loader and PrefManager. The inner handler turns the payload
 * of a tapped notification into an activity launch.
 */
package com.lorraria.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.lorraria.activity.MessagesWeb;
import com.lorraria.activity.SingleLessonNew;
import com.lorraria.activity.SingleVideoNew;
import com.lorraria.activity.Splash;

import es.dmoral.toasty.Toasty;

import io.fabric.sdk.android.Fabric;

import org.json.JSONObject;

public class AppController extends Application {

    /**
     * Built in onCreate and ends in "&tag=", so callers append a tag value directly to it.
     */
    static public String URL;
    /**
     * Picks which market branch of onCreate runs; only "1" to "4" are matched, and the same value
     * is sent in the URL query.
     */
    public static String shopCenterId = "1";

    public static String versionCode = "2";
    public static final String TAG = AppController.class
            .getSimpleName();
    /**
     * Created on first use by getLruBitmapCache and then shared by every ImageLoader this class
     * builds.
     */
    LruBitmapCache lruCache;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private PrefManager pref;
    /**
     * Assigned only inside the market branches of onCreate; getInstance() returns null until one
     * of them has run.
     */
    private static AppController mInstance;
    private int screenHeight;
    private int screenWidth;
    private double screenInches;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so classes from secondary dex files
        // can load when onCreate first touches them.
        MultiDex.install(this);
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate() {
        super.onCreate();

        MobileAds.initialize(this,
                "ca-app-pub-0000000000000000~0000000000");

        // compareTo(...) == 0 is plain string equality here. The four branches differ only in the
        // market label sent as a push tag, written to the crash log and stored with setMarket.
        if (shopCenterId.compareTo("1") == 0) {
            // inFocusDisplaying(Notification) still shows a notification while the app is in the
            // foreground, and taps on it go to ExampleNotificationOpenedHandler.
            OneSignal
                    .startInit(this)
                    .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                    .setNotificationOpenedHandler(new ExampleNotificationOpenedHandler())
                    .init();
            OneSignal.sendTag("Market", "GooglePlay");
            Fabric.with(this, new Crashlytics());
            Crashlytics.log("GooglePlay");

            // mInstance must be set before the next line, because getPrefManger is called through
            // it.
            mInstance = this;
            pref = mInstance.getPrefManger();
            pref.setMarket("GooglePlay");
        } else if (shopCenterId.compareTo("2") == 0) {
            OneSignal
                    .startInit(this)
                    .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                    .setNotificationOpenedHandler(new ExampleNotificationOpenedHandler())
                    .init();
            OneSignal.sendTag("Market", "Bazaar");
            Fabric.with(this, new Crashlytics());
            Crashlytics.log("Bazaar");

            mInstance = this;
            pref = mInstance.getPrefManger();
            pref.setMarket("Bazaar");

        } else if (shopCenterId.compareTo("3") == 0) {
            OneSignal
                    .startInit(this)
                    .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                    .setNotificationOpenedHandler(new ExampleNotificationOpenedHandler())
                    .init();
            OneSignal.sendTag("Market", "Myket");
            Fabric.with(this, new Crashlytics());
            Crashlytics.log("Myket");
            mInstance = this;
            pref = mInstance.getPrefManger();
            pref.setMarket("Myket");
        } else if (shopCenterId.compareTo("4") == 0) {
            OneSignal
                    .startInit(this)
                    .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                    .setNotificationOpenedHandler(new ExampleNotificationOpenedHandler())
                    .init();
            OneSignal.sendTag("Market", "IranApps");
            Fabric.with(this, new Crashlytics());
            Crashlytics.log("IranApps");
            mInstance = this;
            pref = mInstance.getPrefManger();
            pref.setMarket("IranApps");
        }
        // Replaces the branch's PrefManager with a new one. It reads the same preferences file, so
        // the market just written stays visible.
        pref = new PrefManager(this);
        // getInstance() relies on mInstance having been set by a branch above. With shopCenterId
        // "1" and versionCode "2", the query carries shopCenterId=1&versionCode=2, then the stored
        // hash as password, then an empty tag.
        URL = "http://api.lessons.example?shopCenterId=" + shopCenterId +"&versionCode="+versionCode+"&password="+getInstance().getPrefManger().getHash()+ "&tag=";

        // the password hash is kept out of the log
        Log.d("urrl", URL.substring(0, URL.indexOf("&password=")));
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        // densityDpi is an int; both sides are cast to double so the division is not truncated.
        int dens = getResources().getDisplayMetrics().densityDpi;
        double wi = (double) screenWidth / (double) dens;
        double hi = (double) screenHeight / (double) dens;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        // The diagonal in inches comes from Pythagoras on width and height in inches. For example,
        // 1080x1920 px at 480 dpi gives 2.25 and 4.0, and sqrt(5.0625 + 16) ≈ 4.59.
        screenInches = Math.sqrt(x + y);

        // Swaps the platform's MONOSPACE default typeface for an asset font, so any view that uses
        // that default draws with it.
        fontsOveride.setDefaultFont(this, "MONOSPACE", "fonts/isanssmall.ttf");

        // Toasty's Config is global, so every Toasty toast shown after this uses the asset
        // typeface.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/isansmob.ttf");
        Toasty.Config.getInstance()
                .setToastTypeface(typeface)
                .apply();
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Overwrites the value measured in onCreate; later getScreenHeight calls return whatever was
     * set last.
     */
    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * Created on the first call with the application context, so the queue lives as long as the
     * process and does not hold an activity.
     */
    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return mRequestQueue;
    }

    /**
     * Builds a new ImageLoader on every call, but always over the same queue and LruBitmapCache,
     * so bitmaps cached by one loader are visible to the others.
     */
    public ImageLoader getImageLoader() {
        getRequestQueue();
        getLruBitmapCache();
        mImageLoader = new ImageLoader(this.mRequestQueue, lruCache);
        return this.mImageLoader;
    }

    public LruBitmapCache getLruBitmapCache() {
        if (lruCache == null)
            lruCache = new LruBitmapCache();
        return this.lruCache;
    }

    public PrefManager getPrefManger() {
        if (pref == null) {
            pref = new PrefManager(this);
        }
        return pref;
    }

    /**
     * A null or empty tag falls back to TAG, so cancelPendingRequests(TAG) also reaches requests
     * added without a tag.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    /**
     * Does nothing if no request was ever queued, which avoids creating a queue just to cancel on
     * it.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Non-static inner class, so getApplicationContext() and startActivity() below run on the
     * enclosing AppController.
     */
    public class ExampleNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        // This fires when a notification is opened by tapping on it.
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            Intent intent123;
            Log.d("YYYY", "----");
            OSNotificationAction.ActionType actionType = result.action.type;
            JSONObject data = result.notification.payload.additionalData;
            String customKey = null, param1 = null, param2 = null;

            if (data != null) {
                // optString with a null fallback yields null when a key is absent. Without an
                // "ismessage" key, customKey stays null and nothing is launched.
                customKey = data.optString("ismessage", null);
                param1 = data.optString("contentId", null);
                param2 = data.optString("url", null);
                if (customKey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
            }

            if (actionType == OSNotificationAction.ActionType.ActionTaken)
                Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);

            if (customKey != null) {

                // Routing by "ismessage": "yes" opens messages, "content" opens the video screen
                // and "voice" the lesson screen (both with contentId as "id"), "main" opens
                // Splash, "shop" opens Splash with a "shop" flag, and "site" opens the url. Any
                // other value returns without launching.
                if (customKey.compareTo("yes") == 0) {
                    Log.i("OneSignal ", "go to messages ");
                    intent123 = new Intent(getApplicationContext(), MessagesWeb.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the
                    // application context rather than an activity. CLEAR_TOP drops activities
                    // above an existing instance of the target.
                    intent123.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent123.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (customKey.compareTo("content") == 0) {
                    intent123 = new Intent(getApplicationContext(), SingleVideoNew.class);
                    intent123.putExtra("id", param1);
                    intent123.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent123.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (customKey.compareTo("voice") == 0) {
                    intent123 = new Intent(getApplicationContext(), SingleLessonNew.class);
                    intent123.putExtra("id", param1);
                    intent123.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent123.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (customKey.compareTo("main") == 0) {
                    Log.i("OneSignal ", "go to first page ");
                    intent123 = new Intent(getApplicationContext(), Splash.class);
                    // REORDER_TO_FRONT brings a running Splash forward instead of stacking a
                    // second copy.
                    intent123.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                } else if (customKey.compareTo("shop") == 0) {
                    Log.i("OneSignal ", "go to shop page ");
                    intent123 = new Intent(getApplicationContext(), Splash.class);
                    intent123.putExtra("shop", true);
                    intent123.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                } else if (customKey.compareTo("site") == 0) {
                    Log.i("OneSignal ", "go to site ");

                    // ACTION_VIEW with the parsed url lets the system pick an app that handles the
                    // link, such as a browser.
                    intent123 = new Intent(Intent.ACTION_VIEW, Uri.parse(param2));
                    intent123.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                } else return;

                startActivity(intent123);
            }

        }
    }


}
