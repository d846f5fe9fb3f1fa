/*
 * Shows one page of a ViewPager lesson: an English title and three description lines read from an
 * XML file on external storage, the matching lines from a second file kept hidden behind two
 * reveal buttons, and controls for a downloadable sound clip. onCreateView reads the page index
 * from the arguments, loads the sound URL list and both descriptions, and then makes every word of
 * the English text a tappable span. A tap looks the word up in a dictionary table and opens a
 * CustomDict dialog. The download button either fetches this page's clip with
 * ImageDownloadWithProgressDialog, which relaunches SingleVocab when done, or plays and pauses it
 * through the static MediaPlayer mp that all pages share. The page reads static state from
 * SingleVocab (position, filee, wordList, mPager, progressdialog, textToSpeech), so that state
 * must be set before the page is created.
 */
package com.lorraria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.R;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.model.Word;

import java.io.BufferedInputStream;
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
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Implements MediaPlayer.OnCompletionListener through onCompletion below, although the players
 * built in the download click handler register their own anonymous listeners.
 */
public class WordsFragment extends Fragment  implements  MediaPlayer.OnCompletionListener{
    /**
     * Sound file of the page whose onCreateView ran last; because it is static, each new page
     * overwrites it.
     */
    public static File file;
    /**
     * Last path segment of this page's sound URL; it names both the download target and the file
     * played from the Sounds folder.
     */
    private String filename;
    private String filePath;
    /**
     * Playback position in milliseconds, saved when the clip is paused; the resume branch seeks to
     * it and the stop button resets it to 0.
     */
    private int length;
    private static final String TAG = "WordsFragment";
    /**
     * Dialog id passed to the activity's showDialog and dismissDialog around a download.
     */
    public static final int Progress_Dialog_Progress = 0;
    private ConnectionDetector connectionDetector;
    private boolean isInternetPresent = false;
    /**
     * Dictionary dialog for the last tapped word; each successful tap replaces it.
     */
    private CustomDict customDict;
    /**
     * Set by the span click before CustomDict is built: true for the e* tables and false for the
     * f* tables; CustomDict shows its speak button only when it is true.
     */
    private boolean isEn;
    /**
     * Opened with "fa_en" in onCreateView and queried by the word spans; Custom2.onCreate
     * reassigns it.
     */
    private SQLiteHandler db ;
    /**
     * Result of the last span lookup; null when the word's first character matches no table or the
     * table has no entry for it.
     */
    private Word item;
    TextView farsiTitleView;
    TextView farsiDescribeView ;
    Typeface ralewayFont ,isansFont;
    String farsiTitle ;
    String farsiDescription ;
    String englishText ;
    /**
     * Custom2's onCreate reads meaning and wordsearched, so both must be filled before that dialog
     * is shown.
     */
    public String meaning ;
    public String wordsearched;
    /**
     * Opened with the default constructor; the page's add button and Custom2 add and delete
     * Leitner words through it.
     */
    private SQLiteHandler dbLeitner ;
    String englishDescription ;
    public Custom2 cdd2;
    TextView titleView ;
    private Toolbar mToolbar;
    /**
     * One player shared by every page and by Custom2. Whoever releases it must also set it to
     * null, because the play handler treats null as the signal to build a new player.
     */
    public static MediaPlayer mp;
    private boolean isComplete;
    /**
     * When true, each newly created page shows the play icon on the download button; only the icon
     * changes, and soundDownloaded still decides what a click does.
     */
    public static boolean changing ;
    TextView describeView ;
    /**
     * Cuts clip number counter out of SingleVocab.dataSoundArray. SingleVocab.indxSoundArray holds
     * one 3-byte little-endian offset per clip: entry counter gives the start and entry counter+1
     * gives the end, so the table needs one entry past the last clip.
     */
    private byte [] getArraySoundDialog(int counter){
        int indx0=0;
        // Java bytes are signed, so each negative value gets 256 added to read it as 0..255 before
        // the bytes are combined.
        int start_byte=SingleVocab.indxSoundArray[(counter-indx0)*3+2]<0?SingleVocab.indxSoundArray[(counter-indx0)*3+2]+256:SingleVocab.indxSoundArray[(counter-indx0)*3+2];
        start_byte*=256;
        start_byte+=SingleVocab.indxSoundArray[(counter-indx0)*3+1]<0?SingleVocab.indxSoundArray[(counter-indx0)*3+1]+256:SingleVocab.indxSoundArray[(counter-indx0)*3+1];
        start_byte*=256;
        // The low byte is added last. With bytes 16, 2, 0 at counter*3 .. counter*3+2, the start
        // is (0*256+2)*256+16 = 528; an end entry of 200, 2, 0 gives 712, so the copy is 184
        // bytes.
        start_byte+=SingleVocab.indxSoundArray[(counter-indx0)*3]<0?SingleVocab.indxSoundArray[(counter-indx0)*3]+256:SingleVocab.indxSoundArray[(counter-indx0)*3];
        int end_byte=SingleVocab.indxSoundArray[(counter+1-indx0)*3+2]<0?SingleVocab.indxSoundArray[(counter+1-indx0)*3+2]+256:SingleVocab.indxSoundArray[(counter+1-indx0)*3+2];
        end_byte*=256;
        end_byte+=SingleVocab.indxSoundArray[(counter+1-indx0)*3+1]<0?SingleVocab.indxSoundArray[(counter+1-indx0)*3+1]+256:SingleVocab.indxSoundArray[(counter+1-indx0)*3+1];
        end_byte*=256;
        end_byte+=SingleVocab.indxSoundArray[(counter+1-indx0)*3]<0?SingleVocab.indxSoundArray[(counter+1-indx0)*3]+256:SingleVocab.indxSoundArray[(counter+1-indx0)*3];
        // When the end offset is below the start, len is negative and the array allocation throws
        // NegativeArraySizeException.
        int len=end_byte-start_byte;
        byte[] soundbyte=new byte[len];
        System.arraycopy( SingleVocab.dataSoundArray,start_byte,soundbyte,0,len);
        return soundbyte;
    }
    /**
     * Download state is kept in fragment fields so that the catch block in doInBackground can
     * close whichever stream was opened.
     */
    URL downloadUrl;
    URLConnection downloadConnection;
    int contentLength;
    InputStream downloadInput;
    OutputStream downloadOutput;
    /**
     * Returns true only when external storage is mounted read-write; a read-only mount reports a
     * different state and gives false.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }
    /**
     * Downloads one sound file into the Sounds folder on external storage while the activity's
     * progress dialog shows the percentage. doInBackground returns null on success or the
     * exception text on failure, and onPostExecute branches on that result.
     */
    public class ImageDownloadWithProgressDialog extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... aurl) {

            try {

                // aurl[0] is this page's entry from urlList. The length is read from this
                // connection, while the bytes come through a second stream opened by openStream.
                downloadUrl = new URL(aurl[0]);
                downloadConnection = downloadUrl.openConnection();
                downloadConnection.connect();
                // getting file length
                contentLength = downloadConnection.getContentLength();
                // input stream to read file - with 8k buffer
                downloadInput = new BufferedInputStream(downloadUrl.openStream());
                // Output stream to write file
                File folder1 = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/conversation/"+"Sounds/");
                // mkdirs creates the whole folder chain when it is missing and does nothing when
                // it already exists.
                folder1.mkdirs();
                File wallpaperDirectory = new File(
                        folder1, filename);
                downloadOutput = new FileOutputStream(wallpaperDirectory);


                int bufferLength;
                // Each read returns up to buffer.length bytes, and -1 at the end of the stream.
                while ((bufferLength = downloadInput.read(buffer)) != -1) {
                    bytesDownloaded += bufferLength;
                    // Sends the percentage of the reported length as a string: 51200 of 204800
                    // bytes gives 5120000 / 204800 = 25. The multiplication is done in long
                    // because bytesDownloaded is a long.
                    publishProgress("" + (int) ((bytesDownloaded * 100) / contentLength));
                    downloadOutput.write(buffer, 0, bufferLength);
                }
                // The streams are flushed and closed here only on success; the catch path closes
                // them separately.
                downloadOutput.flush();
                downloadOutput.close();
                downloadInput.close();

            } catch (Exception e) {
                // Each close has its own try, so a failure while closing the input still lets the
                // output be closed.
                try {
                    if (downloadInput != null) downloadInput.close();
                } catch (IOException ignored) {
                }
                try {
                    if (downloadOutput != null) downloadOutput.close();
                } catch (IOException ignored) {
                }
                // Deletes the partial file so that the next page load does not find it and mark
                // the sound as downloaded.
                new File(Environment.getExternalStorageDirectory(), "ConversationLearning/conversation/"+"Sounds/"+filename).delete();
                // A non-null result is the failure signal that onPostExecute reads.
                return e.toString();
            }
            return null;

        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Asks the hosting activity to show its managed dialog with this id; under the
            // managed-dialog API the activity builds that dialog in onCreateDialog.
            getActivity().showDialog(Progress_Dialog_Progress);
        }

        protected void onProgressUpdate(String... progress) {

            // Runs on the UI thread and writes into SingleVocab.progressdialog, so that static
            // must point at the dialog shown in onPreExecute.
            SingleVocab.progressdialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {

            // The dialog is dismissed before either result is reported.
            getActivity().dismissDialog(Progress_Dialog_Progress);
            if (unused != null) {
                Toast.makeText(getActivity(), "Download failed.", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(getActivity(), "فایل با موفقیت دانلود شد.", Toast.LENGTH_LONG).show();
            // Clears the shared player reference without releasing it, so the next play click
            // builds a new player.
            mp = null;

            // Relaunches SingleVocab with the same position, page and file, then finishes the
            // current activity. The pages are rebuilt, and onCreateView finds the new file and
            // marks the sound as downloaded.
            Intent intent = new Intent(getActivity(),
                    SingleVocab.class);
            intent.putExtra("position", SingleVocab.position);
            intent.putExtra("page", pageIndex);
            intent.putExtra("file", SingleVocab.filename);
            startActivity(intent);
            getActivity().finish();
        }
    }
    /**
     * Dialog that shows wordsearched with meaning, a speak button and a Leitner toggle. Unlike
     * CustomDict it has no flag of its own, so it reads and writes the fragment's addedToLeitner.
     */
    public class Custom2 extends Dialog {

        public Activity ownerActivity;
        public Dialog dialog;
        TextView wordView;
        private TextToSpeech textToSpeech ;
        TextView  meanView;
        ImageView addImageView ;
        ImageView playImageView ;

        public Custom2(Activity a) {
            super(a);
            this.ownerActivity = a;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // The decor view's hit rectangle stands for the dialog's area. A finger going down
            // outside it closes the dialog, and the event still goes on to the default handling.
            Rect dialogBounds = new Rect();
            getWindow().getDecorView().getHitRect(dialogBounds);
            if (!dialogBounds.contains((int) event.getX(), (int) event.getY())
                    && event.getAction() == MotionEvent.ACTION_DOWN) {
                Log.d("touch","touch");
                this.dismiss();
                addedToLeitner=false;
            }

            return super.dispatchTouchEvent(event);
        }

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_reading);

            wordView = (TextView)findViewById(R.id.word) ;
            meanView= (TextView)findViewById(R.id.mean)  ;
            addImageView = (ImageView)findViewById(R.id.addto);
            playImageView = (ImageView)findViewById(R.id.play);
            meanView.setTypeface(isansFont);
            wordView.setTypeface(ralewayFont);
            meanView.setText(meaning);
            wordView.setText(wordsearched);
            // Assigns the fragment's db field, so once this dialog is built the word spans query
            // this handler instead of the one opened with "fa_en".
            db = new SQLiteHandler(getContext());
            final Word word  = db.getWord(wordsearched,false );
            // When no word is found, both the add button and the speak button are hidden.
            if(word != null){
                final String singleword = db.getSingleWord(word.getWord().toLowerCase());
                // getSingleWord returns the stored word. Only an exact match with the lowercased
                // word counts as already in the Leitner box, and that match switches the icon to
                // remove.
                if(singleword != null && singleword.compareTo(word.getWord().toLowerCase()) == 0) {
                    addImageView.setImageResource(R.drawable.ic_library_remove_white_24dp);
                    addedToLeitner= true;
                    Log.d("single",singleword +" - ");
                }

                addImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!addedToLeitner) {
                            Toast.makeText(v.getContext(),"This word was added to the Leitner box",Toast.LENGTH_SHORT).show();
                            addImageView.setImageResource(R.drawable.ic_library_remove_white_24dp);
                            // The word is saved with meaning and the fixed values "2" and "false";
                            // removal deletes by the word alone.
                            dbLeitner.addWord(word.getWord(),meaning,"2","false");
                            addedToLeitner = true;
                        }
                        else {
                            dbLeitner.deleteWord(word.getWord());
                            addImageView.setImageResource(R.drawable.ic_library_add_white_24dp);
                            Toast.makeText(v.getContext(),"This word was deleted from the Leitner box",Toast.LENGTH_SHORT).show();
                            addedToLeitner= false;
                        }
                    }
                });
            }
            else{
                addImageView.setVisibility(View.GONE);
                playImageView.setVisibility(View.GONE);
            }



            // The engine starts asynchronously, and the UK locale is applied in onInit only when
            // initialisation did not report ERROR.
            textToSpeech = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if(status != TextToSpeech.ERROR){
                        textToSpeech.setLanguage(Locale.UK);}
                }
            });
            // QUEUE_FLUSH drops anything still being spoken, so repeated taps restart the word.
            playImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textToSpeech.speak(wordsearched,TextToSpeech.QUEUE_FLUSH,null);
                }
            });


        }

        @Override
        protected void onStop() {
            super.onStop();
            // The speech engine is shut down whenever the dialog stops, and a dismiss always leads
            // to onStop.
            textToSpeech.shutdown();
        }

        @Override
        public void onBackPressed() {
            dismiss();
            addedToLeitner=false;
            // Back also releases the shared player and nulls it, which stops any page sound that
            // was playing.
            if(mp != null) {
                mp.release();
                mp = null;
            }

        }
    }
    /**
     * Dictionary dialog for the Word found by a tapped span. It shows the word, the formatted
     * meaning, a speak button for e* entries and a Leitner toggle backed by its own handler,
     * dbDialog.
     */
    public class CustomDict extends Dialog {

        public Activity ownerActivity;
        public Dialog dialog;
        TextView wordView;
        private SQLiteHandler dbDialog;
        private TextToSpeech textToSpeech ;
        Word word ;
        TextView  meanView;
        ImageView addImageView ;
        ImageView playImageView ;
        boolean addedToLeitner = false;

        /**
         * w must be non-null, because onCreate reads its word and meaning directly.
         */
        public CustomDict(Activity a,Word w) {
            super(a);
            this.ownerActivity = a;
            this.word = w;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            Rect dialogBounds = new Rect();
            getWindow().getDecorView().getHitRect(dialogBounds);
            if (!dialogBounds.contains((int) event.getX(), (int) event.getY())
                    && event.getAction() == MotionEvent.ACTION_DOWN) {
                Log.d("touch","touch");
                this.dismiss();
                // Only this dialog's own addedToLeitner field is reset here; the fragment's flag is kept.
                addedToLeitner=false;
            }

            return super.dispatchTouchEvent(event);
        }

        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_reading);

            wordView = (TextView)findViewById(R.id.word) ;
            meanView= (TextView)findViewById(R.id.mean)  ;
            addImageView = (ImageView)findViewById(R.id.addto);
            playImageView = (ImageView)findViewById(R.id.play);
            dbDialog = new SQLiteHandler(getContext());
            meanView.setTypeface(isansFont);
            wordView.setTypeface(isansFont);

            wordView.setText(word.getWord());
            // The stored meaning is first HTML-decoded to plain text, then rebuilt as HTML around
            // the "~" separators.
            String strw = String.valueOf(Html.fromHtml(word.getMean()));
            String str [] = strw.split("~");
            String str2 = "";
            // Pieces at even indexes stay inline and odd ones start a new line in green. For
            // example, "noun~a set of pages~verb" becomes " noun <br><font ...>a set of
            // pages</font> verb", so the text between each pair of "~" is highlighted.
            for(int i = 0 ; i < str.length ; i++) {
                if (i % 2 == 0)
                    str2 += " " + str[i];
                else
                    str2 += " <br><font color=\"#14803e\">" + str[i] + "</font>";
            }
            meanView.setText(Html.fromHtml(str2));
            // isEn was set by the span click just before this dialog was created.
            if(isEn)
                playImageView.setVisibility(View.VISIBLE);
            else
                playImageView.setVisibility(View.GONE);


            // Same exact-match test as in Custom2: the remove icon and a true flag appear only
            // when the stored word equals the lowercased dictionary word.
            String singleword = dbDialog.getSingleWord(word.getWord().toLowerCase());
            if(singleword != null && singleword.compareTo(word.getWord().toLowerCase()) == 0) {
                addImageView.setImageResource(R.drawable.leitner_delete_white);
                addedToLeitner= true;
            }
            else
                addedToLeitner = false;
            addImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!addedToLeitner) {
                        addImageView.setImageResource(R.drawable.leitner_delete_white);
                        dbDialog.addWord(word.getWord(),word.getMean(),"2","false");
                        Toast.makeText(getActivity(),"This word was added to the Leitner box",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        addImageView.setImageResource(R.drawable.leitner_add_white);
                        dbDialog.deleteWord(word.getWord());
                        Toast.makeText(getActivity(),"This word was deleted from the Leitner box",Toast.LENGTH_SHORT).show();

                    }
                    // The flag is flipped once after either branch, so within this handler it
                    // always matches the icon just set.
                    addedToLeitner = !addedToLeitner;
                }
            });



            textToSpeech = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if(status != TextToSpeech.ERROR){
                        textToSpeech.setLanguage(Locale.UK);}
                }
            });
            playImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textToSpeech.speak(word.getWord(),TextToSpeech.QUEUE_FLUSH,null);
                }
            });

        }

        @Override
        protected void onStop() {
            super.onStop();
            textToSpeech.shutdown();
        }

        /**
         * Resets only this dialog's flag; unlike Custom2, it leaves the shared player alone.
         */
        @Override
        public void onBackPressed() {
            dismiss();
            addedToLeitner=false;

        }
    }

    /**
     * Pages are created through this factory so that the index survives in the arguments bundle,
     * which onCreateView reads back as pageIndex.
     */
    public static WordsFragment newInstance(int page) {
        WordsFragment fragment = new WordsFragment();
        Bundle args = new Bundle();
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Zero-based index of this page in the pager. It also picks the pageIndex-th entry in each
     * description file and in urlList.
     */
    int pageIndex =0;

    /**
     * Builds the span attached to one word of the English text; clicking it looks the word up and
     * then opens CustomDict or shows a not-found toast.
     */
    private ClickableSpan getClickableSpan(final String word) {
        return new ClickableSpan(){
            // Lowercased once when the span is built, so "Apple" and "apple" pick the same table
            // and the same search term.
            final String mWord;
            {mWord = word.toLowerCase();}

            @Override
            public void onClick(View widget) {
                Log.d("tapped on:", mWord);
                // mWord is never empty here, because init1 and init2 only wrap segments whose
                // first character is a letter or digit.
                String st = String.valueOf(mWord.charAt(0));
                // Cleared first, so a first character outside every list below, such as a digit,
                // leaves item null.
                item = null;
                // the first letter selects the dictionary table; e* tables are English, f* tables are Persian
                if (st.compareTo("a") == 0 || st.compareTo("b") == 0)
                   { item= getItemsFromDb(mWord,"e1"); isEn = true; }
                else if (st.compareTo("c") == 0 || st.compareTo("d") == 0)
                    { item= getItemsFromDb(mWord,"e2"); isEn = true; }
                else if (st.compareTo("e") == 0 || st.compareTo("f") == 0 || st.compareTo("g") == 0)
                    { item= getItemsFromDb(mWord,"e3"); isEn = true; }
                else if (st.compareTo("h") == 0 || st.compareTo("i") == 0 || st.compareTo("j") == 0 || st.compareTo("k") == 0 || st.compareTo("l") == 0)
                   { item= getItemsFromDb(mWord,"e4"); isEn = true; }
                else if (st.compareTo("m") == 0 || st.compareTo("n") == 0 || st.compareTo("o") == 0 || st.compareTo("p") == 0)
                    { item= getItemsFromDb(mWord,"e5"); isEn = true; }
                else if (st.compareTo("q") == 0 || st.compareTo("r") == 0 || st.compareTo("s") == 0)
                  { item=  getItemsFromDb(mWord,"e6"); isEn = true; }
                else if (st.compareTo("t") == 0 || st. compareTo("u") == 0 || st. compareTo("v") == 0 || st. compareTo("w") == 0 || st. compareTo("x") == 0|| st. compareTo("y") == 0|| st. compareTo("z") == 0)
                   { item= getItemsFromDb(mWord,"e7"); isEn = true; }
                else if (st. compareTo("آ") == 0 || st.compareTo("ا") == 0|| st.compareTo("ب") == 0)
                    { item= getItemsFromDb(mWord,"f1"); isEn = false; }
                else if (st. compareTo("پ") == 0 || st.compareTo("ت") == 0|| st.compareTo("ث") == 0 || st.compareTo("ج") == 0 || st.compareTo("چ") == 0|| st. compareTo("ح") == 0)
                    { item= getItemsFromDb(mWord,"f2"); isEn = false; }
                else if (st. compareTo("خ") == 0 || st. compareTo("د") == 0|| st.compareTo("ذ") == 0 || st.compareTo("ر") == 0 || st.compareTo("ز") == 0 || st.compareTo("ژ") == 0)
                   { item= getItemsFromDb(mWord,"f3"); isEn = false; }
                else if (st.compareTo("س") == 0 || st. compareTo("ش") == 0 || st. compareTo("ص") == 0|| st. compareTo("ض") == 0 || st.compareTo("ط") == 0 || st.compareTo("ظ") == 0 || st.compareTo("ع") == 0 || st.compareTo("غ") == 0 || st.compareTo("ف") == 0
                        || st.compareTo("ق") == 0)
                    { item= getItemsFromDb(mWord,"f4"); isEn = false; }
                else if (st. compareTo("ک") == 0 || st. compareTo("گ") == 0 || st. compareTo("ل") == 0 || st. compareTo("م") == 0)
                   { item= getItemsFromDb(mWord,"f5"); isEn = false; }
                else if (st. compareTo("ن") == 0 || st.compareTo("و") == 0|| st. compareTo("ه") == 0 || st. compareTo("ی") == 0)
                   { item= getItemsFromDb(mWord,"f6"); isEn = false; }
                // A hit creates a new dialog each time and replaces customDict.
                if(item != null){
                    customDict = new CustomDict(getActivity(),item);
                    customDict.show();
                }
                else{
                    Toast.makeText(getActivity(),"معنی این کلمه وجود ندارد. :(", Toast.LENGTH_SHORT).show();
                }

            }
            // Delegates to the fragment's db field, so each lookup uses whatever handler that
            // field holds at click time.
            public Word getItemsFromDb(String searchTerm,String tableName){
                return  db.SearchSingleWordA(searchTerm,tableName );
            }
            // Only linkColor is set and super is not called, so the span adds neither the default
            // link colour nor an underline to the text.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.linkColor = Color.BLUE;
            }


        };
    }

    /**
     * Loads this page's English title and three description lines from description<position+1>.xml
     * in the lesson folder named by SingleVocab.filee[0]. Each tag repeats once per page, and
     * pageIndex picks the entry.
     */
    private void getEnDesc() {
        String st="description";
        // Files are numbered from 1 while SingleVocab.position counts from 0, so position 0 reads
        // description1.xml.
        int m = SingleVocab.position +1;
        try {

            File file = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/conversation/"+SingleVocab.filee[0]+"/description/"+st + m + ".xml");
            FileInputStream fis = new FileInputStream(file);
            Log.d("desc",st+m+".xml -- "+pageIndex);

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder dbb = dbf.newDocumentBuilder();
            Document doc = dbb.parse(new InputSource(fis));
            fis.close();
            doc.getDocumentElement().normalize();
            // Only the first tozih element is read, and its title and describe1..3 tags must each
            // hold at least pageIndex+1 entries.
            Element el = (Element)doc.getElementsByTagName("tozih").item(0);
            englishText = el.getElementsByTagName("title").item(pageIndex).getTextContent();
            englishWord = englishText;
            // englishWord is the second space-separated token of the title: "1. apple pie" gives
            // "apple pie" after the first space and then "apple". When the title has no space at
            // all, indexOf gives -1 and substring(0) keeps the whole title.
            englishWord =  englishWord.substring(englishWord.indexOf(" ")+1);
            if(englishWord.indexOf(" ") != -1)
                englishWord =  englishWord.substring(0,englishWord.indexOf(" "));

            // The three lines are joined with newlines, in order.
            englishDescription=el.getElementsByTagName("describe1").item(pageIndex).getTextContent();
            englishDescription=englishDescription+"\n"+el.getElementsByTagName("describe2").item(pageIndex).getTextContent();
            englishDescription=englishDescription+"\n"+el.getElementsByTagName("describe3").item(pageIndex).getTextContent();
            titleView.setText(englishText);
            describeView.setText(englishDescription);
        } catch (IOException e) {
            e.printStackTrace();
            // When the file is missing or unreadable, both texts become empty, so init1 and init2
            // still get a string to trim.
            englishText = "";
            englishDescription = "";
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same layout as getEnDesc but read from farsiword/farsiwords<position+1>.xml, and it fills
     * the views that stay hidden until the reveal buttons are pressed. On any caught error, the
     * views and fields are left as they were.
     */
    private void getFaDesc(){


        String st = "farsiwords";
        try {
            int m=SingleVocab.position +1;
            File file = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/conversation/"+SingleVocab.filee[0]+"/farsiword/"+st+m+".xml");
            FileInputStream fis = new FileInputStream(file);


            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder dbb = dbf.newDocumentBuilder();
            Document doc = dbb.parse(new InputSource(fis));
            fis.close();
            doc.getDocumentElement().normalize();
            Element el = (Element)doc.getElementsByTagName("tozih").item(0);
            farsiTitle = el.getElementsByTagName("title").item(pageIndex).getTextContent();
            farsiDescription = el.getElementsByTagName("describe1").item(pageIndex).getTextContent();
            farsiDescription = farsiDescription + "\n" + el.getElementsByTagName("describe2").item(pageIndex).getTextContent() ;
            farsiDescription = farsiDescription + "\n" + el.getElementsByTagName("describe3").item(pageIndex).getTextContent();
            farsiTitleView.setText(farsiTitle);
            farsiDescribeView.setText(farsiDescription);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }
    ImageButton addButton ;
    /**
     * Fills urlList from the url entries of the position-th urls element in
     * other/downloadsound.xml. When that file does not exist, the download and stop buttons are
     * hidden and the add button is moved into their place beside the invisi view.
     */
    private void getSoundUrl(){
        File file = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/conversation/"+
                SingleVocab.filee[0]+"/other/downloadsound.xml");
        if(file.exists()){
            try {
                FileInputStream fis = new FileInputStream(file);
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder dbb = dbf.newDocumentBuilder();
                Document doc = dbb.parse(new InputSource(fis));
                fis.close();
                doc.getDocumentElement().normalize();

                Node node =doc.getElementsByTagName("urls").item(SingleVocab.position);
                Element el = (Element)node;
                // The loop bound assumes a whitespace text node before and after each element.
                // "<urls>\n<url>a</url>\n<url>b</url>\n</urls>" has 5 child nodes (text, url,
                // text, url, text), so 5/2 = 2 urls are read.
                for(int i=0;i<node.getChildNodes().getLength()/2;i++){
                    urlList.add(el.getElementsByTagName("url").item(i).getTextContent());
                }


            } catch (IOException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            }
        }
        else{
            download.setVisibility(View.GONE);
            stopButton.setVisibility(View.GONE);

            // The margins are in pixels. LEFT_OF and START_OF both point at invisi, so the
            // placement holds in both left-to-right and right-to-left layouts.
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeParams.addRule(RelativeLayout.LEFT_OF,R.id.invisi);
            relativeParams.addRule(RelativeLayout.START_OF,R.id.invisi);
            relativeParams.setMargins(10,10,10,10);
            addButton.setLayoutParams(relativeParams);

        }
    }

    /**
     * True when this page's sound file was found in onCreateView; it decides whether the download
     * button plays or downloads.
     */
    boolean soundDownloaded= false ;
    public ImageButton download ;
    ImageButton stopButton ;
    private String singleword;
    private ImageButton invisibleButton ;
    TextView vocabEnView;
    ImageButton playButton;
    /**
     * Sound URLs of the current lesson, one per page; created in onCreateView before getSoundUrl
     * fills it.
     */
    private ArrayList<String> urlList;
    ImageButton nextButton,backButton;
    Button seeAnswerButton;
    private Button seeMeanButton;
    /**
     * Second token of the English title, derived in getEnDesc; the page's add button adds or
     * removes this word in the Leitner box.
     */
    String englishWord;
    private int titlelesson ;
    /**
     * Turns the English title into tappable words. LinkMovementMethod makes the TextView route
     * taps to ClickableSpans, and BreakIterator splits the text into word and non-word segments.
     */
    private void init1(){
        String st2 = englishText.trim();
        titleView.setMovementMethod(LinkMovementMethod.getInstance());
        // BufferType.SPANNABLE makes getText return a Spannable that can be cast and given spans.
        titleView.setText(st2, TextView.BufferType.SPANNABLE);
        Spannable spans = (Spannable) titleView.getText();
        final BreakIterator bi = BreakIterator.getWordInstance(Locale.US);
        bi.setText(st2);
        int currentPos = bi.first();
        final ForegroundColorSpan mSpan = new ForegroundColorSpan(Color.rgb(158,158,158));
        while(currentPos != BreakIterator.DONE) {
            int nextPos = bi.next();
            // Segments run between consecutive boundaries. For "Hello, world" they are "Hello",
            // ",", " " and "world"; only those starting with a letter or digit get a span, here
            // 0..5 and 7..12.
            if(nextPos == BreakIterator.DONE ) break;
            String word = st2.substring(currentPos, nextPos);
            if(Character.isLetterOrDigit(word.charAt(0))){
                ClickableSpan clickSpan = getClickableSpan(word);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
                spans.setSpan( clickSpan, currentPos, nextPos,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
            currentPos = nextPos;
        }

    }
    /**
     * Same word splitting as init1, applied to the joined description lines in describeView; the
     * newlines between lines are non-word segments and get no span.
     */
    private void init2(){
        String st2 = englishDescription.trim();
        describeView.setMovementMethod(LinkMovementMethod.getInstance());
        describeView.setText(st2, TextView.BufferType.SPANNABLE);
        Spannable spans = (Spannable) describeView.getText();
        final BreakIterator bi = BreakIterator.getWordInstance(Locale.US);
        bi.setText(st2);
        int currentPos = bi.first();
        final ForegroundColorSpan mSpan = new ForegroundColorSpan(Color.rgb(158,158,158));
        while(currentPos != BreakIterator.DONE) {
            int nextPos = bi.next();
            if(nextPos == BreakIterator.DONE ) break;
            String word = st2.substring(currentPos, nextPos);
            if(Character.isLetterOrDigit(word.charAt(0))){
                ClickableSpan clickSpan = getClickableSpan(word);
                spans.setSpan( clickSpan, currentPos, nextPos,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            currentPos = nextPos;
        }

    }
    /**
     * Order matters here. Views are looked up before getEnDesc and getFaDesc write to them,
     * urlList exists before getSoundUrl fills it, and init1 and init2 run after getEnDesc has set
     * englishText and englishDescription.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_word, container, false);
        pageIndex = getArguments().getInt("page");
        // Dictionary lookups use the "fa_en" database, while the Leitner box uses the handler from
        // the default constructor.
        db = new SQLiteHandler(rootView.getContext(),"fa_en");
        dbLeitner = new SQLiteHandler(rootView.getContext());
        ralewayFont = Typeface.createFromAsset(rootView.getContext().getAssets(), "fonts/raleway.ttf");
        isansFont = Typeface.createFromAsset(rootView.getContext().getAssets(), "fonts/isans.ttf");

        titleView =(TextView)rootView.findViewById(R.id.title);
        describeView =(TextView)rootView.findViewById(R.id.describe);
        farsiDescribeView =(TextView)rootView.findViewById(R.id.fadescribe);
        farsiTitleView =(TextView)rootView.findViewById(R.id.fatitle);
        vocabEnView = (TextView)rootView.findViewById(R.id.vocaben);
        addButton = (ImageButton)rootView.findViewById(R.id.addto);
        download = (ImageButton)rootView.findViewById(R.id.imageButton3);
        invisibleButton = (ImageButton)rootView.findViewById(R.id.invisi);
        playButton = (ImageButton)rootView.findViewById(R.id.play);
        stopButton = (ImageButton)rootView.findViewById(R.id.imageButton4);
        seeAnswerButton = (Button)rootView.findViewById(R.id.seeanswer);
        seeMeanButton = (Button)rootView.findViewById(R.id.seemean);
        backButton = (ImageButton)rootView.findViewById(R.id.backbutton);
        nextButton = (ImageButton)rootView.findViewById(R.id.nextbutton);
        urlList=new ArrayList<>();


        getSoundUrl();
        getEnDesc();
        getFaDesc();

        titleView.setTypeface(ralewayFont);
        describeView.setTypeface(ralewayFont);
        vocabEnView.setTypeface(ralewayFont);
        seeAnswerButton.setTypeface(isansFont);
        seeMeanButton.setTypeface(isansFont);
        farsiDescribeView.setTypeface(isansFont);
        farsiTitleView.setTypeface(isansFont);

        // fileindex only feeds the log line: with position 2 and pageIndex 3, titlelesson is 4 and
        // fileindex is 4 + 2*12 = 28.
        titlelesson=pageIndex+1;
        int fileindex=titlelesson+SingleVocab.position*12;
        if(urlList.size()>0) {
            // filename is the last "/"-separated part of this page's URL, so "a/b/x.mp3" gives
            // "x.mp3". This lookup needs urlList to hold at least pageIndex+1 entries.
            String part[] = urlList.get(pageIndex).split("/");
            filename = part[part.length - 1];
            Log.d("DARS", fileindex + " - " + filename);
            file = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/conversation/" +
                    "Sounds/" + filename);
            // The presence of the file alone marks the sound as downloaded.
            if (file.exists()) {
                soundDownloaded = true ;
                download.setImageResource(R.drawable.ic_play_arrow_white_24dp);

            } else {
                soundDownloaded = false ;
                download.setImageResource(R.drawable.ic_file_download_white_24dp);  }
        }




        init1();
        init2();

        seeAnswerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                farsiTitleView.setVisibility(View.VISIBLE);
                seeAnswerButton.setVisibility(View.GONE);
            }
        });
        seeMeanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                farsiDescribeView.setVisibility(View.VISIBLE);
                seeMeanButton.setVisibility(View.GONE);
            }
        });


        if(changing) {
            download.setImageResource(R.drawable.ic_play_arrow_white_24dp);
        }


        // One button with two roles. When the file is present, it cycles play, pause and resume on
        // the shared mp; otherwise it checks storage and network and starts the download for this
        // page's URL.
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(soundDownloaded){
                    download.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                    // No player yet, so one is built from the page's file and plays from the
                    // start.
                    if(mp==null) {
                        Log.d("playsong", "Resume");
                        mp = new MediaPlayer();
                        try {
                            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                                    "/ConversationLearning/conversation/Sounds/" + filename;
                            Log.d("file path", filePath);
                            mp.setDataSource(filePath);
                            mp.prepare();
                            mp.start();
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer arg0) {
                                    mp.pause();
                                    download.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                                }
                            });
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (!mp.isPlaying()) {

                        // The player exists but is paused or stopped. It is released and rebuilt,
                        // then sought to the saved length, so playback resumes where the last
                        // pause left it.
                        Log.d("playsong", "start");
                        try {
                            filePath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                                    "/ConversationLearning/conversation/Sounds/" + filename;
                            if (mp != null) {
                                mp.release();
                            }
                            mp = new MediaPlayer();
                            mp.setDataSource(filePath);
                            mp.prepare();
                            mp.seekTo(length);
                            mp.start();
                            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer arg0) {
                                    mp.pause();

                                }
                            });
                            isComplete = false;
                        } catch (IOException e) {
                            e.toString();
                            e.printStackTrace();
                        }

                    } else {
                        mp.pause();
                        // Saves the pause point for the resume branch.
                        length = mp.getCurrentPosition();
                        download.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                        isComplete = true;
                        Log.d("playsong", "not start");


                    }
                }


                else
                {
                    // A download needs writable external storage and a connection; each missing
                    // condition gets its own toast, and no task starts.
                    if (!isExternalStorageWritable()) {
                        Toast.makeText(getContext(), "اجازه ی دانلود وجود ندارد . " , Toast.LENGTH_SHORT).show();
                        Log.d("Git ", " Example Academy");
                    } else {
                        connectionDetector = new ConnectionDetector(getContext());
                        isInternetPresent = connectionDetector.isConnectingToInternet();
                        if (isInternetPresent) {
                            // Each click starts a new task, and the relaunch in its onPostExecute
                            // rebuilds this page.
                            String url = urlList.get(pageIndex);
                            ImageDownloadWithProgressDialog imageDownloadWithProgressDialog = new ImageDownloadWithProgressDialog();
                            imageDownloadWithProgressDialog.execute(url);
                        } else
                            Toast.makeText(getContext(), "برای دانلود صوت ها باید به اینترنت متصل باشید .", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        Log.d("word search",SingleVocab.wordList.get(pageIndex).toLowerCase() + " -");
        // The stored word is fetched by this page's wordList entry and must equal englishWord,
        // lowercased, for the page to start in the added state.
        singleword =  dbLeitner.getSingleWord(SingleVocab.wordList.get(pageIndex).toLowerCase());
        if(singleword != null && singleword.compareTo(englishWord.toLowerCase()) == 0) {
            addButton.setImageResource(R.drawable.ic_library_remove_white_24dp);
            addedToLeitner= true;
            Log.d("single",singleword +" - ");
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps the index, so pressing back on page 0 or next on the last page
                // stays in range.
                SingleVocab.mPager.setCurrentItem(pageIndex - 1);
                // Playback is stopped, not released, so mp stays non-null and the next play click
                // goes through the release-and-rebuild branch.
                if(mp != null  && mp.isPlaying()){
                    mp.stop();
                }
            }
        });
        // Back is greyed on page 0 and next on pages past 10. Only the background changes; both
        // buttons stay clickable.
        if(pageIndex < 1)
            backButton.setBackgroundResource(R.drawable.graycircle);

        if(pageIndex >10)
            nextButton.setBackgroundResource(R.drawable.graycircle);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleVocab.mPager.setCurrentItem(pageIndex + 1);
                if(mp != null  && mp.isPlaying()){
                    mp.stop();
                }
            }
        });
        vocabEnView.setText(SingleVocab.wordList.get(pageIndex));

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Speaks the page's word with the activity's shared engine; any exception ends
                    // in a failure toast.
                    SingleVocab.textToSpeech.speak(SingleVocab.wordList.get(pageIndex), TextToSpeech.QUEUE_FLUSH, null);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "انجام نشد .", Toast.LENGTH_SHORT).show();
                }
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when no player exists yet.
                if (mp != null) {
                    if(soundDownloaded){
                        mp.pause();
                        // Pausing with length reset to 0 makes the next play click rebuild the
                        // player and start from the beginning.
                        length = 0;
                        download.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                    }
                    else{
                        Toast.makeText(getContext(), "فایل صوتی هنوز دانلود نشده است."  , Toast.LENGTH_LONG).show();
                    }

                }
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!addedToLeitner) {
                    Toast.makeText(v.getContext(),"This word was added to the Leitner box",Toast.LENGTH_SHORT).show();
                    // The page's word is stored with farsiTitle as its meaning and the same fixed
                    // "2" and "false" values the dialogs use.
                    dbLeitner.addWord(englishWord,farsiTitle,"2","false");
                    addButton.setImageResource(R.drawable.ic_library_remove_white_24dp);
                    addedToLeitner = true;
                }
                else {
                    dbLeitner.deleteWord(englishWord);
                    Toast.makeText(v.getContext(),"این کلمه از جعبه لایتنر حذف شد .",Toast.LENGTH_SHORT).show();
                    addButton.setImageResource(R.drawable.ic_library_add_white_24dp);
                    addedToLeitner= false;
                }

            }
        });




        return rootView;
    }



    /**
     * The fragment's own listener method: it resets playButton's icon and pauses the shared
     * player.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        playButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
        mp.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because mp is static, destroying any page releases the player for every page; nulling it
        // lets the next play click create a fresh one.
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }


    /**
     * Shared by the fragment's add button and Custom2; Custom2 resets it when it closes.
     */
    boolean addedToLeitner;



    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }
    /**
     * Becomes true the first time the pager reports this page as visible, and nothing in this
     * class resets it.
     */
    boolean visibleHintSeen = false;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && !visibleHintSeen) {
            visibleHintSeen = true;
        }
    }
    /**
     * Chunk buffer for the download loop; each read fills at most 1024 bytes.
     */
    byte[] buffer= new byte[1024];
    /**
     * Running byte count that the download loop uses to compute its percentage.
     */
    long bytesDownloaded=0;

}
