/*
 * Plays a video item opened from a notification and shows its text as tappable words. onCreate
 * reads the intent extras, sizes the video area, starts playback, reports the view to the server
 * through SendView on a worker thread, and splits the content into a title and a body. init2 puts
 * a ClickableSpan on each word of the body. A tap looks the word up in a dictionary table chosen
 * by its first character and opens a CustomDict dialog with the meaning, a Leitner add/remove
 * toggle and speech. The tap writes isEn and the dialog reads it, and db2 must be opened in
 * onCreate before any tap.
 */
package com.lorraria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;
import com.lorraria.R;
import com.lorraria.app.AppController;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.helper.ServerUrls;
import com.lorraria.model.Word;
import com.lorraria.universalvideoview.UniversalMediaController;
import com.lorraria.universalvideoview.UniversalVideoView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Locale;

public class SingleNotiVideo extends AppCompatActivity {


    private String url;
    public static  int screenWidth;
    public static int screenHeight;


    public static ArrayList<String> wordList;
    public String userReg;

    /**
     * Image path from the intent; only its last '/' segment is kept, to build file under external
     * storage.
     */
    private String imagePath;
    /**
     * Message id from the intent, placed in the view-report URL.
     */
    private String idselect;
    public String titleTxt;
    public String contentTxt;
    /**
     * Video source handed to the video view once the runnable posted by setVideoAreaSize runs.
     */
    private String urlvideo;
    private SQLiteHandler db;

    Typeface ralewayFont;
    Typeface isansFont;
    private  SQLiteHandler db2;
    /**
     * Written by every span tap whose first character matches a case, and read by the next
     * CustomDict's onCreate to show or hide the play button.
     */
    private  boolean isEn;


    /**
     * Read only in onCreate, where playback seeks to it only when it is above zero.
     */
    private int mSeekPosition;
    UniversalVideoView videoView;
    UniversalMediaController mediaController;
    View videoLayout;
    private  boolean isEnMain;

    public String meaning;
    public String words;
    public String wordsearched;


    TextView readingText;

    /**
     * Holds the most recent dialog; each tap that finds a word replaces it with a new instance.
     */
    private CustomDict cdd;
    private Word item;
    /**
     * Reset to false whenever a CustomDict is closed by an outside touch or by back.
     */
    private  boolean checked = false;
    private ImageLoader imageLoader;
    private AdView mAdView;
    /**
     * Fixed coordinates set in onCreate and attached to every ad request.
     */
    Location location;
    private TextView title;        Toolbar toolbar;
    /**
     * Built in onCreate from the last path segment of imagePath.
     */
    public File file;
    public String filename;
    public String fawords;

    boolean loaded = false;

