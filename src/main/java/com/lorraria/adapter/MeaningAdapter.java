/*
 * Shows a list of dictionary entries in a RecyclerView and makes every word of each headword and
 * meaning a tappable link. Binding a row opens the dictionary database chosen by page, splits the
 * meaning on "~" into alternating plain and green parts, aligns the two sides by language, and
 * checks the Leitner database to pick the add or remove icon. Tapping a word picks a table from
 * the word's first letter and the page, looks the word up through getItemsFromDb and, if it is
 * found, shows it in the CustomDict dialog. The dialog can speak the word and add it to or remove
 * it from the Leitner box. The db field is only assigned while a row is bound, so a lookup needs
 * an earlier bind; isEn is written by the span click and then read by the dialog it opens.
 */
package com.lorraria.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.lorraria.R;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.model.Word;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Locale;

public class MeaningAdapter extends RecyclerView.Adapter<MeaningAdapter.MyViewHolder> {

    /**
     * When true, both columns are left-aligned and the speak button is always shown, whatever
     * isEnMain says.
     */
    private final boolean oxfoard;
    /**
     * Selects both the database opened in onBindViewHolder (1 opens "fa_en", 2 opens "oxfoard")
     * and the first-letter table scheme used when a word is tapped; any other value opens no
     * database and tapping does nothing.
     */
    private final int page;
    private Context mContext;
    ArrayList<Word> words;
    boolean isEnMain;
    private MeaningAdapterListener listener;
    Activity activity;
    TextToSpeech textToSpeech;
    Typeface englishTypeface, persianTypeface;
    /**
     * Language of the most recently tapped word; CustomDict reads it to show or hide its play
     * button.
     */
    private boolean isEn;
    Word currentWord;
    /**
     * leitnerDb is opened with the default constructor and holds the Leitner box; db is the
     * dictionary database that tapped words are searched in.
     */
    private SQLiteHandler leitnerDb, db;
    boolean isDictShowing;


    @Override
    public int getItemCount() {
        return words.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView word, mean;
        public NetworkImageView thumbnail;
        public TextView liketxt;
        public ImageView icon, readword, addto;
        public CardView cardView;

        public MyViewHolder(View view) {
            super(view);

            word = (TextView) view.findViewById(R.id.word);
            mean = (TextView) view.findViewById(R.id.mean);
            icon = (ImageView) view.findViewById(R.id.icon_star);
            readword = (ImageView) view.findViewById(R.id.readword);
            addto = (ImageView) view.findViewById(R.id.addto);
        }
    }

    /**
     * Keeps every argument as given; the row views are configured later, in onBindViewHolder.
     */
    public MeaningAdapter(Context mContext, ArrayList<Word> words, boolean isEnMain, Activity activity, MeaningAdapterListener listener, boolean oxfoard, int page) {
        this.mContext = mContext;
        this.words = words;
        this.isEnMain = isEnMain;
        this.activity = activity;
        this.listener = listener;
        this.oxfoard = oxfoard;
        this.page = page;
    }

    /**
     * Same as the other constructor except that no listener is stored, so listener stays null.
     */
    public MeaningAdapter(Context mContext, ArrayList<Word> words, boolean isEnMain, Activity activity, boolean oxfoard, int page) {
        this.mContext = mContext;
        this.words = words;
        this.isEnMain = isEnMain;
        this.activity = activity;
        this.oxfoard = oxfoard;
        this.page = page;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view to the parent itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.meaning_item, parent, false);

        return new MyViewHolder(itemView);
    }


    /**
     * Result of the last word lookup; it is reset to null before each tap so that a letter with no
     * table ends in the "No meaning" toast.
     */
    Word item;

    /**
     * Delegates to db, which is only non-null after onBindViewHolder has run for page 1 or 2.
     */
    public Word getItemsFromDb(String words, String tableName) {
        return db.SearchSingleWordA(words, tableName);
    }

    String singleword;
    CustomDict cdd;
    /**
     * Ensures the soft keyboard is hidden only once, on the first bind of position 0.
     */
    private boolean ishelpshown=false;

