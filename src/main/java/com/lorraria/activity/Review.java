/*
 * Shows the review lessons of one book as a list and drives the shared music service from a small
 * player bar with play/pause, next and back buttons. onCreate reads the book number from the
 * intent, colours the toolbar and status bar, and fills the static id, title and picture arrays
 * for that book before handing them to a ReviewAdapter. Tapping a row calls songPicked, which
 * loads the matching sound into MainActivity.musicSrv, sets the list length and starts playback.
 * The buttons then move songPosn within that length and reload the sound. Views and arrays are
 * static so the static songPicked and the button listeners share them.
 */
package com.lorraria.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.adapter.ReviewAdapter;
import com.lorraria.helper.MusicController;

public class Review extends AppCompatActivity {
    ListView songListView;
    private boolean paused = false;
    private Toolbar toolbar;
    /**
     * Book number from 0 to 3. It is static, so it keeps its last value when an intent carries no
     * extras.
     */
    public static int book;

    public static ImageButton playpause;
    public static ImageButton next;
    public static ImageButton back;
    public static TextView title;
    public static LinearLayout linearLayout;
    /**
     * Parallel arrays: position n in mThumbIds, mThumbTitle and the picture arrays describes the
     * same list row and the same service song position.
     */
    public static String[] mThumbIds, mThumbTitle;
    public static int[] mThumbPics, mPics;

    private MusicController controller;
    private static boolean playbackPaused = false;

    public static ReviewAdapter reviewAdapter;

