/*
 * Hosts one dictionary page whose data source is picked by the integer argument dictType: 1 opens
 * the "fa_en" database and 2 opens the "oxfoard" database. Each text change reads the first typed
 * letter and maps it to one table of the open database, then pushes the rows found into a
 * MeaningAdapter shown in a RecyclerView. For dictType 2, becoming visible checks for the
 * "oxfoard" file under ConversationLearning on external storage. If it is missing, the page either
 * asks the user to buy an account or offers a download. LoadViewTask downloads the file with a
 * progress dialog, Unzipp unpacks it and builds the database, and then MainActivity is restarted.
 */
package com.lorraria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorraria.R;
import com.lorraria.adapter.MeaningAdapter;
import com.lorraria.app.AppController;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.helper.TestAdapter;
import com.lorraria.model.Word;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Acts as its own adapter's listener, so star-icon taps on a row come back to
 * onIconImportantClicked with a position into item.
 */
public class SingleDictFragment extends Fragment implements MeaningAdapter.MeaningAdapterListener {
    private static final String INTRO_EDITTEXT="edittext_intro4";
    private static final String INTRO_READ ="read_intro4";
    private static final String INTRO_DIKT ="dikt_intro";
    private static final String INTRO_CHANGE_POSITION ="change_position_intro";
    private static final String INTRO_LEITNER ="leitner_intro";
    private static final String INTRO_SEQUENCE ="sequence_intro";
/**
 * Taken from the "i" argument in onCreateView; 1 and 2 select the database, search method, hint
 * text and adapter flag, and no other value is handled.
 */
int dictType;
    public CardView searchword;
     ImageView deleteButton;
    ImageView readButton;
   TextView searchFaHint;
    /**
     * Lower-cased first character of the search field, set in onTextChanged before
     * afterTextChanged runs the search. It stays null until something is typed.
     */
    private String firstletter;
public File file;
private ProgressDialog pDialog;
    public EditText  searchtxt;
    public MeaningAdapter meaningadapter;
RecyclerView recyclerView ;
    private GridLayoutManager mLayoutManager;

    /**
     * Current result list: it is the same list handed to the adapter, so onIconImportantClicked
     * can index into it by adapter position.
     */
    public ArrayList<Word> item =new ArrayList<>();
    /**
     * Set by each search branch and passed to the adapter with every updateList call; true for
     * Latin first letters, false for Persian ones.
     */
    public boolean isEn=true;
    /**
     * Held at fragment level rather than inside LoadViewTask so onCancelled can disconnect the
     * same connection that doInBackground opened.
     */
    HttpURLConnection connection;
    StringBuffer buffer = new StringBuffer();
    private ArrayList<Word> wordItems;
 RelativeLayout listItemLayout;
    private ProgressDialog mProgressDialog;
    /**
     * Shared between LoadViewTask.doInBackground and onCancelled, which closes it when a download
     * is stopped.
     */
    FileOutputStream outputStream;
    /**
     * Reset to true in LoadViewTask.onPreExecute and set false in onCancelled. Once false,
     * doInBackground returns null and onPostExecute does nothing.
     */
    private boolean running=true;
    private ConnectionDetector connectionDetector;
    private ListView listView;
    private boolean isLogin;
    private String pauseText;
    public SQLiteHandler db;
    private ProgressBar progressBar;
    /**
     * Deletes children depth first, recursing into subfolders, then deletes dir itself and returns
     * only that last delete's result. A null listing (dir is a plain file or cannot be read)
     * returns true without deleting dir. A missing dir falls through to dir.delete(), which
     * returns false.
     */
    public static boolean deleteDirectory(File dir) {
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return true;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return (dir.delete());
    }
    /**
     * Stores the page position under "i"; onCreateView reads it back as dictType, so position 1
     * gives the Persian-English page and 2 gives the English page.
     */
    public static SingleDictFragment newInstance(int position) {
        SingleDictFragment f = new SingleDictFragment();
        Bundle b = new Bundle();
        b.putInt("i", position);
        f.setArguments(b);
        return f;
    }
private File zipfile;

