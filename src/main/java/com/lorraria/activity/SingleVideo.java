/*
 * Displays one piece of content, either a video or an image, with its counters, author,
 * description, like toggle, bookmark toggle, comments link and an offline download. onCreate reads
 * a serialized Content from the intent, fills the views, optionally refreshes the counters from
 * the server, chooses a local file or the remote URL for playback, posts a view, and wires the
 * click listeners. The description is split into tappable words by init2; each tap goes through
 * getClickableSpan to a dictionary table picked by the first letter and opens a CustomDict dialog.
 * The download tasks share fileStream, downloadConnection, fileName and running with the activity;
 * a finished video download records the content, fetches its featured image, then restarts this
 * activity so the local copy plays.
 */
package com.lorraria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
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
import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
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
import com.lorraria.model.Word;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleVideo extends AppCompatActivity implements OnShowcaseEventListener {
    /**
     * Filled from the display metrics in onCreate and used there to size the video and image
     * views; being static, they hold the values of whichever instance ran onCreate last.
     */
    public static int screenHeight;
    public static int screenWidth;
    /**
     * Mirrors whether the local rate table holds an "up" row for this content. onCreate restores
     * it and the like button flips it, adding or deleting that row.
     */
    boolean liked = false;
    /**
     * Set in onCreateOptionsMenu when this content's id is among the stored favorites; the
     * bookmark menu action toggles it and picks add or delete from it.
     */
    boolean favorited = false;
    VideoView videoView;
    NetworkImageView contentImage;
    TextView dateView;
    TextView viewCountView;
    TextView likeCountView;
    TextView commentCountView;
    TextView bodyView;
    TextView titleView;
    LinearLayout likeLayout;
    CircularNetworkImageView userImage;
    Typeface font;
    /**
     * Deserialized from the "obj" extra. onCreate dereferences it without a null check (for
     * example for the toolbar title), so every launch must supply that extra; the download tasks
     * and menu actions also read it.
     */
    Content content;
    ProgressBar progressBar;
    ObservableScrollView scrollView;
    LinearLayout likeButton;
    TextView profileName;
    LinearLayout commentsLayout;
    String videoUrl;
    private String contentId;
    ImageLoader imageLoader;
    String likeUrl;
    ConnectionDetector connectionDetector;
    /**
     * Recomputed from content.getLikeCount() on every like tap rather than accumulated, so the
     * shown count is always the stored count or that count plus one.
     */
    int likeTotal;
    /**
     * Body text read by the last SendView or addRemoveLike request that reached the response
     * stage; addRemoveLike.showResult compares it with "0" to decide whether to show a failure
     * toast.
     */
    private String response;
    private boolean isLogin;
    private ArrayList<Rate> rates;
    private SQLiteHandler db;
    ImageView likeImage;
    ImageView screenImage;
    RelativeLayout profileLayout;
    String viewUrl;
    Toolbar toolbar;
    /**
     * Read from the int extra "bookmark"; a missing extra reads as 0. Only the value 1, together
     * with a live connection, triggers the server refresh of the counters in onCreate.
     */
    int bookmark = 0;
    /**
     * Comma-joined ids of all stored favorites, rebuilt from the database after each bookmark
     * toggle.
     */
    String favoriteIds = "";
    private ArrayList<Content> favorites;
    private Menu menu;
    /**
     * Expected local copy at ConversationLearning/video/<last URL segment> under external storage.
     * Its existence hides the download button and makes the player use the file instead of the
     * remote URL.
     */
    File videoFile;
    LinearLayout downloadLayout;
    private ProgressDialog progressDialog;
    /**
     * Shared with the download tasks so that onCancelled can close the stream and disconnect
     * whichever transfer is running.
     */
    FileOutputStream fileStream;
    HttpURLConnection downloadConnection;
    /**
     * Starts as the last path segment of the content data URL and names the file that
     * DownloadVideo and DownloadImage write. DownloadFeaturedImage replaces it with the featured
     * image's last segment.
     */
    String fileName;
    /**
     * Set by each word tap whose first letter has a table: true for the Latin cases, false for the
     * escaped ones. CustomDict reads it in its onCreate to show or hide the speak button.
     */
    private boolean isEn;
    private boolean isEnMain;
    /**
     * Dictionary handler opened on "fa_en". It is separate from db, which holds rates, favorites,
     * paths and the Leitner words.
     */
    private SQLiteHandler db2;
    /**
     * Result of the most recent dictionary lookup; null means no entry or a first character that
     * has no table.
     */
    private Word item;
    private CustomDict customDict;
    /**
     * Cleared by DownloadVideo.onCancelled and set again by its onPreExecute. doInBackground
     * returns null and onDownloadResult does nothing while it is false.
     */
    private boolean running = true;

    // Looks the tapped word up in the dictionary table chosen by its first letter
    private ClickableSpan getClickableSpan(final String wordText) {
        // The word is lowercased once, when the span is created, so Latin lookups match the
        // lowercase case labels and table entries whatever the capitalization in the text.
        return new ClickableSpan() {
            final String word = wordText.toLowerCase();

            @Override
            public void onClick(View widget) {

                Log.d("tapped on:", word);

                // charAt(0) cannot fail here: init2 creates spans only for segments whose first
                // character is a letter or digit, so the word is never empty.
                String firstLetter = String.valueOf(word.charAt(0));
                Log.d("tapped on: letter", firstLetter + "- ");

                // Latin first letters map to seven tables: a–b e1, c–d e2, e–g e3, h–l e4, m–p e5,
                // q–s e6, t–z e7. Each Latin case sets isEn true. For example, "Hello" becomes
                // "hello", then 'h' selects e4.
                switch (firstLetter) {
                    case "a":
                        item = getItemsFromDb(word, "e1");
                        isEn = true;
                        break;
                    case "b":
                        item = getItemsFromDb(word, "e1");
                        isEn = true;
                        break;
                    case "c":
                        item = getItemsFromDb(word, "e2");
                        isEn = true;
                        break;
                    case "d":
                        item = getItemsFromDb(word, "e2");
                        isEn = true;
                        break;
                    case "e":
                        item = getItemsFromDb(word, "e3");
                        isEn = true;
                        break;
                    case "f":
                        item = getItemsFromDb(word, "e3");
                        isEn = true;
                        break;
                    case "g":
                        item = getItemsFromDb(word, "e3");
                        isEn = true;
                        break;
                    case "h":
                        item = getItemsFromDb(word, "e4");
                        isEn = true;
                        break;
                    case "i":
                        item = getItemsFromDb(word, "e4");
                        isEn = true;
                        break;
                    case "j":
                        item = getItemsFromDb(word, "e4");
                        isEn = true;
                        break;
                    case "k":
                        item = getItemsFromDb(word, "e4");
                        isEn = true;
                        break;
                    case "l":
                        item = getItemsFromDb(word, "e4");
                        isEn = true;
                        break;
                    case "m":
                        item = getItemsFromDb(word, "e5");
                        isEn = true;
                        break;
                    case "n":
                        item = getItemsFromDb(word, "e5");
                        isEn = true;
                        break;
                    case "o":
                        item = getItemsFromDb(word, "e5");
                        isEn = true;
                        break;
                    case "p":
                        item = getItemsFromDb(word, "e5");
                        isEn = true;
                        break;
                    case "q":
                        item = getItemsFromDb(word, "e6");
                        isEn = true;
                        break;
                    case "r":
                        item = getItemsFromDb(word, "e6");
                        isEn = true;
                        break;
                    case "s":
                        item = getItemsFromDb(word, "e6");
                        isEn = true;
                        break;
                    case "t":
                        item = getItemsFromDb(word, "e7");
                        isEn = true;
                        break;
                    case "u":
                        item = getItemsFromDb(word, "e7");
                        isEn = true;
                        break;
                    case "v":
                        item = getItemsFromDb(word, "e7");
                        isEn = true;
                        break;
                    case "w":
                        item = getItemsFromDb(word, "e7");
                        isEn = true;
                        break;
                    case "x":
                        item = getItemsFromDb(word, "e7");
                        isEn = true;
                        break;
                    case "y":
                        item = getItemsFromDb(word, "e7");
                        isEn = true;
                        break;
                    case "z":
                        item = getItemsFromDb(word, "e7");
                        isEn = true;
                        break;
                    // Each escaped letter in the following cases selects one of the tables f1 to
                    // f6 and sets isEn false. Groups of consecutive cases share a table in the
                    // same way the Latin ones do.
                    case "\u0622":
                        item = getItemsFromDb(word, "f1");
                        isEn = false;
                        break;
                    case "\u0627":
                        item = getItemsFromDb(word, "f1");
                        isEn = false;
                        break;
                    case "\u0628":
                        item = getItemsFromDb(word, "f1");
                        isEn = false;
                        break;
                    case "\u067e":
                        item = getItemsFromDb(word, "f2");
                        isEn = false;
                        break;
                    case "\u062a":
                        item = getItemsFromDb(word, "f2");
                        isEn = false;
                        break;
                    case "\u062b":
                        item = getItemsFromDb(word, "f2");
                        isEn = false;
                        break;
                    case "\u062c":
                        item = getItemsFromDb(word, "f2");
                        isEn = false;
                        break;
                    case "\u0686":
                        item = getItemsFromDb(word, "f2");
                        isEn = false;
                        break;
                    case "\u062d":
                        item = getItemsFromDb(word, "f2");
                        isEn = false;
                        break;
                    case "\u062e":
                        item = getItemsFromDb(word, "f3");
                        isEn = false;
                        break;
                    case "\u062f":
                        item = getItemsFromDb(word, "f3");
                        isEn = false;
                        break;
                    case "\u0630":
                        item = getItemsFromDb(word, "f3");
                        isEn = false;
                        break;
                    case "\u0631":
                        item = getItemsFromDb(word, "f3");
                        isEn = false;
                        break;
                    case "\u0632":
                        item = getItemsFromDb(word, "f3");
                        isEn = false;
                        break;
                    case "\u0698":
                        item = getItemsFromDb(word, "f3");
                        isEn = false;
                        break;
                    case "\u0633":
                        item = getItemsFromDb(word, "f4");
                        isEn = false;
                        break;
                    case "\u0634":
                        item = getItemsFromDb(word, "f4");
                        isEn = false;
                        break;
                    case "\u0635":
                        item = getItemsFromDb(word, "f4");
                        isEn = false;
                        break;
                    case "\u0636":
                        item = getItemsFromDb(word, "f4");
                        isEn = false;
                        break;
                    case "\u0637":
                        item = getItemsFromDb(word, "f4");
                        isEn = false;
                        break;
                    case "\u0638":
                        item = getItemsFromDb(word, "f4");
                        isEn = false;
                        break;
                    case "\u0639":
                        item = getItemsFromDb(word, "f4");
                        isEn = false;
                        break;
                    case "\u063a":
                        item = getItemsFromDb(word, "f4");
                        isEn = false;
                        break;
                    case "\u0641":
                        item = getItemsFromDb(word, "f4");
                        isEn = false;
                        break;
                    case "\u0642":
                        item = getItemsFromDb(word, "f4");
                        isEn = false;
                        break;
                    case "\u06a9":
                        item = getItemsFromDb(word, "f5");
                        isEn = false;
                        break;
                    case "\u06af":
                        item = getItemsFromDb(word, "f5");
                        isEn = false;
                        break;
                    case "\u0644":
                        item = getItemsFromDb(word, "f5");
                        isEn = false;
                        break;
                    case "\u0645":
                        item = getItemsFromDb(word, "f5");
                        isEn = false;
                        break;
                    case "\u0646":
                        item = getItemsFromDb(word, "f6");
                        isEn = false;
                        break;
                    case "\u0648":
                        item = getItemsFromDb(word, "f6");
                        isEn = false;
                        break;
                    case "\u0647":
                        item = getItemsFromDb(word, "f6");
                        isEn = false;
                        break;
                    case "\u06cc":
                        item = getItemsFromDb(word, "f6");
                        isEn = false;
                        break;
                    // Digits and any letter without a case land here. isEn is left as it was, but
                    // no dialog opens because item is null.
                    default:
                        item = null;
                        break;
                }

                // A fresh dialog is built per tap. The isEn value set just above is what its
                // onCreate reads when show() first displays it.
                if (item != null) {
                    customDict = new CustomDict(SingleVideo.this, item);
                    customDict.show();
                } else {
                    // A lookup miss and a first character without a table give the same short
                    // toast.
                    Toast.makeText(SingleVideo.this, "معنی این کلمه وجود ندارد. :(", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void updateDrawState(TextPaint ds) {

                // The default styling is not applied because super is not called, so the word gets
                // no underline and its paint color is not switched to the link color; only
                // linkColor on the paint is changed.
                ds.linkColor = Color.BLUE;
            }
        };
    }

    /**
     * Makes every word of text a separate ClickableSpan on stringTv. It runs after the two setText
     * calls in onCreate, so its trimmed spannable text is what finally shows in the body view.
     */
    private void init2(TextView stringTv, String text) {
        String textString = text.trim();
        // Without LinkMovementMethod, touches on the TextView would never reach the spans'
        // onClick.
        stringTv.setMovementMethod(LinkMovementMethod.getInstance());
        // BufferType.SPANNABLE makes getText return a Spannable, which the next line's cast relies
        // on.
        stringTv.setText(textString, TextView.BufferType.SPANNABLE);
        Spannable spans = (Spannable) stringTv.getText();
        // A word BreakIterator returns boundaries around words, spaces and punctuation alike. The
        // loop walks consecutive boundary pairs, and start takes the previous end on each step.
        BreakIterator iterator = BreakIterator.getWordInstance(Locale.US);
        iterator.setText(textString);
        int start = iterator.first();
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(158, 158, 158));
        for (int end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator
                .next()) {

            String possibleWord = textString.substring(start, end);
            // Only segments starting with a letter or digit become spans. For example, "Hi, you"
            // splits into "Hi", ",", " " and "you", and only "Hi" and "you" get spans.
            if (Character.isLetterOrDigit(possibleWord.charAt(0))) {
                spans.setSpan(getClickableSpan(possibleWord), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Keeps the collapsing toolbar title blank while expanded and shows the fixed title only when
     * the app bar is fully collapsed.
     */
    private void initCollapsingToolbar() {
        final CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);


        collapsingToolbar.setTitle(" ");

        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.setExpanded(true);

        // hiding & showing the title when toolbar expanded & collapsed
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // isShow tracks whether the title is currently displayed, so the blank title is set
            // only once when leaving the collapsed state. scrollRange is cached on the first
            // callback.
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // The offset is 0 when expanded and negative while collapsing. For example, with a
                // range of 300 the sum reaches 0 only at an offset of -300, the fully collapsed
                // state.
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

    /**
     * Searches one dictionary table of db2, selected by id, for the word; getClickableSpan treats
     * a null result as no entry.
     */
    public Word getItemsFromDb(String word, String id) {
        return db2.SearchSingleWordA(word, id);
    }

    /**
     * Only MEDIA_MOUNTED counts as writable; a read-only mount or missing media returns false, and
     * the download click then shows a toast instead.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The landscape branch edits the existing LayoutParams object in place; unlike the
            // portrait branch, it does not call setLayoutParams or requestLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            params.width = displayMetrics.widthPixels;
            params.height = displayMetrics.heightPixels;
            // Posted so the scroll happens after the pending layout pass, when the toolbar's
            // bottom has its final value; it scrolls the video to the top of the visible area.
            scrollView.post(new Runnable() {
                public void run() {
                    scrollView.smoothScrollTo(0, toolbar.getBottom());
                }
            });
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
            params.width = displayMetrics.widthPixels;
            // 250 dp converted to pixels. For example, a density of 2.0 gives a height of 500 px,
            // and a density of 3.0 gives 750 px.
            params.height = (int) (250 * displayMetrics.density);
            videoView.setLayoutParams(params);
            videoView.requestLayout();
            SingleVideo.this.getSupportActionBar().show();
            toolbar.setVisibility(View.VISIBLE);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_singlevideo);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The content arrives as a Serializable under "obj". bookmark defaults to 0 when the
            // int extra is absent, as in the intent DownloadFeaturedImage builds.
            content = (Content) getIntent().getSerializableExtra("obj");
            contentId = content.getId();
            bookmark = bundle.getInt("bookmark");

        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The same R.id.toolbar view is set as the action bar twice. The framework title is
        // blanked and the custom toolbar_title view shows the content title instead.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbarTitleTextView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        toolbarTitleTextView.setText(content.getTitle());
        toolbarTitleTextView.setTextSize(18);
        setSupportActionBar(toolbar);
        likeButton = (LinearLayout) findViewById(R.id.like);
        likeLayout = (LinearLayout) findViewById(R.id.likelayout);
        commentsLayout = (LinearLayout) findViewById(R.id.comments);
        downloadLayout = (LinearLayout) findViewById(R.id.download);
        profileLayout = (RelativeLayout) findViewById(R.id.profile_layout);
        likeImage = (ImageView) findViewById(R.id.likeimg);
        screenImage = (ImageView) findViewById(R.id.screen);
        likeCountView = (TextView) findViewById(R.id.likecount);
        viewCountView = (TextView) findViewById(R.id.viewcount);
        commentCountView = (TextView) findViewById(R.id.commentnum);
        titleView = (TextView) findViewById(R.id.title);
        dateView = (TextView) findViewById(R.id.date);
        profileName = (TextView) findViewById(R.id.profile);
        bodyView = (TextView) findViewById(R.id.body);
        userImage = (CircularNetworkImageView) findViewById(R.id.imageuser);
        scrollView = (ObservableScrollView) findViewById(R.id.scroll);
        videoView = (VideoView) findViewById(R.id.image);
        contentImage = (NetworkImageView) findViewById(R.id.imagecontent);
        progressBar = (ProgressBar) findViewById(R.id.progressvideo);
        // Both media views take 35% of the screen height. For example, a 1920 px display gives 672
        // px. The video also takes the full screen width.
        videoView.getLayoutParams().height = (int) (screenHeight * 0.35);
        videoView.getLayoutParams().width = screenWidth;
        contentImage.getLayoutParams().height = (int) (screenHeight * 0.35);

        imageLoader = AppController.getInstance().getImageLoader();
        likeCountView.setText(content.getLikeCount());
        commentCountView.setText(content.getCommentCount());
        viewCountView.setText(content.getViewCount());
        dateView.setText(content.getPublishDate());
        bodyView.setText(content.getDescription());
        titleView.setText(content.getTitle());

        // The description's bytes are decoded as UTF-8 and set on the body view. init2 further
        // down replaces this text with its spannable version.
        try {
            byte[] txt = content.getDescription().getBytes();
            String encoddedString = new String(txt, "UTF-8");
            bodyView.setText(encoddedString);
        } catch (UnsupportedEncodingException u) {
            Log.e("utf8", "conversion", u);
        }

        init2(bodyView, content.getDescription());


        userImage.setImageUrl(content.getUserPictureUrl(), imageLoader);
        profileName.setText(content.getUserRealName());
        // The login flag chooses whether the view and like URLs identify the user by user id or by
        // MainActivity.regId.
        isLogin = AppController.getInstance().getPrefManger().getLogin();
        connectionDetector = new ConnectionDetector(getApplicationContext());
        db = new SQLiteHandler(getApplicationContext());
        db2 = new SQLiteHandler(getApplicationContext(), "fa_en");
        rates = db.getRateDetails();
        favorites = db.getFavorites();

        // The help dialog keeps appearing until the stored preference equals "wordhelp". Both
        // HelpDialog's submit button and onShowcaseViewShow store that value.
        if (AppController.getInstance().getPrefManger().getWordHelp().compareTo("wordhelp") != 0) {
            HelpDialog helpDialog = new HelpDialog(this);
            helpDialog.show();
        }


        String[] separated2 = content.getContentDataUrl().split("/");
        String filee2 = separated2[separated2.length - 1];
        fileName = filee2;
        Log.d(" / split", filee2 + " - ");

        videoFile = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/video/" + filee2);
        // The download button stays visible only for video content (type "0") that has no local
        // file yet.
        if (content.getType().compareTo("0") != 0 || videoFile.exists()) {
            downloadLayout.setVisibility(View.GONE);
        }


        // Refreshes the three counters from the server only when opened with bookmark == 1 and
        // online. Each JSON object in the array overwrites the views, so the last object wins;
        // errors are only logged.
        if (bookmark == 1 && connectionDetector.isConnectingToInternet()) {
            String url = ServerUrls.URL + "getContentData&contentId=" + contentId;
            Log.d("count url", url);

            JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, new
                    Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            Log.d("see content", response.toString());
                            if (response.toString().compareTo("0") == 0) {
                                Log.d("Nothing", "noth");
                            } else {
                                for (int i = 0; i < response.length(); i++) {
                                    try {

                                        JSONObject obj = response.getJSONObject(i);
                                        likeCountView.setText(obj.getString("likeCount"));
                                        viewCountView.setText(obj.getString("viewCount"));
                                        commentCountView.setText(obj.getString("commentCount"));

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }

                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d("see lesson", "Error: " + error.getMessage());

                        }
                    });
            AppController.getInstance().addToRequestQueue(jsonArrayRequest);
        }

        // Restores the liked look when a stored rate row has this content's id and the value "up".
        if (rates != null) {
            for (Rate rate : rates) {
                Log.d("FAV ID", rate.getId() + "S " + contentId + rate.getUp());
                if (rate.getId().compareTo(contentId) == 0 && rate.getUp().compareTo("up") == 0) {
                    likeImage.setImageResource(R.drawable.ic_favorite_red);
                    likeCountView.setTextColor(getResources().getColor(R.color.red));
                    likeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.borderred));
                    liked = true;
                }
            }
        }

        Log.d("IMG VIDEo", "-- " + content.getType());
        // Type "0" sets up the video player and type "1" the image view; any other type sets up
        // neither.
        if (content.getType().compareTo("0") == 0) {
            Log.d("is image", "no video");

            videoView.setVisibility(View.VISIBLE);
            contentImage.setVisibility(View.GONE);
            videoUrl = content.getContentDataUrl();
            final MediaController controller = new MediaController(this);

            controller.setAnchorView(videoView);

            videoView.setMediaController(controller);
            // A local file is passed as a bare path parsed into a Uri; otherwise the remote URL is
            // streamed.
            if (videoFile.exists()) {
                Log.d("path video", videoFile.getPath());
                videoView.setVideoURI(Uri.parse((new File(videoFile.getPath())).toString()));
            } else {
                videoView.setVideoURI(Uri.parse(content.getContentDataUrl()));
            }

            //Start the Video Player
            videoView.requestFocus();
            // The spinner stays visible until the media is prepared, and playback then starts
            // without any user action.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    progressBar.setVisibility(View.GONE);

                    videoView.start();

                }
            });

            // Any scroll hides the media controller, which would otherwise stay at its anchored
            // position while the content moves under it.
            scrollView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
                @Override
                public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                    if (controller.isShowing()) {
                        controller.hide();
                    }
                }

                @Override
                public void onDownMotionEvent() {


                }

                @Override
                public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                }
            });


        } else if (content.getType().compareTo("1") == 0) {
            Log.d("is image", "yes image");
            videoView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            contentImage.setVisibility(View.VISIBLE);
            contentImage.setImageUrl(content.getContentDataUrl(), imageLoader);
            // Tapping the image opens CompleteImage with the same URL under "imgurl".
            contentImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(SingleVideo.this, CompleteImage.class);
                    i.putExtra("imgurl", content.getContentDataUrl());
                    startActivity(i);
                }
            });
        }


        if (isLogin) {
            viewUrl = ServerUrls.URL + "submitContentView&userId=" + AppController.getInstance().getPrefManger().getUserId() + "&contentId=" + contentId;
        } else {
            viewUrl = ServerUrls.URL + "submitContentView&gcm=" + MainActivity.regId + "&contentId=" + contentId;
        }
        Log.d("view url", viewUrl);
        // SendView posts this view on a background thread and ignores its result.
        new SendView().execute(viewUrl);


        downloadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The split here is only logged. DownloadVideo names its file from fileName, which
                // onCreate derived from the same URL.
                if (isExternalStorageWritable()) {
                    String[] separated2 = content.getContentDataUrl().split("/");
                    String filee2 = separated2[separated2.length - 1];
                    Log.d(" / split", filee2 + " - ");
                    new DownloadVideo().execute(content.getContentDataUrl());
                } else {
                    Toast.makeText(getApplicationContext(), "اجازه ی دانلود وجود ندارد . ", Toast.LENGTH_SHORT).show();
                    Log.d("Git ", " Ava");
                }

            }
        });


        commentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comments screen opens only with a connection and receives just the content
                // id.
                if (connectionDetector.isConnectingToInternet()) {
                    Intent intent = new Intent(SingleVideo.this, Comments.class);
                    intent.putExtra("contentId", contentId);
                    startActivity(intent);
                } else {
                    Toast.makeText(SingleVideo.this, "به اینترنت متصل نیستید.", Toast.LENGTH_SHORT).show();
                }

            }
        });


        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The profile screen receives the author's fields straight from the content, with
                // no network lookup here.
                Intent intent = new Intent(SingleVideo.this, Profiles.class);
                intent.putExtra("userId", content.getUserId());
                intent.putExtra("userName", content.getUserRealName());
                intent.putExtra("userDesc", content.getUserDescription());
                intent.putExtra("userPic", content.getUserPictureUrl());
                intent.putExtra("userScore", content.getUserScore());
                startActivity(intent);
            }
        });


        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Likes change only when online. The local rate row and the UI change first;
                // addRemoveLike then posts like=1 or like=0 on a background thread.
                if (connectionDetector.isConnectingToInternet()) {
                    if (!liked) {
                        db.addRate(contentId, "up");
                        likeImage.setImageResource(R.drawable.ic_favorite_red);
                        likeCountView.setTextColor(getResources().getColor(R.color.red));
                        likeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.borderred));
                        if (isLogin) {
                            likeUrl = ServerUrls.URL + "submitUserLike&userId=" + AppController.getInstance().getPrefManger().getUserId() + "&contentId=" + contentId + "&like=1";
                        } else {
                            likeUrl = ServerUrls.URL + "submitUserLike&gcm=" + MainActivity.regId + "&contentId=" + contentId + "&like=1";

                        }
                        Log.d("like url", likeUrl);
                        new addRemoveLike().execute(likeUrl);
                        liked = true;
                        // For example, a stored count of "12" shows 13 after a like and 12 again
                        // after an unlike. A non-numeric count makes parseInt throw
                        // NumberFormatException.
                        likeTotal = Integer.parseInt(content.getLikeCount());
                        likeCountView.setText("" + (++likeTotal));
                    } else {
                        db.deleteRate(contentId);
                        likeImage.setImageResource(R.drawable.ic_favorite_white);
                        likeCountView.setTextColor(getResources().getColor(R.color.white));
                        likeLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.border));
                        liked = false;
                        likeTotal = Integer.parseInt(content.getLikeCount());
                        likeCountView.setText("" + likeTotal);
                        if (isLogin) {
                            likeUrl = ServerUrls.URL + "submitUserLike&userId=" + AppController.getInstance().getPrefManger().getUserId() + "&contentId=" + contentId + "&like=0";
                        } else {
                            likeUrl = ServerUrls.URL + "submitUserLike&gcm=" + MainActivity.regId + "&contentId=" + contentId + "&like=0";

                        }
                        Log.d("dislike url", likeUrl);
                        new addRemoveLike().execute(likeUrl);
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "اینترنت متصل نیست . ", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Keeps the menu in a field so that onOptionsItemSelected can change item 0's icon later. It
     * fills that icon when this content is already a favorite.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_video, menu);
        this.menu = menu;

        if (favorites != null) {
            for (Content favorite : favorites) {

                Log.d("FAV ID", favorite.getId() + "S");
                if (favorite != null) {
                    if (favorite.getId().compareTo(content.getId()) == 0) {
                        favorited = true;
                        menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_bookmark_fill));

                    }
                }
            }
        }


        return true;
    }


    /**
     * The home arrow finishes the activity, and action_star toggles the bookmark. Every path still
     * returns the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {

            finish();
        }


        if (id == R.id.action_star) {
            if (!favorited) {
                // Stores a full copy of the content's fields as a favorite, so the bookmark list
                // can be shown from the local database.
                db.addFavorite(content.getId(), content.getTitle(), content.getDescription(), content.getFeaturedImageUrl(), content.getContentDataUrl(),
                        content.getPublishDate(), content.getCategoryID(), content.getCategoryName(), content.getLikeCount(), content.getType(),
                        content.getViewCount(), content.getCommentCount(), content.getUserId(), content.getUserRealName(), content.getUserPictureUrl(),
                        content.getUserScore(), content.getUserDescription(), content.getEnglishDesc(), content.getPersianDesc(),
                        content.getNextLessonID(), content.getPreviusLessonId());
                Toast.makeText(this, "این مطلب به لیست نشان شده ها اضافه شد .", Toast.LENGTH_SHORT).show();
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_bookmark_fill));

                // For image content, the bookmark also starts DownloadImage, which saves the image
                // under fileName without any progress UI.
                if (content.getType().compareTo("1") == 0) {
                    new DownloadImage().execute(content.getContentDataUrl());
                }

                favorited = true;
                favorites = null;
                favorites = db.getFavorites();
                favoriteIds = "";
                // Rebuilt from the database after the insert. For example, ids 3 and 7 give
                // "3,7,", and the substring call drops the last character to leave "3,7".
                for (Content favorite : favorites) {
                    favoriteIds += favorite.getId() + ",";
                }
                favoriteIds = favoriteIds.substring(0, favoriteIds.length() - 1);

            } else if (favorited) {
                db.deleteFavorite(content.getId());
                Toast.makeText(this, "این مطلب از لیست نشان شده ها حذف شد .", Toast.LENGTH_SHORT).show();
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_bookmark_border));
                favorited = false;
                favorites = null;
                favoriteIds = "";
                // Rebuilt the same way after the delete, without trimming. For example, a
                // remaining id of 3 gives "3,".
                favorites = db.getFavorites();
                for (Content favorite : favorites) {
                    favoriteIds += favorite.getId() + ",";
                }

            }

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Dictionary dialog for one tapped word. It shows the meaning, toggles the word in the Leitner
     * box table, and speaks English words. It reads the activity's isEn.
     */
    public class CustomDict extends Dialog {
        public Activity activity;
        public Dialog dialog;
        TextView wordView;
        TextView meaningView;
        ImageView addButton;
        ImageView playButton;
        Word word;
        /**
         * True when the Leitner table already holds this word. It decides whether the add button
         * inserts or deletes, and it is flipped after each tap.
         */
        boolean inLeitnerBox = false;
        /**
         * Opened with the default SQLiteHandler constructor, not the "fa_en" dictionary, because
         * the Leitner words live with the other user data.
         */
        private SQLiteHandler dbDialog;
        private TextToSpeech textToSpeech;

        public CustomDict(Activity activity, Word word) {
            super(activity);
            this.activity = activity;
            this.word = word;
        }


        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            Rect dialogBounds = new Rect();
            getWindow().getDecorView().getHitRect(dialogBounds);
            if (!dialogBounds.contains((int) event.getX(), (int) event.getY())) {
                // You have clicked the grey area surrounding your Dialog
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.d("touch", "touch");
                    dismiss();
                }
            }
            return super.dispatchTouchEvent(event);
        }

        @Override
        public void onBackPressed() {
            dismiss();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must run before setContentView, which is why the title bar is
            // removed first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_reading);
            wordView = (TextView) findViewById(R.id.word);
            meaningView = (TextView) findViewById(R.id.mean);
            addButton = (ImageView) findViewById(R.id.addto);
            playButton = (ImageView) findViewById(R.id.play);
            dbDialog = new SQLiteHandler(this.getContext());
            // Writes the activity's font field, so the loaded typeface is shared with the
            // activity.
            font = Typeface.createFromAsset(getContext().getAssets(), "fonts/isans.ttf");

            meaningView.setTypeface(font);
            wordView.setTypeface(font);

            wordView.setText(word.getWord());
            // The meaning is HTML-decoded to plain text and split on "~". Even-indexed parts stay
            // inline and odd-indexed parts go on a new line in green. For example, "a~b~c" becomes
            // " a", then a line break with green "b", then " c".
            String[] wordsPe = (String.valueOf(Html.fromHtml(word.getMean()))).split("~");

            String newPersiandesc = "";
            for (int g = 0; g < wordsPe.length; g++) {
                if (g % 2 == 0) {
                    newPersiandesc += " " + wordsPe[g] + "";
                } else {
                    newPersiandesc += " <br>" + "<font color=\"#14803e\">" + wordsPe[g] + "</font>" + "";

                }
            }

            meaningView.setText(Html.fromHtml(newPersiandesc));
            // Speech is offered only for words found through the Latin-letter tables, as flagged
            // by isEn at the time of the tap.
            if (isEn) {
                playButton.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.GONE);
            }

            // Looks the lowercased word up in the Leitner table; only an exact match of the
            // returned word sets the remove icon and marks the word as present.
            String word2 = dbDialog.getSingleWord(word.getWord().toLowerCase());
            if (word2 != null) {

                if (word2.compareTo(word.getWord().toLowerCase()) == 0) {
                    addButton.setImageResource(R.drawable.ic_remove_black_24dp);
                    inLeitnerBox = true;
                } else {
                    inLeitnerBox = false;
                }
            } else {
                inLeitnerBox = false;
            }

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!inLeitnerBox) {
                        addButton.setImageResource(R.drawable.ic_library_remove_white_24dp);
                        // Inserts the word and its raw meaning, together with the fixed values "2"
                        // and "false".
                        dbDialog.addWord(word.getWord(), word.getMean(), "2", "false");
                        Toast.makeText(SingleVideo.this, "This word was added to the Leitner box", Toast.LENGTH_SHORT).show();

                    } else {
                        addButton.setImageResource(R.drawable.ic_library_add_white_24dp);
                        dbDialog.deleteWord(word.getWord());
                        Toast.makeText(SingleVideo.this, "This word was deleted from the Leitner box", Toast.LENGTH_SHORT).show();

                    }
                    inLeitnerBox = !inLeitnerBox;
                }
            });

            // The engine starts asynchronously. The UK locale is applied only when onInit reports
            // success, and speak() is called only when the play button is tapped.
            textToSpeech = new TextToSpeech(this.getContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status != TextToSpeech.ERROR) {
                        textToSpeech.setLanguage(Locale.UK);
                    }
                }
            });

            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // QUEUE_FLUSH drops any utterance still queued, so repeated taps restart the
                    // word instead of queuing copies.
                    textToSpeech.speak(word.getWord(), TextToSpeech.QUEUE_FLUSH, null);
                }
            });
        }

        @Override
        protected void onStop() {
            super.onStop();
            // Shuts the speech engine down when the dialog stops, releasing it; a new one is
            // created on each dialog onCreate.
            if (textToSpeech != null) {
                textToSpeech.shutdown();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the VideoView even for image content, where the view is gone and has no source.
        videoView.pause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {

    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {
        // Stores the same "wordhelp" value as HelpDialog's submit button, so the help dialog is
        // not shown again.
        AppController.getInstance().getPrefManger().setWordHelp("wordhelp");
    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

    }

    /**
     * Saves the content's video under ConversationLearning/video/<fileName> with a cancellable
     * progress dialog. Completion chains into DownloadFeaturedImage; cancellation goes to
     * onCancelled instead of onPostExecute.
     */
    class DownloadVideo extends AsyncTask<String, String, String> {
        File file;

        @Override
        protected String doInBackground(String... url) {


            try {
                if (running) {

                    int startByte = 0;

                    File path2 = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/video");
                    path2.mkdirs();

                    file = new File(path2, fileName);

                    // The existing file's size is compared with the server's content length. Equal
                    // sizes skip the transfer; otherwise the file is rewritten from the first
                    // byte.
                    startByte = (int) file.length();

                    URL urll = new URL(url[0]);
                    downloadConnection = (HttpURLConnection) urll.openConnection();
                    downloadConnection.setRequestMethod("GET");
                    downloadConnection.setDoOutput(false);
                    downloadConnection.connect();
                    // this will be useful to display download percentage
                    // might be -1: server did not report the length

                    int fileLength = downloadConnection.getContentLength();


                    if (fileLength != startByte) {
                        // FileOutputStream opens in overwrite mode, so any earlier partial file is
                        // replaced, not appended to.
                        fileStream = new FileOutputStream(file);
                        InputStream is = null;
                        try {
                            is = downloadConnection.getInputStream();

                            byte[] buffer = new byte[1024];
                            long total = 0;
                            int len1;
                            while ((len1 = is.read(buffer)) > 0) {
                                total += len1;
                                // total is a long, so total * 100 cannot overflow for large files.
                                // For example, 1,024,000 of 2,048,000 bytes gives "50".
                                publishProgress("" + (int) ((total * 100) / fileLength));
                                fileStream.write(buffer, 0, len1);
                            }
                        } finally {
                            if (is != null) {
                                is.close();
                            }
                            fileStream.close();
                            downloadConnection.disconnect();
                        }
                    }


                    // Returns the path even when the transfer was skipped because the sizes
                    // matched. Any exception ends in "" instead.
                    return file.getAbsolutePath();

                } else {
                    return null;
                }

            } catch (Exception e) {
                Log.d("Downloader", " " + e.getMessage());
            }

            return "";
        }

        /**
         * A non-empty path records the content through addPath and fetches the featured image. ""
         * removes the partial file. A null result occurs only while running is false, and that
         * case is checked first.
         */
        protected void onDownloadResult(String result) {
            if (running) {
                if (!result.equals("")) {
                    progressDialog.dismiss();
                    db.addPath(content.getId(), content.getTitle(), content.getDescription(), content.getFeaturedImageUrl(), content.getContentDataUrl(),
                            content.getPublishDate(),
                            content.getCategoryID(),
                            content.getCategoryName(),
                            content.getLikeCount(),
                            content.getType(),
                            content.getViewCount(),
                            content.getCommentCount(),
                            content.getUserId(),
                            content.getUserRealName(),
                            content.getUserPictureUrl(),
                            content.getUserScore(),
                            content.getUserDescription(),
                            content.getEnglishDesc(),
                            content.getPersianDesc(),
                            content.getNextLessonID(),
                            content.getPreviusLessonId());

                    new DownloadFeaturedImage().execute(content.getFeaturedImageUrl());

                } else {
                    Log.d("filee", file.getAbsolutePath());
                    if (file.exists()) {
                        file.delete();

                    }
                    progressDialog.dismiss();
                }
            }

        }

        /**
         * Runs on the UI thread before the transfer: it resets running and shows a 0–100
         * horizontal dialog whose back-press cancel and stop button both call cancel(true).
         */
        protected void onPreExecute() {
            running = true;
            progressDialog = new ProgressDialog(SingleVideo.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle("در حال دانلود ویدیو...");
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    cancel(true);
                }
            });
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "متوقف کردن دانلود", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    cancel(true);
                }
            });
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100); // Progress Dialog Max Value
            progressDialog.setProgress(0); // Setting Default Progress
            progressDialog.show();
        }
        //setting the progress
        @Override
        protected void onProgressUpdate(String... values) {
            // Each published value is a whole percentage string from doInBackground.
            progressDialog.setProgress(Integer.parseInt(values[0]));
        }

        /**
         * Called instead of onPostExecute after cancel(true). It clears running, deletes the file
         * under fileName, and closes the shared stream and connection.
         */
        protected void onCancelled() {
            running = false;
            try {
                Log.d("filename", fileName + "--");
                Toast.makeText(SingleVideo.this, "دانلود ویدیو متوقف شد .", Toast.LENGTH_LONG).show();
                File deletefile = new File(Environment.getExternalStorageDirectory() + "/ConversationLearning/video/", fileName);
                if (deletefile.exists()) {
                    deletefile.delete();
                }
                if (fileStream != null) {
                    fileStream.close();
                }
                if (downloadConnection != null) {
                    downloadConnection.disconnect();
                }


            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(SingleVideo.this, "انجام نشد .", Toast.LENGTH_LONG).show();
            }


            Log.d("CANEcel", "EDD");

        }

        protected void onPostExecute(String result) {
            onDownloadResult(result);
        }
    }

    /**
     * Posts a view notice: a POST with an empty body to a URL that already carries every parameter
     * in its query string. The body text is stored in the activity's response field, and the task
     * always returns null.
     */
    public class SendView extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected String doInBackground(String... args) {
            URL url;
            try {
                url = new URL(args[0]);
            } catch (MalformedURLException e) {

                // A malformed URL ends the task silently with null.
                return null;
            }

            String param = new StringBuilder().toString();
            Log.v("post", "Posting '" + param + "' to " + url);
            byte[] data = param.getBytes();
            HttpURLConnection conn = null;
            try {

                Log.d("URL", "> " + url);

                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                // Fixed-length streaming with a zero-length body sends an empty request body.
                conn.setFixedLengthStreamingMode(data.length);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                // post the request
                OutputStream out = conn.getOutputStream();
                out.write(data);
                out.close();

                // handle the response
                int status = conn.getResponseCode();

                InputStream in = conn.getInputStream();
                StringBuffer response = new StringBuffer();
                int c = 0;
                // Reads one byte at a time and turns each byte into one char, so only single-byte
                // text comes through unchanged.
                while ((c = in.read()) != -1) {
                    response.append((char) c);
                }
                Log.d("response 11 ", response.toString() + " - " + status);
                SingleVideo.this.response = response.toString();

                // If response is not success
                if (status != 200) {
                    // A non-200 status throws an IOException, which the broad catch below only
                    // prints.
                    throw new IOException("Post failed with error code " + status);
                }

            } catch (ProtocolException e) {

                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        protected void onProgressUpdate(String... values) {


        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);

        }

        protected void handleResult(String result) {


        }
    }

    /**
     * Posts a like or unlike the same way as SendView, then warns the user when the stored
     * response equals "0".
     */
    public class addRemoveLike extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected String doInBackground(String... args) {
            URL url;
            try {
                url = new URL(args[0]);
            } catch (MalformedURLException e) {

                // Unlike SendView, a malformed URL throws IllegalArgumentException from the
                // background thread instead of returning.
                throw new IllegalArgumentException("invalid url: " + args[0]);
            }

            String param = new StringBuilder().toString();
            Log.v("post", "Posting '" + param + "' to " + url);
            byte[] data = param.getBytes();
            HttpURLConnection conn = null;
            try {

                Log.d("URL", "> " + url);

                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setFixedLengthStreamingMode(data.length);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                // post the request
                OutputStream out = conn.getOutputStream();
                out.write(data);
                out.close();

                // handle the response
                int status = conn.getResponseCode();

                InputStream in = conn.getInputStream();
                StringBuffer response = new StringBuffer();
                int c = 0;
                while ((c = in.read()) != -1) {
                    response.append((char) c);
                }
                Log.d("response 11 ", response.toString() + " - " + status);
                SingleVideo.this.response = response.toString();

                // If response is not success
                if (status != 200) {
                    throw new IOException("Post failed with error code " + status);
                }

            } catch (ProtocolException e) {

                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        protected void publishUpdate(String... values) {


        }

        protected void showResult(String result) {

            // Reads the shared response field, so it reflects the most recent request in this
            // activity that stored a body.
            if (SingleVideo.this.response != null && SingleVideo.this.response.compareTo("0") == 0) {
                Toast.makeText(SingleVideo.this, "انجام نشد ", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            publishUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            showResult(s);
        }
    }

    /**
     * Saves the featured image beside the video using the image URL's last segment, then restarts
     * this activity with the same content whatever the result.
     */
    class DownloadFeaturedImage extends AsyncTask<String, String, String> {
        File file;

        @Override
        protected String doInBackground(String... url) {


            try {
                int startByte = 0;

                File path2 = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/video");
                path2.mkdirs();
                String[] separated = content.getFeaturedImageUrl().split("/");
                // Overwrites the shared fileName, so any later task that uses fileName writes to
                // the image's name.
                fileName = separated[separated.length - 1];
                file = new File(path2, fileName);

                startByte = (int) file.length();

                URL urll = new URL(url[0]);
                downloadConnection = (HttpURLConnection) urll.openConnection();
                downloadConnection.setRequestMethod("GET");
                downloadConnection.setDoOutput(false);
                downloadConnection.connect();
                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = downloadConnection.getContentLength();


                if (fileLength != startByte) {
                    fileStream = new FileOutputStream(file);
                    InputStream is = null;
                    try {
                        is = downloadConnection.getInputStream();

                        byte[] buffer = new byte[1024];
                        long total = 0;
                        int len1;
                        while ((len1 = is.read(buffer)) > 0) {
                            total += len1;
                            // No onProgressUpdate override exists here, so the published
                            // percentages go to the default empty method.
                            publishProgress("" + (int) ((total * 100) / fileLength));
                            fileStream.write(buffer, 0, len1);
                        }
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                        fileStream.close();
                        downloadConnection.disconnect();
                    }
                }


                return file.getAbsolutePath();
            } catch (Exception e) {
                Log.d("Downloader", " " + e.getMessage());
            }

            return "";
        }

        protected void onPreExecute() {

        }

        protected void onDownloaded(String result) {
            Toast.makeText(SingleVideo.this, "ویدیو با موفقیت دانلود شد .", Toast.LENGTH_LONG).show();
            // The new intent carries only "obj". The restarted screen therefore reads bookmark as
            // 0, finds the local video, hides the download button and plays the file.
            Intent intent = new Intent(SingleVideo.this, SingleVideo.class);
            intent.putExtra("obj", content);
            startActivity(intent);
            finish();

        }


        protected void onPostExecute(String result) {
            onDownloaded(result);
        }
    }

    /**
     * Started when image content is bookmarked. It writes the content data URL to fileName in the
     * same folder as the videos, and its completion does nothing.
     */
    class DownloadImage extends AsyncTask<String, String, String> {
        File file;

        @Override
        protected String doInBackground(String... url) {


            try {
                int startByte = 0;

                File path2 = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/video");
                path2.mkdirs();

                file = new File(path2, fileName);

                startByte = (int) file.length();

                URL urll = new URL(url[0]);
                downloadConnection = (HttpURLConnection) urll.openConnection();
                downloadConnection.setRequestMethod("GET");
                downloadConnection.setDoOutput(false);
                downloadConnection.connect();
                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = downloadConnection.getContentLength();


                if (fileLength != startByte) {
                    fileStream = new FileOutputStream(file);
                    InputStream is = null;
                    try {
                        is = downloadConnection.getInputStream();

                        byte[] buffer = new byte[1024];
                        long total = 0;
                        int len1;
                        while ((len1 = is.read(buffer)) > 0) {
                            total += len1;
                            publishProgress("" + (int) ((total * 100) / fileLength));
                            fileStream.write(buffer, 0, len1);
                        }
                    } finally {
                        if (is != null) {
                            is.close();
                        }
                        fileStream.close();
                        downloadConnection.disconnect();
                    }
                }


                return file.getAbsolutePath();
            } catch (Exception e) {
                Log.d("Downloader", " " + e.getMessage());
            }

            return "";
        }

        protected void onPreExecute() {

        }

        protected void onDownloaded(String result) {

        }


        protected void onPostExecute(String result) {
            onDownloaded(result);
        }
    }

    /**
     * One-time help dialog shown by onCreate until the "wordhelp" preference is stored; only the
     * submit button stores it and dismisses the dialog.
     */
    public class HelpDialog extends Dialog implements
            android.view.View.OnClickListener {

        public Activity activity;
        public Dialog dialog;
        Button submitButton;

        public HelpDialog(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.submit:
                    // Storing this value stops onCreate from showing the dialog on later launches.
                    AppController.getInstance().getPrefManger().setWordHelp("wordhelp");
                    dismiss();
                    break;
                default:
                    break;
            }

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_help);
            // A second plain Dialog is built and kept in the field, while this dialog shows the
            // dialog_help layout itself.
            dialog = new Dialog(getContext());

            submitButton = (Button) findViewById(R.id.submit);

            submitButton.setOnClickListener(this);


        }
    }
}
