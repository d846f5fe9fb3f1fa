/*
 * Shows one reading lesson, chosen by the "position" extra, from two XML files on external
 * storage. getWords and getFaWords each take the text of the element at that index, and init
 * splits the English text at "@" into a title and a body in which each word becomes a tappable
 * span. A tap looks up the lowercased word in a table chosen by its first character, then opens a
 * CustomDict dialog or shows a short toast. The action bar switches to the translated text, plays,
 * pauses and stops a per-lesson MP3 through one MediaPlayer, or, when that file is absent,
 * downloads it on a background task behind a progress dialog and then restarts the activity. Both
 * dialog classes can add a word to a Leitner table, remove it, and speak the word with
 * TextToSpeech, sharing the outer checked flag and fonts.
 */
package com.lorraria.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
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
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.R;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.model.Word;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Lesson state lives in fields shared by the menu handlers, the download task and the inner
 * dialogs, so changing one of them affects all those paths.
 */
public class SingleReading extends AppCompatActivity {
    /**
     * Dialog id passed to showDialog and dismissDialog by the download task and matched in
     * onCreateDialog.
     */
    public static final int Progress_Dialog_Progress = 0;
    /**
     * Zero-based lesson index from the launching intent. It selects the element in both XML files,
     * and plus one it gives the lesson number used in the toolbar and the MP3 file name. Because
     * it is static, every instance of this activity shares it.
     */
    public static int position;
    public static int screenWidth;
    public static int screenHeight;
    MenuItem playItem;
    MenuItem stopItem;
    ProgressDialog progressDialog;
    Typeface ralewayFont;
    Typeface isansFont;
    TextView readingText;
    public Custom2 cdd2;
    Toolbar toolbar;
    public String fawords;
    public String words;
    private SQLiteHandler database;
    private Word item;
    /**
     * Replaced with a new empty list on each onCreate.
     */
    public static ArrayList<String> wordList;
    private CustomDict dictionaryDialog;
    /**
     * checked tracks whether the word in a Custom2 dialog is in the Leitner table, and dismissing
     * either dialog clears it. Each word tap sets isEn before the dialog opens, and it decides
     * whether CustomDict shows its speak button. translated records which language the reading
     * view currently shows.
     */
    private boolean checked = false, isEn, translated = false, isComplete;
    /**
     * Set in onCreate when the lesson MP3 already exists. It decides whether the play item plays
     * or downloads.
     */
    boolean fileDownloaded = false;
    URL downloadUrl;
    URLConnection urlConnection;
    int contentLength;
    InputStream inputStream;
    OutputStream outputStream;
    /**
     * Download buffer and running byte count. They are held on the activity but written by the
     * background task, and bytesDownloaded starts at zero for each new activity instance.
     */
    byte buffer[] = new byte[1024];
    long bytesDownloaded = 0;
    private TextView title;
    private int titlelesson;
    private File file;
    private String filePath, filename;
    /**
     * Playback offset in milliseconds, saved on pause and passed to seekTo when playback is
     * rebuilt. Stop resets it to zero.
     */
    private int length;
    public String meaning, wordsearched;
    /**
     * Single player for the lesson MP3, created on the first play tap and released in onDestroy.
     */
    public MediaPlayer mp;

