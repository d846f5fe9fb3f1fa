/*
 * Shows a decrypted description in a TextView where each word can be tapped to look it up in a
 * bundled dictionary database. newInstance stores the text in the arguments. onCreateView decrypts
 * it, opens db2 and hands the text to init2, which attaches a ClickableSpan to each word. A tap
 * builds a CustomNewDict dialog; its onCreate and its search box both call searchWords, which
 * picks a table and queries db2 through getItemsFromDb. The dialogs share the fragment's isEn and
 * checked fields. CustomDict shows one Word's meaning, with a Leitner box toggle and a
 * pronunciation button.
 */
package com.lorraria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.R;
import com.lorraria.adapter.MeaningAdapter;
import com.lorraria.helper.Java_AES_Cipher;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.model.Word;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Locale;

public class TozihVoiceFragment extends Fragment {


    String descriptionText;
    TextView descriptionView;
    /**
     * Both dialogs set this to false when they are closed by the back key or by a touch outside
     * them.
     */
    private  boolean checked;

    private Word item;

    private boolean isEnglish;
    /**
     * Starts false and is only ever set to true, by searchWords when a lookup hits a table; the
     * adapters and CustomDict's play button read it.
     */
    private boolean isEn;

    /**
     * db2 is opened by name in each onCreateView and serves every dictionary lookup made from the
     * dialogs.
     */
    private SQLiteHandler db,db2;

    private CustomDict cdd;
    private CustomNewDict cddNew;

    public TozihVoiceFragment() {

    }

    /**
     * Lowercases the word once, when the span is built, so each tap searches the lowercase form
     * that searchWords can route to a table.
     */
    private ClickableSpan getClickableSpan(String word ) {
        return new ClickableSpan() {
            final String lowerWord=word.toLowerCase();

            @Override
            public void onClick(View view) {
                Log.d("tapped on:", lowerWord);

                // Each tap builds a new dialog and keeps only the latest one in cddNew.
                cddNew = new CustomNewDict(getActivity(),lowerWord);
                cddNew.show();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Because super is not called, the word keeps its normal text color and gets no
                // link underline.
                ds.linkColor=Color.BLUE;
            }
        };
    }