    /**
     * Builds the span for one word. On tap it lowercases the word, picks a dictionary table by its
     * first character, looks the word up through db2, and either shows a CustomDict or a short
     * toast when nothing is found.
     */
    private ClickableSpan getClickableSpan(final String word) {
        return new ClickableSpan() {
            // Copy of the word, assigned in the instance initializer below, so each span keeps its
            // own word.
            final String mWord;

            {
                mWord = word;
            }

            @Override
            public void onClick(View widget) {

                String lowerCasedWord = mWord.toLowerCase();
                Log.d("tapped on:", lowerCasedWord);

                // The word always starts with a letter or digit (init2 filters on that), so
                // charAt(0) has a character to read. A first character matching no case leaves
                // item null and isEn as it was after the previous tap.
                String firstLetter = String.valueOf(lowerCasedWord.charAt(0));
                Log.d("tapped on: letter", firstLetter + "- ");

                // Cleared first so that a word whose first character matches no case shows the
                // toast instead of the entry from the previous tap.
                item = null;
                // pick the dictionary table by the word's first letter
                switch (firstLetter) {

                    // Letters a to z are split into seven tables, e1 to e7, by range. For example
                    // "house" starts with 'h' and goes to e4. Each of these cases sets isEn to
                    // true. A word such as "2020" matches no case and ends in the toast.
                    case "a":
                    case "b":
                        item = getItemsFromDb(lowerCasedWord, "e1");
                        isEn = true;
                        break;
                    case "c":
                    case "d":
                        item = getItemsFromDb(lowerCasedWord, "e2");
                        isEn = true;
                        break;
                    case "e":
                    case "f":
                    case "g":
                        item = getItemsFromDb(lowerCasedWord, "e3");
                        isEn = true;
                        break;
                    case "h":
                    case "i":
                    case "j":
                    case "k":
                    case "l":
                        item = getItemsFromDb(lowerCasedWord, "e4");
                        isEn = true;
                        break;
                    case "m":
                    case "n":
                    case "o":
                    case "p":
                        item = getItemsFromDb(lowerCasedWord, "e5");
                        isEn = true;
                        break;
                    case "q":
                    case "r":
                    case "s":
                        item = getItemsFromDb(lowerCasedWord, "e6");
                        isEn = true;
                        break;
                    case "t":
                    case "u":
                    case "v":
                    case "w":
                    case "x":
                    case "y":
                    case "z":
                        item = getItemsFromDb(lowerCasedWord, "e7");
                        isEn = true;
                        break;
                    // The remaining escaped characters are grouped into tables f1 to f6. Each of
                    // these cases sets isEn to false, so the dialog hides its play button.
                    case "\u0622":
                    case "\u0627":
                    case "\u0628":
                        item = getItemsFromDb(lowerCasedWord, "f1");
                        isEn = false;
                        break;
                    case "\u067e":
                    case "\u062a":
                    case "\u062b":
                    case "\u062c":
                    case "\u0686":
                    case "\u062d":
                        item = getItemsFromDb(lowerCasedWord, "f2");
                        isEn = false;
                        break;
                    case "\u062e":
                    case "\u062f":
                    case "\u0630":
                    case "\u0631":
                    case "\u0632":
                    case "\u0698":
                        item = getItemsFromDb(lowerCasedWord, "f3");
                        isEn = false;
                        break;
                    case "\u0633":
                    case "\u0634":
                    case "\u0635":
                    case "\u0636":
                    case "\u0637":
                    case "\u0638":
                    case "\u0639":
                    case "\u063a":
                    case "\u0641":
                    case "\u0642":
                        item = getItemsFromDb(lowerCasedWord, "f4");
                        isEn = false;
                        break;
                    case "\u06a9":
                    case "\u06af":
                    case "\u0644":
                    case "\u0645":
                        item = getItemsFromDb(lowerCasedWord, "f5");
                        isEn = false;
                        break;
                    case "\u0646":
                    case "\u0648":
                    case "\u0647":
                    case "\u06cc":
                        item = getItemsFromDb(lowerCasedWord, "f6");
                        isEn = false;
                        break;

                }

                if (item != null) {
                    cdd = new CustomDict(SingleNotiVideo.this, item);
                    cdd.show();
                } else {
                    Toast.makeText(SingleNotiVideo.this, "\u0645\u0639\u0646\u06cc \u0627\u06cc\u0646 \u06a9\u0644\u0645\u0647 \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f. :(",Toast.LENGTH_SHORT).show();
                }

            }


            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the paint's linkColor field is assigned; the base implementation is not
                // called.
                ds.linkColor = Color.BLUE;
            }
        };
    }

    /**
     * Turns every word of str into a tappable span. Offsets are found in the same untrimmed text
     * the spans are applied to, so they line up even when str has leading whitespace.
     */
    private void init2(TextView textView, String str) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // BufferType.SPANNABLE makes getText return a Spannable, which the cast on the next line
        // relies on.
        textView.setText(str, TextView.BufferType.SPANNABLE);
        Spannable spans = (Spannable) textView.getText();
        // Word boundaries split the text into runs of words, spaces and punctuation. For example
        // "Hi, you" gives "Hi", ",", " " and "you", and only "Hi" and "you" get spans.
        BreakIterator iterator = BreakIterator.getWordInstance(Locale.US);
        iterator.setText(str);
        int start = iterator.first();
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(158, 158, 158));
        for (int end = iterator.next();
             end != BreakIterator.DONE;
             start = end, end = iterator.next()) {
            String possibleWord = str.substring(start, end);
            // Each segment between two boundaries holds at least one character, so charAt(0) has
            // something to read.
            if (Character.isLetterOrDigit(possibleWord.charAt(0))) {
                ClickableSpan clickSpan = getClickableSpan(possibleWord);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the word outside
                // the span.
                spans.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

    }

    /**
     * Posts to videoLayout's message queue, so setting the path and the focus runs after onCreate
     * returns. onCreate calls videoView.start() right after scheduling this, before the runnable
     * runs.
     */
    private void setVideoAreaSize() {
        videoLayout.post(new Runnable() {
            @Override
            public void run() {
                videoView.setVideoPath(urlvideo);
                videoView.requestFocus();
            }
        });
    }

    /**
     * Loads the small banner with the fixed location and hides it if loading fails. It is called
     * only from the large banner's failure callback.
     */
    private void smallAddShow() {
        AdRequest adRequest = new AdRequest.Builder()
                .setLocation(location)
                .build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
                                  @Override
                                  public void onAdOpened() {
                                      // Code to be executed when an ad opens an overlay that
                                      // covers the screen.
                                      Log.d("ad", "opend");
                                  }

                                  @Override
                                  public void onAdClosed() {
                                      // Code to be executed when when the user is about to return
                                      // to the app after tapping on an ad.
                                  }

                                  @Override
                                  public void onAdFailedToLoad(int errorCode) {
                                      // Code to be executed when an ad request fails.
                                      Log.d("ad", "failed");
                                      mAdView.setVisibility(View.GONE);
                                  }

                                  @Override
                                  public void onAdLeftApplication() {
                                  }

                                  @Override
                                  public void onAdLoaded() {
                                      Log.d("ad", "added");
                                  }

                              });
    }

    /**
     * Delegates to the dictionary database opened on "fa_en"; the tap handler treats a null result
     * as "no entry".
     */
    public Word getItemsFromDb(String word, String tableName) {
        return db2.SearchSingleWordA(word,tableName);

    }

    /**
     * Reports that the message was viewed. execute receives a String[], which Java passes as the
     * varargs array itself, so the String[] cast in doInBackground succeeds.
     */
    public class SendView extends AsyncTask {


        /**
         * the system calls this to perform work in a worker thread and delivers it the parameters given
         * to AsyncTask.execute()
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return postRequest((String[]) params);
        }

        /**
         * here we are going to send the post request.
         */
        protected String postRequest(String... postData) {

            URL url = null;
            try {
                url = new URL(postData[0]);
                // The body is an empty builder's text, so bytes has length 0 and the fixed
                // streaming length below is 0.
                String content = new StringBuilder().toString();
                Log.v("post", "Posting '" + content + "' to " + url);
                byte[] bytes = content.getBytes();
                HttpURLConnection conn = null;


                try {
                    Log.d("URL", "> " + url);

                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);
                    // Fixed-length streaming requires that exactly bytes.length bytes are written;
                    // both values come from the same array.
                    conn.setFixedLengthStreamingMode(bytes.length);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

                    // post the request
                    OutputStream out = conn.getOutputStream();
                    out.write(bytes);
                    out.close();

                    // handle the response
                    int status = conn.getResponseCode();
                    // HttpURLConnection throws IOException from getInputStream for error statuses
                    // of 400 and above, so those responses land in the catch before the status
                    // check runs.
                    InputStream inputStream = conn.getInputStream();
                    int character;
                    StringBuffer buffer = new StringBuffer();
                    // Reads one byte at a time and casts each to char, so multi-byte UTF-8 text
                    // shows up as separate characters in the log.
                    while ((character = inputStream.read()) != -1)
                        buffer.append((char) character);

                    Log.d("response 11 ", buffer.toString() + " - " + status);
                    // If response is not success
                    if (status != 200) {
                        throw new IOException("Post failed with error code " + status);
                    }
                } catch (ProtocolException ex) {
                    ex.printStackTrace();
                } catch (IOException ex) {
                    ex.printStackTrace();
                } finally {
                    // Releases the connection on success and after any exception caught above.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }

            } catch (MalformedURLException ex) {
                // A malformed URL ends the task with null, the same result as every other path.
                return null;
            }
            return null;
        }

        protected void onProgress(String... progress) {

        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            onProgress((String[]) values);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object response) {
            // Runs on the UI thread; casting null to String is allowed, so onResult receives null.
            onResult((String) response);
        }

        protected void onResult(String response) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }


    /**
     * The order of steps matters: extras and databases come before the views that use them, the ad
     * unit ids are set before loadAd, and contentTxt must be present before its split.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.lorraria.R.layout.activity_singlenotivideo);

        // Initializes the ads SDK with the stored app code before any banner is asked to load.
        MobileAds.initialize(this, AppController.getInstance().getPrefManger().getMainAdCode());


        Intent intent = getIntent();
        // Assumes extras exist. A null imagePath or contentTxt throws at its split below.
        titleTxt = intent.getExtras().getString("title");
        contentTxt = intent.getExtras().getString("content");
        imagePath = intent.getExtras().getString("image");
        idselect = intent.getExtras().getString("id");
        urlvideo = intent.getExtras().getString("url");

        db = new SQLiteHandler(getApplicationContext());
        // The dictionary database used by every span tap; it is opened here, before init2 makes
        // the words tappable.
        db2 = new SQLiteHandler(getApplicationContext(), "fa_en");

        wordList = new ArrayList<String>();
        // Keeps the last non-empty segment. For example "x/pics/a.jpg" gives "a.jpg", and a
        // trailing '/' is dropped by split.
        String[] parts = imagePath.split("/");
        filename = parts[parts.length - 1];
        file = new File(Environment.getExternalStorageDirectory(), "Interchange/images/" + filename);

        ralewayFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/raleway.ttf");
        isansFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/isans.ttf");
        readingText = (TextView) findViewById(com.lorraria.R.id.readingtxt);
        readingText.setMovementMethod(LinkMovementMethod.getInstance());
        title = (TextView) findViewById(com.lorraria.R.id.title);
        videoView = (UniversalVideoView) findViewById(com.lorraria.R.id.videoView);
        mediaController = (UniversalMediaController) findViewById(com.lorraria.R.id.media_controller);
        videoView.setMediaController(mediaController);
        videoLayout = findViewById(com.lorraria.R.id.video_layout);

        // The video area takes 35% of the screen height and the full screen width; with a height
        // of 2000 px this is 700 px. The cast requires the application object to be AppController.
        videoLayout.getLayoutParams().height = (int) (0.35 * ((AppController) getApplicationContext()).getScreenHeight());
        videoLayout.getLayoutParams().width = ((AppController) getApplicationContext()).getScreenWidth();
        readingText.setTypeface(isansFont);
        title.setTypeface(isansFont);

        // The field starts as null, so in practice the loader is always fetched here.
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        location = new Location("");
        location.setLatitude(35.68920000);
        location.setLongitude(51.38900000);
        mAdView = (AdView) findViewById(R.id.adView);
        // Declared final so the listener below can hide it and reference it.
        final AdView mAdView2 = (AdView) findViewById(R.id.adViewLarge);

        // Both banners use the same unit code.
        mAdView2.setAdUnitId(AppController.getInstance().getPrefManger().getUnitAdCode());
        mAdView.setAdUnitId(AppController.getInstance().getPrefManger().getUnitAdCode());
        // The large banner loads only when shopCenterId is "2" and the showAdsense flag is "1".
        // Otherwise it is hidden, and the small banner stays as laid out and is never loaded here.
        if (AppController.shopCenterId.compareTo("2") == 0 && AppController.getInstance().getPrefManger().getShowAdsense().compareTo("1") == 0) {
            AdRequest adRequest = new AdRequest.Builder()
                    .setLocation(location)
                    .build();

            mAdView2.loadAd(adRequest);
            mAdView2.setAdListener(new AdListener() {
                                       @Override
                                       public void onAdOpened() {
                                           // Code to be executed when an ad opens an overlay that
                                           // covers the screen.
                                           Log.d("ad", "opend");
                                       }

                                       @Override
                                       public void onAdClosed() {
                                           // Code to be executed when when the user is about to return
                                           // to the app after tapping on an ad.
                                       }

                                       @Override
                                       public void onAdFailedToLoad(int errorCode) {
                                           // Code to be executed when an ad request fails.
                                           Log.d("ad", "failed");
                                           // On failure the large banner is swapped for the small
                                           // one: the large is hidden, the small is shown and then
                                           // loaded.
                                           mAdView2.setVisibility(View.GONE);
                                           mAdView.setVisibility(View.VISIBLE);
                                           smallAddShow();

                                       }

                                       @Override
                                       public void onAdLeftApplication() {
                                       }

                                       @Override
                                       public void onAdLoaded() {
                                           Log.d("ad", "added");
                                       }

                                   });
        } else {
            mAdView2.setVisibility(View.GONE);
        }



        // The callback stores registrationID in userReg whenever OneSignal delivers the ids, which
        // may be after the URL below has already been built.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String playerID, String registrationID) {
                Log.d("debug", "User:" + playerID);
                userReg = registrationID;
                if (registrationID != null)
                    Log.d("debug", "registrationId:" + registrationID);
            }
        });


        setVideoAreaSize();
        if (mSeekPosition > 0) {
            videoView.seekTo(mSeekPosition);
        }
        videoView.start();
        // String concatenation turns a null into "null". For example id 15 with no registration
        // yet gives "...submitMessageView&messageId=15&regId=null".
        url = ServerUrls.URL + "submitMessageView&messageId=" + idselect + "&regId=" + userReg;
        SendView sendView = new SendView();
        // Begin the execution
        sendView.execute(new String[]{url});



        // Part 0 is the title HTML and part 1 is the body HTML; any further parts are ignored.
        // Content without "###" yields one part, and reading parts2[1] throws. For example
        // "<b>Hi</b>###Body" gives a bold "Hi" and "Body".
        final String[] parts2 = contentTxt.split("###");
        title.setText(parts2[0]);
        title.setMovementMethod(LinkMovementMethod.getInstance());
        title.setClickable(true);
        // Replaces the plain text set on the line before with the HTML-rendered title.
        title.setText(Html.fromHtml(parts2[0]));
        readingText.setMovementMethod(LinkMovementMethod.getInstance());
        readingText.setClickable(true);
        readingText.setText(Html.fromHtml(parts2[1]));
        // init2 sets the text again as a plain String, so the styling from the previous line is
        // replaced and the spans sit on the unstyled text.
        init2(readingText, Html.fromHtml(parts2[1]).toString());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

//        Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow; tapping it reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        ImageView share = (ImageView) toolbar.findViewById(R.id.share);
        toolbar.setTitle("");
        mTitle.setText(titleTxt);
        mTitle.setTypeface(isansFont);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text joins the raw title HTML, which keeps its tags, the rendered
                // body, and a fixed promotional line.
                String shareBody = parts2[0] + "\n" + Html.fromHtml(parts2[1]) + "\n دانلود برنامه مکالمه همراه مانامو از گوگل پلی\n  https://play.google.com/store/apps/details?id=com.lorraria";
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));

            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Home finishes the activity, then still falls through to the superclass call.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * A dialog for one dictionary entry. It shows the word and its meaning, closes on an outside
     * touch or back, toggles the word's membership in the Leitner box stored through the default
     * SQLiteHandler, and speaks the word with TextToSpeech.
     */
    public class CustomDict extends Dialog {

        private SQLiteHandler dbDialog;
        public Activity activity;
        public Dialog dialog;
        Word word;
        TextView wordView;
        TextView meanView;
        ImageView addButton;
        ImageView playButton;
        boolean inLeitner = false;
        private TextToSpeech textToSpeech;


        public CustomDict(Activity context, Word word) {
            super(context);
            this.activity = context;
            this.word=word;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // A press outside the decor view's hit rectangle dismisses the dialog and resets
            // checked. The event is still passed to the superclass.
            Rect dialogBounds = new Rect();
            getWindow().getDecorView().getHitRect(dialogBounds);
            if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY()) && ev.getAction() == MotionEvent.ACTION_DOWN) {
                Log.d("touch", "touch");
                dismiss();
                checked = false;
            }
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public void onBackPressed() {
            dismiss();
            checked = false;
        }

        /**
         * Shuts down the engine created in onCreate. Each tap builds a new dialog, so each
         * instance creates and releases its own engine.
         */
        @Override
        protected void onStop() {
            super.onStop();
            textToSpeech.shutdown();
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_reading);

            wordView = (TextView) findViewById(R.id.word);
            meanView = (TextView) findViewById(R.id.mean);
            addButton = (ImageView) findViewById(R.id.addto);
            playButton = (ImageView) findViewById(R.id.play);
            // The word list database without a name, which is separate from db2's dictionary.
            dbDialog = new SQLiteHandler(getContext());
            Typeface isansFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/isans.ttf");
            meanView.setTypeface(isansFont);
            wordView.setTypeface(isansFont);

            wordView.setText(word.getWord());
            // The rendered meaning is split on "~". Even-index pieces stay inline and odd-index
            // pieces start a new line in the red font. For example "run~to move fast~race" gives "
            // run <br><font color=\"#b6011f\">to move fast</font> race".
            String[] wordParse = String.valueOf(Html.fromHtml(word.getMean())).split("~");
            String mean = "";
            for (int i = 0; i < wordParse.length; i++) {
                if (i % 2 == 0) mean = mean + " " + wordParse[i];
                else
                    mean = mean + " <br><font color=\"#b6011f\">" + wordParse[i] + "</font>";
            }
            meanView.setText(Html.fromHtml(mean));

            // Uses the isEn value from the tap that created this dialog, since show() runs
            // onCreate right after that tap.
            if(isEn){
                playButton.setVisibility(View.VISIBLE);
            }
            else{
                playButton.setVisibility(View.GONE);
            }
            String test = dbDialog.getSingleWord(word.getWord().toLowerCase());
            // Counts as stored only when the lookup returns exactly the lowercased word; a null or
            // any other text leaves the word treated as absent.
            if (test != null && test.compareTo(word.getWord().toLowerCase()) == 0) {
                addButton.setImageResource(com.lorraria.R.drawable.ic_remove_black_24dp);
                inLeitner = true;
            } else {
                inLeitner = false;
            }
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Each click adds or deletes according to the current flag, swaps the icon,
                    // and then flips the flag, so repeated clicks alternate.
                    if (!inLeitner) {
                        addButton.setImageResource(R.drawable.ic_library_remove_white_24dp);
                        dbDialog.addWord(word.getWord(), word.getMean(), "2", "false");
                        Toast.makeText(SingleNotiVideo.this, "This word was added to the Leitner box", Toast.LENGTH_SHORT).show();

                    } else {
                        addButton.setImageResource(R.drawable.ic_library_add_white_24dp);
                        dbDialog.deleteWord(word.getWord());
                        Toast.makeText(SingleNotiVideo.this, "This word was deleted from the Leitner box", Toast.LENGTH_SHORT).show();
                    }
                    inLeitner = !inLeitner;

                }

            });
            // Initialization is asynchronous; the UK locale is set only when the status is not
            // ERROR.
            textToSpeech = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status != TextToSpeech.ERROR) {
                        textToSpeech.setLanguage(Locale.UK);
                    }
                }
            });
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // QUEUE_FLUSH drops anything still being spoken and starts this word right
                    // away.
                    textToSpeech.speak(word.getWord(), TextToSpeech.QUEUE_FLUSH, null);

                }
            });




        }
    }



}