//Dictionary Layout
    public class CustomDict extends Dialog {


        public Activity activity;
        public Dialog dialog;
        TextView wordView, meanView;
        ImageView playButton, addToButton;
        private TextToSpeech textToSpeech;
        private SQLiteHandler dbDialog;
        boolean isInBox = false;
        Word wordItem;

        public CustomDict(Activity a, Word wordItem) {
            super(a);
            this.activity = a;
            this.wordItem = wordItem;
        }


        /**
         * Compares the touch point with the hit rectangle of the dialog's decor view; a touch
         * outside it dismisses the dialog, but only on ACTION_DOWN, so the later events of the
         * same gesture do not dismiss it again. The event is still passed to the superclass either
         * way.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            Rect dialogBounds = new Rect();
            getWindow().getDecorView().getHitRect(dialogBounds);
            if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
                // You have clicked the grey area

                if (ev.getAction()==MotionEvent.ACTION_DOWN){

                    Log.d("touch","touch");

                dismiss();
                isDictShowing=false;}
            }
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public void onBackPressed() {
            dismiss();
            isDictShowing=false;
        }


        /**
         * Builds the view, formats the meaning, reads whether the word is already in the Leitner
         * box, and creates a new TextToSpeech engine that onStop shuts down again.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_reading);
            wordView = (TextView) findViewById(R.id.word);
            meanView = (TextView) findViewById(R.id.mean);
            addToButton = (ImageView) findViewById(R.id.addto);
            playButton = (ImageView) findViewById(R.id.play);
            dbDialog = new SQLiteHandler(getContext());
            wordView.setText(wordItem.getWord());

            String mean = wordItem.getMean();
            String meanresult = "";
            // HTML is converted to plain text before splitting, so only the "~" separators decide
            // the layout; the color markup is added after this step.
            String tempspliter = String.valueOf(android.text.Html.fromHtml(mean));
            String[] spliter2;
            String delimiter = "~";
            spliter2 = tempspliter.split(delimiter);
            // Even-indexed pieces stay as plain text and odd-indexed pieces start a new line in
            // green. For example "run~to move fast~go" becomes " run <br><font
            // color=\"#14803e\">to move fast</font> go".
            for (int i = 0; i < spliter2.length; i++) {
                if (i % 2 == 0) {
                    meanresult = meanresult + " " + spliter2[i];
                } else
                    meanresult = meanresult + " <br><font color=\"#14803e\">" + spliter2[i] + "</font>";
            }

            meanView.setText(Html.fromHtml(meanresult));

            if (isEn){
                playButton.setVisibility(View.VISIBLE);
            } else {
                playButton.setVisibility(View.GONE);
            }

            // The word counts as already in the box only when the stored word equals the
            // lowercased headword exactly; a null result means it is not in the box.
            String singleWord = dbDialog.getSingleWord(wordItem.getWord().toLowerCase());
            if (singleWord != null && singleWord.compareTo(wordItem.getWord().toLowerCase()) == 0) {
                addToButton.setImageResource(R.drawable.leitner_delete_white);
                isInBox = true;
            } else{
                isInBox = false;
            }

            // The icon, the database and the toast change first, and isInBox is flipped
            // afterwards, so each tap acts on the state the previous tap left.
            addToButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isInBox) {
                            addToButton.setImageResource(R.drawable.leitner_delete_white);
                            dbDialog.addWord(wordItem.getWord(), wordItem.getMean(), "2", "false");
                            Toast.makeText(MeaningAdapter.this.activity, "This word was added to the Leitner box", Toast.LENGTH_SHORT).show();

                    } else {
                            addToButton.setImageResource(R.drawable.leitner_add_white);
                            dbDialog.deleteWord(wordItem.getWord());
                        Toast.makeText(MeaningAdapter.this.activity, "This word was deleted from the Leitner box", Toast.LENGTH_SHORT).show();

                    }
                    isInBox =!isInBox;
                }
            });

            // The UK locale is set only when the engine reports a successful start; otherwise
            // speak uses the engine's default.
            textToSpeech = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int i) {
                    if (i != TextToSpeech.ERROR) {
                        textToSpeech.setLanguage(Locale.UK);
                    }
                }
            });

            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    textToSpeech.speak(wordItem.getWord(), TextToSpeech.QUEUE_FLUSH, null);
                }
            });


        }

        /**
         * Frees the speech engine created in onCreate; the next onCreate makes a new one.
         */
        @Override
        protected void onStop() {
            super.onStop();
            textToSpeech.shutdown();
        }

    }

    /**
     * Replaces the row list and the language direction, then redraws every row.
     */
    public void updateList(ArrayList<Word> words, boolean isEnMain, boolean b,int page1) {
        this.words = words;
        this.isEnMain = isEnMain;
        notifyDataSetChanged();
    }

    /**
     * Callback that receives the position of a row.
     */
    public interface MeaningAdapterListener {
        void onIconImportantClicked(int position);
    }

    /**
     * Uses the word's important flag as its in-box state: if it is not important the word is added
     * and the remove icon is shown, otherwise it is deleted and the add icon is shown. The flag is
     * flipped last so that it matches what was just written.
     */
    private void applyImportant(MyViewHolder holder, Word meta) {
        if (!meta.isImportant()) {
            holder.addto.setImageResource(R.drawable.leitner_delete2);
            leitnerDb.addWord(meta.getWord(), meta.getMean(), "2", "false");
            Toast.makeText(activity, "This word was added to the Leitner box", Toast.LENGTH_SHORT).show();

        } else {
            holder.addto.setImageResource(R.drawable.leitner_add2);
            leitnerDb.deleteWord(meta.getWord());
            Toast.makeText(activity, "This word was deleted from the Leitner box", Toast.LENGTH_SHORT).show();

        }
        meta.setImportant(!meta.isImportant());

    }

    /**
     * The word is lowercased once, when the span is created, so every first-letter test compares
     * lowercase characters.
     */
    private ClickableSpan getClickableSpan(final String word) {
        final String lowerCase = word.toLowerCase();
        return new ClickableSpan() {

            final String theWord = lowerCase;

            @Override
            public void onClick(View widget) {

                Log.d("tapped on:", theWord);
                // keeps the previous language when the first letter matches no table
                boolean isEngish = isEn;
                // Clearing item here stops a result from an earlier tap from opening the dialog
                // when this word matches no table.
                item = null;
                String s = String.valueOf(theWord.charAt(0));
                Log.d("tapped on: letter", s + "- ");
                // Page 1 splits a–z over tables e1 to e7 and the escaped non-Latin letters over f1
                // to f6. For example, "hello" starts with "h" and is searched in e4. A word such
                // as "42" passes the letter-or-digit check in init2 but matches no branch, so item
                // stays null and the toast is shown.
                if (page == 1){
                if (s.compareTo("a") == 0 || s.compareTo("b") == 0) {
                    item = getItemsFromDb(theWord, "e1");
                    isEngish = true;
                } else if (s.compareTo("c") == 0 || s.compareTo("d") == 0) {
                    item = getItemsFromDb(theWord, "e2");
                    isEngish = true;
                } else if (s.compareTo("e") == 0 || s.compareTo("f") == 0 || s.compareTo("g") == 0) {
                    item = getItemsFromDb(theWord, "e3");
                    isEngish = true;
                } else if (s.compareTo("h") == 0 || s.compareTo("i") == 0 || s.compareTo("j") == 0 || s.compareTo("k") == 0 || s.compareTo("l") == 0) {
                    item = getItemsFromDb(theWord, "e4");
                    isEngish = true;
                } else if (s.compareTo("m") == 0 || s.compareTo("n") == 0 || s.compareTo("o") == 0 || s.compareTo("p") == 0) {
                    item = getItemsFromDb(theWord, "e5");
                    isEngish = true;
                } else if (s.compareTo("q") == 0 || s.compareTo("r") == 0 || s.compareTo("s") == 0) {
                    item = getItemsFromDb(theWord, "e6");
                    isEngish = true;
                } else if (s.compareTo("t") == 0 || s.compareTo("u") == 0 || s.compareTo("v") == 0 || s.compareTo("w") == 0 || s.compareTo("x") == 0 || s.compareTo("y") == 0 || s.compareTo("z") == 0) {
                    item = getItemsFromDb(theWord, "e7");
                    isEngish = true;
                } else if (s.compareTo("\u0622") == 0 || s.compareTo("\u0627") == 0 || s.compareTo("\u0628") == 0) {
                    item = getItemsFromDb(theWord, "f1");
                    isEngish = false;
                } else if (s.compareTo("\u067e") == 0 || s.compareTo("\u062a") == 0 || s.compareTo("\u062b") == 0 || s.compareTo("\u062c") == 0 || s.compareTo("\u0686") == 0 || s.compareTo("\u062d") == 0) {
                    item = getItemsFromDb(theWord, "f2");
                    isEngish = false;
                } else if (s.compareTo("\u062e") == 0 || s.compareTo("\u062f") == 0 || s.compareTo("\u0630") == 0 || s.compareTo("\u0631") == 0 || s.compareTo("\u0632") == 0 || s.compareTo("\u0698") == 0) {
                    item = getItemsFromDb(theWord, "f3");
                    isEngish = false;
                } else if (s.compareTo("\u0633") == 0 || s.compareTo("\u0634") == 0 || s.compareTo("\u0635") == 0 || s.compareTo("\u0636") == 0 || s.compareTo("\u0637") == 0 || s.compareTo("\u0638") == 0 || s.compareTo("\u0639") == 0 || s.compareTo("\u063a") == 0 || s.compareTo("\u0641") == 0 || s.compareTo("\u0642") == 0) {
                    item = getItemsFromDb(theWord, "f4");
                    isEngish = false;
                } else if (s.compareTo("\u06a9") == 0 || s.compareTo("\u06af") == 0 || s.compareTo("\u0644") == 0 || s.compareTo("\u0645") == 0) {
                    item = getItemsFromDb(theWord, "f5");
                    isEngish = false;
                } else if (s.compareTo("\u0646") == 0 || s.compareTo("\u0648") == 0 || s.compareTo("\u0647") == 0 || s.compareTo("\u06cc") == 0) {
                    item = getItemsFromDb(theWord, "f6");
                    isEngish = false;
                }
                // If no branch matched, isEngish still holds the previous isEn, so the dialog's
                // play button state does not change.
                isEn = isEngish;

                if (item != null) {
                    cdd = new CustomDict(activity, item);
                    cdd.show();
                } else {
                    Toast.makeText(activity, "No meaning for this word :(", Toast.LENGTH_SHORT).show();
                }
            } else if (page == 2){
                    if (s == null) {
                        return;
                    } else if (s.compareTo("a") == 0 || s.compareTo("b") == 0 || s.compareTo("c") == 0) {
                        item = getItemsFromDb(theWord, "ee1");
                        isEngish = true;
                    } else if (s.compareTo("d") == 0 || s.compareTo("e") == 0 || s.compareTo("f") == 0 || s.compareTo("g") == 0 || s.compareTo("h") == 0) {
                        item = getItemsFromDb(theWord, "ee2");
                        isEngish = true;
                    } else if (s.compareTo("i") == 0 || s.compareTo("j") == 0 || s.compareTo("k") == 0 || s.compareTo("l") == 0 || s.compareTo("m") == 0 || s.compareTo("n") == 0 || s.compareTo("o") == 0) {
                        item = getItemsFromDb(theWord, "ee3");
                        isEngish = true;
                    } else if (s.compareTo("p") == 0 || s.compareTo("q") == 0 || s.compareTo("r") == 0 || s.compareTo("s") == 0) {
                        item = getItemsFromDb(theWord, "ee4");
                        isEngish = true;
                    } else if (s.compareTo("t") == 0 || s.compareTo("u") == 0 || s.compareTo("v") == 0 || s.compareTo("w") == 0 || s.compareTo("x") == 0 || s.compareTo("y") == 0 || s.compareTo("z") == 0) {
                        item = getItemsFromDb(theWord, "ee5");
                        isEngish = true;
                    }
                    isEn = isEngish;
                    if (item != null) {
                        cdd = new CustomDict(activity, item);
                        cdd.show();
                } else {
                        Toast.makeText(activity, "No meaning for this word :(", Toast.LENGTH_SHORT).show();
                }
            }
            }

            // Because super is not called, the paint's color and underline are left as they are;
            // only the paint's link color field is set, so tapped words can look like the rest of
            // the text.
            @Override
            public void updateDrawState(TextPaint yes) {
                yes.linkColor = Color.BLUE;
            }
        };
    }

    /**
     * Converts the HTML to plain text (so <br> becomes a line break and the font colors are
     * dropped), trims it, and makes each word a link. LinkMovementMethod must be installed so that
     * the spans receive taps.
     */
    private void init2(TextView text1, String text) {
        String s = String.valueOf(Html.fromHtml(text));
        text = s.trim();
        text1.setMovementMethod(LinkMovementMethod.getInstance());
        text1.setText(text, TextView.BufferType.SPANNABLE);

        // The cast works because the text was set with BufferType.SPANNABLE just above.
        Spannable spans = (Spannable) text1.getText();
        BreakIterator iterator = BreakIterator.getWordInstance(Locale.US);
        iterator.setText(text);
        int start = iterator.first();
        ForegroundColorSpan obj2 = new ForegroundColorSpan(Color.rgb(158, 158, 158));

        // Each segment between two word boundaries is checked; only segments that begin with a
        // letter or digit get a span, so spaces and punctuation are not clickable. For example
        // "go, now" gives the spans "go" and "now".
        for (int end = iterator.next(); end != BreakIterator.DONE; start = end, end = iterator.next()) {
            String word = text.substring(start, end);
            if (Character.isLetterOrDigit(word.charAt(0))) {
                spans.setSpan(getClickableSpan(word), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Creates one shared speech engine on the first bind and reuses it for every row; any
        // exception while creating it is ignored.
        try {
            if (textToSpeech == null) textToSpeech = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int i) {
                    if (i != TextToSpeech.ERROR) {
                        textToSpeech.setLanguage(Locale.UK);
                    }
                }
            });
        } catch (Exception e) {
        }

        persianTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/isans.ttf");

        // currentWord is an adapter field, so it changes with every bind; the click handler at the
        // end reads the list again by position instead of using this field.
        currentWord = words.get(position);
        // The dictionary database is chosen here, before any word can be tapped, so lookups from
        // getClickableSpan search the database that matches page.
        if (page == 1) {
            db = new SQLiteHandler(mContext, "fa_en");
        } else if (page == 2){
            db = new SQLiteHandler(mContext, "oxfoard");
        }


        leitnerDb = new SQLiteHandler(mContext);

        // Same "~" formatting as in CustomDict, but init2 later turns it into plain text, so in
        // the row the green parts appear only as new lines.
        String mean = words.get(position).getMean();
        String meanresult = "";
        String[] spliter = String.valueOf(Html.fromHtml(mean)).split("~");
        for (int i = 0; i < spliter.length; i++) {
            if (i % 2 == 0) {
                meanresult = meanresult + " " + spliter[i];
            } else
                meanresult = meanresult + " <br><font color=\"#14803e\">" + spliter[i] + "</font>";
        }

        // Outside the oxfoard layout, isEnMain sets the direction: headword left and meaning right
        // when it is true, the reverse when it is false, with the speak button shown only for
        // English headwords.
        if (!oxfoard) {
            if (isEnMain) {
                holder.word.setGravity(Gravity.LEFT);
                holder.mean.setGravity(Gravity.RIGHT);
                holder.readword.setVisibility(View.VISIBLE);
                holder.mean.setTypeface(persianTypeface);
                holder.word.setTypeface(englishTypeface);
            } else {
                holder.word.setGravity(Gravity.RIGHT);
                holder.mean.setGravity(Gravity.LEFT);
                holder.readword.setVisibility(View.GONE);
                holder.mean.setTypeface(englishTypeface);
                holder.word.setTypeface(persianTypeface);
            }
        } else {
            holder.word.setGravity(Gravity.LEFT);
            holder.mean.setGravity(Gravity.LEFT);
            holder.readword.setVisibility(View.VISIBLE);

        }

        holder.readword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the word by position when the button is tapped.
                textToSpeech.speak(words.get(position).getWord(), TextToSpeech.QUEUE_FLUSH, null);
            }
        });


        // A word found in the Leitner box marks the row's word as important, so the icon chosen
        // below shows the remove state. A word not found leaves the flag unchanged.
        singleword = leitnerDb.getSingleWord(currentWord.getWord().toLowerCase());
        Log.d("Single word",singleword + " -- ");
        if (singleword != null) {
            if (singleword.compareTo(currentWord.getWord().toLowerCase()) == 0) {
                holder.addto.setImageResource(R.drawable.ic_remove_black_24dp);
                currentWord.setImportant(true);
                Log.d("single",singleword + " - ");
            }
        }



        // This choice of icon replaces the one set just above, so the important flag alone decides
        // the final icon.
        if (currentWord.isImportant()) {
            holder.addto.setImageResource(R.drawable.leitner_delete2);
        } else {
            holder.addto.setImageResource(R.drawable.leitner_add2);
        }

        init2(holder.mean, meanresult);
        init2(holder.word, currentWord.getWord());
        // Runs only on the first bind of position 0; it asks the host activity's window to keep
        // the soft keyboard hidden.
        if (position == 0 && ishelpshown == false){
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            ishelpshown = true;
        }

        holder.addto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Fetches the word again by the position captured at bind time and toggles its
                // Leitner state through applyImportant.
                Word currentWord = words.get(position);
                applyImportant(holder,currentWord);

            }
        });
    }
}