    /**
     * Builds the span for one word of the reading; the lowercased copy is computed once so every
     * tap uses the same key. The word must be non-empty, which init ensures by passing only
     * segments whose first character is a letter or digit.
     */
    private ClickableSpan getClickableSpan(final String word) {

        return new ClickableSpan() {
            final String lowerWord = word.toLowerCase();

            @Override
            public void onClick(View view) {
                Log.d("tapped on:", lowerWord);
                // forget the previous lookup so an unmatched word shows the "not found" message
                item = null;
                // The first character picks the database table. Latin letters map to tables e1 to
                // e7 in alphabetical ranges, and the listed escaped characters map to f1 to f6.
                // For example "cat" starts with "c" and is searched in e2. A first character in
                // none of the lists, such as a digit, leaves item null and falls through to the
                // toast.
                String inpFirstWord = String.valueOf(lowerWord.charAt(0));
                if (inpFirstWord.compareTo("a") == 0 || inpFirstWord.compareTo("b") == 0) {
                    item = getItemsFromDb(lowerWord, "e1");
                    // isEn is outer state that CustomDict.onCreate reads, so it must be set before
                    // show is called below.
                    isEn = true;
                } else if (inpFirstWord.compareTo("c") == 0 || inpFirstWord.compareTo("d") == 0) {
                    item = getItemsFromDb(lowerWord, "e2");
                    isEn = true;
                } else if (inpFirstWord.compareTo("e") == 0 || inpFirstWord.compareTo("f") == 0 || inpFirstWord.compareTo("g") == 0) {
                    item = getItemsFromDb(lowerWord, "e3");
                    isEn = true;
                } else if (inpFirstWord.compareTo("h") == 0 || inpFirstWord.compareTo("i") == 0 || inpFirstWord.compareTo("j") == 0 || inpFirstWord.compareTo("k") == 0 || inpFirstWord.compareTo("l") == 0) {
                    item = getItemsFromDb(lowerWord, "e4");
                    isEn = true;
                } else if (inpFirstWord.compareTo("m") == 0 || inpFirstWord.compareTo("n") == 0 || inpFirstWord.compareTo("o") == 0 || inpFirstWord.compareTo("p") == 0) {
                    item = getItemsFromDb(lowerWord, "e5");
                    isEn = true;
                } else if (inpFirstWord.compareTo("q") == 0 || inpFirstWord.compareTo("r") == 0 || inpFirstWord.compareTo("s") == 0) {
                    item = getItemsFromDb(lowerWord, "e6");
                    isEn = true;
                } else if (inpFirstWord.compareTo("t") == 0 || inpFirstWord.compareTo("u") == 0 || inpFirstWord.compareTo("v") == 0 || inpFirstWord.compareTo("w") == 0 || inpFirstWord.compareTo("x") == 0
                        || inpFirstWord.compareTo("y") == 0 || inpFirstWord.compareTo("z") == 0) {
                    item = getItemsFromDb(lowerWord, "e7");
                    isEn = true;
                } else if (inpFirstWord.compareTo("\u0622") == 0 || inpFirstWord.compareTo("\u0627") == 0 || inpFirstWord.compareTo("\u0628") == 0) {
                    item = getItemsFromDb(lowerWord, "f1");
                    isEn = false;
                } else if (inpFirstWord.compareTo("\u067e") == 0 || inpFirstWord.compareTo("\u062a") == 0 || inpFirstWord.compareTo("\u062b") == 0 || inpFirstWord.compareTo("\u062c") == 0 || inpFirstWord.compareTo("\u0686") == 0 || inpFirstWord.compareTo("\u062d") == 0) {
                    item = getItemsFromDb(lowerWord, "f2");
                    isEn = false;
                } else if (inpFirstWord.compareTo("\u062e") == 0 || inpFirstWord.compareTo("\u062f") == 0 || inpFirstWord.compareTo("\u0630") == 0 || inpFirstWord.compareTo("\u0631") == 0 || inpFirstWord.compareTo("\u0632") == 0 || inpFirstWord.compareTo("\u0698") == 0) {
                    item = getItemsFromDb(lowerWord, "f3");
                    isEn = false;
                } else if (inpFirstWord.compareTo("\u0633") == 0 || inpFirstWord.compareTo("\u0634") == 0 || inpFirstWord.compareTo("\u0635") == 0 || inpFirstWord.compareTo("\u0636") == 0 || inpFirstWord.compareTo("\u0637") == 0 || inpFirstWord.compareTo("\u0638") == 0
                        || inpFirstWord.compareTo("\u0639") == 0 || inpFirstWord.compareTo("\u063a") == 0 || inpFirstWord.compareTo("\u0641") == 0 || inpFirstWord.compareTo("\u0642") == 0) {
                    item = getItemsFromDb(lowerWord, "f4");
                    isEn = false;
                } else if (inpFirstWord.compareTo("\u06a9") == 0 || inpFirstWord.compareTo("\u06af") == 0 || inpFirstWord.compareTo("\u0644") == 0 || inpFirstWord.compareTo("\u0645") == 0) {
                    item = getItemsFromDb(lowerWord, "f5");
                    isEn = false;
                } else if (inpFirstWord.compareTo("\u0646") == 0 || inpFirstWord.compareTo("\u0648") == 0 || inpFirstWord.compareTo("\u0647") == 0 || inpFirstWord.compareTo("\u06cc") == 0) {
                    item = getItemsFromDb(lowerWord, "f6");
                    isEn = false;
                }
                // A found entry opens a new dialog on each tap; a null result shows the fixed
                // not-found toast instead.
                if (item != null) {
                    dictionaryDialog = new CustomDict(SingleReading.this, item);
                    dictionaryDialog.show();
                } else {
                    Toast.makeText(SingleReading.this, "\u0645\u0639\u0646\u06cc \u0627\u06cc\u0646 \u06a9\u0644\u0645\u0647 \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f. :(", Toast.LENGTH_SHORT).show();
                }
            }

            // Passes the lowercased word and the chosen table name straight to the handler's
            // search.
            public Word getItemsFromDb(String slug, String charachter) {
                return database.SearchSingleWordA(slug, charachter);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Sets only the paint's link colour and does not call the base implementation, so
                // the base link styling is not applied to the words.
                ds.linkColor = Color.BLUE;
            }
        };
    }

