/*
 * Shows the review list for one downloaded conversation pack and a mini player that drives the
 * shared music service. onCreate builds folder paths under external storage from bookname and the
 * first dot-separated part of the file name. From those folders it collects thumbnail and picture
 * paths and parses text/title.txt into title and subtitle lists, which feed MediaAdapter. Tapping
 * a row calls songPicked, which loads and plays that track through MainActivity.musicSrv; the
 * play/pause, next and back buttons then move or pause the same service. Static fields carry the
 * views and subtitle list of the screen created last, so songPicked can reach them without an
 * instance.
 */
package com.lorraria.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.adapter.MediaAdapter;
import com.lorraria.helper.MusicController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewMedia extends AppCompatActivity {
    /**
     * Chooses the toolbar label and colour; only 1 to 4 are matched, and any other value leaves
     * the layout's defaults.
     */
    public static int book;
    /**
     * The pack file name split at dots; element 0 names the folder under conversation, so
     * "lesson3.zip" gives "lesson3".
     */
    public static String[] filee;
    public static LinearLayout linearLayout;
    public static ImageButton playpause, next, back;
    public static boolean gonotify;
    /**
     * Row index set when a row is tapped, or -1 after a pause from here; each change is followed
     * by notifyDataSetChanged so the list redraws.
     */
    public static int playing = -1;
    public static TextView title;
    /**
     * Static and cleared in each onCreate, so it holds the thumbnail paths of the pack opened
     * last; the adapter gets the per-instance copy listTumbhere instead.
     */
    public static ArrayList<String> listTumb = new ArrayList<>();
    /**
     * Static so songPicked can read subtitles; each onCreate refills it for its own pack.
     */
    public static ArrayList<String> listSubTile = new ArrayList<>();
    /**
     * Empty selects folders named by filee[0] alone and passes false to newinitSound; any other
     * value is put in front of that folder name and passes true.
     */
    private static String bookname;
    private static boolean playbackPaused;
    public String filename, mainid;
    public MediaAdapter reviewAdapter;
    public ArrayList<String> listTumbhere = new ArrayList<>();
    public ArrayList<String> listPics = new ArrayList<>();
    public ArrayList<String> listTitle = new ArrayList<>();
    ListView listView;
    private boolean paused = false;
    private MusicController controller;
    private Toolbar toolbar;

    @Override
    public void onBackPressed() {
        // Ends the screen without calling the music service, so playback is left as it is.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);
        // Without extras, the static book, bookname and filee keep whatever an earlier creation
        // stored.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            book = extras.getInt("book");
            filename = extras.getString("file");
            bookname = extras.getString("bookname");
            // split takes a regular expression, so the dot is escaped; an unescaped "." would
            // match every character.
            filee = filename.split("\\.");

            mainid = extras.getString("mainid");
        }


        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The built-in title is hidden so only the custom toolbar_title view shows text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        Typeface custom_fontsemi = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/raleway.ttf");
        Typeface custom_fontextra = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/isans.ttf");
        toolbar.setTitle("");
        toolbarTitle.setTypeface(custom_fontsemi);
        if (book == 1) {
            toolbarTitle.setText("Intro Book");
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorIntro));
        } else if (book == 2) {
            toolbarTitle.setText("First Book");
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorbook1));
        } else if (book == 3) {
            toolbarTitle.setText("Second Book");
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorbook2));
        } else if (book == 4) {
            toolbarTitle.setText("Third Book");
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorbook3));
        }
        listView = (ListView) findViewById(R.id.song_list);


        // These views go into static fields so the static songPicked can update them; each
        // onCreate points them at its own views.
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);

        playpause = (ImageButton) findViewById(R.id.playpause);
        next = (ImageButton) findViewById(R.id.next);
        back = (ImageButton) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        title.setTypeface(custom_fontsemi);


        // Shows the mini player when a track is already playing. It reads listSubTile before this
        // screen's title.txt is parsed below, so it uses entries from an earlier creation, and it is
        // skipped when the position is outside that list. A built-in book's lesson playing from
        // Review is not shown here.
        if (MainActivity.musicSrv.player != null) {
            if (MainActivity.musicSrv.player.isPlaying() && !MainActivity.musicSrv.fromAssets
                    && MainActivity.musicSrv.songPosn < listSubTile.size()) {
                linearLayout.setVisibility(View.VISIBLE);
                title.setText(listSubTile.get(MainActivity.musicSrv.songPosn));
                playpause.setImageResource(R.drawable.ic_pause);
            }
        }

        // Matched by a case-sensitive suffix test, so "a.png" passes and "a.PNG" does not.
        final String extensions[] = new String[]{"gif", "png", "jpg"};

        File dirr = null;
        // Only the static lists need clearing; the instance lists are new for each activity.
        listTumb.clear();
        listSubTile.clear();
        // Example: bookname "" with filee[0] "lesson3" gives
        // ConversationLearning/conversation/lesson3/tiny under external storage, while bookname
        // "b1" gives conversation/b1lesson3/tiny, with no separator between them.
        if (bookname.compareTo("") == 0) {
            dirr = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/" +
                    "conversation" + "/" + filee[0] + "/tiny");
        } else {
            dirr = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/" +
                    "conversation" + "/" + bookname + filee[0] + "/tiny");
        }

        FilenameFilter filter = new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                for (String ext : extensions) {
                    if (name.endsWith("." + ext)) {
                        return true;
                    }
                }
                return false;
            }
        };

        // listFiles returns null for a path that is not a directory, so this check lets a missing
        // folder leave the lists empty.
        if (dirr.isDirectory()) {
            File[] listFile = dirr.listFiles(filter);
            // listFiles has no set order, so thumbnails are sorted by the number in their names
            // before being added.
            sortByNumber(listFile);

            for (File file1 : listFile) {
                listTumb.add(file1.getAbsolutePath());
                listTumbhere.add(file1.getAbsolutePath());
            }
        }

        File dirpics = null;
        if (bookname.compareTo("") == 0) {
            dirpics = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/" +
                    "conversation" + "/" + filee[0] + "/pics");
        } else {
            dirpics = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/" +
                    "conversation" + "/" + bookname + filee[0] + "/pics");
        }

        if (dirpics.isDirectory()) {
            // Unlike the thumbnails, these paths keep the order listFiles returns.
            File[] listFile = dirpics.listFiles(filter);

            for (File file1 : listFile) {
                listPics.add(file1.getAbsolutePath());
            }
        }


        File readFile = null;

        if (bookname.compareTo("") == 0) {
            readFile = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/" +
                    "conversation" + "/" + filee[0] + "/text/title.txt");
        } else {
            readFile = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/" +
                    "conversation" + "/" + bookname + filee[0] + "/text/title.txt");
        }

        // Lines are joined without separators, which JSON parsing tolerates; if the file cannot be
        // opened the builder stays empty, the parse below fails into its catch and the list shows
        // nothing.
        StringBuilder properties = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new FileReader(readFile));
            String line;
            while ((line = br.readLine()) != null) {
                properties.append(line);
            }
            br.close();
        } catch (IOException ignored) {
        }


        try {
            // title.txt must hold a top-level array of objects with "title" and "sub_title"
            // strings.
            JSONArray allChapters = new JSONArray(properties.toString());


            for (int i = 0; i < allChapters.length(); i++) {


                // A row lacking "title" or "sub_title" adds nothing, so the lists keep equal
                // lengths.
                try {

                    JSONObject row = allChapters.getJSONObject(i);

                    String rowTitle = row.getString("title");
                    String rowSubTitle = row.getString("sub_title");
                    listTitle.add(rowTitle);
                    listSubTile.add(rowSubTitle);


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();

        }


        reviewAdapter = new MediaAdapter(getApplicationContext(), listTitle, listSubTile, listTumbhere);
        listView.setAdapter(reviewAdapter);
        // A tap shows the mini player, starts the row's track through songPicked, then records the
        // row in playing before the redraw.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                linearLayout.setVisibility(View.VISIBLE);
                songPicked(arg2);
                playing = arg2;
                reviewAdapter.notifyDataSetChanged();
                Log.d("clicked", " listview clicked " + arg2);
            }
        });

        playpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no player yet, the button does nothing.
                if (MainActivity.musicSrv.player != null) {

                    if (MainActivity.musicSrv.player.isPlaying()) {

                        // Pausing sets isComplete, sends the stop-foreground notification action
                        // and resets playing to -1.
                        MainActivity.musicSrv.player.pause();
                        playpause.setImageResource(R.drawable.ic_play_arrow);
                        MainActivity.musicSrv.isComplete = true;
                        MainActivity.musicSrv.showNotify("com.marothiatechs.customnotification.action.stopforeground");
                        playing = -1;
                        reviewAdapter.notifyDataSetChanged();
                    } else {

                        // Resuming calls playSong on the current track, clears isComplete and
                        // sends the start-foreground action.
                        MainActivity.musicSrv.playSong();
                        playpause.setImageResource(R.drawable.ic_pause);
                        MainActivity.musicSrv.isComplete = false;
                        MainActivity.musicSrv.showNotify("com.marothiatechs.customnotification.action.startforeground");
                    }

                }
            }
        });


        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // songLength is set in songPicked to the subtitle count of the pack picked last,
                // which may be longer than this screen's list, so both bound the position.
                if (MainActivity.musicSrv.songPosn + 1 < MainActivity.musicSrv.songLength && MainActivity.musicSrv.songPosn + 1 < listSubTile.size()) {
                    MainActivity.musicSrv.songPosn = MainActivity.musicSrv.songPosn + 1;
                    // sound_index restarts at 1 for each newly chosen track.
                    MainActivity.musicSrv.sound_index = 1;

                    playpause.setImageResource(R.drawable.ic_pause);
                    title.setText(listSubTile.get(MainActivity.musicSrv.songPosn));
                    if (bookname.compareTo("") == 0) {

                        // newinitSound takes a 1-based track number, so moving from position 2 to
                        // 3 loads track 4.
                        MainActivity.musicSrv.newinitSound(MainActivity.musicSrv.songPosn + 1, false);
                    } else {
                        MainActivity.musicSrv.newinitSound(MainActivity.musicSrv.songPosn + 1, true);
                    }
                    MainActivity.musicSrv.playSong();
                    MainActivity.musicSrv.showNotify("com.marothiatechs.customnotification.action.next");

                    // The list redraws only when gonotify is set; neither next nor back changes
                    // playing.
                    if (gonotify)
                        reviewAdapter.notifyDataSetChanged();


                    Log.d("next", "next play");
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The upper bound allows songPosn equal to the list size, because the step down
                // below brings it back inside the list before get reads it.
                if (MainActivity.musicSrv.songPosn > 0 && MainActivity.musicSrv.songPosn <= listSubTile.size()) {

                    MainActivity.musicSrv.sound_index = 1;
                    if (bookname.compareTo("") == 0) {

                        // The post-decrement passes the old position as the 1-based number of the
                        // previous track: at position 3 it loads track 3, which is position 2, and
                        // songPosn becomes 2 to match the title shown next.
                        MainActivity.musicSrv.newinitSound(MainActivity.musicSrv.songPosn--, false);
                    } else {

                        MainActivity.musicSrv.newinitSound(MainActivity.musicSrv.songPosn--, true);
                    }
                    playpause.setImageResource(R.drawable.ic_pause);
                    title.setText(listSubTile.get(MainActivity.musicSrv.songPosn));
                    MainActivity.musicSrv.playSong();
                    MainActivity.musicSrv.showNotify("com.marothiatechs.customnotification.action.prev");

                    if (gonotify)
                        reviewAdapter.notifyDataSetChanged();

                    Log.d("previous", "previous play");
                }
            }
        });


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen the same way the back key does.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sorts in place by the integer between the first underscore and the last dot, so "img_3.png"
     * comes before "img_12.png", unlike plain string order.
     */
    public void sortByNumber(File[] files) {

        Arrays.sort(files, new Comparator<File>() {

            private int extractNumber(String name) {

                // A slice that is not a number, or a name without a dot after the underscore,
                // falls into the empty catch and counts as 0, so such files sort first.
                int num = 0;
                try {
                    // With no underscore, indexOf gives -1 and the slice starts at the first
                    // character, so "7.png" reads as 7.
                    int index = name.indexOf('_') + 1; // Start after '_'
                    String numStr = name.substring(index, name.lastIndexOf('.')); // up to the extension
                    num = Integer.parseInt(numStr);
                } catch (Exception e) {
                }

                return num;

            }

            @Override
            public int compare(final File o1, final File o2) {
                return extractNumber(o1.getName()) - extractNumber(o2.getName());
            }
        });
    }

    /**
     * songIndex must be below listSubTile.size() or get throws. The method loads the 1-based track
     * songIndex + 1, stores the position and the current list size as the bounds next checks, sets
     * the title, resets sound_index, then starts playback with the foreground notification.
     */
    public static void songPicked(int songIndex) {
        if (bookname.compareTo("") == 0) {

            MainActivity.musicSrv.newinitSound(songIndex + 1, false);
        } else {
            MainActivity.musicSrv.newinitSound(songIndex + 1, true);
        }
        MainActivity.musicSrv.setSong(songIndex);
        MainActivity.musicSrv.setSongLength(listSubTile.size());

        title.setText(listSubTile.get(songIndex));
        MainActivity.musicSrv.sound_index = 1;
        MainActivity.musicSrv.playSong();
        MainActivity.musicSrv.showNotify("com.marothiatechs.customnotification.action.startforeground");
        playpause.setImageResource(R.drawable.ic_pause);
        if (playbackPaused) {
            playbackPaused = false;
        }
    }
}
