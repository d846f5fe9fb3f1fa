/*
 * Shows one message in full. onCreate reads a title, a content string split on "###", an image URL
 * and a message id from the launch intent. It renders the body with every word turned into a link,
 * shows the image from a local file or downloads it with LoadViewTask, and reports the view to the
 * server on a SendView task. Tapping a word opens CustomNewDict, which picks a dictionary table
 * from the word's first character and lists matches through MeaningAdapter. The activity fields
 * isEn and checked are shared with the dialogs, which write them. Banner ads load in a fixed
 * order: the large banner first, and the small one only after the large one fails.
 */
package com.lorraria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;
import com.lorraria.R;
import com.lorraria.adapter.MeaningAdapter;
import com.lorraria.app.AppController;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.helper.ServerUrls;
import com.lorraria.model.Word;

import java.io.File;
import java.io.FileOutputStream;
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

/**
 * The launch intent must carry the extras title, content, image and id. onCreate reads all four
 * without null checks and splits image and content at once.
 */
public class SingleNoti extends AppCompatActivity {
    public static int screenWidth;
    public static int screenHeight;
    public String titleTxt;
    public String contentTxt;
    /**
     * Full image URL from the "image" extra. Its last path segment names the local copy, and
     * LoadViewTask downloads from the whole URL.
     */
    private String imagePath;
    private String idselect;
    /**
     * Both are set once in onCreate. file is checked for a cached copy, and filename is reused by
     * LoadViewTask to build the download target in the same folder.
     */
    public String filename;
    public File file;

    // Server urls
    private String url;
    /**
     * Written from the OneSignal callback, which can run after onCreate has already built the
     * view-report URL.
     */
    public String userReg;
    private SQLiteHandler db;
    /**
     * Second database handle, opened with the "fa_en" name. getItemsFromDb searches only this
     * handle, while the dialogs open their own default handles for the Leitner box.
     */
    private SQLiteHandler db2;


    LinearLayout adContainer;
    /**
     * Fixed coordinates set in onCreate and attached to every ad request, both large and small.
     */
    Location location;
    ImageView imageView;

    //banner ads
    private AdView mAdView;
    private AdView mAdViewLarge;

    private ImageLoader imageLoader;

    Typeface isansTypeface;
    Typeface ralewayTypeface;


    private TextView title;

    public String meaning;
    private CustomNewDict cddNew;
    private CustomDict cdd;


    boolean shown = false;
    /**
     * Set back to false by both dialogs when they close by back press or by an outside touch.
     */
    private boolean checked = false;


    public String words;
    public String fawords;
    public String wordsearched;
    /**
     * Written by CustomNewDict.searchWord: true for the e1–e7 tables and false for f1–f6.
     * CustomDict reads it to show or hide its play button, and MeaningAdapter receives it on each
     * list update.
     */
    private boolean isEn;
    private boolean isEnMain;

    private Word item;
    /**
     * Static, so it is shared by all instances of this activity; onCreate replaces it with an
     * empty list each time.
     */
    public static ArrayList<String> wordList;