    // Makes every word of the text clickable; a click opens the dictionary dialog for it
    private void init2(TextView textView, String str) {
        // The trimmed copy is both set and walked, so the span offsets match the text shown.
        String q=str.trim();
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(q, TextView.BufferType.SPANNABLE);
        Spannable mySpannable = (Spannable)textView.getText();
        // Word segments also include runs of spaces and punctuation, so they are filtered below.
        BreakIterator iterator = BreakIterator.getWordInstance(Locale.US);
        iterator.setText(q);
        int start = iterator.first();
        ForegroundColorSpan color= new ForegroundColorSpan(Color.rgb(158,158,158));

        for (int end = iterator.next();
             end != BreakIterator.DONE;
             start = end, end = iterator.next()) {
            String word=q.substring(start,end);
            // Only segments that start with a letter or digit get a span. For "Hi, you" the
            // segments are "Hi", ",", " " and "you", so spans cover 0–2 and 4–7.
            if (Character.isLetterOrDigit(word.charAt(0))) {
                ClickableSpan clickSpan = getClickableSpan(word);
                mySpannable.setSpan(clickSpan, start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * No isEnglish flag is stored here, so getBoolean in onCreateView returns false and the custom
     * font is not applied.
     */
    public static TozihVoiceFragment newInstance(String descriptionText) {
        TozihVoiceFragment myFragment = new TozihVoiceFragment();
        Bundle args = new Bundle();
        args.putString("descTxt", descriptionText);
        myFragment.setArguments(args);
        return myFragment;
    }

    public static TozihVoiceFragment newInstance(String descriptionText, boolean isEnglish) {
        TozihVoiceFragment myFragment = new TozihVoiceFragment();
        Bundle args = new Bundle();
        args.putString("descTxt", descriptionText);
        args.putBoolean("isEnglish", isEnglish);
        myFragment.setArguments(args);
        return myFragment;
    }

    /**
     * Only valid after onCreateView has opened db2.
     */
    public ArrayList<Word> getItemsFromDb(String q,String tableName) {
        return db2.SearchWordA(q,tableName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Requires the fragment to have been built through newInstance, because the arguments are
        // read with no null check.
        descriptionText = getArguments().getString("descTxt");
        isEnglish=getArguments().getBoolean("isEnglish");
        Log.d("des first",descriptionText);
        // The stored text arrives encrypted. Both the plain setText below and the clickable words
        // in init2 use this decrypted value.
        descriptionText=Java_AES_Cipher.decrypt("YOUR_AES_KEY_16B",descriptionText);

        // Opened here, so getItemsFromDb works only after the view has been created.
        db2 = new SQLiteHandler(getContext(), "oxfoard");

        View view1 = inflater.inflate(R.layout.fragment_tozihvoice, container, false);
        descriptionView = (TextView) view1.findViewById(R.id.description);

        Typeface custom_font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");


        // A failure here is only logged, and init2 still sets the text afterwards.
        try {
            final String data = new String(descriptionText.getBytes(), "UTF-8");
            descriptionView.setText(data);
            if(isEnglish){
                descriptionView.setTypeface(custom_font);
            }
        }
        catch (Exception e) {
            Log.e("utf8", "conversion", e);
        }

      // Replaces the text set above with the trimmed, spannable copy. The typeface set earlier
      // stays on the view.
      init2(descriptionView,descriptionText);



        return view1;

    }

    /**
     * Search dialog opened with the tapped word. The search box, clear and speak buttons, and
     * result list all work through searchWords and the shared adapter.
     */
    public class CustomNewDict extends Dialog {
        public Activity activity;
        public Dialog dialog;

        private ImageView deleteword;
        private ImageView readword;

        private ArrayList<Word> wordItems;
        /**
         * Holds the current results. searchWords and the clear button replace it rather than
         * change it in place.
         */
        public ArrayList<Word> item=new ArrayList<Word>();
        RecyclerView recyclerView;
        MeaningAdapter adapter;
        EditText searchEditText;
        TextView searchHintView;

        Typeface typeface;

        private TextToSpeech textToSpeech;

        private SQLiteHandler dbDialog;

        String initialQuery;

        private String firstletter;

        boolean pending=false;

        /**
         * The query has to be non-empty, since onCreate takes its first character.
         */
        public CustomNewDict(Activity a, String query) {
            super(a);
            this.activity = a;
            initialQuery=query;

        }

        // The dictionary is split into tables by the first letter of the word
        void searchWords(String newText){
            try{
                // With no first letter recorded, the search does nothing and the list stays as it
                // was.
                if (firstletter != null) {
                    // Only lowercase a–z pick a table: "house" starts with "h" and is searched in
                    // ee2. Uppercase letters, digits and other characters fall to default.
                    switch (firstletter) {
                        case "a":
                        case "b":
                        case "c":
                            item = getItemsFromDb(newText, "ee1");
                            isEn=true;
                            break;
                        case "d":
                        case "e":
                        case "f":
                        case "g":
                        case "h":
                            item = getItemsFromDb(newText, "ee2");
                            isEn=true;

                            break;
                        case "i":
                        case "j":
                        case "k":
                        case "l":
                        case "m":
                        case "n":
                        case "o":
                            item = getItemsFromDb(newText, "ee3");
                            isEn=true;
                            break;
                        case "p":
                        case "q":
                        case "r":
                        case "s":
                            item = getItemsFromDb(newText, "ee4");
                            isEn=true;
                            break;
                        case "t":
                        case "u":
                        case "v":
                        case "w":
                        case "x":
                        case "y":
                        case "z":
                            item = getItemsFromDb(newText, "ee5");
                            isEn=true;
                            break;
                        // Clears the results and shows the help toast, leaving isEn unchanged.
                        default:
                            item = new ArrayList<Word>();
                            Toast.makeText(getActivity(),R.string.dict_help,Toast.LENGTH_SHORT).show();
                            break;
                    }
                    adapter.updateList(item,isEn,true,1);
                }
            }catch (Exception e){

            }

        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev){
            // Compares the touch point with the decor view's hit rectangle. Only an ACTION_DOWN
            // outside it closes the dialog, and every event still goes on to super.
            Rect dialogBounds = new Rect();
            getWindow().getDecorView().getHitRect(dialogBounds);
            if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
                // touch was outside dialog. Dismiss it
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.d("touch","touch");

                    dismiss();
                    checked=false;
                }
            }
            return super.dispatchTouchEvent(ev);
        }



        @Override
        public void onBackPressed(){
            dismiss();
            checked=false;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_dict);

            // A new engine is made on each onCreate and set to UK English once it starts without
            // error. onStop shuts it down.
            textToSpeech = new TextToSpeech(activity, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if(status != TextToSpeech.ERROR) {
                        textToSpeech.setLanguage(Locale.UK);
                    }
                }
            });


            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            deleteword = (ImageView) findViewById(R.id.deleteword);

            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/isans.ttf");

            searchEditText = (EditText) findViewById(R.id.myautocomplete);
            searchEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
            searchEditText.setTypeface(typeface);
            // The text is set before the watcher is added below, so it starts no search. The
            // explicit searchWords call after the adapter is built does that.
            searchEditText.setText(initialQuery);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

            readword = (ImageView) findViewById(R.id.readword);
            searchHintView=(TextView)findViewById(R.id.searchfa);
            searchHintView.setTypeface(typeface);

            try {

                // The adapter must exist before the first searchWords call, which pushes results
                // into it.
                adapter = new MeaningAdapter(getContext(),item,isEn,getActivity(),false,1);
                recyclerView.setHasFixedSize(true);
                GridLayoutManager llm = new GridLayoutManager(getContext(),1);
                recyclerView.setLayoutManager(llm);
                recyclerView.setAdapter(adapter);
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The first letter is taken from the tapped word, so the initial search reaches the
            // right table.
            firstletter=String.valueOf(initialQuery.subSequence(0,1));
            searchWords(initialQuery);

            deleteword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the text fires the watcher, which searches "" with the old first
                    // letter. The lines after it then reset the list to empty, so the order
                    // matters.
                    searchEditText.setText("");
                    searchHintView.setVisibility(View.VISIBLE);
                    searchHintView.setText(R.string.dictuse);
                    item=new ArrayList<Word>();
                    adapter.updateList(item,isEn,true,1);
                }
            });

