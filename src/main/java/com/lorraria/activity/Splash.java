/*
 * Runs the launch screen: it forces a Persian (fa-IR) locale, records the screen size and, when
 * the device is online, asks the server for start-up settings, stores them in preferences and
 * rebuilds the shared API base URL from the returned apiUrl. That response triggers a fetch of new
 * messages into the local SQLite store. The message fetch then submits the first pending purchase,
 * if there is one, and deletes it once the server confirms it. Separately from the network, a
 * delayed task opens either the intro screen or the main screen and finishes this activity. Two
 * AsyncTask classes extract a zip (an asset, or a file in a LearnEnglish folder on external
 * storage) into that folder and prepare a database from it. A push-notification handler maps a
 * notification's payload to the screen it opens.
 */
package com.lorraria.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.lorraria.R;
import com.lorraria.app.AppController;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.helper.ServerUrls;
import com.lorraria.helper.TestAdapter;
import com.lorraria.model.Pay;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Splash extends Activity {
    private ProgressDialog pDialog;
    TextView versionText;
    /**
     * Public static, so any class can read the display's pixel size once onCreate has filled it;
     * both stay zero before that.
     */
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Filled asynchronously by the OneSignal idsAvailable callback registered in onCreate.
     */
    private String regId;
    private String onesignalId;
    /**
     * Reassigned for every zip entry, so after an extraction it points at the last entry handled.
     */
    File extractedFile;
    /**
     * Serves only as the loop variable of readFileFromAssets; it is null once that loop ends.
     */
    String currentLine;
    Boolean splashFlag = false;
    public ProgressDialog dialog;
    private SQLiteHandler db;
    ConnectionDetector connectionDetector;
    private boolean isShop = false;
    /**
     * Pending purchases loaded from the database in getMessages; only element 0 is ever submitted.
     */
    private ArrayList<Pay> dbList = new ArrayList<>();
    String messagesUrl;
    String initialUrl;
    /**
     * Read from preferences in onCreate; false routes to IntroActivity after 800 ms, true routes
     * to MainActivity after 2000 ms.
     */
    boolean newFirst;

    // Upper-cases the first letter of every whitespace-separated word
    private static String capitalize(String s) {
        // Null or empty input comes back unchanged, so callers can pass Build fields without
        // checking them first.
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] chars = s.toCharArray();
        String result = "";
        boolean capitalizeNext = true;
        for (char c : chars) {
            // The flag stays true across digits and punctuation, so the first letter after
            // whitespace is raised even when it is not the word's first character: "9apple x"
            // becomes "9Apple X".
            if (capitalizeNext && Character.isLetter(c)) {
                result = result + Character.toUpperCase(c);
                capitalizeNext = false;
            } else {
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                result = result + c;
            }
        }
        return result;
    }

    /**
     * Builds a readable device label from the build properties, sent URL-encoded as phoneModel in
     * the initial request.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The check is case-sensitive, e.g. manufacturer "Google" with model "Google Pixel" gives
        // "Google Pixel", while "samsung" with "SM-G960F" gives "Samsung SM-G960F"; only the
        // manufacturer is capitalized in the second case.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Resolves both paths with getCanonicalPath, which collapses ".." and symlinks, and reports
     * whether the file lies under dir; the zip extractors use it to skip entries that would land
     * elsewhere.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        // The trailing separator stops sibling names from matching, so "/sdcard/LearnEnglishX/a"
        // is not taken as inside "/sdcard/LearnEnglish", and the directory itself is not counted
        // as inside.
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Fetches messages from the given URL, stores each one through db.addMessage, then reloads the
     * pending purchases and submits the first one through sendBuy.
     */
    private void getMessages(String url) {
        JsonArrayRequest req = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d("see 2", response.toString());
                        // A body of exactly "[{}]" is treated as "nothing new": no messages are
                        // stored and no purchase is sent.
                        if (response.toString().compareTo("[{}]") == 0) {

                        } else {
                            Log.d("see ", response.toString());
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    JSONObject obj = response.getJSONObject(i);
                                    // getString throws when any of the eight keys is missing, so
                                    // that one item is skipped and the loop moves on to the next.
                                    db.addMessage(obj.getString("ID"), obj.getString("title"), obj.getString("content"), obj.getString("image"), obj.getString("category"), obj.getString("date"), obj.getString("type"), obj.getString("contentUrl"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // Purchase submission happens only inside this success branch, so it
                            // never runs when the message request fails or returns the empty
                            // marker.
                            dbList = db.getBuy();
                            try {
                                if (dbList.size() > 0) {
                                    pDialog = new ProgressDialog(Splash.this);
                                    pDialog.show();
                                    pDialog.setMessage("در حال بررسی خرید های شما ...");
                                    // The stored discount code holds two values joined by "&&":
                                    // "OFF10&&Grammar" sends discountCode=OFF10 and
                                    // shopContentName=Grammar; without "&&", index 1 throws and
                                    // the surrounding catch ends the step without a request.
                                    String url = ServerUrls.URL + "submitPaymentShopContent&userId=" + AppController.getInstance().getPrefManger().getUserId() + "&shopContentId=" + dbList.get(0).getShopContentId() + "&discountCode=" + dbList.get(0).getDiscountCode().split("&&")[0] + "&token=" + dbList.get(0).getToken() + "&password=" + AppController.getInstance().getPrefManger().getHash() + "&shopContentName=" + dbList.get(0).getDiscountCode().split("&&")[1];
                                    // A stored flag of "true" makes sendBuy also update the
                                    // account days from the server reply.
                                    if (dbList.get(0).getEshterak().compareTo("true") == 0) {
                                        sendBuy(url, true);
                                    } else {
                                        sendBuy(url, false);
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("see lesson", "Error: " + error.getMessage());
            }
        });

        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Reads a UTF-8 asset as text and hands the whole content to db.addWord as one string.
     */
    private void readFileFromAssets(String path) {
        StringBuilder buf = new StringBuilder();
        BufferedReader in = null;
        try {
            in =
                    new BufferedReader(new InputStreamReader(getAssets().open(path), "UTF-8"));


            // Lines are appended with no separator, so "a\nb" is stored as "ab".
            while ((currentLine = in.readLine()) != null) {
                buf.append(currentLine);
            }

            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs even after an IOException, storing whatever was read before the failure, possibly
        // an empty string.
        db.addWord(buf.toString());
    }

    /**
     * Submits one purchase URL and deletes the stored purchase only when the server answers
     * buyStatus "1"; any other answer keeps it, so getMessages sends it again on a later launch.
     */
    private void sendBuy(String url, final boolean free) {
        // When offline nothing is sent, and the purchase stays in the database.
        if (connectionDetector.isConnectingToInternet()) {
            JsonArrayRequest req = new JsonArrayRequest(url,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.d("see 2", response.toString());
                            if (response.toString().compareTo("[{}]") == 0) {

                            } else {
                                try {
                                    JSONObject object = response.getJSONObject(0);
                                    try {
                                        // The dialog opened in getMessages is hidden here; the
                                        // catch keeps a failed hide from stopping the status
                                        // handling.
                                        pDialog.hide();
                                    } catch (Exception ex) {
                                    }
                                    // For a purchase flagged as a subscription, the account days
                                    // are taken from subscribeNumDate before the row is deleted.
                                    if (free) {
                                        if (object.getString("buyStatus").compareTo("1") == 0) {
                                            AppController.getInstance().getPrefManger().setAccountDays(object.getString("subscribeNumDate"));
                                            db.deleteBuy();
                                        }
                                    } else {
                                        if (object.getString("buyStatus").compareTo("1") == 0) {
                                            db.deleteBuy();
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("see lesson", "Error: " + error.getMessage());
                }
            });

            AppController.getInstance().addToRequestQueue(req);
        }
    }

    /**
     * Extracts the asset "oxfoard.zip" into LearnEnglish on external storage; returns false on any
     * IOException and true otherwise, including when entries were skipped.
     */
    private boolean unpackZip() {
        InputStream is;
        ZipInputStream zis = null;
        try {
            String filename;
            is = getAssets().open("oxfoard.zip");
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null) {
                filename = ze.getName();
                Log.d("unzipp", filename + " -");
                // mkdirs is repeated for every entry and does nothing once the folder exists.
                File dir = new File(Environment.getExternalStorageDirectory(), "LearnEnglish");
                dir.mkdirs();
                extractedFile = new File(dir, filename);
                // Entries whose resolved path falls outside the folder are passed over without
                // writing anything.
                if (!isInsideDir(dir, extractedFile)) {
                    zis.closeEntry();
                    continue;
                }
                // An existing file with the same name is removed first, so every extraction
                // overwrites earlier output.
                if (extractedFile.exists()) {
                    extractedFile.delete();
                }
                extractedFile.createNewFile();
                FileOutputStream fileoutputstream = new FileOutputStream(extractedFile);
                try {
                    // Copies the entry in 1024-byte chunks; read returns -1 at the end of the
                    // current entry, not of the archive.
                    while ((count = zis.read(buffer)) != -1) {
                        fileoutputstream.write(buffer, 0, count);
                    }
                } finally {
                    fileoutputstream.close();
                }
                zis.closeEntry();
            }

            zis.close();
        } catch (IOException e) {
            e.printStackTrace();
            // The finally block below still closes the stream before this value is returned.
            return false;
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    /**
     * Same extraction as unpackZip, but the archive is read from the file system rather than from
     * assets.
     */
    private boolean unpackZip2(String directory, String zipname) {
        InputStream is;
        ZipInputStream zis = null;
        try {
            String filename;
            is = new FileInputStream(directory + zipname);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null) {
                filename = ze.getName();
                Log.d("unzipp", filename + " -");
                File dir = new File(Environment.getExternalStorageDirectory(), "LearnEnglish");
                dir.mkdirs();
                extractedFile = new File(dir, filename);
                if (!isInsideDir(dir, extractedFile)) {
                    zis.closeEntry();
                    continue;
                }
                if (extractedFile.exists()) {
                    extractedFile.delete();
                }

                extractedFile.createNewFile();
                FileOutputStream fileoutputstream = new FileOutputStream(extractedFile);
                try {
                    while ((count = zis.read(buffer)) != -1) {
                        fileoutputstream.write(buffer, 0, count);
                    }
                } finally {
                    fileoutputstream.close();
                }
                zis.closeEntry();
            }

            zis.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // Sent as the identifier parameter of the initial request.
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d("iid2", android_id + " --");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Notifications of type "shop" relaunch this activity with this extra; it is forwarded
            // to MainActivity as "isShop".
            isShop = extras.getBoolean("shop");
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Captured before anything else uses the static size fields.
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        newFirst = AppController.getInstance().getPrefManger().getNewFirst();

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Shown on screen after the version label string.
        String version = pInfo.versionName;

        versionText = (TextView) findViewById(R.id.textView4);
        versionText.setText(getString(R.string.version) + version);

        connectionDetector = new ConnectionDetector(getApplicationContext());

        db = new SQLiteHandler(getApplicationContext());

        pDialog = new ProgressDialog(this);

        Resources res = getResources();
        // The configuration is copied before it is changed, then applied with updateConfiguration
        // so resources load as Persian.
        Configuration cOnfig = new Configuration(res.getConfiguration());
        Locale locale = new Locale("fa", "IR");
        Locale.setDefault(locale);
        cOnfig.locale = locale;
        // setLayoutDirection exists only from API 17, which gives right-to-left layout; older
        // devices get the locale alone.
        if (Build.VERSION.SDK_INT >= 17) {
            cOnfig.setLayoutDirection(locale);
        } else {
            cOnfig.locale = new Locale("fa", "IR");
        }
        res.updateConfiguration(cOnfig, null);

        // The callback fires when OneSignal has its ids; the URL below reads whatever regId and
        // onesignalId hold at that moment.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {

            @Override
            public void idsAvailable(String userId, String registrationId) {
                Log.d("debug", "User:" + userId + " -- " + registrationId);
                onesignalId = userId;
                regId = registrationId;
            }
        });
        String osVersion = android.os.Build.VERSION.RELEASE;
        // Without a connection the settings request is skipped, and the delayed navigation below
        // still runs.
        if (connectionDetector.isConnectingToInternet()) {
            // Only the device name is URL-encoded because it can contain spaces, e.g. "Samsung
            // SM-G960F" becomes "Samsung%20SM-G960F".
            final String url2 = "&phoneModel=" + Uri.encode(getDeviceName()) + "&phoneOS=" + osVersion + "&identifier=" + android_id;
            // A logged-in user adds userId; otherwise the two URLs are the same.
            if (AppController.getInstance().getPrefManger().getLogin()) {
                initialUrl = "http://initial.app-server.example/?tag=initialData&shopCenterId=" + AppController.shopCenterId + "&versionCode=" + AppController.versionCode + "&userId=" + AppController.getInstance().getPrefManger().getUserId() + "&gcm=" + regId + "&onesignalId=" + onesignalId + url2;
            } else {
                initialUrl = "http://initial.app-server.example/?tag=initialData&shopCenterId=" + AppController.shopCenterId + "&versionCode=" + AppController.versionCode + "&gcm=" + regId + "&onesignalId=" + onesignalId + url2;
            }
            Log.d("init", initialUrl);

            JsonArrayRequest req = new JsonArrayRequest(initialUrl,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.d("see limit 2", response.toString());
                            // "[{}]" is the server's empty answer; in that case the stored
                            // settings and the base URL stay unchanged.
                            if (response.toString().compareTo("[{}]") == 0) {

                            } else {
                                Log.d("see limit", response.toString());
                                try {
                                    // Every key is read with getString, so one missing key throws,
                                    // stops the remaining settings and skips the message fetch.
                                    JSONObject object = response.getJSONObject(0);
                                    AppController.getInstance().getPrefManger().setVersion(object.getString("appVersion"));
                                    AppController.getInstance().getPrefManger().setReqVersion(object.getString("forceUpdateRequier"));
                                    AppController.getInstance().getPrefManger().setUpdateRequire(object.getString("updateRequire"));
                                    AppController.getInstance().getPrefManger().setImageLimit(object.getString("imageSizeLimit"));
                                    AppController.getInstance().getPrefManger().setVideoLimit(object.getString("videoSizeLimit"));
                                    AppController.getInstance().getPrefManger().setRulesUrl(object.getString("policyDocumentUrl"));
                                    AppController.getInstance().getPrefManger().setAccountDays(object.getString("subscribeNumDate"));
                                    AppController.getInstance().getPrefManger().setUserLogout(object.getString("userLogout"));
                                    AppController.getInstance().getPrefManger().setUserLogoutText(object.getString("userLogoutText"));
                                    AppController.getInstance().getPrefManger().setshowRequestShopData(object.getString("showRequestShopData"));
                                    AppController.getInstance().getPrefManger().settextRequestShopData(object.getString("textRequestShopData"));
                                    AppController.getInstance().getPrefManger().setSupportUrl(object.getString("supportUrl"));
                                    AppController.getInstance().getPrefManger().setShowAdsense(object.getString("showAdsense"));
                                    AppController.getInstance().getPrefManger().setMainAdCode(object.getString("adsenseMainAccount"));
                                    AppController.getInstance().getPrefManger().setUnitAdCode(object.getString("adsenseUnit"));

                                    // The base URL ends in "&tag=", so callers append a tag and
                                    // its parameters, e.g. "getMessagesContent&lastId=0"; it is
                                    // saved to preferences and also set in the static
                                    // ServerUrls.URL used by the rest of this class.
                                    AppController.getInstance().getPrefManger().setServerUrl(object.getString("apiUrl") + "?shopCenterId=" + ServerUrls.shopCenterId + "&versionCode=" + ServerUrls.versionCode + "&tag=");
                                    ServerUrls.URL = object.getString("apiUrl") + "?shopCenterId=" + ServerUrls.shopCenterId + "&versionCode=" + ServerUrls.versionCode + "&tag=";

                                    AppController.getInstance().getPrefManger().setShowFullPageAdsense(object.getString("showFullPageAdsense"));
                                    AppController.getInstance().getPrefManger().setShowFullPageCounter(object.getString("showFullPageCounter"));
                                    AppController.getInstance().getPrefManger().setAdsenseUnitFullPage(object.getString("adsenseUnitFullPage"));
                                    AppController.getInstance().getPrefManger().setShowFullPageMessageAdsense(object.getString("showFullPageMessageAdsense"));
                                    AppController.getInstance().getPrefManger().setShowFullPageMessageCounter(object.getString("showFullPageMessageCounter"));

                                    Log.d("version ", object.getString("appVersion") + " - ");
                                    Log.d("get initial again", ServerUrls.URL);
                                    // Sends the stored last message id, e.g. "57" gives
                                    // "...&tag=getMessagesContent&lastId=57"; a stored "0" gives
                                    // the same URL as the else branch.
                                    if (db.getLastId().compareTo("0") != 0) {
                                        messagesUrl = ServerUrls.URL + "getMessagesContent&lastId=" + db.getLastId();
                                    } else {
                                        messagesUrl = ServerUrls.URL + "getMessagesContent&lastId=0";
                                    }
                                    // Runs only after ServerUrls.URL has been updated above, so
                                    // the message and purchase requests use the server-supplied
                                    // apiUrl.
                                    getMessages(messagesUrl);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("see lesson", "Error: " + error.getMessage());
                }
            });

            AppController.getInstance().addToRequestQueue(req);
        }

        // Navigation is timed and does not wait for the network requests started above; finish()
        // removes the splash from the back stack.
        if (!newFirst) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(getApplicationContext(), IntroActivity.class);
                    startActivity(i);
                    finish();
                }
            }, 800);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    i.putExtra("isShop", isShop);
                    startActivity(i);
                    finish();
                }
            }, 2000);
        }
    }

    /**
     * Runs unpackZip off the main thread, then on the main thread builds the "oxfoard" database,
     * marks the first launch as done and opens MainActivity.
     */
    public class Unzipp extends AsyncTask<String, Integer, String> {

        protected String unzipInBackground(String... path) {
            try {
                // The boolean result and any exception are discarded, so finishUnpack runs whether
                // or not the extraction worked.
                unpackZip();
            } catch (Exception ex) {

            }
            return null;
        }

        /**
         * Called from onPostExecute, so it runs on the main thread; it relies on pDialog having
         * been created in onCreate.
         */
        protected void finishUnpack(String progress) {
            TestAdapter mDbHelper = new TestAdapter(getApplicationContext(), "oxfoard");
            mDbHelper.createDatabase();
            mDbHelper.open();
            mDbHelper.close();
            pDialog.dismiss();
            AppController.getInstance().getPrefManger().storeFirstTime();
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(i);
            finish();
        }

        //preparer the progress to be run
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Builds a three-line Persian waiting message, separated by '\n', and shows it before
            // the background work starts.
            String text = "در حال بارگذاری اولیه ..." + '\n';
            text = text + "ممکن است کمی طول بکشد . ";
            text = text + '\n';
            text = text + "لطفا کمی صبر کنید.";
            pDialog.setMessage(text);
            pDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // The params are passed on, but unpackZip takes no arguments and does not use them.
            return unzipInBackground(params);
        }

        //after the progress is finished
        @Override
        protected void onPostExecute(String result) {
            finishUnpack(result);
        }

    }

    /**
     * Extracts a zip from the LearnEnglish folder, prepares the database through the second set of
     * TestAdapter methods, then opens MainActivity whether or not the extraction succeeded.
     */
    public class UnzippOxfoard extends AsyncTask<String, Integer, String> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order,
         * so the read sees the result. It stays false if unpackZip2 throws something other than an
         * IOException.
         */
        boolean unzipSucceeded;

        /**
         * Builds a dialog with only a positive button, using the application context rather than
         * the activity.
         */
        private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
            new AlertDialog.Builder(getApplicationContext())
                    .setMessage(message)
                    .setPositiveButton("ارتباط با پشتیبانی", okListener)
                    .create()
                    .show();
        }

        protected String unzipInBackground(String... path) {
            try {
                // Reads the archive at LearnEnglish/oxfoard, since unpackZip2 appends the name to
                // the directory as given.
                unzipSucceeded = unpackZip2(Environment.getExternalStorageDirectory() + "/LearnEnglish/", "oxfoard");
            } catch (Exception ex) {

            }
            return null;
        }

        /**
         * Both branches dismiss the dialog, store the first-time flag and move to MainActivity;
         * only the success branch removes the archive and sets up the database.
         */
        protected void finishUnzip(String progress) {
            if (unzipSucceeded) {
                // Deletes "oxfoard.zip" in the same folder once extraction has returned true.
                File oxfoard = new File(Environment.getExternalStorageDirectory() + "/LearnEnglish/", "oxfoard.zip");
                oxfoard.delete();
                TestAdapter mDbHelper = new TestAdapter(getApplicationContext(), "oxfoard");
                mDbHelper.createDatabase2();
                mDbHelper.open2();
                mDbHelper.close();
                Log.d("unzip oxfoard", "end");
                pDialog.dismiss();
                AppController.getInstance().getPrefManger().storeFirstTime();
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);
                finish();
            } else {
                pDialog.dismiss();
                AppController.getInstance().getPrefManger().storeFirstTime();
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);
                finish();
            }

        }

        //preparer the progress to be run
        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(String... params) {
            return unzipInBackground(params);
        }

        //after the progress is finished
        @Override
        protected void onPostExecute(String result) {
            finishUnzip(result);
        }

    }

    /**
     * Reads the routing keys from the notification's additional data and starts the matching
     * screen; a missing or unknown key opens nothing.
     */
    public class ExampleNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        /**
         * Callback to implement in your app to handle when a notification is opened from the Android status bar or
         * a new one comes in while the app is running.
         *
         * @param result The message received from OneSignal.
         */
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            Log.d("YYYY", "----");
            OSNotificationAction.ActionType actionType = result.action.type;
            // additionalData may be null when the notification carries no custom data; all three
            // keys then stay null.
            JSONObject data = result.notification.payload.additionalData;
            String id = null;
            String customKey = null;
            String launchURL = null;
            if (data != null) {
                // optString with a null fallback keeps absent keys null instead of throwing, which
                // the null check on customKey below relies on.
                customKey = data.optString("ismessage", null);
                id = data.optString("contentId", null);
                launchURL = data.optString("url", null);
                if (customKey != null)
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
            }


            if (actionType == OSNotificationAction.ActionType.ActionTaken)
                Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);

            // The value of "ismessage" picks the target: "yes" goes to messages, "content" and
            // "voice" go to detail screens with contentId, "main" and "shop" relaunch this
            // activity, and "site" opens the URL.
            if (customKey != null) {
                Intent intent = null;
                if (customKey.compareTo("yes") == 0) {
                    Log.i("OneSignal ", "go to messages ");
                    intent = new Intent(getApplicationContext(), MessagesWeb.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (customKey.compareTo("content") == 0) {
                    intent = new Intent(getApplicationContext(), SingleVideoNew.class);
                    intent.putExtra("id", id);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (customKey.compareTo("voice") == 0) {
                    intent = new Intent(getApplicationContext(), SingleLessonNew.class);
                    intent.putExtra("id", id);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (customKey.compareTo("main") == 0) {
                    Log.i("OneSignal ", "go to first page ");
                    // Relaunches this activity, which runs the whole start-up sequence again;
                    // REORDER_TO_FRONT brings an existing instance forward.
                    intent = new Intent(getApplicationContext(), Splash.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                } else if (customKey.compareTo("shop") == 0) {
                    Log.i("OneSignal ", "go to shop page ");
                    intent = new Intent(getApplicationContext(), Splash.class);
                    // This extra is read into isShop in onCreate and passed to MainActivity as
                    // "isShop".
                    intent.putExtra("shop", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                } else if (customKey.compareTo("site") == 0) {
                    Log.i("OneSignal ", "go to site ");
                    // Uses the "url" value as it is; Uri.parse gets a null launchURL when the
                    // payload has no "url" key.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(launchURL));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                }

                // A customKey that matches none of the branches leaves intent null, so no activity
                // is started.
                if (intent != null) {
                    startActivity(intent);
                }
            }

        }
    }

}
