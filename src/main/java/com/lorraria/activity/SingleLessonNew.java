/*
 * Shows one audio item: load fetches its data, show fills the views, wires the buttons and starts
 * playback, and setupTabs puts the present description texts into tabs. One MediaPlayer plays
 * either the file saved under STORAGE_DIR, found by the last path segment of the audio URL, or the
 * URL itself. A Handler runnable moves the seek bar and time every half second until releasePlayer
 * stops both. Like and bookmark state are read from the local SQLite tables in show and written
 * back on each toggle, and likes are also posted to the server. The download card saves the audio
 * and picture in a background task and then records the item in the offline table.
 */
package com.lorraria.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.lorraria.R;
import com.lorraria.app.AppController;
import com.lorraria.app.PrefManager;
import com.lorraria.helper.CircularNetworkImageView;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.helper.ServerUrls;
import com.lorraria.model.Content;
import com.lorraria.model.Rate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The screen of an audio item (content type "2"), opened with the content id in the "id" extra.
 * It loads getContentData as SingleVideoNew does and plays the item's audio (the downloaded copy
 * in Android/data/com.lorraria/ when there is one), with like, bookmark, comments, share, author,
 * download and the description tabs. SingleLessonOffline shows a downloaded item through load().
 */
public class SingleLessonNew extends AppCompatActivity {

    /**
     * Downloads are kept flat in this folder by file name alone, so two URLs whose last segment is
     * the same map to one local file.
     */
    static final String STORAGE_DIR = Environment.getExternalStorageDirectory() + "/Android/data/com.lorraria/";

    /**
     * Starts as the "id" extra and is replaced by the server's ID in show. The view, like, comment
     * and download calls all send this value.
     */
    protected String contentId;
    /**
     * Null until show runs. setupTabs, startAudio, toggleFavorite and download all read it, so
     * they must run only after a successful load.
     */
    protected Content content;
    private SQLiteHandler db;
    private ConnectionDetector connectionDetector;
    /**
     * Null whenever no audio is set up: before startAudio, after a bad source, and after
     * releasePlayer. Every use checks for null first.
     */
    private MediaPlayer player;
    private final Handler handler = new Handler();
    private boolean isFavorite, isLiked;
    /**
     * The like count without this device's like, so showLiked can add one while isLiked is true.
     */
    private int likeBase;
    /**
     * Parallel lists: entry i of descTexts is the text of tab i, and entry i of descEnglish says
     * whether that text is the English description.
     */
    private final List<String> descTexts = new ArrayList<>();
    private final List<Boolean> descEnglish = new ArrayList<>();