            readword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Reads the locale of the active keyboard subtype. Any failure in this
                        // lookup shows the error toast instead of speaking.
                        String langCode = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).getCurrentInputMethodSubtype().getLocale();
                        Locale currentLocale = new Locale(langCode);
                        Log.d("cur lan",currentLocale.getDisplayLanguage()+" -");
                        // Speech is refused while the keyboard reports Persian; otherwise the
                        // search box text is spoken and replaces anything still queued.
                        if(currentLocale.getDisplayLanguage().compareTo("Persian")==0){
                            Toast.makeText(getActivity(),R.string.typeenglish,Toast.LENGTH_SHORT).show();

                        }else {
                            textToSpeech.speak(searchEditText.getText().toString(),TextToSpeech.QUEUE_FLUSH,null);
                        }
                    }catch (Exception e){
                        Toast.makeText(getActivity(),R.string.erroroccur,Toast.LENGTH_SHORT).show();
                    }

                }
            });
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try{
                        searchHintView.setVisibility(View.GONE);
                        // When the text becomes empty, subSequence throws and the catch leaves
                        // firstletter at its previous value.
                        CharSequence letter=s.subSequence(0,1);
                        firstletter=String.valueOf(letter);
                        Log.d("letter", letter+" --");
                    }catch (Exception e){

                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

                @Override
                public void afterTextChanged(Editable s) {
                    // onTextChanged runs before this, so firstletter already matches the new text
                    // when the search runs.
                    searchWords(s.toString());
                }
            });

            dbDialog=new SQLiteHandler(getActivity());
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/isans.ttf");
        }

        @Override
        protected void onStop() {
            super.onStop();
            if (textToSpeech != null) {
                // Frees the speech engine each time the dialog stops.
                textToSpeech.shutdown();
            }
        }


    }

    /**
     * Shows a single Word: its meaning from HTML, a play button when isEn is true, and a button
     * that adds the word to or removes it from the Leitner box in the local database.
     */
    public class CustomDict extends Dialog {
        public Activity activity;
        public Dialog dialog;

        ImageView addButton,playButton;
        TextView meanView,wordView;

        Word word;

        private TextToSpeech textToSpeech;

        private SQLiteHandler dbDialog;


        /**
         * Tracks whether the word is stored, so that each click on the add button does the
         * opposite of the last one.
         */
        boolean inLeitnerBox=false;

        public CustomDict(Activity a, Word w) {
            super(a);
            this.activity = a;
            word=w;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev){
            Rect dialogBounds = new Rect();
            getWindow().getDecorView().getHitRect(dialogBounds);
            if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
                // touch was outside dialog. Dismiss it
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.d("touch","touch");

                    dismiss();
                    checked=false;
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public void onBackPressed(){
            dismiss();
            checked=false;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_reading);


            wordView = (TextView)findViewById(R.id.word);
            meanView = (TextView) findViewById(R.id.mean);
            addButton = (ImageView)findViewById(R.id.addto);
            playButton=(ImageView)findViewById(R.id.play);

            dbDialog=new SQLiteHandler(getContext());


            wordView.setText(word.getWord());
            String meanStr="";
            Spanned fromHtml=Html.fromHtml(word.getMean());
            // Meaning parts alternate around "~": even parts stay inline, odd parts go on a new
            // line in a colored font. "run~to move fast" becomes " run <br><font ...>to move
            // fast</font>".
            String[] words = String.valueOf(fromHtml).split("~");
            for(int i = 0; i < words.length; i++) {

                if(i%2==0){
                    meanStr=meanStr+" "+words[i];
                }else {
                    meanStr=meanStr+" <br><font color=\"#14803e\">"+words[i]+"</font>";
                }

            }

            meanView.setText(Html.fromHtml(meanStr));

            if(isEn){
                playButton.setVisibility(View.VISIBLE);
            }else {
                playButton.setVisibility(View.GONE);
            }

            // The word counts as stored only if the lookup returns exactly its lowercase form;
            // then the button shows the delete icon.
            String w=dbDialog.getSingleWord(word.getWord().toLowerCase());
            if(w!=null && w.compareTo(word.getWord().toLowerCase())==0){
                addButton.setImageResource(R.drawable.leitner_delete_white);
                inLeitnerBox=true;
            }else {
                inLeitnerBox=false;
            }

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Adds the word with its raw HTML meaning, or deletes it, switches the icon to
                    // match and then flips the flag.
                    if(!inLeitnerBox){
                        addButton.setImageResource(R.drawable.leitner_delete_white);
                        dbDialog.addWord(word.getWord(), word.getMean(), "2", "false");
                        Toast.makeText(getActivity(), "This word was added to the Leitner box", Toast.LENGTH_SHORT).show();
                    }else {
                        addButton.setImageResource(R.drawable.leitner_add_white);
                        dbDialog.deleteWord(word.getWord());
                        Toast.makeText(getActivity(),"This word was deleted from the Leitner box",Toast.LENGTH_SHORT).show();
                    }
                    inLeitnerBox=!inLeitnerBox;
                }
            });

            // Set to UK English once the engine starts, so the play button speaks the word with
            // that voice.
            textToSpeech = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if(status != TextToSpeech.ERROR) {
                        textToSpeech.setLanguage(Locale.UK);
                    }
                }
            });

            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textToSpeech.speak(word.getWord(),TextToSpeech.QUEUE_FLUSH,null);
                }
            });



        }


    }
}