    /**
     * Reads the translated text for the current lesson. It parses the translation XML in the
     * folder named by WordReading.filee[0], takes the trans element at index position, and stores
     * its text in fawords. On an I/O or parse error the stack trace is printed and fawords stays
     * null, so the translation menu item does nothing.
     */
    private void getFaWords() {
        try {
            File fXmlFile = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/conversation" + "/" + WordReading.filee[0] + "/other" + "/readingtrans.xml");
            FileInputStream fis = new FileInputStream(fXmlFile);
            Document doc;
            try {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                // The stream is closed in finally whether or not parsing succeeds; the parsed
                // document no longer needs it.
                doc = dBuilder.parse(new InputSource(fis));
            } finally {
                fis.close();
            }
            // Merges adjacent text nodes so the tree has one text node per run of text before
            // elements are read.
            doc.getDocumentElement().normalize();
            NodeList nList = doc.getElementsByTagName("trans");
            Log.d("reading", nList.getLength() + " - " + nList.item(position));
            // The element is chosen by index in document order, so position 2 reads the third
            // trans element.
            fawords = ((Element) nList.item(position)).getTextContent();
            Log.d("fa Words ", fawords + " = ");
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        } catch (SAXException se) {
            se.printStackTrace();
        }
    }

    /**
     * Same steps as getFaWords on the English reading file and its read elements, storing the text
     * in words. init needs this value; if reading fails, words stays null and init returns early.
     */
    private void getWords() {
        try {
            File fXmlFile = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/conversation" + "/" + WordReading.filee[0] + "/other" + "/reading.xml");
            FileInputStream fis = new FileInputStream(fXmlFile);
            Document doc;
            try {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                doc = dBuilder.parse(new InputSource(fis));
            } finally {
                fis.close();
            }
            doc.getDocumentElement().normalize();
            NodeList nList = doc.getElementsByTagName("read");
            Log.d("reading", nList.getLength() + " - " + nList.item(position));
            words = ((Element) nList.item(position)).getTextContent();
            Log.d(" Words ", words + " = ");
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
        } catch (SAXException se) {
            se.printStackTrace();
        }
    }