    private View progressBar, retryButton, noNetText, contentLayout;
    private ImageView playButton, favButton, likeImage, downloadImage;
    private SeekBar seekBar;
    private TextView timeText, likeText, downloadText;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singlelessonnew);
        db = new SQLiteHandler(getApplicationContext());
        connectionDetector = new ConnectionDetector(getApplicationContext());

        progressBar = findViewById(R.id.progressBar);
        retryButton = findViewById(R.id.retry);
        noNetText = findViewById(R.id.nonettxt);
        contentLayout = findViewById(R.id.contentLayout);
        playButton = (ImageView) findViewById(R.id.play);
        favButton = (ImageView) findViewById(R.id.toolbar_fav);
        likeImage = (ImageView) findViewById(R.id.likeimg);
        downloadImage = (ImageView) findViewById(R.id.dlimg);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        timeText = (TextView) findViewById(R.id.time);
        likeText = (TextView) findViewById(R.id.liketxt);
        downloadText = (TextView) findViewById(R.id.dltxt);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        // The first load runs right after the views are found, because load and its callbacks
        // change their visibility.
        load();
    }

    /**
     * Loads the item named by the "id" extra from the server.
     */
    protected void load() {
        // The extra is read again on every call, so the retry button asks for the same item.
        contentId = getIntent().getStringExtra("id");
        // With no connection nothing is requested; the screen waits for the retry button, which
        // calls load again.
        if (!connectionDetector.isConnectingToInternet()) {
            progressBar.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            noNetText.setVisibility(View.VISIBLE);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        noNetText.setVisibility(View.GONE);
        PrefManager pref = AppController.getInstance().getPrefManger();
        String url = ServerUrls.URL + "getContentData&contentId=" + Uri.encode(contentId);
        // Logged-in users add their id and stored hash so the server can judge their access;
        // guests send the plain request.
        if (pref.getLogin()) {
            url += "&userId=" + pref.getUserId() + "&password=" + pref.getHash();
        }
        AppController.getInstance().addToRequestQueue(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                try {
                    // A result of "401" in the first element means the item may not be opened, and
                    // the buy dialog takes over without showing the screen.
                    if (response.getJSONObject(0).optString("result").compareTo("401") == 0) {
                        showBuyDialog();
                        return;
                    }
                    // The reply is a list of sections. Only the first section of type "1" is used,
                    // and the first object of its detail array is the item itself.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject section = response.getJSONObject(i);
                        if (section.optString("type").compareTo("1") == 0) {
                            show(parseContent(section.getJSONArray("detail").getJSONObject(0)));
                            return;
                        }
                    }
                } catch (JSONException e) {
                    Log.e("SingleLessonNew", "getContentData", e);
                }
                // Reached when no section has type "1" or parsing threw; the user can then try
                // again.
                retryButton.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
            }
        }));
    }

    /**
     * The main item of getContentData, read field by field as SingleVideoNew reads it.
     */
    private Content parseContent(JSONObject obj) throws JSONException {
        // getString throws on any absent key, so one missing field fails the whole item and leads
        // to the retry button.
        Content c = new Content();
        c.setId(obj.getString("ID"));
        c.setTitle(obj.getString("title"));
        c.setDescription(obj.getString("description"));
        c.setEnglishDesc(obj.getString("englishDesc"));
        c.setPersianDesc(obj.getString("persianDesc"));
        c.setFeaturedImageUrl(obj.getString("featuredImageUrl"));
        c.setType(obj.getString("type"));
        c.setContentDataUrl(obj.getString("contentDataUrl"));
        c.setPublishDate(obj.getString("publishDate"));
        c.setCategoryID(obj.getString("categoryId"));
        c.setCategoryName(obj.getString("categoryName"));
        c.setLikeCount(obj.getString("likeCount"));
        c.setViewCount(obj.getString("viewCount"));
        c.setCommentCount(obj.getString("commentCount"));
        c.setUserId(obj.getString("UserId"));
        c.setUserRealName(obj.getString("userRealName"));
        c.setUserPictureUrl(obj.getString("userPictureUrl"));
        c.setUserType(obj.getString("userType"));
        c.setUserScore(obj.getString("score"));
        c.setUserDescription(obj.getString("userDescription"));
        c.setNextLessonID(obj.getString("nextLessonId"));
        c.setPreviusLessonId(obj.getString("previousLessonId"));
        c.setAccess(obj.getString("access"));
        c.setAccessDownload(obj.getString("accessDownload"));
        return c;
    }

    /**
     * Fills the screen with the item and starts its audio, unless its access is "0".
     */
    protected void show(final Content c) {
        // From here on contentId is the server's ID, and the later calls use it in place of the
        // extra.
        content = c;
        contentId = c.getId();
        contentLayout.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.toolbar_title)).setText(c.getTitle());
        ((TextView) findViewById(R.id.titletxt)).setText(c.getTitle());
        ((TextView) findViewById(R.id.cattxt)).setText(c.getCategoryName());
        ((TextView) findViewById(R.id.commenttxt)).setText(c.getCommentCount());
        ((TextView) findViewById(R.id.profile)).setText(c.getUserRealName());
        ((TextView) findViewById(R.id.date)).setText(c.getUserDescription());
        likeText.setText(c.getLikeCount());
        ((NetworkImageView) findViewById(R.id.imageView)).setImageUrl(c.getFeaturedImageUrl(), AppController.getInstance().getImageLoader());
        ((CircularNetworkImageView) findViewById(R.id.imageuser)).setImageUrl(c.getUserPictureUrl(), AppController.getInstance().getImageLoader());
        // The author row hides when the name is empty; tapping it opens SeeAllContent for that
        // user.
        findViewById(R.id.profile_layout).setVisibility(c.getUserRealName().isEmpty() ? View.GONE : View.VISIBLE);

        findViewById(R.id.profile_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SingleLessonNew.this, SeeAllContent.class);
                intent.putExtra("id", c.getUserId());
                intent.putExtra("title", c.getUserRealName());
                intent.putExtra("isBook", true);
                startActivity(intent);
            }
        });
        findViewById(R.id.cattxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SingleLessonNew.this, SeeAllContent.class);
                intent.putExtra("id", c.getCategoryID());
                intent.putExtra("title", c.getCategoryName());
                intent.putExtra("iscategory", true);
                startActivity(intent);
            }
        });
        findViewById(R.id.vieworshareLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                // The shared text carries the item's title and contentId, so the receiver can
                // point back to this item.
                sendIntent.putExtra(Intent.EXTRA_TEXT, "See this content on English Learning\nTitle : " + c.getTitle()
                        + "\nhttp://app.example/video?id=" + contentId + "&tag=share\n\nLearning English Easily\n@exampleChannel");
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });
        findViewById(R.id.commentLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment list opens only when online; offline a short toast is shown instead.
                if (connectionDetector.isConnectingToInternet()) {
                    Intent intent = new Intent(SingleLessonNew.this, Comments.class);
                    intent.putExtra("contentId", contentId);
                    startActivity(intent);
                } else {
                    Toast.makeText(SingleLessonNew.this, R.string.nonet, Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.likecard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike();
            }
        });
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });
        findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });

        // Both flags are reset because show can run more than once, for example after a retry;
        // each is then worked out again from the local tables.
        isFavorite = false;
        isLiked = false;
        ArrayList<Content> favorites = db.getFavorites();
        if (favorites != null) {
            for (Content f : favorites) {
                // With |= a match in any row keeps the flag true, even when later rows do not
                // match.
                isFavorite |= f.getId().compareTo(contentId) == 0;
            }
        }
        favButton.setImageResource(isFavorite ? R.drawable.ic_bookmark_grey_500_24dp : R.drawable.ic_bookmark_border_grey_500_24dp);
        ArrayList<Rate> rates = db.getRateDetails();
        if (rates != null) {
            for (Rate rate : rates) {
                // Only a rate row with this id and the value "up" counts as liked; any other row
                // leaves the flag as it is.
                isLiked |= rate.getId().compareTo(contentId) == 0 && rate.getUp().compareTo("up") == 0;
            }
        }
        try {
            // The server count already includes this device's like when the rate table holds it,
            // so one is taken off. A count of 10 while liked gives likeBase 9, and showLiked
            // prints 10 again. A count that is not a number starts at 0.
            likeBase = Integer.parseInt(c.getLikeCount()) - (isLiked ? 1 : 0);
        } catch (NumberFormatException e) {
            likeBase = 0;
        }
        showLiked();
        // A file already at the local path marks the card as downloaded, so a tap opens Downloads
        // instead of downloading.
        if (localFile(c.getContentDataUrl()).exists()) {
            downloadText.setText(R.string.downloaded);
            downloadImage.setImageResource(R.drawable.ok_cloud);
        }
        setupTabs();
        // A view is reported on each show: by userId when logged in, otherwise by the push
        // registration id.
        post(ServerUrls.URL + "submitContentView&" + who() + "&contentId=" + Uri.encode(contentId), false);

        // Only an access of exactly "0" blocks playback with the buy dialog; null or any other
        // value plays the audio.
        if (c.getAccess() != null && c.getAccess().compareTo("0") == 0) {
            showBuyDialog();
        } else {
            startAudio();
        }
    }

    private void showBuyDialog() {
        // The dialog cannot be cancelled, so the user must pick a button. Both buttons close this
        // screen, and the positive one opens the store first.
        new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                .setTitle(R.string.buyAccTitle)
                .setMessage(R.string.buyAccount)
                .setCancelable(false)
                .setPositiveButton(R.string.storepage, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(SingleLessonNew.this, StoreActivity.class));
                        finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * The tabs of the texts that are there ("-" or empty is absent); each shows its text through
     * TozihVoiceFragment, the last tab first.
     */
    private void setupTabs() {
        // This order sets the tab order: Persian, English, then the general description, with
        // absent texts skipped. With only English and the description present, there are two tabs,
        // descEnglish is true then false, and the description tab is shown first.
        String[] all = {content.getPersianDesc(), content.getEnglishDesc(), content.getDescription()};
        int[] labels = {R.string.persian, R.string.english, R.string.desc};
        descTexts.clear();
        descEnglish.clear();
        // Old tabs and the old listener are removed first, since setupTabs runs on each show and
        // would otherwise stack duplicates.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();
        for (int i = 0; i < all.length; i++) {
            if (all[i] != null && all[i].compareTo("-") != 0 && all[i].compareTo("") != 0) {
                descTexts.add(all[i]);
                descEnglish.add(i == 1);
                tabLayout.addTab(tabLayout.newTab().setText(labels[i]));
            }
        }
        if (descTexts.isEmpty()) {
            return;
        }
        // The last tab is selected before the listener is added, so that selection does not fire
        // it; showText is called once directly instead.
        tabLayout.getTabAt(descTexts.size() - 1).select();
        showText(descTexts.size() - 1);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showText(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void showText(int i) {
        // commitAllowingStateLoss lets the swap happen even after the activity state is saved,
        // where commit would throw.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, TozihVoiceFragment.newInstance(descTexts.get(i), descEnglish.get(i)))
                .commitAllowingStateLoss();
    }

    private void startAudio() {
        // Any earlier player and progress loop are released first, so a second show never leaves
        // two players running.
        releasePlayer();
        File file = localFile(content.getContentDataUrl());
        player = new MediaPlayer();
        try {
            // The local file is used when it exists, and the URL is streamed otherwise. If the
            // source fails, player stays null, so the play button and seek bar do nothing.
            player.setDataSource(file.exists() ? file.getAbsolutePath() : content.getContentDataUrl());
        } catch (Exception e) {
            Log.e("SingleLessonNew", "audio source", e);
            releasePlayer();
            return;
        }
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The duration is known only once the player is prepared, so the seek bar range is
                // set here, in the same milliseconds that getCurrentPosition reports.
                seekBar.setMax(mp.getDuration());
                mp.start();
                showPlayState();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                showPlayState();
            }
        });
        // prepareAsync returns at once, and playback starts later in onPrepared. Until then the
        // progress loop catches the IllegalStateException that getCurrentPosition may throw.
        player.prepareAsync();
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // player is null after a release or a bad source; the button then does nothing.
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                } else {
                    player.start();
                }
                showPlayState();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags by the user seek the player. The progress loop's own setProgress
                // calls pass fromUser false, so they do not feed back into seekTo.
                if (fromUser && player != null) {
                    player.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Starts the progress loop, which posts itself again every 500 ms while player is not
        // null.
        handler.post(progress);
    }

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            // Once releasePlayer has set player to null, the runnable stops posting itself, and
            // the loop ends.
            if (player != null) {
                try {
                    int position = player.getCurrentPosition();
                    seekBar.setProgress(position);
                    // Shows minutes and zero-padded seconds: a position of 125000 ms gives 2 and
                    // 5, shown as 2:05.
                    timeText.setText(String.format("%d:%02d", position / 60000, position / 1000 % 60));
                } catch (IllegalStateException e) {
                    // not prepared yet
                }
                // Posted again even when the position could not be read, so updates resume once
                // preparation ends.
                handler.postDelayed(this, 500);
            }
        }
    };

    private void showPlayState() {
        playButton.setImageResource(player != null && player.isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play_arrow);
    }

    private void releasePlayer() {
        // The pending tick is removed before the player is released, so it cannot read a released
        // player.
        handler.removeCallbacks(progress);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses but keeps the player, so its position is kept when the screen comes back; the
        // user resumes with the play button.
        if (player != null && player.isPlaying()) {
            player.pause();
            showPlayState();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the player and stops the progress loop before the activity goes away.
        releasePlayer();
        super.onDestroy();
    }

    private void toggleLike() {
        // Offline the like is not changed at all, so the local table and the server stay in step.
        if (!connectionDetector.isConnectingToInternet()) {
            Toast.makeText(this, R.string.nonet, Toast.LENGTH_SHORT).show();
            return;
        }
        isLiked = !isLiked;
        if (isLiked) {
            // The local rate table and the icon change before the server answers. A "0" reply only
            // shows a toast in post and does not undo the local change.
            db.addRate(contentId, "up");
        } else {
            db.deleteRate(contentId);
        }
        showLiked();
        post(ServerUrls.URL + "submitUserLike&" + who() + "&contentId=" + Uri.encode(contentId) + "&like=" + (isLiked ? "1" : "0"), true);
    }

    /**
     * The like icon and count. The loaded count already holds this device's like when the rate
     * table had it at load, so the count is the others' likes plus this one.
     */
    private void showLiked() {
        likeImage.setImageResource(isLiked ? R.drawable.ic_favorite_red : R.drawable.ic_like_gray_24dp);
        likeText.setTextColor(getResources().getColor(isLiked ? R.color.red : R.color.grayText));
        likeText.setText(String.valueOf(likeBase + (isLiked ? 1 : 0)));
    }

    private void toggleFavorite() {
        if (isFavorite) {
            // Unlike likes, bookmarks are kept only in the local table and work without a
            // connection.
            db.deleteFavorite(contentId);
            Toast.makeText(this, R.string.deletebookmark, Toast.LENGTH_SHORT).show();
        } else {
            Content c = content;
            // Copies every field of the loaded item into the favorites table, then flips the flag
            // and icon below.
            db.addFavorite(c.getId(), c.getTitle(), c.getDescription(), c.getFeaturedImageUrl(), c.getContentDataUrl(),
                    c.getPublishDate(), c.getCategoryID(), c.getCategoryName(), c.getLikeCount(), c.getType(),
                    c.getViewCount(), c.getCommentCount(), c.getUserId(), c.getUserRealName(), c.getUserPictureUrl(),
                    c.getUserScore(), c.getUserDescription(), c.getEnglishDesc(), c.getPersianDesc(),
                    c.getNextLessonID(), c.getPreviusLessonId());
            Toast.makeText(this, R.string.bookmarked, Toast.LENGTH_SHORT).show();
        }
        isFavorite = !isFavorite;
        favButton.setImageResource(isFavorite ? R.drawable.ic_bookmark_grey_500_24dp : R.drawable.ic_bookmark_border_grey_500_24dp);
    }

    /**
     * Gives the query part that names the user: "userId=" for logged-in users, otherwise "gcm="
     * with MainActivity.regId.
     */
    private String who() {
        PrefManager pref = AppController.getInstance().getPrefManger();
        return pref.getLogin() ? "userId=" + pref.getUserId() : "gcm=" + MainActivity.regId;
    }

    /**
     * A POST with an empty body, its parameters in the URL; for a like a reply of "0" is a failure.
     */
    private void post(String url, final boolean isLike) {
        // Errors are only logged, and a failed view, like or download report is not retried.
        AppController.getInstance().addToRequestQueue(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Only like replies are checked. Trimming lets a "0" with spaces or a newline
                // around it still count as a failure.
                if (isLike && response.trim().compareTo("0") == 0) {
                    Toast.makeText(SingleLessonNew.this, R.string.notdone, Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("SingleLessonNew", "post failed: " + error);
            }
        }));
    }

    static File localFile(String url) {
        // The file name is the URL's last segment: a URL ending in /audio/lesson5.mp3 maps to
        // STORAGE_DIR plus lesson5.mp3.
        String[] parts = url.split("/");
        return new File(STORAGE_DIR + parts[parts.length - 1]);
    }

    /**
     * The download card: the Downloads list once the file is here; otherwise, when accessDownload
     * is "1", the audio and its picture are downloaded and the item is added to the offline table.
     */
    private void download() {
        // The checks run in this order. A file already present opens Downloads. An accessDownload
        // other than "1" offers the store. Unmounted storage gives a toast. Only then does the
        // task start.
        if (localFile(content.getContentDataUrl()).exists()) {
            startActivity(new Intent(this, Downloads.class));
        } else if (content.getAccessDownload() == null || content.getAccessDownload().compareTo("1") != 0) {
            new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
                    .setMessage(R.string.noaccessdl)
                    .setPositiveButton(R.string.storepage, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(SingleLessonNew.this, StoreActivity.class));
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        } else if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(this, R.string.nostorage, Toast.LENGTH_SHORT).show();
        } else {
            // The task reads content in the background and changes the views only in
            // onPostExecute, on the main thread.
            new DownloadTask().execute();
        }
    }

    private class DownloadTask extends AsyncTask<Void, Integer, Boolean> {
        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            // The horizontal style shows the 0 to 100 percent values that fetch publishes; the
            // dialog cannot be cancelled, so the user waits for the end.
            dialog = new ProgressDialog(SingleLessonNew.this);
            dialog.setMessage(getString(R.string.downloading));
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // If the folder cannot be made, opening the part file throws, and fetch returns false.
            new File(STORAGE_DIR).mkdirs();
            // Only the audio decides success; the picture is fetched too, but its failure is
            // ignored.
            if (!fetch(content.getContentDataUrl(), localFile(content.getContentDataUrl()))) {
                return false;
            }
            fetch(content.getFeaturedImageUrl(), localFile(content.getFeaturedImageUrl()));
            return true;
        }

        /**
         * Writes the URL's body to a part file, renamed to the target when it is complete.
         */
        private boolean fetch(String url, File target) {
            // Writing to a .part file keeps a half-written download from looking complete, since
            // the screen decides an item is downloaded by whether localFile exists.
            File part = new File(target.getPath() + ".part");
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                // Any status other than 200 fails before a part file is created.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                // getContentLength gives -1 when the length is unknown, and progress is then not
                // published.
                int length = conn.getContentLength();
                InputStream in = conn.getInputStream();
                OutputStream out = null;
                try {
                    out = new FileOutputStream(part);
                    byte[] buffer = new byte[8192];
                    long total = 0;
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        total += count;
                        if (length > 0) {
                            // total is a long, so total * 100 cannot overflow for large files: 4
                            // MB read of 8 MB gives 50.
                            publishProgress((int) (total * 100 / length));
                        }
                    }
                } finally {
                    // The nested finally closes the input even when closing the output throws.
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } finally {
                        in.close();
                    }
                }
                // Success is the rename of the finished part file to the target name that
                // localFile checks.
                return part.renameTo(target);
            } catch (Exception e) {
                Log.e("SingleLessonNew", "download " + url, e);
                // On any exception the partial file is deleted, so the next attempt starts clean.
                part.delete();
                return false;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the main thread with the latest percent published by fetch.
            dialog.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            // The dialog is dismissed before either outcome is handled.
            dialog.dismiss();
            if (!ok) {
                Toast.makeText(SingleLessonNew.this, R.string.downloadfailed, Toast.LENGTH_SHORT).show();
                return;
            }
            Content c = content;
            // The item goes into the offline table only after its audio is on disk, copying the
            // same fields as a bookmark.
            db.addPath(c.getId(), c.getTitle(), c.getDescription(), c.getFeaturedImageUrl(), c.getContentDataUrl(),
                    c.getPublishDate(), c.getCategoryID(), c.getCategoryName(), c.getLikeCount(), c.getType(),
                    c.getViewCount(), c.getCommentCount(), c.getUserId(), c.getUserRealName(), c.getUserPictureUrl(),
                    c.getUserScore(), c.getUserDescription(), c.getEnglishDesc(), c.getPersianDesc(),
                    c.getNextLessonID(), c.getPreviusLessonId());
            PrefManager pref = AppController.getInstance().getPrefManger();
            // The download is reported with the stored user id and hash directly, not through who.
            post(ServerUrls.URL + "contentDownloaded&userId=" + pref.getUserId() + "&contentId=" + Uri.encode(contentId)
                    + "&password=" + pref.getHash(), false);
            // The card switches to downloaded, so a second tap opens Downloads instead of
            // downloading again.
            downloadText.setText(R.string.downloaded);
            downloadImage.setImageResource(R.drawable.ok_cloud);
            Toast.makeText(SingleLessonNew.this, R.string.downloaded, Toast.LENGTH_SHORT).show();
        }
    }
}