    TextView readingText;
    Toolbar toolbar;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singlenoti);

        // Initialised before any AdView is built below, using the main ad code from the preference
        // manager.
        MobileAds.initialize(this, AppController.getInstance().getPrefManger().getMainAdCode());
        Intent i = getIntent();

        // getExtras() is called for each key, so an intent with no extras at all fails on this
        // first read.
        titleTxt = i.getExtras().getString("title");
        contentTxt = i.getExtras().getString("content");
        imagePath = i.getExtras().getString("image");
        idselect = i.getExtras().getString("id");
        db = new SQLiteHandler(getApplicationContext());
        db2 = new SQLiteHandler(getApplicationContext(), "fa_en");


        // Reset on every launch so words from an earlier message do not carry over through the
        // static field.
        wordList = new ArrayList<>();

        // Only the last path segment is kept, so "a/b/pic.jpg" is cached as
        // Interchange/images/pic.jpg under external storage. Two URLs that end in the same name
        // share one local file.
        String[] s = imagePath.split("/");
        filename = s[s.length - 1];
        file = new File(Environment.getExternalStorageDirectory(), "Interchange/images/" + filename);
        ralewayTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/raleway.ttf");
        isansTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/isans.ttf");

        readingText = (TextView) findViewById(R.id.readingtxt);
        // Link movement is needed for ClickableSpan taps to reach their onClick. init2 sets it
        // again on the same view.
        readingText.setMovementMethod(LinkMovementMethod.getInstance());

        title = (TextView) findViewById(R.id.title);
        imageView = (ImageView) findViewById(R.id.image);

        readingText.setTypeface(isansTypeface);

        title.setTypeface(isansTypeface);


        // An empty provider name is enough here because the Location only carries coordinates for
        // the ad requests.
        location = new Location("");
        location.setLatitude(35.6892);
        location.setLongitude(51.3890);

        //ads
        adContainer = (LinearLayout) findViewById(R.id.addAd);
        // Both banners use the same unit code and differ only in size. Only the large one is added
        // to the container up front, and the small one is added only on the failure path.
        mAdView = new AdView(this);
        mAdView.setAdUnitId(AppController.getInstance().getPrefManger().getUnitAdCode());
        mAdView.setAdSize(AdSize.BANNER);
        mAdViewLarge = new AdView(this);
        mAdViewLarge.setAdUnitId(AppController.getInstance().getPrefManger().getUnitAdCode());
        mAdViewLarge.setAdSize(AdSize.LARGE_BANNER);
        adContainer.addView(mAdViewLarge);
        // Ads load only when the showAdsense preference equals "1". Otherwise the large banner is
        // hidden and the small one is never added or loaded.
        if (AppController.getInstance().getPrefManger().getShowAdsense().compareTo("1") == 0) {
            AdRequest adRequest = new AdRequest.Builder()
                    .setLocation(location)
                    .build();

            mAdViewLarge.loadAd(adRequest);
            mAdViewLarge.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d("ad", "failed");
                    // Fallback order: hide the large banner, add the small one to the same
                    // container, then request it. A failure of the small banner only hides it, so
                    // there is no further retry.
                    mAdViewLarge.setVisibility(View.GONE);
                    adContainer.addView(mAdView);
                    smallAddShow();

                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdLoaded() {
                    Log.d("ad", "added");

                }

                @Override
                public void onAdOpened() {
                    Log.d("ad", "opend");
                }
            });
        } else {
            mAdViewLarge.setVisibility(View.GONE);
        }

        // The shared Volley image loader from AppController, fetched only if none is held yet.
        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();


        // The handler runs asynchronously. Besides logging, its only effect is storing the
        // registration id in userReg.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String playerId, String registrationId) {

                Log.d("debug", "User:" + playerId);
                userReg = registrationId;


                if (registrationId != null)
                    Log.d("debug", "registrationId:" + registrationId);

            }
        });
        // The view report is a query string made of the message id and userReg. SendView posts it
        // off the main thread and ignores the reply.
        url = ServerUrls.URL + "submitMessageView" + "&messageId=" + idselect + "&regId=" + userReg;
        SendView sendView = new SendView();
        sendView.execute(url);

        // The content must contain "###". Text before the first marker becomes the title and text
        // after it becomes the body, and any further parts are ignored. With no marker, index 1
        // throws.
        final String[] contentTmp = contentTxt.split("###");
        title.setText(contentTmp[0]);

        title.setMovementMethod(LinkMovementMethod.getInstance());
        title.setClickable(true);

        // This replaces the raw text set two lines up, so only the HTML-parsed title stays on
        // screen.
        title.setText(Html.fromHtml(contentTmp[0]));

        readingText.setMovementMethod(LinkMovementMethod.getInstance());
        readingText.setClickable(true);
        readingText.setText(Html.fromHtml(contentTmp[1]));

        imageView.setVisibility(View.VISIBLE);

        // init2 replaces the HTML-formatted body set above with the plain text of the same HTML,
        // so styling is dropped and only the per-word links remain.
        init2(readingText, Html.fromHtml(contentTmp[1]).toString());

        // A cached file is decoded straight away. Otherwise LoadViewTask downloads into that same
        // path, so the next launch with the same file name reads from disk.
        if (file.exists()) {
            Bitmap bmImg = BitmapFactory.decodeFile(file.getAbsolutePath());
            imageView.setImageBitmap(bmImg);
        } else {
            new LoadViewTask().execute(imagePath);
        }


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        ImageView share = (ImageView) toolbar.findViewById(R.id.share);
        ImageView back = (ImageView) toolbar.findViewById(R.id.toolbar_back);
        // Closes the activity from the custom toolbar back icon.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        toolbar.setTitle("");
        toolbar_title.setText(titleTxt);
        toolbar_title.setTypeface(isansTypeface);


        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share text uses the title part raw, without HTML parsing, and the body part
                // parsed from HTML, followed by a fixed trailing line.
                String mainText = contentTmp[0] + "\n" + Html.fromHtml(contentTmp[1]) + "\n دانلود برنامه مکالمه همراه از کافه بازار\n  https://cafebazaar.ir/app/com.lorraria/?l=fa";

                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, mainText);
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_using)));

            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the activity, and the item is still passed on to super.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one span per word. The word is lower-cased once when the span is created, so a tap on
     * "Hello" looks up "hello".
     */
    private ClickableSpan getClickableSpan(final String word) {
        return new ClickableSpan() {
            final String lowerWord = word.toLowerCase();

            @Override
            public void onClick(View textView) {

                Log.d("tapped on:", lowerWord);

                // Each tap builds a new dialog and stores it in cddNew, replacing any earlier
                // reference.
                cddNew = new CustomNewDict(SingleNoti.this, lowerWord);

                cddNew.show();

            }

            // super is not called, so the default styling from ClickableSpan (link colour and
            // underline) is not applied; only the paint's linkColor field is set.
            @Override
            public void updateDrawState(TextPaint ds) {
                //- Customize your appearance of the spanned text
                ds.linkColor = Color.BLUE;

            }
        };
    }

    /**
     * Links each word of wordS inside tv. BreakIterator yields boundaries, and each segment whose
     * first character is a letter or digit gets a ClickableSpan over exactly that range.
     */
    private void init2(TextView tv, String wordS) {
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        // The SPANNABLE buffer type makes getText() return a Spannable, which the cast on the next
        // line depends on.
        tv.setText(wordS, TextView.BufferType.SPANNABLE);
        Spannable spans = (Spannable) tv.getText();
        // Word boundaries use US rules whatever the device locale is.
        BreakIterator iterator = BreakIterator.getWordInstance(Locale.US);
        iterator.setText(wordS);
        int start = iterator.first();
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(158, 158, 158));//color

        // make every word clickable
        for (int end = iterator.next();
             end != BreakIterator.DONE;
             start = end, end = iterator.next()) {
            // Segments are never empty, because each boundary is greater than the one before, so
            // charAt(0) is safe. For "Hi, you" the segments are "Hi", ",", " " and "you", giving
            // links over [0,2) and [4,7).
            String possibleWord = wordS.substring(start, end);
            if (Character.isLetterOrDigit(possibleWord.charAt(0))) {
                ClickableSpan clickSpan = getClickableSpan(possibleWord);
                spans.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }
    }


    /**
     * Dialog for a single Word. It shows the word and its meaning, toggles the word in the Leitner
     * box through its own database handle, and reads it aloud with text-to-speech.
     */
    public class CustomDict extends Dialog {

        public Activity activity;
        public Dialog dialog;
        Word word;


        ImageView playButton;

        TextView meanView;
        TextView wordView;

        private SQLiteHandler dbDialog;

        ImageView addToButton;
        /**
         * Mirrors whether the word is in the Leitner box. It is set in onCreate from the database
         * and flipped on each button tap, not re-read afterwards.
         */
        boolean inLeitner = false;
        private TextToSpeech textToSpeech;

        public CustomDict(Activity a, Word w) {
            super(a);
            this.activity = a;
            this.word = w;
        }

        /**
         * A touch outside the dialog's decor hit rect dismisses it, but only on ACTION_DOWN, so
         * one gesture dismisses once. The event is still passed on to super either way.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            Rect dialogBounds = new Rect();
            getWindow().getDecorView().getHitRect(dialogBounds);
            if (!dialogBounds.contains((int) event.getX(), (int) event.getY()) && event.getAction() == MotionEvent.ACTION_DOWN) {
                Log.d("touch", "touch");
                dismiss();
                checked = false;// Object touch outside of the dialog
            } // else Object touch the dialog
            return super.dispatchTouchEvent(event);
        }


        /**
         * Overridden so that back both dismisses the dialog and clears the activity's checked
         * flag.
         */
        @Override
        public void onBackPressed() {
            dismiss();
            checked = false;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {


            super.onCreate(savedInstanceState);

            // A window feature must be requested before content is set, so this call has to stay
            // ahead of setContentView.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);


            setContentView(R.layout.custom_reading);

            wordView = (TextView) findViewById(R.id.word);
            meanView = (TextView) findViewById(R.id.mean);
            addToButton = (ImageView) findViewById(R.id.addto);
            playButton = (ImageView) findViewById(R.id.play);

            dbDialog = new SQLiteHandler(getContext());

            meanView.setTypeface(isansTypeface);
            wordView.setTypeface(isansTypeface);


            wordView.setText(word.getWord());
            String tmp = "";

            // The meaning is HTML-parsed, then split on "~". Even-indexed parts are appended plain
            // and odd-indexed ones go on a new line in green. For "a~b~c" this gives " a
            // <br><font…>b</font> c", which is parsed again.
            String[] ss = String.valueOf(Html.fromHtml(word.getMean())).split("~");
            for (int i = 0; i < ss.length; i++) {

                if (i % 2 == 0)
                    tmp = tmp + " " + ss[i];
                else
                    tmp = tmp + " <br><font color=\"#14803e\">" + ss[i] + "</font>";

            }
            meanView.setText(Html.fromHtml(tmp));


            // Depends on the activity-wide isEn as last set by a CustomNewDict search, not on
            // anything stored in this Word.
            if (isEn)
                playButton.setVisibility(View.VISIBLE);
            else playButton.setVisibility(View.GONE);

            // The word counts as in the box only when the stored entry equals the lower-cased
            // word. A null result or any mismatch leaves the add icon in place.
            String tmpS = dbDialog.getSingleWord(word.getWord().toLowerCase());
            if (tmpS != null && tmpS.compareTo(word.getWord().toLowerCase()) == 0) {
                addToButton.setImageResource(R.drawable.leitner_delete_white);
                inLeitner = true;
            } else inLeitner = false;

            addToButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Adds the word with its meaning when absent, or deletes it by its
                    // original-case text when present. The icon and toast change before inLeitner
                    // is flipped.
                    if (!inLeitner) {
                        addToButton.setImageResource(R.drawable.leitner_delete_white);
                        dbDialog.addWord(word.getWord(), word.getMean(), "2", "false");
                        Toast.makeText(SingleNoti.this, "This word was added to the Leitner box", Toast.LENGTH_SHORT).show();
                    } else {
                        addToButton.setImageResource(R.drawable.leitner_add_white);
                        dbDialog.deleteWord(word.getWord());
                        Toast.makeText(SingleNoti.this, "This word was deleted from the Leitner box", Toast.LENGTH_SHORT).show();
                    }
                    inLeitner = !inLeitner;
                }
            });

            // The UK locale is set only when initialisation does not report ERROR. Until onInit
            // runs, speak calls may produce nothing.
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
                public void onClick(View v) {

                    // QUEUE_FLUSH drops any speech still queued, so repeated taps restart the
                    // word.
                    textToSpeech.speak(word.getWord(), TextToSpeech.QUEUE_FLUSH, null);


                }
            });


        }


    }

    /**
     * Search dialog opened for a tapped word. It looks the word up at once, then searches again on
     * every edit of the input field, choosing a table from the first character each time.
     */
    public class CustomNewDict extends Dialog {

        public Activity activity;
        public Dialog dialog;
        /**
         * Never empty when built from a word link, because init2 only links non-empty segments.
         * onCreate takes its first character.
         */
        String initialWord;

        MeaningAdapter adapter;
        RecyclerView recyclerView;

        EditText searchInput;
        boolean flag = false;

        TextView noResultView;
        private String firstletter;
        /**
         * Current result list. searchWord and the clear button replace it with a new list and pass
         * the new list to the adapter.
         */
        public ArrayList<Word> item = new ArrayList<>();


        private ArrayList<Word> wordItems;


        private ImageView deleteword;
        private ImageView readword;
        private TextToSpeech textToSpeech;

        private SQLiteHandler dbDialog;


        public CustomNewDict(Activity a, String word) {
            super(a);
            this.activity = a;
            this.initialWord = word;

        }


        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            Rect dialogBounds = new Rect();
            getWindow().getDecorView().getHitRect(dialogBounds);
            if (!dialogBounds.contains((int) event.getX(), (int) event.getY()) && event.getAction() == MotionEvent.ACTION_DOWN) {
                Log.d("touch", "touch");
                dismiss();
                checked = false;// Object touch outside of the dialog
            } // else Object touch the dialog
            return super.dispatchTouchEvent(event);
        }


        @Override
        public void onBackPressed() {
            dismiss();
            checked = false;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);

            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_dict);

            // This engine belongs to the dialog instance. onStop shuts it down, and since each tap
            // creates a new dialog, each dialog gets a new engine.
            textToSpeech = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status != TextToSpeech.ERROR) {
                        textToSpeech.setLanguage(Locale.UK);
                    }
                }
            });

            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            deleteword = (ImageView) findViewById(R.id.deleteword);
            isansTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/isans.ttf");

            searchInput = (EditText) findViewById(R.id.myautocomplete);
            searchInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
            searchInput.setTypeface(isansTypeface);
            // The text is set before the TextWatcher is attached, so it does not trigger a search.
            // That is why searchWord is called by hand further down.
            searchInput.setText(initialWord);
            // Keeps the keyboard hidden when the dialog opens, even though the field already holds
            // text.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            readword = (ImageView) findViewById(R.id.readword);

            noResultView = (TextView) findViewById(R.id.searchfa);
            noResultView.setTypeface(isansTypeface);

            try {
                // The adapter must exist before searchWord runs below, because searchWord calls
                // adapter.updateList on every path except a null first letter.
                adapter = new MeaningAdapter(getContext(), item, isEn, SingleNoti.this, false, 1);

                recyclerView.setHasFixedSize(true);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(adapter);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Seeds the table choice from the lower-cased tapped word. Later edits take it from
            // the first typed character instead.
            firstletter = String.valueOf(initialWord.subSequence(0, 1));
            searchWord(initialWord);

            deleteword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setText("") fires the TextWatcher at once, which runs a search with the
                    // previous first letter. The lines after it then replace that result with an
                    // empty list and the hint text.
                    searchInput.setText("");

                    noResultView.setVisibility(View.VISIBLE);
                    noResultView.setText("برای جستجوی Persian یا English در دیکشنری صفحه کلید خود را تغییر دهید .");
                    item = new ArrayList<>();
                    adapter.updateList(item, isEn, true, 1);


                }
            });


            readword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // The keyboard's current subtype decides whether to speak. Speech uses the
                        // field's current text, not initialWord.
                        InputMethodManager localInputMethodManager =
                                (InputMethodManager) SingleNoti.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        InputMethodSubtype ims = localInputMethodManager.getCurrentInputMethodSubtype();
                        String tmp = ims.getLocale();

                        Locale locale = new Locale(tmp.split("_")[0]);
                        String lang = locale.getLanguage();
                        Log.d("cur lan", lang + " -");

                        // The subtype locale's language code, without any region, is compared
                        // with "fa". Any failure, such as no current subtype, lands in the catch
                        // and shows the toast.
                        if (lang.compareTo("fa") == 0) {

                            Toast.makeText(SingleNoti.this, "لطفا برای تلفظ English تایپ کنید .", Toast.LENGTH_SHORT).show();

                        } else
                            textToSpeech.speak(searchInput.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);


                    } catch (Exception e) {
                        Toast.makeText(SingleNoti.this, "انجام نشد .", Toast.LENGTH_SHORT).show();
                    }


                }
            });

            // Each edit runs in two steps: onTextChanged updates firstletter, then
            // afterTextChanged searches the whole text.
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    try {
                        noResultView.setVisibility(View.GONE);
                        // On empty text subSequence throws, the catch is silent, and firstletter
                        // keeps its previous value. The following search of "" therefore goes to
                        // the last table used.
                        CharSequence tmp = s.subSequence(0, 1);
                        firstletter = String.valueOf(tmp);
                        Log.d("letter", tmp + " --");
                    } catch (Exception e) {
                    }//sub sequence error


                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Runs on every change, including the programmatic clear, so each keystroke
                    // costs one database query.
                    String toSearch = s.toString();

                    searchWord(toSearch);

                }
            });

            dbDialog = new SQLiteHandler(getApplicationContext());
            isansTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/isans.ttf");


        }

        /**
         * Frees the speech engine when the dialog stops. Any later speak on this dialog would use
         * the shut-down instance.
         */
        @Override
        protected void onStop() {
            super.onStop();
            textToSpeech.shutdown();
        }

        // picks the dictionary table from the first letter of the search text
        void searchWord(String toSearch) {

            // If firstletter is null, nothing is searched and the list and message are left as
            // they are.
            if (firstletter != null) {

                // Comparison is exact and case-sensitive. For example, "hello" starts with "h" and
                // uses table e4 with isEn true, while "Hello" would fall through to the
                // empty-result branch.
                if (firstletter.compareTo("a") == 0 ||
                        firstletter.compareTo("b") == 0) {
                    {

                        item = getItemsFromDb(toSearch, "e1");

                        isEn = true;
                    }

                } else if (firstletter.compareTo("c") == 0 ||
                        firstletter.compareTo("d") == 0) {
                    {

                        item = getItemsFromDb(toSearch, "e2");

                        isEn = true;
                    }

                } else if (firstletter.compareTo("e") == 0 ||
                        firstletter.compareTo("f") == 0 ||
                        firstletter.compareTo("g") == 0) {
                    {

                        item = getItemsFromDb(toSearch, "e3");

                        isEn = true;
                    }

                } else if (firstletter.compareTo("h") == 0 ||
                        firstletter.compareTo("i") == 0 ||
                        firstletter.compareTo("j") == 0 ||
                        firstletter.compareTo("k") == 0 ||
                        firstletter.compareTo("l") == 0) {
                    {

                        item = getItemsFromDb(toSearch, "e4");

                        isEn = true;
                    }

                } else if (firstletter.compareTo("m") == 0 ||
                        firstletter.compareTo("n") == 0 ||
                        firstletter.compareTo("o") == 0 ||
                        firstletter.compareTo("p") == 0) {
                    {

                        item = getItemsFromDb(toSearch, "e5");

                        isEn = true;
                    }

                } else if (firstletter.compareTo("q") == 0 ||
                        firstletter.compareTo("r") == 0 ||
                        firstletter.compareTo("s") == 0) {
                    {

                        item = getItemsFromDb(toSearch, "e6");

                        isEn = true;
                    }

                } else if (firstletter.compareTo("t") == 0 ||
                        firstletter.compareTo("u") == 0 ||
                        firstletter.compareTo("v") == 0 ||
                        firstletter.compareTo("w") == 0 ||
                        firstletter.compareTo("x") == 0 ||
                        firstletter.compareTo("y") == 0 ||
                        firstletter.compareTo("z") == 0) {
                    {

                        item = getItemsFromDb(toSearch, "e7");

                        isEn = true;
                    }

                } else if (firstletter.compareTo("\u0622") == 0 ||
                        firstletter.compareTo("\u0627") == 0 ||
                        firstletter.compareTo("\u0628") == 0) {
                    {

                        // The escaped characters choose among tables f1–f6, and each of these
                        // branches sets isEn to false.
                        item = getItemsFromDb(toSearch, "f1");

                        isEn = false;
                    }

                } else if (firstletter.compareTo("\u067e") == 0 ||
                        firstletter.compareTo("\u062a") == 0 ||
                        firstletter.compareTo("\u062b") == 0 ||
                        firstletter.compareTo("\u062c") == 0 ||
                        firstletter.compareTo("\u0686") == 0 ||
                        firstletter.compareTo("\u062d") == 0) {
                    {

                        item = getItemsFromDb(toSearch, "f2");

                        isEn = false;
                    }

                } else if (firstletter.compareTo("\u062e") == 0 ||
                        firstletter.compareTo("\u062f") == 0 ||
                        firstletter.compareTo("\u0630") == 0 ||
                        firstletter.compareTo("\u0631") == 0 ||
                        firstletter.compareTo("\u0632") == 0 ||
                        firstletter.compareTo("\u0698") == 0) {
                    {

                        item = getItemsFromDb(toSearch, "f3");

                        isEn = false;
                    }

                } else if (firstletter.compareTo("\u0633") == 0 ||
                        firstletter.compareTo("\u0634") == 0 ||
                        firstletter.compareTo("\u0635") == 0 ||
                        firstletter.compareTo("\u0636") == 0 ||
                        firstletter.compareTo("\u0637") == 0 ||
                        firstletter.compareTo("\u0638") == 0 ||
                        firstletter.compareTo("\u0639") == 0 ||
                        firstletter.compareTo("\u063a") == 0 ||
                        firstletter.compareTo("\u0641") == 0 ||
                        firstletter.compareTo("\u0642") == 0) {
                    {

                        item = getItemsFromDb(toSearch, "f4");

                        isEn = false;
                    }

                } else if (firstletter.compareTo("\u06a9") == 0 ||
                        firstletter.compareTo("\u06af") == 0 ||
                        firstletter.compareTo("\u0644") == 0 ||
                        firstletter.compareTo("\u0645") == 0) {
                    {

                        item = getItemsFromDb(toSearch, "f5");

                        isEn = false;
                    }

                } else if (firstletter.compareTo("\u0646") == 0 ||
                        firstletter.compareTo("\u0648") == 0 ||
                        firstletter.compareTo("\u0647") == 0 ||
                        firstletter.compareTo("\u06cc") == 0) {
                    {

                        item = getItemsFromDb(toSearch, "f6");

                        isEn = false;
                    }

                } else {
                    // Any first character not listed, such as a digit or an upper-case Latin
                    // letter, gives an empty list. isEn keeps its previous value.
                    item = new ArrayList<Word>();
                }

                // Both branches push the list to the adapter. Only the empty case shows the
                // no-result message, and it stays visible until onTextChanged or a later non-empty
                // result hides it.
                if (item.size() > 0) {
                    noResultView.setVisibility(View.GONE);
                    adapter.updateList(item, isEn, true, 1);
                } else {
                    adapter.updateList(item, isEn, true, 1);
                    noResultView.setVisibility(View.VISIBLE);
                    noResultView.setText("معنی این کلمه وجود ندارد :(");
                }

            }
        }

    }

    /**
     * Searches the named table of the db2 database and returns whatever SearchWordA gives back.
     * The empty list created first is replaced by that result.
     */
    public ArrayList<Word> getItemsFromDb(String toSearch, String table) {


        ArrayList<Word> list = new ArrayList<>();

        list = db2.SearchWordA(toSearch, table);

        return list;

    }


    // shows the small banner after the large one failed to load
    private void smallAddShow() {

        AdRequest adRequest = new AdRequest.Builder()
                .setLocation(location)
                .build();

        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("ad", "failed");
                // The small banner is the last fallback, and its failure only hides it.
                mAdView.setVisibility(View.GONE);

            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
                Log.d("ad", "added");

            }

            @Override
            public void onAdOpened() {
                Log.d("ad", "opend");
            }
        });


    }
    /**
     * Downloads the message image on a worker thread, then decodes it on the main thread. If the
     * download fails, the partly written file is removed.
     */
    class LoadViewTask extends AsyncTask<String, String, String> {

        /**
         * Set during doInBackground and read in onPostExecute. AsyncTask orders these two steps,
         * so the main thread sees the value.
         */
        File imageFile;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            // Returns the local file path on success, or "" if any exception is thrown.
            return downloadImage(params);
        }

        protected void onProgressUpdate(String... progress) {
            // Progress values are passed through to publishDownloadProgress, whose body is empty.
            publishDownloadProgress(progress);
        }

        protected void onPostExecute(final String result) {
            // Runs on the main thread, so updating imageView here is allowed.
            showDownloadedImage(result);
        }

        protected void publishDownloadProgress(String... values) {
        }

        // downloads the image unless the local file already has the remote size
        protected String downloadImage(String... args) {
            FileOutputStream fos = null;
            InputStream input = null;
            HttpURLConnection conexion = null;
            try {

                // The folder is created on each run, and mkdirs does nothing if it already exists.
                File newFolder = new File(Environment.getExternalStorageDirectory(), "Interchange/images");
                newFolder.mkdirs();
                imageFile = new File(newFolder, filename);
                // Length of the existing local file, which is 0 when it does not exist. A download
                // is skipped only when the server's reported length equals this value.
                int startByte = (int) imageFile.length();

                URL url = new URL(args[0]);
                conexion = (HttpURLConnection) url.openConnection();
                conexion.setRequestMethod("GET");
                conexion.setDoOutput(false);
                conexion.connect();
                // The launch path only starts this task when no local file exists, so startByte is
                // 0 and any non-zero reported length leads to a full download.
                if (conexion.getContentLength() != startByte) {
                    fos = new FileOutputStream(imageFile);
                    input = conexion.getInputStream();
                    long total = 0;
                    byte data[] = new byte[1024];
                    int count = 0;
                    while ((count = input.read(data)) > 0) {
                        total += count;
                        // publishing the progress....
                        publishProgress("" + (int) (total * 100 / conexion.getContentLength()));
                        fos.write(data, 0, count);
                    }
                    fos.close();
                }
                // Returns the path even when nothing was downloaded, and onPostExecute then
                // decodes the existing file.
                return imageFile.getAbsolutePath();
            } catch (Exception e) {
                Log.d("Downloader", " " + e.getMessage());
                // Any failure, including a bad URL or a broken read, leads here, and
                // showDownloadedImage then deletes the local file.
                return "";

            } finally {
                // Both streams are closed again here whatever the outcome, and the connection is
                // always released.
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conexion != null) {
                    conexion.disconnect();
                }
            }
        }

        /**
         * An empty result means the download failed, and the file is deleted so the next launch
         * does not find it as a cached copy.
         */
        protected void showDownloadedImage(String result) {


            if (!result.equals("")) {
                Bitmap bmImg = BitmapFactory.decodeFile(result);
                imageView.setImageBitmap(bmImg);

            } else {
                Log.d("filee", imageFile.getAbsolutePath());
                if (imageFile.exists())
                    imageFile.delete();
            }
        }
    }

    /**
     * Reports one message view by POSTing to a URL built in onCreate. All result and progress
     * hooks are empty.
     */
    public class SendView extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The value returned here reaches onPostResult, which ignores it.
            return postRequest(params);
        }

        @Override
        protected void onPostExecute(final String result) {
            onPostResult(result);
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            onPostProgress(progress);
        }

        protected void onPostResult(String result) {
        }

        protected void onPostProgress(String... values) {
        }


        /**
         * Sends a POST with an empty form body to args[0], reads the whole response, and logs it
         * with the status code. Every path returns null, whatever the outcome.
         */
        protected String postRequest(String... args) {
            URL url;
            try {
                url = new URL(args[0]);
            } catch (MalformedURLException e) {
                return null;
            }
            // Nothing is appended, so the body is always empty and its length is 0.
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
                // Fixed-length streaming with 0 bytes tells the connection to send exactly the
                // empty body.
                conn.setFixedLengthStreamingMode(bytes.length);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

                // post the request
                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();

                // handle the response
                int status = conn.getResponseCode();

                // The reply is read one byte at a time, and each byte is cast to a char, so
                // multi-byte UTF-8 text is not decoded.
                InputStream stream = conn.getInputStream();
                int ch;
                StringBuffer sb = new java.lang.StringBuffer();
                while ((ch = stream.read()) != -1) {
                    sb.append((char) ch);
                }
                String output = sb.toString();

                Log.d("response 11 ", output + " - " + String.valueOf(status));


                // If response is not success
                if (status != 200) {
                    // A status other than 200 is turned into an IOException, which the catch below
                    // only prints.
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
            // The caller gets null for success and failure alike.
            return null;
        }
    }
}
