/*
 * Loads one content item by its id from the server with a Volley JSON request and fills the page
 * from the first parsed entry. That entry is shown either in a VideoView, from a local file under
 * external storage or by streaming its URL, or in a NetworkImageView, depending on its type field.
 * Likes and bookmarks are saved in the local SQLite helper and sent to the server by background
 * POST tasks, and a view is reported once after each successful load. The download tasks write
 * into one external-storage folder and share the activity fields connection, fileOutput, fileName
 * and running with each other and with the activity. The db, favorites and the click listeners are
 * set up only inside the response callback, so every menu action and button that uses them depends
 * on that callback having run first.
 */
package com.lorraria.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.lorraria.R;
import com.lorraria.app.AppController;
import com.lorraria.helper.CircularNetworkImageView;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.helper.ServerUrls;
import com.lorraria.model.Content;
import com.lorraria.model.Rate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleVideoLoad extends AppCompatActivity {


    /**
     * Filled only by the content response callback; every later read uses index 0, so any further
     * parsed entries are kept but never shown.
     */
    private  ArrayList<Content> contentList=new ArrayList<>();
    /**
     * Created inside the response callback, after the empty-list check, so it stays null until at
     * least one content entry has been parsed.
     */
    private SQLiteHandler db;
    ProgressBar progressBar;
    TextView titleView,dateView,profileNameView,viewCountView,commentCountView,bodyView,likeCountView;
    NetworkImageView contentImageView;
    LinearLayout commentsLayout,likeButton,downloadLayout;
    private LinearLayout likelayout;
    /**
     * response holds the body text of the last POST that finished, whether from SendView or
     * addRemoveLike, because both tasks write this one field.
     */
    private String contenturl,response;
    VideoView videoView;
    ImageView likeImage,screenImage;
    private Menu menu;
    CircularNetworkImageView userImageView;
    String currentVideoUrl;
    ObservableScrollView scrollView;

    /**
     * Both values are static and are overwritten from the display metrics on every onCreate, so
     * any instance of this activity reads the size measured most recently.
     */
    public static int screenHeight;
    public static int screenWidth;
    private String contentId;
    /**
     * Shared by all three download tasks and by DownloadVideo.onCancelled, which closes whatever
     * stream was opened last.
     */
    FileOutputStream fileOutput ;
    String likeUrl,viewUrl;
    /**
     * Set from the stored rates when the content loads and flipped on each like click; it decides
     * whether the next click likes or unlikes.
     */
    boolean liked = false;
    RelativeLayout profileLayout;
    boolean bookmarked = false;
    private ArrayList<Rate> rates;
    /**
     * Comma-separated ids of all stored favorites, rebuilt after each bookmark change.
     */
    String favoriteIds="";
    ConnectionDetector connectionDetector;
    ImageLoader imageLoader;
    /**
     * bookmarkPosition comes from the "bookmark" intent extra and stays 0 when there are no
     * extras; likeCount is recomputed from the server value on each like click.
     */
    int likeCount,bookmarkPosition=0;
    private ProgressDialog mProgressDialog;
    /**
     * Set true when a video download starts and false when it is cancelled; the download steps
     * check it before they do any work.
     */
    private boolean running = true;
    /**
     * Whichever download task runs holds its open connection here, so a cancel can disconnect it
     * from the main thread.
     */
    HttpURLConnection connection;
    /**
     * Local path that a downloaded copy of the current content would have; its existence decides
     * between local and remote playback.
     */
    File videoFile;

    /**
     * Last path segment of the content data URL, set in the response callback;
     * DownloadFeaturedImage replaces it with the featured image's name when it runs.
     */
    String fileName;
    private boolean isLogin;
    private ArrayList<Content> favorites;
    Toolbar toolbar;

    public SingleVideoLoad() {
    }


    /**
     * Wraps the raw key bytes as an AES key and decrypts the whole array in one doFinal call. The
     * key must be 16, 24 or 32 bytes long or init throws InvalidKeyException, and input that does
     * not end in valid padding for the default transformation throws BadPaddingException.
     */
    public static byte[] decodeFile(byte[] key, byte[] fileData) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);



        return cipher.doFinal(fileData);
    }

    /**
     * Mirror of decodeFile: encrypts the whole array in memory with the same key handling, so the
     * file must fit in the heap together with its encrypted copy.
     */
    public static byte[] encodeFile(byte[] key, byte[] fileData) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);



        return cipher.doFinal(fileData);
    }

    /**
     * Builds a 128-bit AES key from a KeyGenerator whose SecureRandom is seeded with the
     * password's UTF-8 bytes. The SHA1PRNG instance is requested from the provider named "Crypto",
     * so this throws NoSuchProviderException on a platform with no such provider. Whether the same
     * password gives the same key again depends on how that provider handles the seed.
     */
    public static byte[] generateKey(String password) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchProviderException
    {
        final byte[] passwordBytes = password.getBytes("UTF-8");
        final KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        final SecureRandom random = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        random.setSeed(passwordBytes);
        keyGen.init(128, random); //AES algorithm 128 bit key

        return keyGen.generateKey().getEncoded();
    }


    /**
     * Clears the collapsing title and installs a listener that shows a title only while the app
     * bar is fully collapsed and blanks it again as soon as it starts to expand.
     */
    private void initCollapsingToolbar() {
        final CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(" ");
        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.setExpanded(true);

        // hiding & showing the title when toolbar expanded & collapsed
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // isShow tracks whether the collapsed title is currently shown, so the title is reset
            // once on expand and not on every offset change.
            boolean isShow = false;
            // -1 marks the scroll range as not yet read; it is filled on the first offset
            // callback, once the layout is measured.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The total scroll range is read once and cached, so later size changes of the app
                // bar are not picked up.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // The offset is negative while collapsing, so the sum reaches 0 only when fully
                // collapsed: with a range of 400, an offset of -400 shows the title and -399 hides
                // it again.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbar.setTitle("ویدیو");
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle(" ");
                    isShow = false;
                }


            }
        });
    }

    /* Checks if external storage is available for read and write */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Back always opens MainActivity and finishes this one, instead of returning to whatever
     * screen launched it.
     */
    @Override
    public void onBackPressed()
    {
        startActivity(new Intent(getApplicationContext(),MainActivity.class));
        finish();
    }

    /**
     * Resizes the video for the new orientation; Android calls this only when the manifest
     * declares that the activity handles the change itself, otherwise the activity is recreated
     * and onCreate sizes the video instead.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // Landscape: the video's layout params take the full display width and height, the page is
        // scrolled so the toolbar moves out of view, and the window turns fullscreen.
        if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            params.width = metrics.widthPixels;
            params.height = metrics.heightPixels;
            // Posted so the scroll runs after the pending layout pass, when toolbar.getBottom()
            // reflects the new size.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, toolbar.getBottom());
                }
            });
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else
        {
            // Portrait: the video goes back to full width and a fixed height of 250 dp; on a
            // density of 3.0 that is 750 pixels.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            params.width =  metrics.widthPixels;
            params.height = (int) (250 * metrics.density);
            videoView.setLayoutParams(params);
            videoView.requestLayout();
            // Undoes the landscape state: shows the action bar and toolbar again and clears the
            // fullscreen flag.
            getSupportActionBar().show();
            toolbar.setVisibility(View.VISIBLE);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    /**
     * Sets up the views, sizes the media area and, when online, requests the content. Everything
     * that needs the content, such as the type choice, the like state, the file name and all click
     * listeners, happens inside the response callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singlevideoload);

        // Without extras, contentId stays null and bookmarkPosition stays 0.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            contentId = extras.getString("contentId");
            bookmarkPosition = extras.getInt("bookmark");
        }

        connectionDetector = new ConnectionDetector(getApplicationContext());

        // The measured size is stored in the static fields and drives the 43% media height set
        // below.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Declared final because the response callback captures it and sets the toolbar text to
        // the content title.
        final TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        toolbarTitle.setTextSize(18);
        setSupportActionBar(toolbar);


        likeButton= (LinearLayout) findViewById(R.id.like);
        likelayout= (LinearLayout) findViewById(R.id.likelayout);
        commentsLayout= (LinearLayout) findViewById(R.id.comments);
        downloadLayout= (LinearLayout) findViewById(R.id.download);
        profileLayout= (RelativeLayout) findViewById(R.id.profile_layout);
        likeImage= (ImageView) findViewById(R.id.likeimg);
        screenImage= (ImageView) findViewById(R.id.screen);
        likeCountView= (TextView) findViewById(R.id.likecount);
        viewCountView= (TextView) findViewById(R.id.viewcount);
        commentCountView= (TextView) findViewById(R.id.commentnum);
        titleView= (TextView) findViewById(R.id.title);
        dateView= (TextView) findViewById(R.id.date);
        profileNameView= (TextView) findViewById(R.id.profile);
        bodyView= (TextView) findViewById(R.id.body);
        userImageView= (CircularNetworkImageView) findViewById(R.id.imageuser);
        scrollView= (ObservableScrollView) findViewById(R.id.scroll);


        videoView = (VideoView)findViewById(R.id.image);
        contentImageView=(NetworkImageView) findViewById(R.id.imagecontent);
        progressBar = (ProgressBar)findViewById(R.id.progressvideo);
        // The video and image views both start at 43% of the screen height; on a 1920-pixel-tall
        // screen that is 825 pixels.
        videoView.getLayoutParams().height = (int) (screenHeight * 0.43);
        videoView.getLayoutParams().width = screenWidth;
        contentImageView.getLayoutParams().height = (int) (screenHeight * 0.43);


        // When offline, no request is sent, so the page is never filled and none of the click
        // listeners are attached.
        if(connectionDetector.isConnectingToInternet())
            {
            // The content id is appended to the base URL without encoding, so the id text is sent
            // as given.
            contenturl = ServerUrls.URL+"getContentData&contentId="+contentId;


            // Creating volley request obj
            JsonArrayRequest seeLessonRequest = new JsonArrayRequest(contenturl,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.d("see content", response.toString());
                            // The scroll view is made visible on any successful response, even
                            // when parsing yields no entries.
                            scrollView.setVisibility(View.VISIBLE);
                            // Parsing is skipped only when the serialized array text equals "0".
                            if (response.toString().compareTo("0") == 0) {
                                Log.d("Nothing", "noth");
                            } else {

                                // Each object is parsed in its own try block, so an entry with a
                                // missing key is logged and skipped while the others are still
                                // added.
                                for (int i = 0; i < response.length(); i++) {
                                    try {
                                        JSONObject obj = response.getJSONObject(i);

                                        Content content = new Content();
                                        content.setId(obj.getString("ID"));
                                        content.setTitle(obj.getString("title"));
                                        content.setDescription(obj.getString("description"));
                                        content.setFeaturedImageUrl(obj.getString("featuredImageUrl"));
                                        content.setType(obj.getString("isImage"));//0=video--1=image
                                        content.setContentDataUrl(obj.getString("contentDataUrl"));
                                        content.setPublishDate(obj.getString("publishDate"));
                                        content.setCategoryID(obj.getString("categoryId"));
                                        content.setCategoryName(obj.getString("categoryName"));
                                        content.setLikeCount(obj.getString("likeCount"));
                                        content.setViewCount(obj.getString("viewCount"));
                                        content.setCommentCount(obj.getString("commentCount"));
                                        content.setUserId(obj.getString("UserId"));
                                        content.setUserRealName(obj.getString("userRealName"));
                                        content.setUserPictureUrl(obj.getString("userPictureUrl"));
                                        content.setUserScore(obj.getString("score"));
                                        content.setUserType(obj.getString("userType"));
                                        content.setUserDescription(obj.getString("userDescription"));

                                        contentList.add(content);
                                        Log.d("Content user", obj.getString("userPictureUrl") + " -");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // With no parsed entries, the method leaves before the views are
                                // filled and before db or any listener is set up.
                                if (contentList.size() == 0)
                                    return;

                                toolbarTitle.setText(contentList.get(0).getTitle());
                                imageLoader = AppController.getInstance().getImageLoader();

                                likeCountView.setText(contentList.get(0).getLikeCount());
                                commentCountView.setText(contentList.get(0).getCommentCount());
                                viewCountView.setText(contentList.get(0).getViewCount());
                                dateView.setText(contentList.get(0).getPublishDate());
                                bodyView.setText(contentList.get(0).getDescription());
                                titleView.setText(contentList.get(0).getTitle());

                                userImageView.setImageUrl(contentList.get(0).getUserPictureUrl(), imageLoader);
                                profileNameView.setText(contentList.get(0).getUserRealName());

                                // isLogin decides whether the view and like URLs identify the user
                                // by account id or by MainActivity.regId.
                                isLogin = AppController.getInstance().getPrefManger().getLogin();

                                // db, rates and favorites are all set here; the menu star and the
                                // like button read them later.
                                db = new SQLiteHandler(getApplicationContext());
                                rates = db.getRateDetails();
                                favorites = db.getFavorites();
                                // Takes the last segment after "/", so a URL ending in
                                // "/media/clip.mp4" gives "clip.mp4"; a URL ending in "/" gives an
                                // empty last segment only if split keeps it, and split drops
                                // trailing empty strings.
                                final String[] segments = contentList.get(0).getContentDataUrl().split("/");
                                fileName = segments[segments.length - 1];
                                Log.d(" / split", fileName + " - ");

                                // check whether the file was already downloaded
                                videoFile = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/video/" + fileName);
                                // For a video whose file is already on disk, the download button
                                // is hidden.
                                if (contentList.get(0).getType().compareTo("0") == 0) {
                                    if (videoFile.exists()) {

                                        downloadLayout.setVisibility(View.GONE);

                                    }
                                } else if (contentList.get(0).getType().compareTo("1") == 0) {
                                    Log.d("is image", "yes image");

                                    videoView.setVisibility(View.GONE);
                                    progressBar.setVisibility(View.GONE);
                                    contentImageView.setVisibility(View.VISIBLE);
                                    contentImageView.setImageUrl(contentList.get(0).getContentDataUrl(), imageLoader);

                                    // Tapping the image opens CompleteImage with the remote
                                    // content URL, even when a local copy is being shown.
                                    contentImageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(SingleVideoLoad.this, CompleteImage.class);
                                            intent.putExtra("imgurl", contentList.get(0).getContentDataUrl());
                                            startActivity(intent);
                                        }
                                    });
                                }

                                // Any stored rate with this content id and the value "up" paints
                                // the like button red and sets liked; rates for other ids are
                                // ignored.
                                if(rates!=null) {
                                    for (Rate rate : rates) {

                                        Log.d("FAV ID", rate.getId() + "S " + contentId + rate.getUp());
                                        if (rate.getId().compareTo(contentId) == 0 && rate.getUp().compareTo("up") ==0 ) {
                                            likeImage.setImageResource(R.drawable.ic_favorite_red);
                                            likeCountView.setTextColor(getResources().getColor(R.color.red));
                                            likelayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.borderred));
                                            liked = true;
                                        }
                                    }
                                }



                                Log.d("IMG VIDEo", "-- " + contentList.get(0).getType());
                                // Video branch: wires the media controller, picks a local or
                                // remote source and starts playback once the player is prepared.
                                if (contentList.get(0).getType().compareTo("0") == 0) {

                                    Log.d("is image", "no video");
                                    videoView.setVisibility(View.VISIBLE);
                                    contentImageView.setVisibility(View.GONE);

                                    currentVideoUrl = contentList.get(0).getContentDataUrl();
                                    // The controller is anchored to the video view so its play and
                                    // seek bar appear over the video.
                                    final MediaController mediaController = new MediaController(SingleVideoLoad.this);
                                    mediaController.setAnchorView(videoView);
                                    videoView.setMediaController(mediaController);


                                    // A previously downloaded file at videoFile is played from
                                    // storage; otherwise the content URL is streamed.
                                    if (videoFile.exists()) {
                                        Log.d("path video", videoFile.getPath());
                                        videoView.setVideoURI(Uri.parse(new File(videoFile.getPath()).toString()));
                                    } else {
                                        videoView.setVideoURI(Uri.parse(contentList.get(0).getContentDataUrl()));
                                    }
                                    // The VideoView takes focus so the media controller can
                                    // respond to key events.
                                    videoView.requestFocus();
                                    // The spinner stays visible until the player is prepared; then
                                    // it is hidden and playback starts on its own.
                                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        public void onPrepared(MediaPlayer mp) {
                                            progressBar.setVisibility(View.GONE);
                                            videoView.start();
                                        }
                                    });

                                    // Any scroll of the page hides the media controller if it is
                                    // showing; the other two callbacks do nothing.
                                    scrollView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
                                        @Override
                                        public void onScrollChanged(int i, boolean b, boolean b1) {
                                            if (mediaController.isShowing()) {
                                                mediaController.hide();
                                            }
                                        }

                                        @Override
                                        public void onDownMotionEvent() {
                                        }

                                        @Override
                                        public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                                        }


                                    });
                                } else if (contentList.get(0).getType().compareTo("1") == 0) {
                                    Log.d("is image", "yes image");

                                    videoView.setVisibility(View.GONE);
                                    contentImageView.setVisibility(View.VISIBLE);

                                    if (videoFile.exists()) {
                                        contentImageView.setImageURI(Uri.parse(new File(videoFile.getPath()).toString()));
                                    } else {

                                        contentImageView.setImageUrl(contentList.get(0).getContentDataUrl(), imageLoader);
                                    }


                                    contentImageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(SingleVideoLoad.this, CompleteImage.class);
                                            intent.putExtra("imgurl", contentList.get(0).getContentDataUrl());
                                            startActivity(intent);
                                        }
                                    });
                                }

                                // The view report is sent once per successful load, even if the
                                // same user opens the content again.
                                if (isLogin) {
                                    viewUrl = ServerUrls.URL + "submitContentView&userId=" + AppController.getInstance().getPrefManger().getUserId() + "&contentId=" + contentId;
                                } else {
                                    viewUrl = ServerUrls.URL + "submitContentView&gcm=" + MainActivity.regId + "&contentId=" + contentId;
                                }
                                Log.d("view url", viewUrl);
                                // The result is stored only in the shared response field; nothing
                                // on screen changes after the view report.
                                new SendView().execute(viewUrl);

                                // download button
                                downloadLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (isExternalStorageWritable()) {
                                            // The name computed here is only logged; DownloadVideo
                                            // writes to the fileName field set when the content
                                            // loaded.
                                            final String[] segments = contentList.get(0).getContentDataUrl().split("/");

                                            String FileName = segments[segments.length - 1];
                                            Log.d(" / split", FileName + " - ");
                                            new DownloadVideo().execute(contentList.get(0).getContentDataUrl());

                                        } else {
                                            Toast.makeText(getApplicationContext(), "اجازه ی دانلود وجود ندارد . ", Toast.LENGTH_SHORT).show();
                                            Log.d("Git ", " Ava");
                                        }
                                    }
                                });


                                // Comments open only while connected, passing the content id to
                                // the Comments screen.
                                commentsLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (connectionDetector.isConnectingToInternet()) {


                                            Intent intent = new Intent(SingleVideoLoad.this, Comments.class);
                                            intent.putExtra("contentId", contentId);
                                            startActivity(intent);
                                        } else
                                            Toast.makeText(SingleVideoLoad.this, "به اینترنت متصل نیستید.", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                // The author's id, name, description, picture URL and score are
                                // passed as extras so Profiles can show them without another
                                // request.
                                profileLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        Intent intent = new Intent(SingleVideoLoad.this, Profiles.class);
                                        intent.putExtra("userId", contentList.get(0).getUserId());
                                        intent.putExtra("userName", contentList.get(0).getUserRealName());
                                        intent.putExtra("userDesc", contentList.get(0).getUserDescription());
                                        intent.putExtra("userPic", contentList.get(0).getUserPictureUrl());
                                        intent.putExtra("userScore", contentList.get(0).getUserScore());

                                        startActivity(intent);
                                    }
                                });
                                // Each click stores or removes the local rate first, then updates
                                // the button look, then sends the change to the server; nothing
                                // happens except a toast when offline.
                                likeButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (connectionDetector.isConnectingToInternet()) {

                                        if (!liked) {

                                            // Stores the local rate before the server call, so the
                                            // red state is kept on the next load even if the POST
                                            // fails.
                                            db.addRate(contentId, "up");

                                            likeImage.setImageResource(R.drawable.ic_favorite_red);
                                            likeCountView.setTextColor(getResources().getColor(R.color.red));
                                            likelayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.borderred));
                                            //Like URL
                                            if (isLogin) {
                                                likeUrl = ServerUrls.URL + "submitUserLike&userId=" + AppController.getInstance().getPrefManger().getUserId() + "&contentId=" + contentId +
                                                        "&like=1";
                                            } else {
                                                likeUrl = ServerUrls.URL + "submitUserLike&gcm=" + MainActivity.regId + "&contentId=" + contentId +
                                                        "&like=1";
                                            }
                                            Log.d("like url", likeUrl);
                                            //send like value to server
                                            new addRemoveLike().execute(likeUrl);
                                            liked = true;
                                            // The count is always recomputed from the server value
                                            // taken at load time, not from the text on screen:
                                            // with a loaded likeCount of "12", liking shows 13.
                                            likeCount = Integer.parseInt(contentList.get(0).getLikeCount());
                                            likeCountView.setText(""+ ++likeCount);
                                        } else {

                                            // Unliking removes the local rate and shows the server
                                            // count minus one: with "12" loaded, it shows 11.
                                            db.deleteRate(contentId);

                                                likeImage.setImageResource(R.drawable.ic_favorite_white);
                                            likeCountView.setTextColor(getResources().getColor(R.color.white));
                                            likelayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
                                            liked = false;
                                            likeCount = Integer.parseInt(contentList.get(0).getLikeCount());
                                            likeCountView.setText(""+ --likeCount);

                                            //dislike URL
                                            if (isLogin) {
                                                likeUrl = ServerUrls.URL + "submitUserLike&userId=" + AppController.getInstance().getPrefManger().getUserId() + "&contentId=" + contentId +
                                                        "&like=0";
                                            } else {
                                                likeUrl = ServerUrls.URL + "submitUserLike&gcm=" + MainActivity.regId + "&contentId=" + contentId +
                                                        "&like=0";
                                            }
                                            Log.d("dislike url", likeUrl);
                                            //send like value to server
                                            new addRemoveLike().execute(likeUrl);
                                        }

                                        } else
                                            Toast.makeText(getApplicationContext(), "اینترنت متصل نیست . ", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    VolleyLog.d("see lesson", "Error: " + error.getMessage());

                }
            });
            AppController.getInstance().addToRequestQueue(seeLessonRequest);



    }
    }

    //--------------------Menu button---------------------

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_video, menu);
        // The menu is kept so a bookmark toggle can swap the star icon of item 0 later.
        this.menu = menu;

        // favorites is loaded in the response callback; if the menu is built before that, it is
        // null here and the star keeps its default icon.
        if(favorites!=null) {
            for (Content f : favorites) {
                Log.d("FAV ID", f.getId() + "S");
                // A stored favorite whose id matches the loaded content marks the item as
                // bookmarked and shows the star icon.
                if(f != null && f.getId().compareTo(contentList.get(0).getId()) == 0) {
                    bookmarked = true;
                    menu.getItem(0).setIcon(this.getResources().getDrawable(R.drawable.ic_star_white_24dp));
                }
            }
        }

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home, like Back, opens MainActivity and finishes this activity.
        if (id==android.R.id.home){
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
            finish();
        }
        // contentList and db are filled in the same main-thread callback, so a non-empty list also
        // means db is ready.
        if (id == R.id.action_star && contentList.size() > 0) {
            if (!bookmarked) {
                // Every field of the loaded content is copied into the favorites table, so the
                // favorite can be listed without another request.
                db.addFavorite(contentList.get(0).getId(),contentList.get(0).getTitle(),contentList.get(0).getDescription()
                        ,contentList.get(0).getFeaturedImageUrl(),contentList.get(0).getContentDataUrl(),contentList.get(0).getPublishDate(),
                        contentList.get(0).getCategoryID(),contentList.get(0).getCategoryName(),contentList.get(0).getLikeCount(),contentList.get(0).getType(),
                        contentList.get(0).getViewCount(),contentList.get(0).getCommentCount(),contentList.get(0).getUserId(),contentList.get(0).getUserRealName(),
                        contentList.get(0).getUserPictureUrl(),contentList.get(0).getUserScore(),contentList.get(0).getUserDescription(),
                        contentList.get(0).getEnglishDesc(),contentList.get(0).getPersianDesc(),contentList.get(0).getNextLessonID(),contentList.get(0).getPreviusLessonId());
                Toast.makeText(this, R.string.bookmarked, Toast.LENGTH_SHORT).show();
                menu.getItem(0).setIcon(this.getResources().getDrawable(R.drawable.ic_star_white_24dp));

                // For an image, the file is also downloaded into the local folder under fileName,
                // which is the path the image branch checks on the next load.
                if (contentList.get(0).getType().compareTo("1") == 0) {
                        new DownloadImage().execute(contentList.get(0).getContentDataUrl());
                }
                bookmarked = true;

                // Rebuilds the id list from the table: ids 4 and 9 give "4,9," and the last
                // character is then cut to "4,9".
                favorites = null;
                favorites = db.getFavorites();
                favoriteIds="";
                for(Content f : favorites){

                    favoriteIds = favoriteIds +f.getId()+",";

                }
                favoriteIds = favoriteIds.substring(0, favoriteIds.length() - 1);


            } else if(bookmarked) {
                // Removing a bookmark deletes the row, restores the empty-star icon and rebuilds
                // favoriteIds from what is left.
                db.deleteFavorite(contentList.get(0).getId());
                Toast.makeText(this, R.string.deletebookmark, Toast.LENGTH_SHORT).show();
                menu.getItem(0).setIcon(this.getResources().getDrawable(R.drawable.ic_star_border_white_24dp));
                bookmarked = false;
                favorites = null;
                favoriteIds="";
                favorites = db.getFavorites();
                for (Content f : favorites) {

                    favoriteIds = favoriteIds + f.getId() + ",";

                }
            }
        }



        // The home branch also falls through to the superclass call, whose return value is what
        // the framework receives.
        return super.onOptionsItemSelected(item);
    }







    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback when the activity leaves the foreground; nothing in onResume starts it
        // again.
        videoView.pause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }





    /**
     * Downloads the featured image into the shared video folder and, when it finishes, opens
     * SingleVideo with the loaded content and finishes this activity.
     */
    class DownloadFeaturedImage extends AsyncTask<String, String, String> {

        File targetFile;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... aurl) {
            try {

                // mkdirs creates any missing folders and does nothing when they already exist.
                File downloadDir = new File(Environment.getExternalStorageDirectory(),"ConversationLearning/video");
                //create folder
                downloadDir.mkdirs();

                //Download a file
                final String[] segments = contentList.get(0).getFeaturedImageUrl().split("/");
                fileName = segments[segments.length - 1];
                targetFile = new File(downloadDir, fileName);

                int fileLength;
                // A missing target file has length 0, so it is downloaded unless the server
                // reports a length of 0.
                fileLength = (int) targetFile.length();

                URL url = new URL(aurl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
                connection.connect();
                int totalSize = connection.getContentLength();
                // An existing file is kept when its length equals the server's Content-Length, for
                // example 20480 bytes on both sides; any other length makes the file download
                // again and overwrite it.
                if(totalSize == fileLength){
                    // already downloaded
                }
                else{

                    fileOutput = new FileOutputStream(targetFile);
                    InputStream inputStream = null;
                    try {
                        inputStream = connection.getInputStream();

                        byte[] buffer = new byte[1024];
                        long total = 0;
                        int count;

                        while((count = inputStream.read(buffer))>0){
                            total += count;
                            // Percent done: 512000 of 1024000 bytes gives 50. This task does not
                            // override onProgressUpdate, so the values are not shown anywhere.
                            publishProgress(""+(int)((total*100)/totalSize));
                            fileOutput.write(buffer,0,count);
                        }
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        fileOutput.close();
                        connection.disconnect();
                    }
                }


                // The path is returned whether or not a new copy was written; any exception is
                // logged and gives "".
                return targetFile.getAbsolutePath();
            } catch (Exception e) {
                Log.d("Downloader", " "+e.getMessage());
            }
            return "";
        }

        /**
         * Runs for any result, including "", so the toast and the switch to SingleVideo happen
         * even after a failed image download. The content is passed as a Serializable extra, so
         * Content must implement Serializable or the cast throws.
         */
        protected void onDownloadFinished(String result) {
            Toast.makeText(SingleVideoLoad.this, "ویدیو با موفقیت دانلود شد .", Toast.LENGTH_LONG).show();
            Intent intentVideo = new Intent(SingleVideoLoad.this, SingleVideo.class);
            intentVideo.putExtra("obj", (Serializable) contentList.get(0));
            startActivity(intentVideo);
            finish();
        }

        // once the file is downloaded
        @Override
        protected void onPostExecute(String result) {
            onDownloadFinished(result);
        }

    }



    /**
     * Same download steps as DownloadFeaturedImage, but saved under the current fileName, which
     * makes it the local copy the image branch loads; it has no completion action.
     */
    class DownloadImage extends AsyncTask<String, String, String> {

        File targetFile;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... aurl) {
            try {

                File downloadDir = new File(Environment.getExternalStorageDirectory(),"ConversationLearning/video");
                //create folder
                downloadDir.mkdirs();

                //Download a file

                targetFile = new File(downloadDir, fileName);


                int fileLength;
                // The length of an existing local file is compared with the server length below to
                // decide whether to download again.
                fileLength = (int) targetFile.length();

                URL url = new URL(aurl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
                connection.connect();
                int totalSize = connection.getContentLength();
                // Equal lengths are treated as an existing complete copy and the transfer is
                // skipped.
                if(totalSize == fileLength){
                    // already downloaded
                }
                else{

                    fileOutput = new FileOutputStream(targetFile);
                    InputStream inputStream = null;
                    try {
                        inputStream = connection.getInputStream();

                        byte[] buffer = new byte[1024];
                        long total = 0;
                        int count;

                        while((count = inputStream.read(buffer))>0){
                            total += count;
                            // Progress is published as a percent string, but this task has no
                            // onProgressUpdate to use it.
                            publishProgress(""+(int)((total*100)/totalSize));
                            fileOutput.write(buffer,0,count);
                        }
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        fileOutput.close();
                        connection.disconnect();
                    }
                }


                return targetFile.getAbsolutePath();
            } catch (Exception e) {
                Log.d("Downloader", " "+e.getMessage());
            }
            return "";
        }

        protected void onDownloadFinished(String result) {

        }

        // once the file is downloaded
        @Override
        protected void onPostExecute(String result) {
            onDownloadFinished(result);
        }

    }
    /**
     * Downloads the content file with a cancellable progress dialog, records it in the database on
     * success and then fetches the featured image.
     */
    class DownloadVideo extends AsyncTask<String, String, String> {

        File targetFile;
        /**
         * Returns the target path on success or when an equal-length copy exists, "" on any
         * exception and null if running is false. The response bytes are copied to the file
         * exactly as received.
         */
        protected String downloadEncrypted(String... aurl) {
            if (running) {
                try {
                    File downloadDir = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/video");
                    //create folder
                    downloadDir.mkdirs();
                    // Uses the fileName set when the content loaded, so the file lands at the same
                    // path as videoFile and the next load plays it locally.
                    targetFile = new File(downloadDir, fileName);
                    int fileLength;
                    fileLength = (int) targetFile.length();

                    URL url = new URL(aurl[0]);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setDoOutput(false);
                    connection.connect();
                    int totalSize = connection.getContentLength();
                    // A local file whose length matches Content-Length is kept as already
                    // downloaded and not fetched again.
                    if (totalSize == fileLength) {
                        // already downloaded
                    } else {

                        fileOutput = new FileOutputStream(targetFile);

                        InputStream inputStream = connection.getInputStream();

                        byte[] buffer = new byte[1024];
                        long total = 0;
                        int count;

                        // cancel(true) interrupts this thread; a read or write that then fails is
                        // caught below and ends the method with "".
                        while ((count = inputStream.read(buffer)) > 0) {
                            total += count;
                            // Percent string for the dialog: 300 KB done of 1200 KB gives 25.
                            publishProgress("" + (int) ((total * 100) / totalSize));

                            fileOutput.write(buffer, 0, count);
                        }
                        fileOutput.close();

                    }

                    return targetFile.getAbsolutePath();
                } catch (Exception e) {
                    Log.d("Downloader", " " + e.getMessage());
                }
                return "";
            } else
                return null;
        }

        /**
         * AsyncTask calls onCancelled instead of onPostExecute after cancel, so this runs only for
         * downloads that were not cancelled; running guards it anyway.
         */
        protected void onDownloadFinished(String result) {
            if (running) {
                // Success: dismisses the dialog, stores all content fields with addPath and starts
                // DownloadFeaturedImage, whose completion opens SingleVideo.
                if (!result.equals("")) {
                    mProgressDialog.dismiss();

                    db.addPath(contentList.get(0).getId(), contentList.get(0).getTitle(), contentList.get(0).getDescription()
                            , contentList.get(0).getFeaturedImageUrl(), contentList.get(0).getContentDataUrl(), contentList.get(0).getPublishDate(),
                            contentList.get(0).getCategoryID(), contentList.get(0).getCategoryName(), contentList.get(0).getLikeCount(), contentList.get(0).getType(),
                            contentList.get(0).getViewCount(), contentList.get(0).getCommentCount(), contentList.get(0).getUserId(), contentList.get(0).getUserRealName(),
                            contentList.get(0).getUserPictureUrl(), contentList.get(0).getUserScore(), contentList.get(0).getUserDescription(),
                            contentList.get(0).getEnglishDesc(), contentList.get(0).getPersianDesc(), contentList.get(0).getNextLessonID(), contentList.get(0).getPreviusLessonId());
                    new DownloadFeaturedImage().execute(contentList.get(0).getFeaturedImageUrl());


                } else {
                    // Failure: deletes whatever part of the file was written so the next check
                    // does not find a file on disk, then dismisses the dialog.
                    Log.d("filee", targetFile.getAbsolutePath());
                    if (targetFile.exists()) {
                        targetFile.delete();
                    }
                    mProgressDialog.dismiss();


                }
            }

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // The dialog's max is 100, so the percent string maps straight to its bar.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected String doInBackground(String... aurl) {
            return downloadEncrypted(aurl);
        }

        @Override
        protected void onPostExecute(String result) {
            onDownloadFinished(result);

        }

        /**
         * Resets running and shows a horizontal progress dialog before the background work starts
         * on the worker thread.
         */
        @Override
        protected void onPreExecute() {
            running = true;
            mProgressDialog = new ProgressDialog(SingleVideoLoad.this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setTitle("در حال دانلود ویدیو...");
            // Back cancels the dialog and so the task, while a touch outside is ignored so a stray
            // tap does not stop the download.
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            // Both cancel paths, Back and the negative button, call cancel(true), which leads to
            // onCancelled below.
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    cancel(true);
                }
            });
            mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "متوقف کردن دانلود", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    cancel(true);
                }
            });
            // Determinate bar from 0 to 100 to match the percent values from publishProgress.
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(0);
            mProgressDialog.show();

        }

        /**
         * Clears running, shows a toast, deletes the partial file, disconnects and closes the file
         * stream so the folder holds no partial copy.
         */
        @Override
        protected void onCancelled() {
            running = false;
            Log.d("filename",fileName+"--");
            Toast.makeText(SingleVideoLoad.this, "دانلود ویدیو متوقف شد .", Toast.LENGTH_LONG).show();

            // Builds the same folder path as the download by joining strings, with fileName as the
            // file name.
            File file = new File(Environment.getExternalStorageDirectory()+"/ConversationLearning/video/",fileName);
            if (file.exists()) {
                file.delete();
            }
            if (connection!=null)
                connection.disconnect();
            // Closing the stream here can race with the worker thread still writing; an
            // IOException from close is only logged.
            try {
                if (fileOutput != null)
                    fileOutput.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d("CANEcel", "EDD");
        }

    }




    /**
     * Sends the view report as a POST with an empty body to the given URL, whose query string
     * carries all the parameters; the reply goes into the shared response field and the task
     * always returns null.
     */
    public class SendView extends AsyncTask<String, String, String> {

        protected String postRequest(String... aUrl) {
            URL url;
            try {
                url = new URL(aUrl[0]);
            } catch(MalformedURLException e) {
                // A malformed URL is rethrown as an unchecked IllegalArgumentException, which,
                // unlike the IO errors below, is not caught in this method.
                throw new IllegalArgumentException("invalid url: " + aUrl[0]);
            }
            // The body is always empty, so the byte array and the fixed streaming length below are
            // 0.
            StringBuilder body = new StringBuilder();
            Log.v("post", "Posting '" + body.toString() + "' to " + url);
            byte[] bytes = body.toString().getBytes();
            HttpURLConnection conn = null;
            try {
                Log.d("URL", "> " + url);

                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                // Fixed-length mode of 0 tells the connection to send exactly the empty body
                // without buffering it.
                conn.setFixedLengthStreamingMode(bytes.length);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();

                // Reading the status sends the request and waits for the reply headers.
                int status = conn.getResponseCode();

                // For error statuses of 400 and above, getInputStream throws IOException before
                // the status check below is reached; that check then catches other non-200 codes
                // such as 204.
                InputStream is = conn.getInputStream();
                StringBuffer sb = new StringBuffer();
                int ch;
                // Each byte becomes one char, so only ASCII replies come back unchanged;
                // multi-byte UTF-8 text is not decoded.
                while ((ch = is.read()) != -1) {
                    sb.append((char)ch);
                }
                Log.d("response 11 ",sb.toString()+" - "+status);
                response=sb.toString();

                // The body is already stored in response before a non-200 status throws, and that
                // exception is caught and logged just below.
                if (status != 200) {
                    throw new IOException("Post failed with error code " + status);
                }
            } catch(ProtocolException e) {
                e.printStackTrace();
            } catch(IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        /**
         * The view report has no completion action.
         */
        protected void onResult(String result) {
        }

        protected void onProgress(String... progress) {
        }

        @Override
        protected String doInBackground(String... aUrl) {
            return postRequest(aUrl);
        }

        @Override
        protected void onPostExecute(String result) {
            onResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            onProgress(progress);
        }
    }

    /**
     * Sends a like (like=1) or unlike (like=0) with the same empty-body POST as SendView, then
     * shows a toast when the server replies "0".
     */
    public class addRemoveLike extends AsyncTask<String, String, String> {


        /**
         * Same steps as SendView.postRequest: empty POST, body text stored in response, IO errors
         * logged, null returned.
         */
        protected String postRequest(String... aUrl) {
            URL url;
            try {
                url = new URL(aUrl[0]);
            } catch(MalformedURLException e) {
                throw new IllegalArgumentException("invalid url: " + aUrl[0]);
            }
            StringBuilder body = new StringBuilder();
            Log.v("post", "Posting '" + body.toString() + "' to " + url);
            byte[] bytes = body.toString().getBytes();
            HttpURLConnection conn = null;
            try {
                Log.d("URL", "> " + url);

                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setFixedLengthStreamingMode(bytes.length);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();

                int status = conn.getResponseCode();

                InputStream is = conn.getInputStream();
                StringBuffer sb = new StringBuffer();
                int ch;
                // Each byte read is cast to one char, so only ASCII replies are read back
                // unchanged.
                while ((ch = is.read()) != -1) {
                    sb.append((char)ch);
                }
                Log.d("response 11 ",sb.toString()+" - "+status);
                response=sb.toString();

                if (status != 200) {
                    throw new IOException("Post failed with error code " + status);
                }
            } catch(ProtocolException e) {
                e.printStackTrace();
            } catch(IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }



        /**
         * Reads the shared response field rather than the task's result, which is always null;
         * since SendView writes the same field, the reply checked is whichever POST finished last.
         */
        protected void onResult(String result) {

            // Only a reply of exactly "0" shows the toast; a failed request leaves response at its
            // previous value or null.
            if(response != null && response.compareTo("0")==0){
                Toast.makeText(SingleVideoLoad.this, "انجام نشد ", Toast.LENGTH_LONG).show();
            }
        }

        protected void onProgress(String... progress) {
        }

        @Override
        protected String doInBackground(String... aUrl) {

           // The URL already carries the user or device id, the content id and the like flag in
           // its query string.
           return postRequest(aUrl);


        }

        @Override
        protected void onPostExecute(String result) {
            onResult(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onProgressUpdate(String... progress) {
            onProgress(progress);
        }
    }


}
