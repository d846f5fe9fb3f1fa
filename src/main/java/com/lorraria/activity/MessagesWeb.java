/*
 * Shows a list of messages. On create, it asks the server for page 1 using the last ID stored in
 * the database, saves each returned message through SQLiteHandler, then builds the list from every
 * stored message and binds it to a NotiNewAdapter. When the user scrolls to the end, the scroll
 * listener calls getContents for the next page, which adds older messages to the list in memory
 * only. The loading, endReached and currentPage fields carry paging state between the scroll
 * listener and the request callbacks. Without a connection it shows the stored messages and does
 * not page. Flags and codes read from the preference manager drive the banner and interstitial
 * ads. An inner AsyncTask can download an image file to external storage.
 */
package com.lorraria.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.lorraria.R;
import com.lorraria.adapter.LearnedAdapter;
import com.lorraria.adapter.LeitnerAdapter;
import com.lorraria.adapter.NotiAdapter;
import com.lorraria.adapter.NotiNewAdapter;
import com.lorraria.app.AppController;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.helper.ServerUrls;
import com.lorraria.model.Notify;
import com.lorraria.model.Word;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagesWeb extends AppCompatActivity {

    /**
     * Name of the file that LoadViewTask writes inside the images folder; downloadImage reads it
     * through the activity reference, so it has to be set before the task runs.
     */
    public String filename;
    public File file;
    /**
     * Static, so the value is shared by all instances and stays after this activity finishes.
     */
    public static int box;
    private SQLiteHandler db;
    private List<Word> wordList;
    private List<Notify> notiList;
    private TextView other;
    private ArrayList<Word> wordItems;
    private ArrayList<Notify> notiDrawerItems;
    ConnectionDetector connectionDetector;
    private List<Notify> lessonList = new ArrayList<Notify>();
    private NotiAdapter notiAdapter;
    private ProgressBar progressBar;
    public NotiNewAdapter notiNewAdapter;
    private LeitnerAdapter notAdapter;
    private LeitnerAdapter leitnerAdapter;
    private LearnedAdapter learnedAdapter;
    private ArrayList<Word> notItems;
    RecyclerView cardList;
    TextView emptyText;
    private PublisherInterstitialAd mPublisherInterstitialAd;
    /**
     * Static display size in pixels, filled from the display metrics in onCreate.
     */
    public static int screenWidth, screenHeight;
    private Toolbar toolbar;
    LinearLayoutManager layoutManager;
    /**
     * Filled from layoutManager in onScrolled; pastVisiblesItems holds the index of the last
     * visible row.
     */
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    /**
     * Page most recently requested. onCreate fetches page 1, so the first scroll request asks for
     * page 2. A failed or offline request steps it back so the same page is asked for again.
     */
    private int currentPage = 1;
    /**
     * loading keeps page requests from overlapping and endReached stops paging after an empty
     * page; only the scroll listener and getContents change them.
     */
    boolean loading=false;
    boolean endReached=false;
    AdRequest adRequest;
    private final int VISIBLE_THRESHOLD = 1;


    @Override
    public void onBackPressed() {

        Intent intent = new Intent(MessagesWeb.this,MainActivity.class);
        // CLEAR_TOP removes activities stacked above an existing MainActivity, and finish() drops
        // this screen, so Back returns to MainActivity rather than to whatever was shown before.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);


        // The ads SDK is initialized with the app code from preferences before the banner and
        // interstitial below are requested.
        MobileAds.initialize(this, AppController.getInstance().getPrefManger().getMainAdCode());

        // getExtras returns null when the Intent has no extras, and box then keeps its earlier
        // static value. With extras but no "box" key, getInt gives 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            box = bundle.getInt("box");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        ImageView img = (ImageView) toolbar.findViewById(R.id.toolbar_back);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessagesWeb.this,MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        Typeface raleway = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/raleway.ttf");
        Typeface isans = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/isans.ttf");
        connectionDetector=new ConnectionDetector(getApplicationContext());
        toolbar.setTitle("");
        toolbar_title.setText("Messages");
        toolbar_title.setTypeface(raleway);
        // Runtime permission requests exist from API 23, hence the check for versions above 22;
        // the result comes back with request code 200.
        if (Build.VERSION.SDK_INT > 22) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    200);
        }

        //fullpage interstitial
        if (AppController.getInstance().getPrefManger().getShowFullPageMessageAdsense().compareTo("1") == 0) {
            // The interstitial is created and loaded here only when the flag is "1", so it can be
            // ready when onPause or onResume reach the threshold. When the flag is off, the field
            // stays null.
            mPublisherInterstitialAd = new PublisherInterstitialAd(this);
            mPublisherInterstitialAd.setAdUnitId(AppController.getInstance().getPrefManger().getAdsenseUnitFullPage());
            PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                    .build();
            mPublisherInterstitialAd.loadAd(adRequest);
        }

        // Fixed coordinates attached to the banner request rather than the device's own location.
        Location mLocation = new Location("");
        mLocation.setLatitude(32.4279);

        mLocation.setLongitude(53.688);

        LinearLayout layout = (LinearLayout) findViewById(R.id.addAd);

        // The banner is always added to the addAd layout, then either loaded or set to GONE. A
        // disabled or failed ad therefore takes no space.
        final AdView adView = new AdView(this);
        adView.setAdUnitId(AppController.getInstance().getPrefManger().getUnitAdCode());
        adView.setAdSize(AdSize.BANNER);
        layout.addView(adView);
        Log.d("ad unit", AppController.getInstance().getPrefManger().getUnitAdCode() + " --");
        if (AppController.getInstance().getPrefManger().getShowAdsense().compareTo("1") == 0) {

             adRequest = new AdRequest.Builder().
                     setLocation(mLocation).
                    build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Code to be executed when the ad is closed.
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                    Log.d("ad", "failed");
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLeftApplication() {
                    // Code to be executed when the user has left the app.
                }

                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                    Log.d("ad","added");
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when the ad is displayed.
                    Log.d("ad", "opend");
                }
            });
        } else {
            adView.setVisibility(View.GONE);


        }



        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // SqLite database handler
        db = new SQLiteHandler(getApplicationContext());

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        cardList = (RecyclerView) findViewById(R.id.cardlist);
        emptyText = (TextView) findViewById(R.id.text);
        emptyText.setTypeface(isans);
        notiDrawerItems = new ArrayList<>();
        String urlJsonArry = "";
        // getLastId is compared as text. When it returns "0", both branches build the same URL.
        // Only this first page sends the stored last ID.
        if (db.getLastId().compareTo("0") != 0) {
            urlJsonArry = ServerUrls.URL + "getMessagesContent&lastId=" + db.getLastId() + "&page=1";
        } else {
            urlJsonArry = ServerUrls.URL + "getMessagesContent&lastId=0&page=1";
        }
        Log.d(" Last url", urlJsonArry + " - ");
        // Online: request page 1, store it, show everything stored and enable paging. Offline:
        // show the stored messages only, with no scroll listener, so no further pages load.
        if (connectionDetector.isConnectingToInternet()) {
            JsonArrayRequest req = new JsonArrayRequest(urlJsonArry,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.d("see 2", response.toString());

                            progressBar.setVisibility(View.GONE);
                            Notify obj;

                            // A reply of exactly [{}] carries no messages and is skipped. For any
                            // other array, an element missing a field throws JSONException before
                            // it is stored, and the catch logs and skips it.
                            if (response.toString().compareTo("[{}]") != 0) {
                                for (int i = 0; i < response.length(); i++) {
                                    try {
                                        JSONObject jsonObject = response.getJSONObject(i);

                                            obj = new Notify();
                                            obj.setUrl(jsonObject.getString("contentUrl"));

                                            // Each message of page 1 is written to the database
                                            // first, and the list below is then read from the
                                            // database rather than from this reply.
                                            db.addMessage(jsonObject.getString("ID"),jsonObject.getString("title"),
                                                    jsonObject.getString("content"),jsonObject.getString("image"),
                                                    jsonObject.getString("category"),jsonObject.getString("date"),
                                                    jsonObject.getString("type"),jsonObject.getString("contentUrl"));
                                            lessonList.add(obj);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Rebuilding from all stored messages means earlier saved ones still
                            // show when the reply was [{}] or every element failed to parse.
                            ArrayList<Notify> allfav = db.getMessages();
                            Log.d("fav size", allfav.size() + " -");
                            if (allfav.size() > 0) {
                                for (int i = 0; i < allfav.size(); i++) {
                                    Log.d("FAV ID", allfav.get(i).getId() + " -- ");
                                    // notiDrawerItems is the list shared by the adapter and
                                    // getContents; each stored Notify is copied into it field by
                                    // field.
                                    notiDrawerItems.add(new Notify(allfav.get(i).getId(), allfav.get(i).getTitle(), allfav.get(i).getContent(),
                                            allfav.get(i).getImage(), allfav.get(i).getSingleseen(), allfav.get(i).getSeen(),
                                            allfav.get(i).getTime(), allfav.get(i).getCategory(), allfav.get(i).getCreate(),
                                            allfav.get(i).getType()
                                    ,allfav.get(i).getUrl()));

                                    emptyText.setVisibility(View.GONE);
                                    // The adapter and LinearLayoutManager are created again on
                                    // each pass of the loop, and the last pass leaves them bound
                                    // to the full list. layoutManager, which the scroll listener
                                    // reads, is assigned only here.
                                    notiNewAdapter = new NotiNewAdapter(MessagesWeb.this, notiDrawerItems);
                                    cardList.setHasFixedSize(true);
                                    layoutManager = new LinearLayoutManager(MessagesWeb.this);
                                    cardList.setLayoutManager(layoutManager);
                                    cardList.setAdapter(notiNewAdapter);
                                    cardList.setNestedScrollingEnabled(false);
                                }
                            } else {
                                // With nothing stored, the empty-state text shows and no adapter
                                // is attached.
                                emptyText.setVisibility(View.VISIBLE);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("see lesson", "Error: " + error.getMessage());
                    // hide the progress bar
                    progressBar.setVisibility(View.GONE);
                    // A failed first request does not load stored messages; only the empty text
                    // shows.
                    emptyText.setVisibility(View.VISIBLE);
                }
            });
            // Volley performs the request off the main thread and calls the listeners on the main
            // thread, so they can change views directly.
            AppController.getInstance().addToRequestQueue(req);

            cardList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView,
                                       int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = layoutManager.getItemCount();
                    pastVisiblesItems = layoutManager.findLastVisibleItemPosition();
                    // Paging rule with VISIBLE_THRESHOLD 1: with 10 items, reaching last visible
                    // position 9 gives 10 <= 10 and loads the next page. The loading flag blocks a
                    // second request until a non-empty reply, a failed request or no connection
                    // clears it.
                    if (!loading && !endReached && (totalItemCount <= (pastVisiblesItems + VISIBLE_THRESHOLD))) {
                        // End of the list has been reached, load the next page
                        loading = true;
                        currentPage++;
                        getContents(currentPage);
                        Log.d("Current select", currentPage + " - ");


                    }
                }
            });
        } else {
            progressBar.setVisibility(View.GONE);
            ArrayList<Notify> allfav = db.getMessages();
            if (allfav.size() > 0) {
                for (Notify al : allfav) {
                    notiDrawerItems.add(new Notify(al.getId(), al.getTitle(), al.getContent(),
                            al.getImage(), al.getSingleseen(), al.getSeen(),
                            al.getTime(), al.getCategory(), al.getCreate(),al.getType(),al.getUrl()));
                }

                emptyText.setVisibility(View.GONE);
                notiNewAdapter = new NotiNewAdapter(MessagesWeb.this, notiDrawerItems);
                cardList.setHasFixedSize(true);
                // Offline, a one-column GridLayoutManager lays the rows out as a vertical list.
                // layoutManager stays unset and no scroll listener is added.
                GridLayoutManager grid = new GridLayoutManager(MessagesWeb.this, 1);
                cardList.setLayoutManager(grid);
                cardList.setAdapter(notiNewAdapter);
                cardList.setNestedScrollingEnabled(false);
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
        }



    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent intent = new Intent(MessagesWeb.this,MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                // falls through to the default handling
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause and onResume both call setLaunchCountMessage, so each of them updates the count.
        AppController.getInstance().getPrefManger().setLaunchCountMessage();
        // The threshold is stored as text; Long.parseLong needs it to be a decimal number, and it
        // is parsed outside the try below.
        long launchcount = Long.parseLong(AppController.getInstance().getPrefManger().getShowFullPageMessageCounter());
        if (AppController.getInstance().getPrefManger().getShowFullPageMessageAdsense().compareTo("1") == 0 &&
                AppController.getInstance().getPrefManger().getLaunchCountMessage() >= launchcount) {

            // The empty catch swallows any failure here, including a null ad object if the flag
            // was off when onCreate ran.
            try {
                if (mPublisherInterstitialAd.isLoaded()) {
                    mPublisherInterstitialAd.show();
                    // The count is reset only after an ad actually shows. While the ad is not
                    // loaded, the next pause or resume checks again.
                    AppController.getInstance().getPrefManger().setLaunchCountZeroMessage();
                }
            } catch (Exception e) {
            }
        }
    }


    @Override
    protected void onResume() {
        // Same check as onPause, so the interstitial can also appear when the user returns to this
        // screen.
        super.onResume();
        AppController.getInstance().getPrefManger().setLaunchCountMessage();
        long launchcount = Long.parseLong(AppController.getInstance().getPrefManger().getShowFullPageMessageCounter());
        if (AppController.getInstance().getPrefManger().getShowFullPageMessageAdsense().compareTo("1") == 0 &&
                AppController.getInstance().getPrefManger().getLaunchCountMessage() >= launchcount) {

            try {
                if (mPublisherInterstitialAd.isLoaded()) {
                    mPublisherInterstitialAd.show();
                    AppController.getInstance().getPrefManger().setLaunchCountZeroMessage();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fetches one later page and adds its older messages to notiDrawerItems in memory only. It
     * relies on the list and on notiNewAdapter set up by the first reply in onCreate.
     */
    private void getContents(int currentSelect) {

        String urlJsonArry="";
        if (connectionDetector.isConnectingToInternet()) {


                // Later pages send lastId=0 with the page number, unlike the first request.
                urlJsonArry = ServerUrls.URL + "getMessagesContent&lastId=0&page=" + currentSelect;


            Log.d("cur url ",urlJsonArry);


            JsonArrayRequest req = new JsonArrayRequest(urlJsonArry,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.d("see 2", response.toString());

                            progressBar.setVisibility(View.GONE);
                            Notify obj1;

                            if (response.toString().compareTo("[{}]") != 0) {
                                for (int i = 0; i < response.length(); i++) {
                                    try {
                                        // Example: if the last listed ID is 120 and the reply
                                        // holds IDs 121, 119 and 118, then 119 and 118 are added
                                        // and 121 is skipped. IDs are compared as ints.
                                        JSONObject jsonObject = response.getJSONObject(i);

                                                // Seen flags start as "false" and time as empty.
                                                // These items are not written to the database.
                                                // The list runs newest first and may already hold
                                                // this page's messages (stored by Splash or an
                                                // earlier visit): only older ones are added.
                                                if (Integer.parseInt(jsonObject.getString("ID")) < Integer.parseInt(notiDrawerItems.get(notiDrawerItems.size() - 1).getId()))
                                                notiDrawerItems.add(obj1 = new Notify(jsonObject.getString("ID"), jsonObject.getString("title"),
                                                        jsonObject.getString("content"), jsonObject.getString("image"),"false","false",
                                                        "",jsonObject.getString("category"),jsonObject.getString("date"),
                                                        jsonObject.getString("type"),jsonObject.getString("contentUrl")));


                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                            // Any non-empty array counts as a page, even one whose items were all
                            // filtered out, and so does [{}], which has length 1. The adapter is
                            // refreshed and loading is cleared so the next scroll can ask for the
                            // next page.
                            if (response.length() > 0) {

                                notiNewAdapter.notifyDataSetChanged();
                                cardList.requestLayout();
                                endReached = false;
                                loading = false;
                            }else{
                                // An empty array ends paging. loading also stays true, so the
                                // scroll listener sends no further requests in this instance.
                                endReached = true;

                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("see lesson", "Error: " + error.getMessage());
                    // hide the progress bar
                    progressBar.setVisibility(View.GONE);
                    // The empty text shows only when nothing is listed; a failed later page leaves
                    // the current list in place.
                    emptyText.setVisibility(notiDrawerItems.isEmpty() ? View.VISIBLE : View.GONE);
                    loading = false;
                    // Stepping back makes the next scroll retry the failed page. For example, page
                    // 3 fails, currentPage returns to 2, and the next scroll requests 3 again.
                    currentPage--;
                }
            });

            AppController.getInstance().addToRequestQueue(req);

        } else {
            // No request is made. The same rollback as on failure lets the page be requested again
            // once a connection exists.
            loading = false;
            currentPage--;
        }
    }

    /**
     * Downloads one image file on a background thread into the images folder on external storage.
     * On success it refreshes notiAdapter; on failure it deletes the file.
     */
    class LoadViewTask extends AsyncTask<String, String, String> {
        File imageFile;
        /**
         * Outer activity reference, used for filename and notiAdapter.
         */
        MessagesWeb activity = MessagesWeb.this;


        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {

            return downloadImage(params);
        }

        /**
         * params[0] is the image URL. Returns the saved file's absolute path, or "" after any
         * exception.
         */
        protected String downloadImage(String... params) {
            int lenghtOfFile;
            try {

                File file_path = new File(
                        Environment.getExternalStorageDirectory(), "504word/images");

                // mkdirs creates any missing folders and returns false when they already exist, so
                // its result can be ignored.
                file_path.mkdirs();
                imageFile = new File(file_path, activity.filename);
                // A missing file has length 0, so it is always downloaded unless the server
                // reports a length of 0.
                int file_length = (int) imageFile.length();
                URL url = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url
                        .openConnection();
                try {
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setDoOutput(false);
                    urlConnection.connect();
                    lenghtOfFile = urlConnection.getContentLength();
                    // Example: a 2048-byte file on disk with a Content-Length of 2048 skips the
                    // download, while 1500 bytes on disk is overwritten. With no length header,
                    // getContentLength returns -1 and the file is downloaded.
                    if (lenghtOfFile != file_length) {

                        FileOutputStream fileOutput = new FileOutputStream(imageFile);
                        InputStream inputStream = null;
                        try {
                            inputStream = urlConnection.getInputStream();


                            long total = 0;
                            int bufferSize = 1024;
                            byte[] buffer = new byte[bufferSize];
                            int bufferLength = 0;

                            while ((bufferLength = inputStream.read(buffer)) > 0) {
                                total += bufferLength;
                                // Whole-number percentage in long arithmetic: after 512 of 2048
                                // bytes, 512*100/2048 = 25.
                                int progress = (int) ((total * 100) / lenghtOfFile);
                                publishProgress("" + progress);
                                fileOutput.write(buffer, 0, bufferLength);
                            }
                        } finally {
                            // Closing in finally releases both streams even when a read fails; the
                            // exception then reaches the outer catch.
                            fileOutput.close();
                            if (inputStream != null) {
                                inputStream.close();
                            }
                        }
                    }
                    // The path is returned whether the file was just written or already matched,
                    // so both count as success.
                    return imageFile.getAbsolutePath();
                } finally {
                    // The connection is released on every path, including the return above.
                    urlConnection.disconnect();
                }


            } catch (Exception e) {
                Log.d("Downloader", " " + e.getMessage());
                // The empty string tells handleResult the download failed, and it then deletes any
                // partly written file.
                return "";
            }
        }

        protected void updateProgress(String... progress) {

        }

        /**
         * Runs on the main thread for each publishProgress call and passes the percentage text to
         * updateProgress.
         */
        protected void onProgressUpdate(String... progress) {
            updateProgress(progress);
        }

        protected void handleResult(String imagePath) {
            // A non-empty path means success, and the list adapter redraws. On failure, imageFile
            // is null if the exception came before it was assigned, hence the null check.
            if (!imagePath.equals("")) {
                activity.notiAdapter.notifyDataSetChanged();
            } else {
                Log.d("filee", imageFile == null ? "" : imageFile.getAbsolutePath());
                if (imageFile != null && imageFile.exists()) {
                    imageFile.delete();
                }
            }
        }

        /**
         * Runs on the main thread with the result of doInBackground, so handleResult may touch the
         * adapter.
         */
        protected void onPostExecute(String imagePath) {
            handleResult(imagePath);
        }
    }
}