    /**
     * Streams each zip entry into the ConversationLearning folder through a 1024-byte buffer,
     * replacing any file of the same name. Returns true after the last entry. Any IOException,
     * whether opening, reading or writing, is printed and gives false, so callers only see success
     * or failure.
     */
    private boolean unpackZip2(String path, String zipname)
    {
        InputStream is = null;
        ZipInputStream zis = null;
        try
        {
            String filename;
            is = new FileInputStream(path + zipname);
            zis = new ZipInputStream(new BufferedInputStream(is));
            ZipEntry ze;
            byte[] buffer = new byte[1024];
            int count;

            while ((ze = zis.getNextEntry()) != null)
            {
                filename = ze.getName();
                Log.d("unzipp", filename + " -");
                // The target folder is rebuilt and created on every entry; mkdirs returns false
                // but does no harm when it already exists.
                File cr = new File(Environment.getExternalStorageDirectory(), "ConversationLearning");
                cr.mkdirs();
                zipfile = new File(cr,filename);
                // Skip entries whose path would leave the target directory
                if (!zipfile.getCanonicalPath().startsWith(cr.getCanonicalPath() + File.separator)) {
                    zis.closeEntry();
                    continue;
                }
                // Deleting first, then calling createNewFile, makes each entry fully replace an
                // older file instead of being written over part of it.
                if (zipfile.exists()){
                    zipfile.delete();
                }
                zipfile.createNewFile();
                FileOutputStream fout = new FileOutputStream(zipfile);

                try
                {
                    while ((count = zis.read(buffer)) != -1)
                    {
                        fout.write(buffer, 0, count);
                    }
                }
                finally
                {
                    fout.close();
                }
                zis.closeEntry();

            }
            // Closed here on success and again in finally; a second close on an already closed
            // stream has no effect.
            zis.close();
            return true;

        }
        catch(IOException e)
        {
            e.printStackTrace();

            return false;
        }
        finally
        {
            try
            {
                // Closing the ZipInputStream also closes the buffered stream and FileInputStream
                // it wraps, so is is closed by hand only when zis was never built.
                if (zis != null) {
                    zis.close();
                } else if (is != null) {
                    is.close();
                }
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Persian-English search. The first letter picks one of thirteen tables, e1–e7 for Latin
     * letters and f1–f6 for Persian ones. For example, "hello" gives "h", which falls in h–l and
     * searches table e4 with isEn true. Any exception, including a null firstletter before
     * anything is typed, is swallowed and leaves the list as it was.
     */
    void searchWordsByFirstLetter(String str) {
        try {
            switch (firstletter) {
                case "a":
                case "b":
                    item = getItemsFromDb(str, "e1");
                    isEn = true;
                    break;
                case "c":
                case "d":
                    item = getItemsFromDb(str, "e2");
                    isEn = true;
                    break;
                case "e":
                case "f":
                case "g":
                    item = getItemsFromDb(str, "e3");
                    isEn = true;
                    break;
                case "h":
                case "i":
                case "j":
                case "k":
                case "l":
                    item = getItemsFromDb(str, "e4");
                    isEn = true;
                    break;
                case "m":
                case "n":
                case "o":
                case "p":
                    item = getItemsFromDb(str, "e5");
                    isEn = true;
                    break;
                case "q":
                case "r":
                case "s":
                    item = getItemsFromDb(str, "e6");
                    isEn = true;
                    break;
                case "t":
                case "u":
                case "v":
                case "w":
                case "x":
                case "y":
                case "z":
                    item = getItemsFromDb(str, "e7");
                    isEn = true;
                    break;
                // Persian first letters select tables f1–f6 and set isEn false, so the adapter
                // receives the opposite language flag from the Latin branches.
                case "ا":
                case "آ":
                case "ب":
                    item = getItemsFromDb(str, "f1");
                    isEn = false;
                    break;
                case "پ":
                case "ت":
                case "ث":
                case "ج":
                case "چ":
                case "ح":
                    item = getItemsFromDb(str, "f2");
                    isEn = false;
                    break;
                case "خ":
                case "د":
                case "ذ":
                case "ر":
                case "ز":
                case "ژ":
                    item = getItemsFromDb(str, "f3");
                    isEn = false;
                    break;
                case "س":
                case "ش":
                case "ص":
                case "ض":
                case "ط":
                case "ظ":
                case "ع":
                case "غ":
                case "ف":
                case "ق": {
                    item = getItemsFromDb(str, "f4");
                    isEn = false;
                }
                break;
                case "ک":
                case "گ":
                case "ل":
                case "م":
                    item = getItemsFromDb(str, "f5");
                    isEn = false;
                    break;
                case "ن":
                case "و":
                case "ه":
                case "ی":
                    item = getItemsFromDb(str, "f6");
                    isEn = false;
                    break;
                // Digits, punctuation or other scripts clear the results but leave isEn at
                // whatever the previous search set.
                default:
                    item = new ArrayList<Word>();
                    break;
            }

            // Every branch ends here, so the adapter always shows the freshly assigned item list.
            meaningadapter.updateList(item, isEn, true,dictType);
        }catch(Exception w){}
    }
    /**
     * English-English search over tables ee1–ee5, split by first-letter ranges that differ from
     * searchWordsByFirstLetter. For example, "hello" gives "h", which falls in d–h and searches
     * table ee2.
     */
    void searchEnglishByFirstLetter(String str) {
        try {
            switch (firstletter) {
                case "a":
                case "b":
                case "c":
                    item = getItemsFromDb(str, "ee1");
                    isEn = true;
                    break;
                case "d":
                case "e":
                case "f":
                case "g":
                case "h":
                    item = getItemsFromDb(str, "ee2");
                    isEn = true;
                    break;
                case "i":
                case "j":
                case "k":
                case "l":
                case "m":
                case "n":
                case "o":
                    item = getItemsFromDb(str, "ee3");
                    isEn = true;
                    break;
                case "p":
                case "q":
                case "r":
                case "s":
                    item = getItemsFromDb(str, "ee4");
                    isEn = true;
                    break;
                case "t":
                case "u":
                case "v":
                case "w":
                case "x":
                case "y":
                case "z":
                    item = getItemsFromDb(str, "ee5");
                    isEn = true;
                    break;

                // Any non-Latin first letter empties the list and shows a toast asking for English
                // input.
                default:
                    item = new ArrayList<Word>();
                    Toast.makeText(getActivity(), "Please type english ", Toast.LENGTH_SHORT).show();
                    break;
            }
            meaningadapter.updateList(item, isEn, true,dictType);
        }catch(Exception w){}
    }

    /**
     * Queries one table through db.SearchWordA; any exception, including a null db when dictType
     * is neither 1 nor 2, yields an empty list instead of propagating.
     */
    public ArrayList<Word> getItemsFromDb(String searchTerm,String tableName){
        ArrayList<Word> wordList = new ArrayList<>();
        try{
            wordList= db.SearchWordA(searchTerm,tableName);
        }catch(Exception e)
        {
        }
        return wordList;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the text saved under "text" by onSaveInstanceState into pauseText, defaulting
        // to an empty string.
        if (savedInstanceState != null) {
            pauseText = savedInstanceState.getString("text","");
            Log.d("pause old", pauseText + "--");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView =inflater.inflate(R.layout.single_dict, container, false);
        // Read here rather than in onViewCreated because onViewCreated depends on it to pick the
        // database and adapter; that method runs after this one returns.
        dictType = getArguments().getInt("i");
        return rootView;
    }
    @Override
    public void onIconImportantClicked(int position) {
        // Flips the important flag on the Word object held in item, then passes the whole list
        // back so the row redraws with the new state.
        Word w = item.get(position);
        w.setImportant(!w.isImportant());
        meaningadapter.updateList(item, isEn, true,dictType);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same "text" key that onActivityCreated reads back.
        outState.putString("text", searchtxt.getText().toString());
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        connectionDetector=new ConnectionDetector(getContext());
        // Login state and the connection detector are read once per view creation; searching does
        // not consult them.
        isLogin= AppController.getInstance().getPrefManger().getLogin();
        listItemLayout = (RelativeLayout) view.findViewById(R.id.list_item);
        // SQL class object
        if(dictType == 1) {
            // The database name passed here must match the name that Unzipp later uses with
            // TestAdapter for the downloaded English dictionary ("oxfoard").
            db = new SQLiteHandler(getContext(),"fa_en");
        }else if(dictType == 2){
            db = new SQLiteHandler(getContext(),"oxfoard");
        }

        // Linking Views
        searchtxt = (EditText) view.findViewById(R.id.myautocomplete);
        searchtxt.setImeOptions(EditorInfo.IME_ACTION_DONE);

        // Starts the page with the soft keyboard hidden even though the search field is present.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        searchword= (CardView) view.findViewById(R.id.searchword) ;
         recyclerView = (RecyclerView)view. findViewById(R.id.recycler_view);
         deleteButton= (ImageView)view. findViewById(R.id.deleteword);
        readButton =(ImageView)view. findViewById(R.id.readword);
         searchFaHint=(TextView) view.findViewById(R.id.searchfa);

        if(dictType==1){
            // Only the English page shows the dict_help hint; the Persian-English page gets blank
            // spaces.
            searchFaHint.setText("  ");
        } else if(dictType == 2){
            searchFaHint.setText(R.string.dict_help);
        }
        // Initiate listeners
        deleteButton.setOnClickListener(new View.OnClickListener() {
            // When clicked, delete input and clear results
            @Override
            public void onClick(View view) {
                // Clearing the text also fires the TextWatcher; the explicit empty list and
                // updateList afterwards make sure the results end up empty either way.
                try {
                    searchtxt.setText("");
                    wordItems = new ArrayList<Word>();
                    searchFaHint.setVisibility(View.VISIBLE);
                    item = new ArrayList<Word>();
                    meaningadapter.updateList(item,isEn,true,dictType);
                }catch(Exception t){}
            }
        });
        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager inputManager = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Reads the locale of the active keyboard subtype. For example, "fa_IR" splits
                    // to "fa", which matches Persian and gives the toast, while "en_US" gives "en"
                    // and the text is spoken.
                    String locale2 = inputManager.getCurrentInputMethodSubtype().getLocale();
                    Locale questionLocale = new Locale(locale2.split("_")[0]);
                    Log.d("cur lan", questionLocale.getDisplayLanguage() + " -");
                    if (questionLocale.getLanguage().compareTo(new Locale("fa").getLanguage()) == 0) {
                        Toast.makeText(getActivity(), "Please Type English", Toast.LENGTH_SHORT).show();
                    } else {
                        // Uses the shared TextToSpeech on MainActivity; QUEUE_FLUSH drops anything
                        // still being spoken. A null subtype or engine ends in the catch below
                        // with an error toast.
                        MainActivity.textToSpeech.speak(searchtxt.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                    }
                }catch(Exception e){
                    Toast.makeText(getActivity(),R.string.erroroccur ,Toast.LENGTH_SHORT).show();
                }
            }
        });



        try {
            if (dictType == 1) {
                // Both dictionary types share this adapter; only the boolean before dictType
                // differs, false for type 1 and true for type 2.
                meaningadapter =  new MeaningAdapter(this.getContext(), item,isEn,this.getActivity(),this,false,dictType);
                } else if (dictType == 2) {
                meaningadapter=  new MeaningAdapter(this.getContext(), item, isEn,this.getActivity(),this,true,dictType);
                 }
                // Specify Layout orientiation -Grid- and columns
                recyclerView.setHasFixedSize(true);
                // A grid with one column lays rows out as a single vertical list.
                mLayoutManager = new GridLayoutManager(getContext(), 1);
                recyclerView.setLayoutManager(mLayoutManager);

                // Assign Adapter to RecyclerView
                recyclerView.setAdapter(meaningadapter);
            } catch(NullPointerException z){
                z.printStackTrace();
            }catch(Exception c){
                c.printStackTrace();
            }
            searchtxt.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try{
                        // Hides the hint and stores the first typed character. On empty text
                        // subSequence throws and is caught, so firstletter keeps its previous
                        // value and the later search runs an empty term against the previous
                        // table.
                        searchFaHint.setVisibility(View.GONE);
                        CharSequence sub = s.subSequence(0,1) ;
                        firstletter= String.valueOf(sub).toLowerCase();
                        Log.d("letter",sub + " --");
                    }catch(Exception t){}
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after onTextChanged, so the search sees the firstletter just set; any
                    // dictType other than 1 uses the English search.
                    if(dictType == 1) {
                        searchWordsByFirstLetter(s.toString());
                    }else{
                        searchEnglishByFirstLetter(s.toString());
                    }
                }
            });
        }


    /**
     * Second stage after a download: unpacks the downloaded "oxfoard" file on a worker thread
     * behind a dialog that cannot be cancelled. On success it builds the database and restarts
     * MainActivity; on failure it shows an error with a support button.
     */
    public class Unzipp extends AsyncTask<String, String, String> {
        boolean success;
        private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(message)
                    .setPositiveButton("ارتباط با پشتیبانی", okListener)
                    .create()
                    .show();
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                // An unexpected exception leaves success at its default false, so onPostExecute
                // takes the failure branch.
                success=unpackZip2(Environment.getExternalStorageDirectory() +"/ConversationLearning/", "oxfoard");
            }catch(Exception e){}
            return null;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Assigned to a fragment field so onPostExecute can dismiss it on either branch.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("درحال آماده سازی ...");
            pDialog.setCanceledOnTouchOutside(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }
        @Override
        protected void onPostExecute(String file_url) {
            if(success) {
                File zipFile2 = new File(Environment.getExternalStorageDirectory() + "/ConversationLearning/","oxfoard.zip");
                if (zipFile2.exists()) {
                    zipFile2.delete();
                }
                // Creates and opens the "oxfoard" database through TestAdapter, then closes it.
                // This is the same name that onViewCreated passes to SQLiteHandler for dictType 2.
                TestAdapter mDbHelper = new TestAdapter(getContext(),"oxfoard");
                mDbHelper.createDatabase2();
                mDbHelper.open2();
                mDbHelper.close();
                 pDialog.dismiss();
                // Restarts MainActivity with pageNum 3 and finishes the current activity, so the
                // pages are rebuilt with the new database in place.
                Intent intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("pageNum", 3);
                startActivity(intent);
               getActivity().finish();
            }
            else {
                // Removes the downloaded file on failure, so the next visit to the page finds it
                // missing and offers the download again.
                File zipFile2 = new File(Environment.getExternalStorageDirectory() + "/ConversationLearning/","oxfoard");
                zipFile2.delete();
                pDialog.dismiss();
                showMessageOKCancel("متاسفانه برنامه با خطای  Error 300 مواجه شد .لطفا این پیغام را با پشتیبانی در میان بگذارید.",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Parse the URI and create the intent.
                                Uri telegramUrl = Uri.parse("tg://resolve?domain=examplesupport");
                                // The support button opens a fixed URI with ACTION_VIEW;
                                // startActivity throws if no installed app can handle that scheme.
                                Intent telegramIntent = new Intent(Intent.ACTION_VIEW, telegramUrl);
                                startActivity(telegramIntent);
                            }
                        });
            }
        }
    }

    /**
     * Downloads the dictionary from the URL given to execute into ConversationLearning/oxfoard,
     * publishing percentages to a horizontal dialog. It returns the file path on success, "" on
     * failure, and null once stopped. A successful result chains into Unzipp.
     */
    class LoadViewTask extends AsyncTask<String, String, String> {
        File outputFile;
        File dataDirectory;

        @Override
        protected void onPreExecute() {
            //Update the UI or show progress dialog
            running=true;
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setTitle("در حال دانلود دیکشنری...");
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
            // Back-press and the Stop button both call cancel(true), which interrupts the worker.
            // onCancelled then runs instead of onPostExecute.
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    LoadViewTask.this.cancel(true);
                }
            });
            mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Stop Download", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    LoadViewTask.this.cancel(true);

                }
            });
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(0);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            //Background Work
            if(running) {
                // Checked only once at the start; a stop during the read loop reaches the worker
                // through cancel(true), not through this flag.
                InputStream inputStream = null;
                try {
                    dataDirectory = new File(Environment.getExternalStorageDirectory(), "ConversationLearning");
                    dataDirectory.mkdirs();
                    outputFile = new File(dataDirectory, "oxfoard");

                    int fileLength;
                    // Length of any file already at the target path, or 0 if none exists; it is
                    // compared with the server's reported size to decide whether to download
                    // again.
                    int file_size = (int) outputFile.length();
                    URL url = new URL(urls[0]);
                    //create the new connection
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setDoOutput(false);
                    connection.connect();
                    // this will be useful to display download percentage
                    // might be -1: server did not report the length
                    fileLength = connection.getContentLength();
                    Log.d("SIZE ", "file size" + fileLength + "-- download file size ");

                    // An existing file whose length equals the Content-Length is kept, and its
                    // path is returned without reading the body. For example, a 2,000,000-byte
                    // file against a reported 2,000,000 skips the download.
                    if (fileLength != file_size) {
                        //create new input stream and send the request
                        outputStream = new FileOutputStream(outputFile);
                        inputStream = connection.getInputStream();

                        byte[] data = new byte[1024];
                        long total = 0;
                        int count;

                        while ((count = inputStream.read(data)) > 0) {
                            total += count;
                            // publishing the progress....
                            int progress = (int) (total * 100 / fileLength);
                            publishProgress(String.valueOf(progress));
                            outputStream.write(data, 0, count);
                        }
                        outputStream.close();
                    }
                    // Reached both after a fresh download and when the download was skipped;
                    // either way the non-empty path sends onPostExecute to Unzipp.
                    return outputFile.getAbsolutePath();
                } catch (Exception e) {
                    Log.d("Downloader", " " + e.getMessage());
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Reached only after an exception, signalling failure to onPostExecute with an
                // empty string.
                return "";
            }
            // Returned only when running was already false before the task started.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            //Update the progress
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String result) {
            //Finished... Cleanup and Update the UI
            if(running) {
                // A non-empty result means the file is in place, so the progress dialog closes and
                // extraction starts; "" means the partial file is deleted and an error toast is
                // shown.
                if (!result.equals("")) {
                    mProgressDialog.dismiss();
                    Toast.makeText(getContext(), ".", Toast.LENGTH_LONG).show();
                    Unzipp task = new Unzipp();
                    task.execute();
                } else {
                    Log.d("filee", outputFile.getAbsolutePath());
                    if (outputFile.exists()) {
                        outputFile.delete();
                    }
                    mProgressDialog.dismiss();
                    Toast.makeText(getContext(), R.string.erroroccur, Toast.LENGTH_SHORT).show();
                }

            }
        }

        @Override
        protected void onCancelled() {
            // Clears running and removes the partial "oxfoard" file. It also disconnects the
            // shared connection and closes the output stream so the worker's blocked read or write
            // fails and ends.
            running=false;
            File outputFile = new File(Environment.getExternalStorageDirectory() + "/ConversationLearning/","oxfoard");
            if (outputFile.exists()) {
                outputFile.delete();
                // After delete succeeds the path no longer exists, so deleteDirectory reaches only
                // its final dir.delete().
                deleteDirectory(outputFile);
            }
            try{
                if (connection != null) {
                    connection.disconnect();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }catch (IOException e) {
                e.printStackTrace();
            }
            Log.d("CANEcel", "EDD");
        }
    }
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
             File file = new File(Environment.getExternalStorageDirectory() +"/ConversationLearning/","oxfoard");
            // Only the English page needs the downloaded file; dictType 1 does nothing here.
            if(dictType==2){
                if (file.exists()) {
                    Log.d("OXFOrd", "hast");
                    searchtxt.setEnabled(true);
                }
                else {
                    // An account-days value of exactly "0" shows the purchase dialog leading to
                    // StoreActivity; any other value offers the download.
                    if(AppController.getInstance().getPrefManger().getAccountDays().compareTo("0")==0){
                        AlertDialog alert =new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle)
                                .setTitle(R.string.buyAccTitle)
                                .setMessage(R.string.buyAccount)
                                .setPositiveButton(R.string.storepage, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent i = new Intent(getActivity(), StoreActivity.class);
                                        startActivity(i);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null).show();
                        // The message and button views exist only after show(), which is why they
                        // are styled after the dialog is displayed.
                        TextView textView = (TextView) alert.findViewById(android.R.id.message);
                        android.widget.Button btnPositive=(android.widget.Button) alert.findViewById(android.R.id.button1);
                        android.widget.Button btnNegative=(android.widget.Button) alert.findViewById(android.R.id.button2);
                        btnPositive.setTextColor(getActivity().getResources().getColor(R.color.white));
                        btnNegative.setTextColor(getActivity().getResources().getColor(R.color.whiteee));
                        btnPositive.setTextSize(19f);
                        Typeface face=Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(), "fonts/isans.ttf");
                        textView.setTypeface(face);


                    }else {
                        DownloadDialog cdd=new DownloadDialog(this.getActivity());
                        cdd.show();
                        Log.d("OXFOrd", "nist");

                    }
                    // Search stays disabled while the file is missing, on both the purchase and
                    // the download paths.
                    searchtxt.setEnabled(false);
                }

            }}
    }

    /**
     * Confirmation dialog using the custom_export layout: the yes button starts LoadViewTask and
     * the no button closes the dialog.
     */
    public class DownloadDialog extends Dialog implements
            View.OnClickListener {

        public Activity activity;
        public Dialog dialog;
Button yesButton;
        Button noButton;
        TextView txt;
public DownloadDialog(Activity activity) {
            super(activity);
            this.activity = activity;
        }
        @Override
        public void onClick(View v) {

            int i = v.getId();
            // The yes branch starts the download but does not dismiss this dialog; only the no
            // button does.
            if (i == R.id.yes)
            {
                LoadViewTask task = new LoadViewTask();
                task.execute("http://downloads.example/App/download/ConversationLearning/oxfoard.zip");
            } else if (i == R.id.no)
            {
                dismiss();
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_export);
            // A separate Dialog is created and kept in the dialog field, but it is never shown by
            // the code here.
            dialog = new Dialog(getContext());
            yesButton = (Button) findViewById(R.id.yes);
            noButton = (Button) findViewById(R.id.no);
            Typeface face=Typeface.createFromAsset(getContext().getAssets(), "fonts/isans.ttf");
            txt = (TextView) findViewById(R.id.textadd);
            txt.setTypeface(face);
            txt.setText("");
            yesButton.setTypeface(face);
            noButton.setTypeface(face);
            yesButton.setOnClickListener(this);
            noButton.setOnClickListener(this);
        }
    }

}