    /**
     * Fills the reading view from words. The piece before the first "@" becomes the title and the
     * next piece, trimmed, becomes the body. For example "Title@ Some text." shows "Title " as the
     * title and "Some text." as the body. This also runs when switching back from the translation,
     * which rebuilds all spans from scratch.
     */
    private void init() {
        if (words == null) {
            return;
        }
        // The text must contain at least one "@"; only the first two pieces of the split are used.
        String[] titlewords = words.split("@");
        title.setText(titlewords[0] + " ");

        final String myText = titlewords[1].trim();

        TextView myTextView = (TextView) findViewById(R.id.readingtxt);
        // LinkMovementMethod routes taps on the text to the ClickableSpan under the finger;
        // without it the spans would not respond.
        myTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // The SPANNABLE buffer type lets the returned text be cast to Spannable and receive spans
        // in place after setText.
        myTextView.setText(myText, TextView.BufferType.SPANNABLE);
        Spannable mySpannable = (Spannable) myTextView.getText();

        // Word boundaries follow US English rules. Each pair of consecutive boundaries encloses
        // one segment, which is either a word or the spaces and punctuation between words.
        BreakIterator boundary = BreakIterator.getWordInstance(Locale.US);
        boundary.setText(myText);

        int myStart = boundary.first();
// Create the ForegroundColorSpan
        ForegroundColorSpan myForegroundColorSpan = new ForegroundColorSpan(Color.rgb(158, 158, 158));

        int myEnd = 0;
// Loop through the text
        while (true) {
            myEnd = boundary.next();
            // next returns DONE after the last boundary, which ends the loop.
            if (myEnd == boundary.DONE) { break; }
            String currentText = myText.substring(myStart, myEnd);
            // Only segments starting with a letter or digit get a span, so spaces and punctuation
            // are not tappable. For "Hi, you" the segments are "Hi", ",", " " and "you", and only
            // the first and last are linked.
            if (Character.isLetterOrDigit(currentText.charAt(0))) {
                // EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at its
                // edges.
                mySpannable.setSpan(getClickableSpan(currentText), myStart, myEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            // The end of this segment is the start of the next one.
            myStart = myEnd;
        }
    }

    /**
     * Closes a stream if one exists and swallows its IOException, so cleanup after a failed
     * download does not throw in place of returning null.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * True only when external storage is mounted; MEDIA_MOUNTED is the read-write state, as
     * distinct from the read-only one.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Order matters here. position must be read from the extras before getWords and getFaWords
     * index by it, and the title view must be found before init writes to it. The toolbar, lesson
     * number and MP3 path are set up afterwards, and fileDownloaded is decided here for the
     * options menu to read later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_singlereading);
        Bundle extra = getIntent().getExtras();
        // The launching intent must carry extras; getInt returns 0 for a missing key, which
        // selects the first lesson.
        position = extra.getInt("position");
        // Handler for the dictionary lookups that word taps make.
        database = new SQLiteHandler(this.getApplicationContext(), "fa_en");
        wordList = new ArrayList<>();

        // Runtime permission is requested only from API 23 on. The request is not awaited, so the
        // XML reads below run whether or not it is granted.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Marshmallow+
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        }
        ralewayFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/raleway.ttf");
        isansFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/isans.ttf");
        readingText = (TextView) findViewById(R.id.readingtxt);
        title = (TextView) findViewById(R.id.title);
        readingText.setTypeface(ralewayFont);
        title.setTypeface(ralewayFont);
        title.setTextSize(22);
        getWords();
        getFaWords();
        // Left gravity for the English text; the translated view switches it to right.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.LEFT;
        readingText.setTypeface(ralewayFont);
        readingText.setLayoutParams(lp);
        readingText.setLineSpacing(1.2f, 1.2f);
        readingText.setTextSize(20);
        init();


        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //to remove toolbar title
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorLeitnerDark));
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar.setTitle("");
        // One-based lesson number: position 0 shows "LESSON 1".
        titlelesson = position + 1;
        toolbar_title.setText("LESSON " + titlelesson + " ");
        toolbar_title.setTypeface(ralewayFont);
        // For position 0 this is "listening1.mp3", stored in a fixed folder on external storage.
        filename = "listening" + titlelesson + ".mp3";
        Log.d(" / split", filename + " - ");
        file = new File(Environment.getExternalStorageDirectory(), "504word/" + filename);
        // The file's presence at creation time fixes the play item's behaviour for this activity
        // instance; a finished download restarts the activity so this check runs again.
        if (file.exists()) {
            fileDownloaded = true;
        }
    }

    /**
     * Builds the horizontal progress dialog for the download id and keeps it in progressDialog,
     * where updateProgress sets its value. It cannot be cancelled, so it stays until the task
     * dismisses it. Any other id yields no dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case Progress_Dialog_Progress:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("\u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0641\u0627\u06cc\u0644 ...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.show();

                return progressDialog;
            default:
                return null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_reading, menu);
        // The stop item starts hidden and appears on the first play tap. The play item shows a
        // play icon when the MP3 exists and a download icon otherwise.
        playItem = menu.findItem(R.id.play);
        stopItem = menu.findItem(R.id.stop);
        stopItem.setVisible(false);
        if (fileDownloaded) {
            if (playItem != null)
                playItem.setIcon(R.drawable.ic_play_arrow_white_36dp);
        } else {
            playItem.setIcon(R.drawable.ic_file_download_white_36dp);
        }
        return true;
    }

    /**
     * Releases the player, if one was created, when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mp != null) {
            mp.release();
        }
    }

    /**
     * Each branch tests the id separately instead of returning early, and every path ends in the
     * base call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        // Switches between the two languages. The translated view shows plain text with no spans,
        // aligned right in the second font. Switching back calls init to rebuild the spanned
        // English text and restores left alignment.
        if (id == R.id.translation && fawords != null) {
            if (!translated) {
                // fawords uses the same "title@body" layout as words.
                String[] titlewords = fawords.split("@");
                title.setText(titlewords[0] + " ");
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.RIGHT;
                readingText.setText(titlewords[1]);
                readingText.setTypeface(isansFont);
                readingText.setTextSize(20);
                readingText.setLayoutParams(lp);
                readingText.setLineSpacing(1.2f, 1.2f);

                title.setTypeface(isansFont);
                title.setTextSize(22);
                translated = true;

            } else {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                lp.gravity = Gravity.LEFT;
                init();
                readingText.setTypeface(ralewayFont);
                readingText.setLayoutParams(lp);
                readingText.setLineSpacing(1.2f, 1.2f);
                readingText.setTextSize(20);
                translated = false;

            }

        }
        // With the file present the item cycles between play and pause; without it, the tap starts
        // the download instead.
        if (id == R.id.play) {
            if (fileDownloaded) {
                stopItem.setVisible(true);
                // item here is the tapped MenuItem parameter, which hides the field holding the
                // looked-up Word.
                item.setIcon(R.drawable.ic_play_arrow_white_36dp);
                if (mp != null) {
                    // Pausing saves the current position in length so the next play can resume
                    // there.
                    if (mp.isPlaying()) {
                        mp.pause();
                        length = mp.getCurrentPosition();
                        item.setIcon(R.drawable.ic_play_arrow_white_36dp);
                        isComplete = true;
                        Log.d("playsong", "not start");
                    } else {
                        Log.d("playsong", "start");
                        try {
                            // Resuming builds a new player. The old one is released, the file is
                            // prepared again synchronously, and playback moves to the saved offset
                            // in length.
                            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/504word/" + "listening" + titlelesson + ".mp3";
                            if (mp != null) {
                                mp.release();
                            }

                            mp = new MediaPlayer();

                            mp.setDataSource(filePath);
                            mp.prepare();
                            mp.seekTo(length);
                            mp.start();
                            // On completion the player is paused and the icon reset, but the
                            // player object is kept. The next tap therefore goes through the
                            // rebuild branch above.
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                                @Override
                                public void onCompletion(MediaPlayer player) {
                                    SingleReading.this.mp.pause();
                                    item.setIcon(R.drawable.ic_play_arrow_white_36dp);
                                }
                            });
                            isComplete = false;

                        } catch (IOException e) {
                            e.toString();
                            e.printStackTrace();
                        }
                        item.setIcon(R.drawable.ic_pause_white_36dp);
                    }
                } else {

                    // First play since the activity started: no player exists yet, so playback
                    // starts from the beginning of the file.
                    Log.d("playsong", "Resume");
                    mp = new MediaPlayer();

                    try {
                        filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/504word/" + "listening" + titlelesson + ".mp3";
                        mp.setDataSource(filePath);
                        mp.prepare();
                        mp.start();
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer player) {


                                SingleReading.this.mp.pause();
                                item.setIcon(R.drawable.ic_play_arrow_white_36dp);
                            }
                        });

                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    item.setIcon(R.drawable.ic_pause_white_36dp);

                }
            } else {
                // The download proceeds only when storage is mounted writable. The remote name
                // ends in the same lesson number as the local file name.
                if (isExternalStorageWritable()) {
                    String url = "http://downloads.example/App/download/504Words/reading/Listening" + titlelesson + ".mp3";
                    // Runs asynchronously; the menu returns at once while the task shows and
                    // updates the progress dialog.
                    new ImageDownloadWithProgressDialog().execute(new String[]{url});
                } else {
                    Toast.makeText(getApplicationContext(), "\u0627\u062c\u0627\u0632\u0647 \u06cc \u062f\u0627\u0646\u0644\u0648\u062f \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f . ", Toast.LENGTH_SHORT).show();
                    Log.d("Git ", " Sample Academy");
                }
            }
        }
        // Stop pauses playback and resets the saved offset to zero, so the next play starts from
        // the beginning. The stop item becomes visible only through a play tap with the file
        // present, and that tap creates the player this branch uses.
        if (id == R.id.stop) {

            mp.pause();
            length = 0;
            playItem.setIcon(R.drawable.ic_play_arrow_white_36dp);
            isComplete = true;
            Log.d("playsong", "not start");
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Raw AsyncTask whose parameters, progress values and result are strings cast from Object.
     * onPreExecute shows the progress dialog on the UI thread and doInBackground downloads.
     * Progress arrives as percentage strings, and onPostExecute receives the URL on success or
     * null on failure.
     */
    public class ImageDownloadWithProgressDialog extends AsyncTask {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(Progress_Dialog_Progress);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return downloadFile((String[]) objects);
        }

        /**
         * Opens a connection to read the declared length, then streams the URL into the lesson
         * file, creating the folder if needed. Any exception closes both streams quietly and
         * returns null, which onDownloadFinished treats as failure; success returns the URL.
         */
        protected String downloadFile(String... strings) {

            try {
                downloadUrl = new URL(strings[0]);
                urlConnection = downloadUrl.openConnection();
                urlConnection.connect();
                contentLength = urlConnection.getContentLength();
                inputStream = new BufferedInputStream(downloadUrl.openStream());
                File directory = new File(Environment.getExternalStorageDirectory(), "504word");
                // mkdirs does nothing when the folder already exists.
                directory.mkdirs();
                File file = new File(directory, filename);
                outputStream = new FileOutputStream(file);
                int read = 0;

                // Each chunk of up to 1024 bytes adds to the running total before the percentage
                // is published. For example, 512000 of 2048000 bytes publishes "25". The product
                // is computed in long because bytesDownloaded is long.
                while ((read = inputStream.read(buffer)) != -1) {
                    bytesDownloaded += read;
                    publishProgress(new String[]{"" + (int) ((bytesDownloaded * 100) / contentLength)});
                    outputStream.write(buffer, 0, read);
                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
            } catch (Exception e) {
                closeQuietly(outputStream);
                closeQuietly(inputStream);
                return null;
            }
            return strings[0];
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            updateProgress((String[]) values);
        }

        /**
         * Parses the published percentage string back to an int for the dialog's progress bar.
         */
        protected void updateProgress(String... strings) {
            progressDialog.setProgress(Integer.parseInt(strings[0]));
        }

        @Override
        protected void onPostExecute(Object o) {
            onDownloadFinished((String) o);
        }

        /**
         * Runs on the UI thread. On failure it deletes the outer file field, which names the same
         * path as the download target, and shows the failure string. On success it restarts this
         * activity with the same position, so onCreate finds the file and the menu shows the play
         * icon.
         */
        protected void onDownloadFinished(String s) {
            dismissDialog(Progress_Dialog_Progress);
            if (s == null) {
                file.delete();
                Toast.makeText(SingleReading.this, R.string.downloadfailed, Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(SingleReading.this, "\u0641\u0627\u06cc\u0644 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062f\u0627\u0646\u0644\u0648\u062f \u0634\u062f.", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(SingleReading.this, SingleReading.class);
            intent.putExtra("position", position);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Dictionary popup for a tapped word. It shows the word and its meaning, toggles whether the
     * word is in the Leitner table, and speaks the word when the lookup was in an e table.
     */
    public class CustomDict extends Dialog {
        public Activity activity;
        public Dialog dialog;
        private TextToSpeech textToSpeech;
        private SQLiteHandler dbDialog;
        TextView wordView;
        TextView meanView;
        ImageView addButton;
        ImageView playButton;
        Word word;
        boolean inLeitner = false;

        public CustomDict(Activity a, Word word) {
            super(a);
            this.activity = a;
            this.word = word;
        }

        /**
         * A press outside the dialog's window rectangle dismisses it and clears checked. The event
         * is still passed to the base handler afterwards.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            Rect dialogBounds = new Rect();
            getWindow().getDecorView().getHitRect(dialogBounds);
            if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
                // You have clicked the grey area
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.d("touch", "touch");
                    // and it's in down action
                    dismiss();
                    checked = false;
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public void onBackPressed() {
            dismiss();
            checked = false;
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
            // Leitner lookups and edits use a handler built with the one-argument constructor,
            // separate from the activity's lookup handler.
            dbDialog = new SQLiteHandler(getContext());
            meanView.setTypeface(isansFont);
            wordView.setTypeface(isansFont);
            wordView.setText(word.getWord());
            // The stored meaning is HTML. After rendering to plain text it is split on "~":
            // even-indexed pieces are appended inline, and odd-indexed pieces go on a new line in
            // green. For example "run~to move fast" becomes " run <br><font color=\"#14803e\">to
            // move fast</font>".
            String str = String.valueOf(Html.fromHtml(word.getMean()));
            String[] mean_List = str.split("~");
            String meanText = "";
            for (int i = 0; i < mean_List.length; i++) {
                if (i % 2 == 0) {
                    meanText = meanText + " " + mean_List[i];
                } else {
                    meanText = meanText + " <br>" + "<font color=\"#14803e\">" + mean_List[i] + "</font>";
                }
            }
            meanView.setText(Html.fromHtml(meanText));
            // isEn was set by the tap that opened this dialog, so the speak button appears only
            // for e-table words.
            if (isEn) {
                playButton.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.GONE);
            }

            // The word counts as already saved only when the lookup returns exactly its lowercase
            // form; the button then starts in delete mode.
            String singleWord = dbDialog.getSingleWord(word.getWord().toLowerCase());
            if (singleWord != null && singleWord.compareTo(word.getWord().toLowerCase()) == 0) {
                addButton.setImageResource(R.drawable.leitner_delete_white);
                inLeitner = true;
            } else {
                inLeitner = false;
            }
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds the word with its raw stored meaning and the fixed values "2" and
                    // "false", or deletes it by word. inLeitner then flips so the next tap does
                    // the opposite.
                    if (!inLeitner) {
                        addButton.setImageResource(R.drawable.leitner_delete_white);
                        dbDialog.addWord(word.getWord(), word.getMean(), "2", "false");
                        Toast.makeText(SingleReading.this, "This word was added to the Leitner box", Toast.LENGTH_SHORT).show();
                    } else {
                        addButton.setImageResource(R.drawable.leitner_add_white);
                        dbDialog.deleteWord(word.getWord());
                        Toast.makeText(SingleReading.this, "This word was deleted from the Leitner box", Toast.LENGTH_SHORT).show();
                    }
                    inLeitner = !inLeitner;
                }
            });
            // The language is set to UK English only when initialisation does not report an error.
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
                    textToSpeech.speak(word.getWord(), TextToSpeech.QUEUE_FLUSH, null);
                }
            });
        }

        /**
         * Shuts down the speech engine when the dialog stops, releasing what was created in
         * onCreate.
         */
        @Override
        protected void onStop() {
            super.onStop();
            if (textToSpeech != null) {
                textToSpeech.shutdown();
            }
        }

    }

    /**
     * Variant popup filled from the outer meaning and wordsearched fields instead of a Word. It
     * looks the word up again to decide whether the Leitner and speak buttons appear, and it keeps
     * the saved state in the outer checked flag rather than its own.
     */
    public class Custom2 extends Dialog {
        public Activity activity;
        public Dialog dialog;
        TextView wordView;
        TextView meanView;
        ImageView addButton;
        ImageView playButton;
        private TextToSpeech textToSpeech;

        public Custom2(Activity a) {
            super(a);
            this.activity = a;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            Rect dialogBounds = new Rect();
            getWindow().getDecorView().getHitRect(dialogBounds);
            if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
                // You have clicked the grey area
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.d("touch", "touch");
                    // and it's in down action
                    dismiss();
                    checked = false;
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public void onBackPressed() {
            dismiss();
            checked = false;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_reading);
            this.wordView = (TextView) findViewById(R.id.word);
            meanView = (TextView) findViewById(R.id.mean);
            this.addButton = (ImageView) findViewById(R.id.addto);
            this.playButton = (ImageView) findViewById(R.id.play);
            this.meanView.setTypeface(isansFont);
            this.wordView.setTypeface(ralewayFont);
            this.meanView.setText(meaning);
            this.wordView.setText(wordsearched);
            // Reassigns the activity's database field to a one-argument handler, so word taps made
            // after this dialog opens search through this handler.
            database = new SQLiteHandler(this.getContext());
            final Word word = database.getWord(wordsearched, false);
            // When the word is not found, both buttons are hidden and no add listener is attached.
            if (word != null) {
                String singleWord = database.getSingleWord(word.getWord().toLowerCase());
                if (singleWord != null) {
                    // checked is set true only on a match; otherwise it keeps its current value,
                    // which each dismissal resets to false.
                    if (singleWord.compareTo(word.getWord().toLowerCase()) == 0) {
                        addButton.setImageResource(R.drawable.ic_library_remove_white_24dp);
                        checked = true;
                        Log.d("single", singleWord + " - ");
                    }
                }
                addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                    public void onClick(View v) {
                        if (!checked) {
                            Toast.makeText(v.getContext(), "This word was added to the Leitner box", Toast.LENGTH_SHORT).show();
                            addButton.setImageResource(R.drawable.ic_library_remove_white_24dp);
                            // Saves the outer meaning text rather than a value from the looked-up
                            // word, then marks the word as saved.
                            database.addWord(word.getWord(), meaning, "2", "false");
                            checked = true;
                        } else {
                            database.deleteWord(word.getWord());
                            addButton.setImageResource(R.drawable.ic_library_add_white_24dp);
                            Toast.makeText(v.getContext(), "This word was deleted from the Leitner box", Toast.LENGTH_SHORT).show();
                            checked = false;
                        }
                    }
                });
            } else {
                addButton.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
            }
            // Same engine setup as CustomDict, with UK English set only when initialisation does
            // not report an error.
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
                    // Speaks the outer wordsearched text, not the looked-up word's stored
                    // spelling.
                    textToSpeech.speak(wordsearched, TextToSpeech.QUEUE_FLUSH, null);
                }
            });
        }

    }
}