    /**
     * Opens SelectReview and finishes this screen instead of returning to whatever is below it on
     * the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Review.this, SelectReview.class);
        startActivity(intent);
        finish();
    }

    /**
     * Row index of the lesson started from the list, or -1 once playback is paused from the player
     * bar.
     */
    public static int playing = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);

        // With no extras, book keeps the value from the previous Review screen.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            book = extras.getInt("book");
        }

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar = findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        final TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        Typeface customFont = Typeface.createFromAsset(this.getApplicationContext().getAssets(), "fonts/raleway.ttf");
        final Typeface customFont1 = Typeface.createFromAsset(this.getApplicationContext().getAssets(), "fonts/isans.ttf");
        toolbar.setTitle("");
        toolbarTitle.setTypeface(customFont);
        // Each branch sets the title text, toolbar colour and the darker status bar colour for one
        // book. A book outside 0 to 3 matches no branch, so the title keeps its layout text.
        if (book == 0) {
            toolbarTitle.setText("Intro Book");
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorIntro));

            // setStatusBarColor needs API 21, and the status bar only uses that colour when the
            // window draws the system bar backgrounds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(this.getResources().getColor(R.color.colorIntrodark));
            }
        }
        else if (book == 1) {
            toolbarTitle.setText("First Book");
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorbook1));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(this.getResources().getColor(R.color.colorbook1dark));
            }
        }
        else if (book == 2) {
            toolbarTitle.setText("Second Book");
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorbook2));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(this.getResources().getColor(R.color.colorbook2dark));
            }
        }
        else if (book == 3) {
            toolbarTitle.setText("Third Book");
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorbook3));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(this.getResources().getColor(R.color.colorbook3dark));
            }
        }

        songListView = findViewById(R.id.song_list);

        // These views are stored in static fields so the static songPicked can update the title
        // and play/pause icon.
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        playpause = findViewById(R.id.playpause);
        next = (ImageButton) findViewById(R.id.next);
        back = (ImageButton) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        title.setTypeface(customFont);

        // This runs before the title arrays are assigned below, so mThumbTitle here still holds
        // the array set by the previous Review onCreate, indexed by the service's current
        // songPosn. A pack's lesson playing from ReviewMedia is not shown here.
        if (MainActivity.musicSrv.player != null &&  MainActivity.musicSrv.player.isPlaying() && MainActivity.musicSrv.fromAssets
                && MainActivity.musicSrv.songPosn < mThumbTitle.length) {
            linearLayout.setVisibility(View.VISIBLE);
            title.setText(mThumbTitle[MainActivity.musicSrv.songPosn]);
            playpause.setImageResource(R.drawable.ic_pause);
        }

        // A book outside 0 to 3 matches no branch here either, so the arrays from the previous
        // onCreate stay in place.
        if (book == 0) {
            mThumbIds = new String[] {
                    "U1C1", "U1C2", "U2C1", "U2C2", "U3C1", "U3C2", "U4C1", "U4C2", "U5C1",
                    "U5C2", "U6C1", "U6C2", "U7C1", "U7C2", "U8C1", "U8C2", "U9C1", "U9C2",
                    "U10C1", "U10C2", "U11C1", "U11C2", "U12C1", "U12C2", "U13C1", "U13C2",
                    "U14C1", "U14C2", "U15C1", "U15C2", "U16C1", "U16C2"
            };
            mThumbTitle = new String[] {
                    " I'm Jennifer Miller", "He's over there", "They're interesting",
                    "Oh,no!", "Are you from Seol?", "He's cute", "It's a disaster",
                    "It's very cold", "What time is there ?", "I'm really hungry",
                    "Nice car!", "I get up at noon", "My new apartment",
                    "There aren't any chair", "He works in a hotel",
                    "That's exciting", "How about some sandwich", "Fish for breakfast",
                    "I love sports", "I can't sing", "Happy birthday!",
                    "Have a good day", "Fell home sick", "Don't work too hard",
                    "It's across from the park", "It is far from there",
                    "Didn't study", "Did you like it ?", "Was born in Korea",
                    "Where did you grow up ?", "Was the shower", "I'd love to"
            };
        }
        else if (book == 1) {
            mThumbIds = new String[] {
                    "U1C1", "U1C2", "U1C3", "U2C1", "U2C2", "U3C1", "U3C2", "U4C1", "U4C2", "U5C1",
                    "U5C2", "U6C1", "U6C2", "U7C1", "U7C2", "U8C1", "U8C2", "U9C1", "U9C2",
                    "U10C1", "U10C2", "U11C1", "U11C2", "U12C1", "U12C2", "U13C1", "U13C2",
                    "U14C1", "U14C2", "U15C1", "U15C2", "U16C1", "U16C2"
            };
            mThumbTitle = new String[] {
                    "Where are you from?", "What's Seoul like?", "How's it going?",
                    "Where do you work?", "I start work at five.",
                    "They're perfect for you.", "Which one do you prefer?",
                    "I really like pop music.", "An invitation",
                    "Asking about families", "I come from a big family",
                    "I hardly ever exercise", "I'm a real fitness freak.",
                    "Did you do anything special?", "How was your vacation?",
                    "I'm your new neighbor.", "It's pretty safe.",
                    "She's very tall.", "Which one is she?",
                    "A visit to New Orleans.", "Actually, I have.",
                    "It's a fairly big city.", "What should I see there?",
                    "Health problems", "What do you suggest?",
                    "Going out for dinner", "Ordering a meal",
                    "Which is larger?", "Distances and measurements",
                    "Making plans", "Can I take a message?",
                    "Catching up", "Planning your future"
            };
        }
        else if (book == 2) {
            mThumbIds = new String[] {
                    "U1C", "U2C", "U3C", "U4C", "U5C", "U6C", "U7C", "U8C", "U9C", "U10C",
                    "U11C", "U12C", "U13C", "U14C", "U15C", "U16C"
            };
            mThumbTitle = new String[] {
                    "Where did you learn to skate?", "Could you tell me...?",
                    "Making changes", "Have you ever...?", "What are you going to do?",
                    "Turn down the TV!", "Can I borrow your phone?", "Wedding day",
                    "This neighborhood has changed!", "I need a job!",
                    "I need some information.", "What have you been doing?",
                    "What's playing?", "Have you met Raj?", "If I found $750,000...",
                    "Are you doing anything on Saturday?"
            };

            // These one-element arrays for book 2 are replaced by the per-row fill below, like
            // every other book's.
            mThumbPics = new int[] {
                    R.drawable.chat
            };

            mPics = new int[] {
                    R.drawable.chat,
            };
        }
        else if (book == 3) {
            mThumbIds = new String[] {
                    "U1C", "U2C", "U3C", "U4C", "U5C", "U6C", "U7C", "U8C", "U9C", "U10C",
                    "U11C", "U12C", "U13C", "U14C", "U15C", "U16C"
            };
            mThumbTitle = new String[] {
                    "I like guys who...", "You get a great tan!",
                    "Would you mind...?", "What happened?", "What's the custom?",
                    "It keeps burning!", "What can we do?",
                    "Maybe I should try that!", "I need a date!",
                    "I'm good at history.", "I was really immature.",
                    "It's the newest “in” place.", "What happened?",
                    "Movies are hard work!", "It isn't cheap, is it?",
                    "I've managed to get good grades..."
            };
        }

        // Both picture fields point to one new array sized to the id list, so the adapter gets one
        // picture per row. For example, book 2 has 16 ids and gets 16 chat drawables.
        mThumbPics = mPics = new int[mThumbIds.length];
        for (int n = 0; n < mThumbPics.length; n++) mThumbPics[n] = R.drawable.chat;
        reviewAdapter = new ReviewAdapter(this.getApplicationContext(), mThumbIds, mThumbTitle, mThumbPics);
        songListView.setAdapter(reviewAdapter);

        // A tap makes the player bar visible, starts that lesson, and records its row in playing
        // before the list is redrawn.
        songListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick (AdapterView < ? > parent, View view,int position, long id){
                linearLayout.setVisibility(View.VISIBLE);
                songPicked(position);
                playing = position;
                reviewAdapter.notifyDataSetChanged();
                Log.d("clicked", " listview clicked " + position);
            }
        });

        playpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the service has created its player.
                if (MainActivity.musicSrv.player != null) {
                    // Pausing marks the service complete, sends the stop-foreground action to its
                    // notification and clears playing. Resuming calls playSong, clears the
                    // complete flag and sends the start-foreground action.
                    if (MainActivity.musicSrv.player.isPlaying()) {
                        MainActivity.musicSrv.player.pause();
                        playpause.setImageResource(R.drawable.ic_play_arrow);
                        MainActivity.musicSrv.isComplete = true;
                        MainActivity.musicSrv.showNotify("com.marothiatechs.customnotification.action.stopforeground");
                        playing = -1;
                        reviewAdapter.notifyDataSetChanged();
                    } else {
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
            public void onClick(View v) {
                // Sound numbers are one above list positions. At songPosn 3, nextpos is 4,
                // title[4] is shown and initSound(5) is loaded.
                int nextpos = MainActivity.musicSrv.songPosn + 1;
                // songLength is set from mThumbIds.length in songPicked. The title bound also
                // keeps the title lookup inside the current book's array.
                if (nextpos < MainActivity.musicSrv.songLength && nextpos < mThumbTitle.length)  {
                    MainActivity.musicSrv.songPosn = nextpos;
                    // sound_index is reset to 1 here, on back and in songPicked before each new
                    // sound plays.
                    MainActivity.musicSrv.sound_index=1;
                    playpause.setImageResource(R.drawable.ic_pause);
                    title.setText(mThumbTitle[MainActivity.musicSrv.songPosn]);
                    MainActivity.musicSrv.initSound(MainActivity.musicSrv.songPosn+1);
                    MainActivity.musicSrv.playSong();
                    MainActivity.musicSrv.showNotify("com.marothiatechs.customnotification.action.next");
                    Log.d("next","next play");
                }

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The upper bound allows songPosn equal to the title count, because the decrement
                // below brings it back inside the array. At songPosn 4, initSound(4) loads song
                // 3's sound, songPosn becomes 3 and title[3] is shown.
                if (MainActivity.musicSrv.songPosn > 0 && MainActivity.musicSrv.songPosn <= mThumbTitle.length)
                {
                    MainActivity.musicSrv.sound_index=1;

                    // sounds are numbered from 1, so the old position is the previous song's sound
                    MainActivity.musicSrv.initSound(MainActivity.musicSrv.songPosn--);
                    playpause.setImageResource(R.drawable.ic_pause);
                    title.setText(mThumbTitle[MainActivity.musicSrv.songPosn]);
                    MainActivity.musicSrv.playSong();
                    MainActivity.musicSrv.showNotify("com.marothiatechs.customnotification.action.prev");
                    Log.d("previous","previous play");

                }
            }
        });
    }

    /**
     * Requires a prior onCreate, since it writes to the static title and playpause views. Order
     * matters: the sound is loaded for position + 1, then the service position and list length are
     * set before playSong starts it.
     */
    public static void songPicked(int position) {
        MainActivity.musicSrv.initSound(position+1);
        MainActivity.musicSrv.setSong(position);
        // Stores the list length that the next button uses as its upper bound.
        MainActivity.musicSrv.setSongLength(mThumbIds.length);
        title.setText(mThumbTitle[position]);
        MainActivity.musicSrv.sound_index = 1;
        MainActivity.musicSrv.playSong();
        MainActivity.musicSrv.showNotify("com.marothiatechs.customnotification.action.startforeground");
        playpause.setImageResource(R.drawable.ic_pause);
        // Clears the paused flag whenever a new lesson starts.
        if (playbackPaused) {
            playbackPaused = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow goes to SelectReview the same way the back button does. The item
        // is still passed on to the superclass.
        if (id == android.R.id.home) {
            Intent intent = new Intent(Review.this, SelectReview.class);
            startActivity(intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
