/*
 * Shows one Content item that arrives in the intent under "obj". Types "1" and "4" show a video,
 * played from a file in storageDir when one exists and streamed from the item's url otherwise.
 * Types "3" and "5" show an image slider, and every item also shows its title, counts and author.
 * The bookmark and like toggles write to the local database handlers at once, and likes and a view
 * report also go to the server through AsyncTask POSTs. setupTabIcons builds up to three text tabs
 * and sets the mode flags that setCurrentTabFragment reads to load the chosen text into
 * frame_container, so it must run before any tab is selected.
 */
package com.lorraria.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.toolbox.ImageLoader;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.lorraria.R;
import com.lorraria.adapter.LessonAdapter;
import com.lorraria.app.AppController;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.NewNestedScrollView;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.helper.ServerUrls;
import com.lorraria.model.Content;
import com.lorraria.model.Rate;
import com.lorraria.model.Word;
import com.lorraria.universalvideoview.UniversalMediaController;
import com.lorraria.universalvideoview.UniversalVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the player's callback interface, but every callback body below is empty. Orientation
 * is handled in onConfigurationChanged, and the playback position in onPause and onResume.
 */
public class SingleVideoOffline extends AppCompatActivity implements UniversalVideoView.VideoViewCallback {

    UniversalVideoView videoView;
    UniversalMediaController mediaController;
    View videoLayout;
    private int cachedHeight;
    private static final String TAG = "SingleVideoNew";
    /**
     * Bundle key under which onSaveInstanceState stores mSeekPosition and onRestoreInstanceState
     * reads it back.
     */
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";
    /**
     * Playback position in milliseconds, taken from the player in onPause only while it is
     * playing. At 0, no seek is made in onResume or on restore.
     */
    private int mSeekPosition;
    /**
     * True while onConfigurationChanged has the video in the landscape full-screen layout, and
     * false after the portrait layout is restored.
     */
    private boolean isFullscreen;
    private CardView main_card;
    private ImageView toolbarBack, toolbarFav;
    TextView toolbarTitle, titleText, categoryText, viewText, likeText, dateText, commentText, profileText;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    CardView bottomCard, commentCard, downloadCard;
    private CardView likelayout;
    private SliderLayout sliderShow;
    ConnectionDetector connectionDetector;
    LottieAnimationView loadingAnimation;
    NewNestedScrollView scrollView;
    FrameLayout frameContainer;
    private LinearLayout content2;
    ImageView screenImage, verifyImage;
    RelativeLayout contentLayout, profileLayout, farsiStick, englishStick, tozihatStick;
    /**
     * db starts on the "fa_en" database and is replaced later in onCreate by a default handler,
     * which then serves the rates, the second favorites read and the dictionary lookups. dbLeitner
     * holds the favorites used by the bookmark button.
     */
    private SQLiteHandler db, dbLeitner;
    /**
     * Fonts read from the app assets in onCreate. fatype is set on the toolbar title and on both
     * text views of the dictionary dialog.
     */
    private Typeface type, fatype;
    Toolbar toolbar;
    private ArrayList<Content> viewContentList;
    private boolean isLogin;
    private String viewurl;
    /**
     * Word from the most recent dictionary lookup in a tapped span. It is not cleared between
     * taps.
     */
    private Word item;
    ImageLoader imageLoader;
    /**
     * The open download connection and file stream are kept on the activity so
     * DownloadVideo.onCancelled can disconnect and close them from the UI thread.
     */
    HttpURLConnection connection;
    FileOutputStream outputStream;
    /**
     * File checked by setVideoAreaSize. When it exists, playback uses it instead of the remote
     * url.
     */
    File videoFile;
    /**
     * fileName is the last url segment of the video, set in setVideoAreaSize, and
     * DownloadFeaturedImage overwrites it with the image's name. likeUrl holds the last like
     * request built by the like button.
     */
    String fileName, likeUrl;
    private JSONObject obj;
    private CustomDict customDict;
    View farsiView, englishView, tozihatView;
    /**
     * Whether contentId is among the favorites. It decides which branch the bookmark button takes
     * and which icon it shows.
     */
    boolean isFavorite;
    /**
     * Snapshot of the favorites table, reloaded after every bookmark change and read again from db
     * near the end of onCreate.
     */
    private ArrayList<Content> favorites;
    private Menu menu;
    private LessonAdapter lessonAdapter;
    private CoordinatorLayout main_content;

    /**
     * Each array has three entries, indexed by tab position 0 to 2 in the tab listener. Every
     * entry of a given array is the same drawable, so a tab's icon only switches between its
     * normal and active states.
     */
    private int[] navIcons = {R.drawable.icon_english_persian, R.drawable.icon_english_persian,
            R.drawable.icon_english_persian},
            navIconsActive = {R.drawable.icon_english_persian_selected, R.drawable.icon_english_persian_selected,
                    R.drawable.icon_english_persian_selected},
            navLabels = {R.string.persian, R.string.english, R.string.desc};
    /**
     * Set by a tapped span: true when the word was looked up in an e table. CustomDict shows its
     * speak button only when this is true.
     */
    private boolean isEn;
    private String contenturl;
    private JSONArray detail;

    private boolean intialStage = true;
    private boolean playPause = false;
    private Handler mHandler = new Handler();
    TextView converText;
    int defaultTabIndex = 1;
    int selectedPosition = 0;
    int lastPosition = 0;
    boolean isVisibleTab = true;
    boolean isBusy = false;

    /**
     * Resizes the video area for the new orientation. Landscape fills the screen height and hides
     * the toolbar and bottom card, and portrait goes back to 34% of the screen height. Example: a
     * screen height of 1920 gives 1920 * .34 = 652.8, cast to 652 pixels.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (SingleVideoOffline.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("fullim", " ma 2");
            ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            // Both the copied params and the live params get the full screen height, and
            // setLayoutParams asks for a new layout pass.
            params.height = ((AppController) getApplicationContext()).getScreenHeight();
            videoLayout.setLayoutParams(params);
            videoLayout.getLayoutParams().height = ((AppController) getApplicationContext()).getScreenHeight();
            toolbar.setVisibility(View.GONE);
            bottomCard.setVisibility(View.GONE);
            isFullscreen = true;
        } else {
            toolbar.setVisibility(View.VISIBLE);
            bottomCard.setVisibility(View.VISIBLE);
            isFullscreen = false;
            // Only the height is written on the live params here, with no setLayoutParams call.
            // The width set in landscape stays MATCH_PARENT.
            videoLayout.getLayoutParams().height = (int) (((AppController) getApplicationContext()).getScreenHeight() * .34);
        }
    }

    @Override
    public void onStart(MediaPlayer mp) {

    }

    @Override
    public void onBufferingStart(MediaPlayer mp) {

    }

    @Override
    public void onBufferingEnd(MediaPlayer mp) {

    }

    @Override
    public void onScaleChange(boolean isFullscreen) {

    }

    @Override
    public void onPause(MediaPlayer mp) {

    }

    int pendingSeek = 0;


    /**
     * Binds the views, reads the Content from the intent and shows it by type. It then restores
     * the bookmark and like states from local tables, reports the view to the server, and wires
     * the bookmark, like, comment and profile taps. The order matters: content must be set before
     * any use below, and setupTabIcons needs the tab, frame and indicator views already bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singlevideonew2);

        // Everything after this block reads content and contentId without a null check, so the
        // launching intent must carry a serializable Content under "obj".
        if (getIntent().getExtras() != null) {
            content = (Content) getIntent().getSerializableExtra("obj");
            contentId = content.getId();
        }
        db = new SQLiteHandler(getApplicationContext(), "fa_en");
        dbLeitner = new SQLiteHandler(getApplicationContext());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarBack = (ImageView) toolbar.findViewById(R.id.toolbar_back);
        toolbarFav = (ImageView) toolbar.findViewById(R.id.toolbar_fav);

        // Closing only finishes this activity, and the back stack decides what appears next.
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleVideoOffline.this.finish();
            }
        });
        // Marks the item as bookmarked when its id equals the id of any favorite. Ids are compared
        // with compareTo, so they must match exactly. Any exception here is swallowed and leaves
        // isFavorite as it was at that point.
        try {
            favorites = dbLeitner.getFavorites();
            if (favorites != null) {
                for (Content pair : favorites) {
                    Log.d("FAVorite ID", pair.getId() + "S");
                    if (pair != null)
                        if (pair.getId().compareTo(contentId) == 0) {
                            isFavorite = true;
                            toolbarFav.setImageResource(R.drawable.ic_bookmark_grey_500_24dp);

                        }

                }
            }
        } catch (Exception e) {

        }
        // Toggles the bookmark. Adding stores every field of the content, and removing deletes by
        // id. Both branches then reload favorites and rebuild favoriteIdList from it.
        toolbarFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!isFavorite) {
                        dbLeitner.addFavorite(content.getId(), content.getTitle(), content.getDescription(), content.getFeaturedImageUrl(), content.getContentDataUrl(), content.getPublishDate(), content.getCategoryID(), content.getCategoryName(), content.getLikeCount(), content.getType(), content.getViewCount(), content.getCommentCount(), content.getUserId(), content.getUserRealName(), content.getUserPictureUrl(), content.getUserScore(), content.getUserDescription(), content.getEnglishDesc(), content.getPersianDesc(), content.getNextLessonID(), content.getPreviusLessonId());
                        Toast.makeText(SingleVideoOffline.this, R.string.bookmarked, Toast.LENGTH_SHORT).show();
                        toolbarFav.setImageResource(R.drawable.ic_bookmark_grey_500_24dp);
                        content.getType().compareTo("1");
                        isFavorite = true;
                        favorites = null;
                        favorites = dbLeitner.getFavorites();
                        favoriteIdList = "";
                        for (Content pair : favorites) {
                            favoriteIdList = favoriteIdList + pair.getId() + ",";
                        }
                        // Drops the trailing comma left by the loop: favorites with ids 5 and 9
                        // give "5,9," and then "5,9".
                        favoriteIdList = favoriteIdList.substring(0, favoriteIdList.length() - 1);
                    } else if (isFavorite) {
                        dbLeitner.deleteFavorite(content.getId());
                        Toast.makeText(SingleVideoOffline.this, R.string.deletebookmark, Toast.LENGTH_SHORT).show();
                        toolbarFav.setImageResource(R.drawable.ic_bookmark_border_grey_500_24dp);
                        isFavorite = false;
                        favorites = null;
                        // This branch keeps the trailing comma in favoriteIdList. With no
                        // favorites left, the list stays empty.
                        favoriteIdList = "";
                        favorites = dbLeitner.getFavorites();
                        for (Content pair : favorites) {
                            favoriteIdList = favoriteIdList + pair.getId() + ",";
                        }
                    }
                } catch (Exception e) {

                }

            }
        });
        type = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/raleway.ttf");
        fatype = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/isans.ttf");
        toolbarTitle.setTypeface(fatype);


        sliderShow = (SliderLayout) findViewById(R.id.slider);
        // The slider and the video area both take 34% of the screen height, so either view fills
        // the same space whichever the content type shows.
        sliderShow.getLayoutParams().height = (int) (((AppController) getApplicationContext()).getScreenHeight() * .34);

        converText = (TextView) findViewById(R.id.txtconver);
        categoryText = (TextView) findViewById(R.id.cattxt);
        bottomCard = (CardView) findViewById(R.id.bottomanim);
        frameContainer = (FrameLayout) findViewById(R.id.frame_container);
        farsiStick = (RelativeLayout) findViewById(R.id.farsi_stick);
        englishStick = (RelativeLayout) findViewById(R.id.english_stick);
        tozihatStick = (RelativeLayout) findViewById(R.id.tozihat_stick);
        farsiView = findViewById(R.id.farsi_view);
        englishView = findViewById(R.id.english_view);
        tozihatView = findViewById(R.id.tozihat_view);
        scrollView = (NewNestedScrollView) findViewById(R.id.nest_scrollview);
        likelayout = (CardView) findViewById(R.id.likecard);
        commentCard = (CardView) findViewById(R.id.commentLayout);
        downloadCard = (CardView) findViewById(R.id.download);
        profileLayout = (RelativeLayout) findViewById(R.id.profile_layout);
        verifyImage = (ImageView) findViewById(R.id.verify);
        contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
        likeImage = (ImageView) findViewById(R.id.likeimg);
        screenImage = (ImageView) findViewById(R.id.screen);
        likeText = (TextView) findViewById(R.id.liketxt);
        viewText = (TextView) findViewById(R.id.viewtxt);
        commentText = (TextView) findViewById(R.id.commenttxt);
        titleText = (TextView) findViewById(R.id.titletxt);
        dateText = (TextView) findViewById(R.id.date);
        profileText = (TextView) findViewById(R.id.profile);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        content2 = (LinearLayout) findViewById(R.id.content2);

        videoView = (UniversalVideoView) findViewById(R.id.videoView);
        mediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        // Attaches the on-screen controls, and onResume later calls show() on this same
        // controller.
        videoView.setMediaController(mediaController);

        videoLayout = findViewById(R.id.video_layout);
        imageLoader = AppController.getInstance().getImageLoader();
        videoLayout.getLayoutParams().height = (int) (((AppController) getApplicationContext()).getScreenHeight() * .34);
        loadingAnimation = (LottieAnimationView) findViewById(R.id.progressBar);

        // The content arrives complete in the intent, so the body is shown at once and the loading
        // animation is hidden.
        contentLayout.setVisibility(View.VISIBLE);
        loadingAnimation.setVisibility(View.GONE);

        connectionDetector = new ConnectionDetector(getApplicationContext());

        // The download card is hidden, and nothing in onCreate makes it visible again.
        downloadCard.setVisibility(View.GONE);
        imageLoader = AppController.getInstance().getImageLoader();

        // Records the screen view in Answers with the title, the fixed type "See Offline Content"
        // and the id.
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(content.getTitle())
                .putContentType("See Offline Content")
                .putContentId(contentId));

        titleText.setText(content.getTitle());
        categoryText.setText(content.getCategoryName());
        toolbarTitle.setText(content.getTitle());
        likeText.setText(content.getLikeCount());
        commentText.setText(content.getCommentCount());
        viewText.setText(content.getViewCount());
        profileText.setText(content.getUserRealName());
        isLogin = AppController.getInstance().getPrefManger().getLogin();
        // Types "1", "2" and "3" show the verify badge with the user description in the date slot,
        // and a profile tap does nothing. Any other type shows the publish date and opens Profiles
        // with the author's id, name, description, picture and score.
        if (content.getType().compareTo("1") == 0 || content.getType().compareTo("2") == 0 || content.getType().compareTo("3") == 0) {
            verifyImage.setVisibility(View.VISIBLE);
            verifyImage.setImageResource(R.drawable.verifyblack);
            dateText.setText(content.getUserDescription());
            profileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

        } else {
            verifyImage.setVisibility(View.GONE);
            dateText.setText(content.getPublishDate());
            profileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SingleVideoOffline.this, Profiles.class);
                    intent.putExtra("userId", content.getUserId());
                    intent.putExtra("userName", content.getUserRealName());
                    intent.putExtra("userDesc", content.getUserDescription());
                    intent.putExtra("userPic", content.getUserPictureUrl());
                    intent.putExtra("userScore", content.getUserScore());
                    startActivity(intent);

                }
            });
        }


        // Types "1" and "4" show the video area, and types "3" and "5" show the slider. For any
        // other type, neither visibility is changed here.
        if (content.getType().compareTo("1") == 0 || content.getType().compareTo("4") == 0) {
            videoLayout.setVisibility(View.VISIBLE);
            sliderShow.setVisibility(View.GONE);
            // setVideoAreaSize only posts its work to run later, so the video source is set after
            // the start() call just below.
            setVideoAreaSize();
            if (mSeekPosition > 0) {
                videoView.seekTo(mSeekPosition);
            }
            videoView.start();
        } else if (content.getType().compareTo("3") == 0 || content.getType().compareTo("5") == 0) {
            videoLayout.setVisibility(View.GONE);
            sliderShow.setVisibility(View.VISIBLE);
            // Slider urls come comma-separated in the content data url, so "a.jpg,b.jpg" gives two
            // slides. Each slide keeps its own index i, so a tap opens CompleteImage with that
            // slide's url.
            final String[] imageUrls = content.getContentDataUrl().split(",");
            for (int k = 0; k < imageUrls.length; k++) {
                final int i = k;
                DefaultSliderView sliderView = new DefaultSliderView(getApplicationContext());
                sliderView.image(imageUrls[i]).setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                    @Override
                    public void onSliderClick(BaseSliderView baseSliderView) {
                        Intent intent = new Intent(SingleVideoOffline.this, CompleteImage.class);
                        intent.putExtra("imgurl", imageUrls[i]);
                        startActivity(intent);
                    }
                });
                sliderShow.addSlider(sliderView);
                sliderShow.setCustomAnimation(new DescriptionAnimation());
                // Runs on every pass of the loop with the same outcome, since the url count is
                // fixed. With two or more urls the slider cycles every 5000 ms. With one it stops
                // cycling, and a touch listener that returns true consumes every touch.
                if (imageUrls.length > 1) {
                    sliderShow.startAutoCycle();
                    sliderShow.setDuration(5000);
                } else {
                    Log.d("size banner", "one -- ");
                    sliderShow.stopAutoCycle();
                    sliderShow.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            return true;
                        }
                    });
                }
            }

        }

        // Shows the bottom card only while the scroll is more than 500 pixels past the bottom of
        // the tab bar and more than 200 above the bottom of the frame. Example: a tab bottom of
        // 400 and a frame bottom of 3000 show it for scrollY from 901 to 2799. The visibility
        // changes when the 300 ms animation ends.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY > tabLayout.getBottom() + 500 && scrollY < frameContainer.getBottom() - 200) {
                    bottomCard.animate().alpha(1.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            bottomCard.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    bottomCard.animate().alpha(1.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            bottomCard.setVisibility(View.GONE);
                        }
                    });
                }

            }
        });

        // Must run after the tab, frame and indicator views are bound, since it adds the tabs and
        // loads the first text fragment.
        setupTabIcons();

        // From here db is the default handler, and every later use of db, including the like
        // button and the dictionary lookups, goes to it.
        db = new SQLiteHandler(getApplicationContext());
        rates = db.getRateDetails();
        favorites = db.getFavorites();
        if (rates != null) {
            // Shows the like as active only when a stored rate has this content id and the value
            // "up". Any other value leaves isLiked false.
            for (Rate pair : rates) {
                Log.d("FAV ID", pair.getId() + "S " + contentId + pair.getUp());
                if (pair.getId().compareTo(contentId) == 0)
                    if (pair.getUp().compareTo("up") == 0) {
                        likeImage.setImageResource(R.drawable.ic_favorite_red);
                        likeText.setTextColor(getResources().getColor(R.color.red));
                        isLiked = true;
                    }

            }
        }

        // The view is reported by user id when logged in, and otherwise by the gcm registration id
        // held in MainActivity.regId. The id is appended unencoded to the query string.
        if (isLogin) {
            viewurl = ServerUrls.URL + "submitContentView&userId=" + AppController.getInstance().getPrefManger().getUserId() + "&contentId=" + contentId;
        } else
            viewurl = ServerUrls.URL + "submitContentView&gcm=" + MainActivity.regId + "&contentId=" + contentId;

        // SendView ignores the reply, so the screen keeps showing the counts from the intent
        // whatever the server returns.
        new SendView().execute(new String[]{viewurl});

        commentCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Comments need the network, so without a connection only a toast is shown and
                // nothing else changes.
                if (connectionDetector.isConnectingToInternet()) {
                    Intent intent = new Intent(SingleVideoOffline.this, Comments.class);
                    intent.putExtra("contentId", contentId);
                    startActivity(intent);
                } else {
                    Toast.makeText(SingleVideoOffline.this, R.string.nonet, Toast.LENGTH_SHORT).show();
                }
            }
        });

        likelayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Likes only toggle while online. The local rate and the on-screen count change at
                // once, and the server request runs afterwards. A failed request only shows a
                // toast and does not undo the local change.
                if (connectionDetector.isConnectingToInternet()) {
                    if (!isLiked) {
                        // Stores "up" for this id, which is the value the rates check in onCreate
                        // looks for the next time the screen opens.
                        db.addRate(contentId, "up");
                        likeImage.setImageResource(R.drawable.ic_favorite_red);
                        likeText.setTextColor(getResources().getColor(R.color.red));

                        if (isLogin) {
                            likeUrl = ServerUrls.URL + "submitUserLike&userId=" + AppController.getInstance().getPrefManger().getUserId() + "&contentId=" + contentId + "&like=1";
                        } else
                            likeUrl = ServerUrls.URL + "submitUserLike&gcm=" + MainActivity.regId + "&contentId=" + contentId + "&like=1";
                        Log.d("like url", likeUrl);
                        new addRemoveLike().execute(new String[]{likeUrl});
                        isLiked = true;
                        // The shown count goes from the number on screen, so a like and an
                        // unlike give the count back.
                        likeCount = Integer.parseInt(likeText.getText().toString());
                        likeText.setText("" + ++likeCount);
                    } else {
                        // Unliking deletes the local rate by id and sends like=0. The count goes
                        // down by one from the text on screen, so 13 becomes 12.
                        db.deleteRate(contentId);
                        likeImage.setImageResource(R.drawable.ic_like_gray_24dp);
                        likeText.setTextColor(getResources().getColor(R.color.grayText));
                        isLiked = false;
                        likeCount = Integer.parseInt(likeText.getText().toString());
                        likeText.setText("" + --likeCount);

                        if (isLogin) {
                            likeUrl = ServerUrls.URL + "submitUserLike&userId=" + AppController.getInstance().getPrefManger().getUserId() + "&contentId=" + contentId + "&like=0";
                        } else
                            likeUrl = ServerUrls.URL + "submitUserLike&gcm=" + MainActivity.regId + "&contentId=" + contentId + "&like=0";
                        Log.d("dislike url", likeUrl);
                        new addRemoveLike().execute(new String[]{likeUrl});

                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.nonet, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Heart icon next to the like count. Its image and the count color follow isLiked.
     */
    ImageView likeImage;

    /**
     * Scratch value for the like toggle, read from likeText just before the text is changed.
     * Integer.parseInt throws if that text is not a plain integer.
     */
    int likeCount;

    /**
     * Returns true only for MEDIA_MOUNTED. A read-only mount or a missing card gives false.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /**
     * Whether this item is liked locally. It is set from the rates table in onCreate and flipped
     * by each like tap.
     */
    boolean isLiked = false;


    private String contentId, contentTitle, contentType;

    /**
     * Inflates menu_video and keeps the menu in a field. The favorites loop only logs ids and
     * changes no menu item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video, menu);
        this.menu = menu;
        if (favorites != null) {
            for (Content pair : favorites) {
                Log.d("FAV ID", pair.getId() + "S");
            }
        }
        return true;
    }

    /**
     * Stops the slider's auto cycle, which onCreate may have started for multi-image content.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        sliderShow.stopAutoCycle();

    }

    /**
     * The action bar home button closes the screen. Every item, home included, still goes on to
     * the base handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Progress dialog created by DownloadVideo.onPreExecute and updated from its progress values.
     */
    private ProgressDialog mProgressDialog;
    boolean isDownloading = false, isCancelled = false;

    /**
     * Folder for downloaded videos and images, each named after the last segment of its url.
     * setVideoAreaSize checks this folder before it falls back to streaming.
     */
    String storageDir = Environment.getExternalStorageDirectory() + "/Android/data/com.lorraria/";

    /**
     * Picks the video source once the layout has a width: the downloaded copy in storageDir when
     * it exists, and the content url otherwise.
     */
    private void setVideoAreaSize() {
        // post queues the body on the view's message queue, so the width is read after onCreate
        // has returned rather than during it, when it would still be 0.
        videoLayout.post(new Runnable() {
            @Override
            public void run() {
                int width = videoLayout.getWidth();
                // A ratio of 405/720, that is 9:16. A width of 1080 gives 1080 * 405 / 720 =
                // 607.5, cast to 607.
                cachedHeight = (int) (width * 405f / 720f);
                // The local file name is the last path segment of the url. A url ending in
                // "/lesson3.mp4" is looked up as storageDir + "lesson3.mp4", and DownloadVideo
                // writes under the same name.
                String a[] = content.getContentDataUrl().split("/");
                fileName = a[a.length - 1];
                Log.d(" / split", fileName + " - ");
                videoFile = new File(storageDir + fileName);
                // Play the downloaded copy if there is one, otherwise stream from the url
                if (videoFile.exists()) {
                    // The absolute file path is parsed as a Uri that has no scheme.
                    Uri uri = Uri.parse(videoFile.getAbsolutePath());
                    videoView.setVideoURI(uri);
                } else
                    videoView.setVideoPath(content.getContentDataUrl());
                videoView.requestFocus();
            }
        });
    }


    /**
     * Local like states, one Rate per content id, read in onCreate.
     */
    private ArrayList<Rate> rates;

    /**
     * Comma-separated ids of all favorites, rebuilt after each bookmark tap.
     */
    String favoriteIdList = "";

    /**
     * One tab is added for each text that is neither "-" nor empty, in the order Persian, English,
     * Description. At most one of allThree, englishFarsi, farsidesc, englishdesc and justdesc ends
     * up true. With only Persian or only English text none is set, and setCurrentTabFragment then
     * shows that single text.
     */
    private void setupTabIcons() {

        // A text counts as present only when it is neither "-" nor empty. The checks call
        // compareTo on the getter results, so each text must be non-null.
        if (content.getPersianDesc().compareTo("-") != 0 && content.getPersianDesc().compareTo("") != 0) {
            tabLayout.addTab(tabLayout.newTab().setText("Persian"));

            // Each tab gets a custom view from custom_tab4, whose label and icon the selection
            // listener later recolors. getTabAt uses the index the tab was just added at.
            LinearLayout tabOne = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab4, null);
            TextView tabOneText = (TextView) tabOne.findViewById(R.id.nav_label);
            ImageView tabImage = (ImageView) tabOne.findViewById(R.id.nav_icon);
            tabImage.setImageResource(navIcons[0]);
            tabOneText.setText("Persian");
            tabLayout.getTabAt(0).setCustomView(tabOne);

            if (content.getEnglishDesc().compareTo("-") != 0 && content.getEnglishDesc().compareTo("") != 0) {
                tabLayout.addTab(tabLayout.newTab().setText("English"));
                LinearLayout tabTwo = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab4, null);
                TextView tabTwoText = (TextView) tabTwo.findViewById(R.id.nav_label);
                tabTwoText.setText("English");
                ImageView tabImage2 = (ImageView) tabTwo.findViewById(R.id.nav_icon);
                tabImage2.setImageResource(navIcons[0]);

                tabLayout.getTabAt(1).setCustomView(tabTwo);

                // The Description tab is added with setSelected true, so it starts selected and
                // styled active while the earlier tabs keep the normal icon.
                if (content.getDescription().compareTo("-") != 0 && content.getDescription().compareTo("") != 0) {
                    tabLayout.addTab(tabLayout.newTab().setText("Description"), true);
                    LinearLayout tabThree = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab4, null);
                    TextView tabThreeText = (TextView) tabThree.findViewById(R.id.nav_label);
                    tabThreeText.setText("Description");
                    ImageView tabImage3 = (ImageView) tabThree.findViewById(R.id.nav_icon);
                    tabImage3.setImageResource(navIconsActive[0]);
                    tabThreeText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    tabLayout.getTabAt(2).setCustomView(tabThree);
                    allThree = true;
                    englishFarsi = false;
                } else {
                    // With no description, English, the last tab, is styled active, and the mode
                    // is Persian plus English.
                    tabImage2.setImageResource(navIconsActive[0]);
                    tabTwoText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    allThree = false;
                    englishFarsi = true;
                }
                farsidesc = false;
                englishdesc = false;
                justdesc = false;
            } else {
                // Persian without English: the description, if present, becomes tab 1. Without it
                // only the Persian tab exists, and no mode flag is set.
                if (content.getDescription().compareTo("-") != 0 && content.getDescription().compareTo("") != 0) {
                    tabLayout.addTab(tabLayout.newTab().setText("Description"), true);
                    LinearLayout tabTwo = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab4, null);
                    TextView tabTwoText = (TextView) tabTwo.findViewById(R.id.nav_label);
                    tabTwoText.setText("Description");
                    ImageView tabImage2 = (ImageView) tabTwo.findViewById(R.id.nav_icon);
                    tabImage2.setImageResource(navIcons[0]);
                    tabLayout.getTabAt(1).setCustomView(tabTwo);
                    tabImage2.setImageResource(navIconsActive[0]);
                    tabTwoText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    allThree = false;
                    farsidesc = true;
                    englishdesc = false;
                    justdesc = false;
                }
            }
        } else {
            // With no Persian text, English, when present, is tab 0 and the description, if any,
            // is tab 1.
            if (content.getEnglishDesc().compareTo("-") != 0 && content.getEnglishDesc().compareTo("") != 0) {
                tabLayout.addTab(tabLayout.newTab().setText("English"));
                LinearLayout tabOne = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab4, null);
                TextView tabOneText = (TextView) tabOne.findViewById(R.id.nav_label);
                tabOneText.setText("English");
                ImageView tabImage = (ImageView) tabOne.findViewById(R.id.nav_icon);
                tabImage.setImageResource(navIcons[0]);
                tabLayout.getTabAt(0).setCustomView(tabOne);

                if (content.getDescription().compareTo("-") != 0 && content.getDescription().compareTo("") != 0) {
                    tabLayout.addTab(tabLayout.newTab().setText("Description"), true);
                    LinearLayout tabTwo = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab4, null);
                    TextView tabTwoText = (TextView) tabTwo.findViewById(R.id.nav_label);
                    tabTwoText.setText("Description");
                    ImageView tabImage2 = (ImageView) tabTwo.findViewById(R.id.nav_icon);

                    tabImage2.setImageResource(navIcons[0]);
                    tabLayout.getTabAt(1).setCustomView(tabTwo);
                    tabImage2.setImageResource(navIconsActive[0]);
                    tabTwoText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    allThree = false;
                    farsidesc = false;
                    englishdesc = true;
                    justdesc = false;
                }
            } else {
                // With no Persian or English text, the description, if any, is the only tab. With
                // no text at all, no tab is added and every flag stays false.
                if (content.getDescription().compareTo("-") != 0 && content.getDescription().compareTo("") != 0) {
                    allThree = false;
                    farsidesc = false;
                    englishdesc = false;
                    justdesc = true;
                    tabLayout.addTab(tabLayout.newTab().setText("Description"), true);
                    LinearLayout tabOne = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab4, null);
                    TextView tabOneText = (TextView) tabOne.findViewById(R.id.nav_label);
                    tabOneText.setText("Description");
                    ImageView tabImage = (ImageView) tabOne.findViewById(R.id.nav_icon);
                    tabImage.setImageResource(navIcons[0]);
                    tabLayout.getTabAt(0).setCustomView(tabOne);
                    tabImage.setImageResource(navIconsActive[0]);
                    tabOneText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            }
        }

        Log.d("tab count", tabLayout.getTabCount() + " --" + allThree + englishFarsi);


        // Tabs added with setSelected true were selected before the listener below existed, so the
        // first fragment is loaded here by hand. Three tabs load position 2. Two tabs load and
        // select position 1. Zero or one tab load position 0.
        if (tabLayout.getTabCount() == 3) {
            setCurrentTabFragment(tabLayout.getTabCount() - 1);
        } else if (tabLayout.getTabCount() == 2) {
            setCurrentTabFragment(1);
            tabLayout.getTabAt(1).select();
        } else
            setCurrentTabFragment(0);


        // The first child of the TabLayout is the strip that holds the tab views. A 3 by 2 pixel
        // gray drawable with 10 pixels of padding is drawn between the tabs.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getResources().getColor(R.color.uvv_gray2));
        drawable.setSize(3, 2);
        linearLayout.setDividerPadding(10);
        linearLayout.setDividerDrawable(drawable);

        // Registered after the first selection, so that selection never reaches it. From now on
        // each selection loads its text and styles its tab active, and the tab left behind goes
        // back to normal.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setCurrentTabFragment(tab.getPosition());
                View tabOne = tab.getCustomView();
                TextView tabOneText = (TextView) tabOne.findViewById(R.id.nav_label);
                ImageView tabImage = (ImageView) tabOne.findViewById(R.id.nav_icon);

                tabOneText.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                // The position indexes the three-entry icon arrays, which matches the at most
                // three tabs added above.
                tabImage.setImageResource(navIconsActive[tab.getPosition()]);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabOne = tab.getCustomView();
                TextView tabOneText = (TextView) tabOne.findViewById(R.id.nav_label);
                ImageView tabImage = (ImageView) tabOne.findViewById(R.id.nav_icon);

                tabOneText.setTextColor(getResources().getColor(R.color.grayText));
                tabImage.setImageResource(navIcons[tab.getPosition()]);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }


    /**
     * Shows or hides the support action bar, and does nothing when the activity has none.
     */
    private void switchTitleBar(boolean show) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            if (show) {
                supportActionBar.show();
            } else {
                supportActionBar.hide();
            }
        }
    }

    /**
     * Loads the text for a tab position into frame_container, using the mode flag set by
     * setupTabIcons, and shows the indicator view under that tab. Each call also rebinds the stick
     * click handlers for the mode. Example: in Persian plus English mode, position 1 shows
     * englishView and loads the English text. A position the mode doesn't have returns before any
     * fragment is replaced.
     */
    private void setCurrentTabFragment(int tabPosition) {
        String description;
        if (allThree) {
            tozihatView.setVisibility(View.VISIBLE);
            englishView.setVisibility(View.GONE);
            farsiView.setVisibility(View.GONE);

            // The sticks are clickable headers that select their tab and load its text directly.
            // When the tab was not already selected, select() also fires onTabSelected, which
            // calls this method for the same text, so the fragment is replaced twice.
            tozihatStick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tabLayout.getTabAt(2).select();
                    tozihatView.setVisibility(View.VISIBLE);
                    englishView.setVisibility(View.GONE);
                    farsiView.setVisibility(View.GONE);
                    replaceFragment(TozihVoiceFragment.newInstance(content.getDescription()));
                }
            });

            farsiStick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tabLayout.getTabAt(0).select();
                    tozihatView.setVisibility(View.GONE);
                    englishView.setVisibility(View.GONE);
                    farsiView.setVisibility(View.VISIBLE);
                    replaceFragment(TozihVoiceFragment.newInstance(content.getPersianDesc()));
                }
            });

            englishStick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tabLayout.getTabAt(1).select();
                    tozihatView.setVisibility(View.GONE);
                    englishView.setVisibility(View.VISIBLE);
                    farsiView.setVisibility(View.GONE);
                    replaceFragment(TozihVoiceFragment.newInstance(content.getEnglishDesc()));
                }
            });

            switch (tabPosition) {
                case 0:
                    tozihatView.setVisibility(View.GONE);
                    englishView.setVisibility(View.GONE);
                    farsiView.setVisibility(View.VISIBLE);
                    description = content.getPersianDesc();
                    break;
                case 1:
                    tozihatView.setVisibility(View.GONE);
                    englishView.setVisibility(View.VISIBLE);
                    farsiView.setVisibility(View.GONE);
                    description = content.getEnglishDesc();
                    break;
                case 2:
                    tozihatView.setVisibility(View.VISIBLE);
                    englishView.setVisibility(View.GONE);
                    farsiView.setVisibility(View.GONE);
                    description = content.getDescription();
                    break;
                default:
                    return;
            }
        } else if (englishFarsi) {
            // Modes with two texts hide the stick of the missing text.
            tozihatStick.setVisibility(View.GONE);
            englishView.setVisibility(View.VISIBLE);
            farsiView.setVisibility(View.GONE);

            farsiStick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tabLayout.getTabAt(0).select();
                    englishView.setVisibility(View.GONE);
                    farsiView.setVisibility(View.VISIBLE);
                    replaceFragment(TozihVoiceFragment.newInstance(content.getPersianDesc()));
                }
            });

            englishStick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tabLayout.getTabAt(1).select();
                    englishView.setVisibility(View.VISIBLE);
                    farsiView.setVisibility(View.GONE);
                    replaceFragment(TozihVoiceFragment.newInstance(content.getEnglishDesc()));
                }
            });

            switch (tabPosition) {
                case 0:
                    englishView.setVisibility(View.GONE);
                    farsiView.setVisibility(View.VISIBLE);
                    description = content.getPersianDesc();
                    break;
                case 1:
                    englishView.setVisibility(View.VISIBLE);
                    farsiView.setVisibility(View.GONE);
                    description = content.getEnglishDesc();
                    break;
                default:
                    return;
            }
        } else if (farsidesc) {
            englishStick.setVisibility(View.GONE);
            tozihatView.setVisibility(View.VISIBLE);
            farsiView.setVisibility(View.GONE);

            farsiStick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tabLayout.getTabAt(0).select();
                    tozihatView.setVisibility(View.GONE);
                    farsiView.setVisibility(View.VISIBLE);
                    replaceFragment(TozihVoiceFragment.newInstance(content.getPersianDesc()));
                }
            });
            tozihatStick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tabLayout.getTabAt(1).select();
                    tozihatView.setVisibility(View.VISIBLE);
                    farsiView.setVisibility(View.GONE);
                    replaceFragment(TozihVoiceFragment.newInstance(content.getDescription()));
                }
            });

            switch (tabPosition) {
                case 0:
                    tozihatView.setVisibility(View.GONE);
                    farsiView.setVisibility(View.VISIBLE);
                    description = content.getPersianDesc();
                    break;
                case 1:
                    tozihatView.setVisibility(View.VISIBLE);
                    farsiView.setVisibility(View.GONE);
                    description = content.getDescription();
                    break;
                default:
                    return;
            }
        } else if (englishdesc) {
            farsiStick.setVisibility(View.GONE);
            tozihatView.setVisibility(View.VISIBLE);
            englishView.setVisibility(View.GONE);

            englishStick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tabLayout.getTabAt(0).select();
                    tozihatView.setVisibility(View.GONE);
                    englishView.setVisibility(View.VISIBLE);
                    replaceFragment(TozihVoiceFragment.newInstance(content.getEnglishDesc()));
                }
            });
            tozihatStick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tabLayout.getTabAt(1).select();
                    tozihatView.setVisibility(View.VISIBLE);
                    englishView.setVisibility(View.GONE);
                    replaceFragment(TozihVoiceFragment.newInstance(content.getDescription()));
                }
            });

            switch (tabPosition) {
                case 0:
                    tozihatView.setVisibility(View.GONE);
                    englishView.setVisibility(View.VISIBLE);
                    description = content.getEnglishDesc();
                    break;
                case 1:
                    tozihatView.setVisibility(View.VISIBLE);
                    englishView.setVisibility(View.GONE);
                    description = content.getDescription();
                    break;
                default:
                    return;
            }
        } else {
            // With no mode set the single Persian or English tab, if any, is shown. In
            // description-only mode the bottom card is hidden and only position 0 loads text.
            if (!justdesc) {
                if (tabPosition != 0 || tabLayout.getTabCount() == 0) {
                    return;
                }
                String persian = content.getPersianDesc();
                description = (persian.compareTo("-") != 0 && persian.compareTo("") != 0) ? persian : content.getEnglishDesc();
            } else {
                bottomCard.setVisibility(View.GONE);
                if (tabPosition != 0) {
                    return;
                }
                description = content.getDescription();
            }
        }
        // Reached only for the positions each mode accepts, so description then holds the text for
        // that tab.
        replaceFragment(TozihVoiceFragment.newInstance(description));
    }


    /**
     * Looks up a word in the given dictionary table through db. The span treats a null result as
     * no entry and shows a toast.
     */
    public Word getItemsFromDb(String key, String tableName) {
        return db.SearchSingleWordA(key, tableName);

    }

    /**
     * Builds a clickable span for one word of a text. A tap looks the word up in the dictionary
     * table chosen by its first letter and shows the result in a CustomDict dialog.
     */
    private ClickableSpan getClickableSpan(final String word) {
        return new ClickableSpan() {
            // The word is lowercased once, when the span is built. It must not be empty, since
            // onClick reads its first character.
            final String lowerWord = word.toLowerCase();

            @Override
            public void onClick(View widget) {
                Log.d("tapped on:", lowerWord);
                String firstLetter = String.valueOf(lowerWord.charAt(0));
                // The dictionary is split into tables by the first letter of the word
                String englishTable = null;
                String persianTable = null;
                // English words are spread over seven tables by first letter: a-b e1, c-d e2, e-g
                // e3, h-l e4, m-p e5, q-s e6, t-z e7. So "apple" goes to e1 and "table" to e7.
                if (firstLetter.compareTo("a") == 0 || firstLetter.compareTo("b") == 0) {
                    englishTable = "e1";
                } else if (firstLetter.compareTo("c") == 0 || firstLetter.compareTo("d") == 0) {
                    englishTable = "e2";
                } else if (firstLetter.compareTo("e") == 0 || firstLetter.compareTo("f") == 0
                        || firstLetter.compareTo("g") == 0) {
                    englishTable = "e3";
                } else if (firstLetter.compareTo("h") == 0 || firstLetter.compareTo("i") == 0
                        || firstLetter.compareTo("j") == 0 || firstLetter.compareTo("k") == 0
                        || firstLetter.compareTo("l") == 0) {
                    englishTable = "e4";
                } else if (firstLetter.compareTo("m") == 0 || firstLetter.compareTo("n") == 0
                        || firstLetter.compareTo("o") == 0 || firstLetter.compareTo("p") == 0) {
                    englishTable = "e5";
                } else if (firstLetter.compareTo("q") == 0 || firstLetter.compareTo("r") == 0
                        || firstLetter.compareTo("s") == 0) {
                    englishTable = "e6";
                } else if (firstLetter.compareTo("t") == 0 || firstLetter.compareTo("u") == 0
                        || firstLetter.compareTo("v") == 0 || firstLetter.compareTo("w") == 0
                        || firstLetter.compareTo("x") == 0 || firstLetter.compareTo("y") == 0
                        || firstLetter.compareTo("z") == 0) {
                    englishTable = "e7";
                } else if (firstLetter.compareTo("\u0622") == 0 || firstLetter.compareTo("\u0627") == 0
                        || firstLetter.compareTo("\u0628") == 0) {
                    // Persian first letters map to six tables, f1 to f6, by the sets of code
                    // points listed in these conditions.
                    persianTable = "f1";
                } else if (firstLetter.compareTo("\u067e") == 0 || firstLetter.compareTo("\u062a") == 0
                        || firstLetter.compareTo("\u062b") == 0 || firstLetter.compareTo("\u062c") == 0
                        || firstLetter.compareTo("\u0686") == 0 || firstLetter.compareTo("\u062d") == 0) {
                    persianTable = "f2";
                } else if (firstLetter.compareTo("\u062e") == 0 || firstLetter.compareTo("\u062f") == 0
                        || firstLetter.compareTo("\u0630") == 0 || firstLetter.compareTo("\u0631") == 0
                        || firstLetter.compareTo("\u0632") == 0 || firstLetter.compareTo("\u0698") == 0) {
                    persianTable = "f3";
                } else if (firstLetter.compareTo("\u0633") == 0 || firstLetter.compareTo("\u0634") == 0
                        || firstLetter.compareTo("\u0635") == 0 || firstLetter.compareTo("\u0636") == 0
                        || firstLetter.compareTo("\u0637") == 0 || firstLetter.compareTo("\u0638") == 0
                        || firstLetter.compareTo("\u0639") == 0 || firstLetter.compareTo("\u063a") == 0
                        || firstLetter.compareTo("\u0641") == 0 || firstLetter.compareTo("\u0642") == 0) {
                    persianTable = "f4";
                } else if (firstLetter.compareTo("\u06a9") == 0 || firstLetter.compareTo("\u06af") == 0
                        || firstLetter.compareTo("\u0644") == 0 || firstLetter.compareTo("\u0645") == 0) {
                    persianTable = "f5";
                } else if (firstLetter.compareTo("\u0646") == 0 || firstLetter.compareTo("\u0648") == 0
                        || firstLetter.compareTo("\u0647") == 0 || firstLetter.compareTo("\u06cc") == 0) {
                    persianTable = "f6";
                }

                // A first character in no set leaves both tables null, so no lookup runs. item
                // then keeps its previous value, and isEn stays as it was.
                if (englishTable != null) {
                    item = getItemsFromDb(lowerWord, englishTable);
                    isEn = true;
                } else if (persianTable != null) {
                    item = getItemsFromDb(lowerWord, persianTable);
                    isEn = false;
                }

                // A found word opens the dialog, which reads isEn to decide on its speak button.
                // Otherwise a fixed message is toasted.
                if (item != null) {
                    customDict = new CustomDict(SingleVideoOffline.this, item);
                    customDict.show();
                } else {
                    Toast.makeText(SingleVideoOffline.this,
                            "\u0645\u0639\u0646\u06cc \u0627\u06cc\u0646 \u06a9\u0644\u0645\u0647 \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f. :(",
                            Toast.LENGTH_SHORT).show();
                }
            }

            // Only linkColor is set, and super is not called, so the base class's styling step
            // does not run for this span.
            @Override
            public void updateDrawState(TextPaint paint) {
                paint.linkColor = Color.BLUE;
            }
        };
    }

    /**
     * Starts the system speech recognizer for free-form US English with request code
     * REQ_CODE_SPEECH_INPUT. With no recognizer activity, ActivityNotFoundException is caught and
     * a toast is shown.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request codes for speech input (100) and recording (101).
     */
    private static final int REQ_CODE_SPEECH_INPUT = 100, REQUESTCODE_RECORDING = 101;
    private String outputFile = null;
    private MediaRecorder myAudioRecorder;
    private SpeechRecognizer speech = null;
    private Intent recognizerIntent;

    /**
     * Restores the position saved by onSaveInstanceState and seeks to it. This runs after onStart,
     * so onCreate has already set up the player.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mSeekPosition = savedInstanceState.getInt(SEEK_POSITION_KEY);
        Log.d(TAG, "onRestoreInstanceState Position=" + mSeekPosition);
        if (mSeekPosition > 0) {
            videoView.seekTo(mSeekPosition);
        }
    }

    /**
     * Saves mSeekPosition, the value captured in onPause, rather than the current position, which
     * is only logged.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState Position=" + videoView.getCurrentPosition());
        outState.putInt(SEEK_POSITION_KEY, mSeekPosition);
    }

    /**
     * Keeps the position only while the video is playing, so a video the user already paused keeps
     * the last captured value. Example: playing at 42000 ms, onPause stores 42000 and onResume
     * seeks back there.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.d("single vid", "onPause ");
        if (videoView != null && videoView.isPlaying()) {
            mSeekPosition = videoView.getCurrentPosition();
            videoView.pause();
        }

    }

    /**
     * Shows the controller on every resume. This method seeks but never calls start().
     */
    @Override
    protected void onResume() {
        super.onResume();
        mediaController.show();
        // Continue from the saved position instead of restarting the video
        if (mSeekPosition > 0) {
            videoView.seekTo(mSeekPosition);
        }
    }

    private ProgressBar progressBar;

    private long touchStart = 0, touchEnd = 0;

    private RecyclerView recyclerView;
    /**
     * Last raw reply stored by either POST task, written on their background threads.
     */
    private String response;

    /**
     * Swaps the fragment in frame_container. commitAllowingStateLoss lets the swap go through
     * after state has been saved instead of throwing, but the swap may then be lost if the
     * activity is recreated. Any exception is swallowed.
     */
    public void replaceFragment(Fragment someFragment) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.frame_container, someFragment);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {

        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Sends one like or unlike request and toasts when the server replies "0" or the request fails.
     */
    public class addRemoveLike extends AsyncTask {

        /**
         * This sends a POST with an empty body, so the fixed length is 0 and every parameter
         * travels in the query string. A malformed url is rethrown unchecked and propagates out of
         * doInBackground. Network errors are only logged. It returns the server's reply, or null
         * when the POST fails.
         */
        protected String postRequest(String... urls) {

            URL url = null;
            try {
                // The caller passes exactly one url, and only urls[0] is used.
                url = new URL(urls[0]);
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException("invalid url: " + urls[0]);
            }
            StringBuilder bodyBuilder = new StringBuilder();

            String body = bodyBuilder.toString();
            Log.v("post", "Posting '" + body + "' to " + url);
            byte[] bytes = body.getBytes();

            HttpURLConnection conn = null;
            try {
                Log.d("URL", "> " + url);

                // Each request opens a new connection, and finally disconnects it whatever the
                // outcome.
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setFixedLengthStreamingMode(bytes.length);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();

                int status = conn.getResponseCode();
                InputStream in = conn.getInputStream();
                int b = 0;
                StringBuffer sb = new StringBuffer();
                // Reads one byte at a time and casts each to a char, so only single-byte ASCII
                // replies come through unchanged. Multi-byte UTF-8 text is split into separate
                // chars.
                while ((b = in.read()) != -1) {
                    sb.append((char) b);
                }

                Log.d("response 11 ", sb.toString() + " - " + status);

                response = sb.toString();

                // A status other than 200 becomes an IOException caught below, so the method then
                // returns null even though response was already stored.
                if (status != 200) {
                    throw new IOException("Post failed with error code " + status);
                }
                return sb.toString();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return null;
        }

        protected void onResponse(String response) {
            // response is this request's own reply, or null when the POST failed. A null or a
            // reply of exactly "0" counts as a failed like and shows the toast.
            if (response == null || response.compareTo("0") == 0)
                Toast.makeText(SingleVideoOffline.this, "انجام نشد ", Toast.LENGTH_LONG).show();
        }

        protected void onProgress(String... progress) {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute is called with a String[], which Java passes as the varargs array itself, so
            // params is that String[] and the cast holds.
            return postRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onResponse((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            onProgress((String[]) values);
        }
    }

    /**
     * Posts the view report built in onCreate. It works like addRemoveLike.postRequest, but
     * postRequest always returns null and onResponse is empty, so the server's reply is only
     * logged and kept in response.
     */
    public class SendView extends AsyncTask {

        protected String postRequest(String... urls) {

            URL url = null;
            try {
                url = new URL(urls[0]);
            } catch (MalformedURLException e) {
                throw new IllegalArgumentException("invalid url: " + urls[0]);
            }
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
                conn.setFixedLengthStreamingMode(bytes.length);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

                OutputStream out = conn.getOutputStream();
                out.write(bytes);
                out.close();

                int status = conn.getResponseCode();
                InputStream in = conn.getInputStream();
                int b = 0;
                StringBuffer sb = new StringBuffer();
                while ((b = in.read()) != -1) {
                    sb.append((char) b);
                }

                Log.d("response 11 ", sb.toString() + " - " + status);

                response = sb.toString();

                if (status != 200) {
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

            // Reached after a successful request too, since the try block has no return.
            return null;
        }

        protected void onResponse(String response) {
        }

        protected void onProgress(String... progress) {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return postRequest((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onResponse((String) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            onProgress((String[]) values);
        }
    }


    /**
     * Downloads the content's featured image into storageDir. It then toasts a fixed message and
     * replaces this screen with SingleVideoNew for the same id. DownloadVideo starts it after a
     * finished video download.
     */
    class DownloadFeaturedImage extends AsyncTask {

        File targetFile;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadImage((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onImageDownloaded((String) result);
        }

        /**
         * Saves under the last url segment of the featured image, overwriting the shared fileName.
         * The file is downloaded unless its current size equals the server's Content-Length, and
         * any exception returns "".
         */
        protected String downloadImage(String... urls) {
            try {

                File file = new File(storageDir);
                file.mkdirs();
                String a[] = content.getFeaturedImageUrl().split("/");
                fileName = a[a.length - 1];
                targetFile = new File(file, fileName);
                // length() is 0 for a missing file, so a missing image is always fetched unless
                // the server reports a length of 0.
                int totalSize = (int) targetFile.length();
                URL url = new URL(urls[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);

                connection.connect();
                // used for the 0-100% progress
                int fileLength = connection.getContentLength();
                if (fileLength != totalSize) {
                    // download the file
                    outputStream = new FileOutputStream(targetFile);
                    InputStream is = connection.getInputStream();

                    byte[] buffer = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = is.read(buffer)) > 0) {
                        total += count;
                        // No onProgressUpdate is overridden in this task, so these values are
                        // published but nothing shows them.
                        publishProgress(new String[]{"" + (int) ((total * 100) / fileLength)});
                        outputStream.write(buffer, 0, count);
                    }
                    outputStream.close();
                }

                return targetFile.getAbsolutePath();

            } catch (Exception e) {
                Log.d("Downloader", " " + e.getMessage());
                return "";
            }

        }

        /**
         * Runs for any result, including "" from a failed download. The toast text is fixed, and
         * finish() closes this screen after starting SingleVideoNew with the "id" extra.
         */
        protected void onImageDownloaded(String result) {
            Toast.makeText(SingleVideoOffline.this, "ویدیو با موفقیت دانلود شد .", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(SingleVideoOffline.this, SingleVideoNew.class);
            intent.putExtra("id", contentId);
            startActivity(intent);
            finish();
        }

    }


    /**
     * Downloads the video into storageDir under fileName with a cancellable progress dialog,
     * records the item through db.addPath, then starts DownloadFeaturedImage. All shared state
     * goes through the activity field: running, the dialog, the connection, the stream and the
     * file name.
     */
    class DownloadVideo extends AsyncTask {

        File targetFile;
        SingleVideoOffline activity;

        /**
         * Sets running before doInBackground reads it, and builds a horizontal dialog that runs
         * from 0 to 100. Back cancels the dialog but a touch outside does not. Both the cancel
         * listener and the stop button call cancel(true), which interrupts the background thread.
         */
        @Override
        protected void onPreExecute() {
            activity.running = true;
            activity.mProgressDialog = new ProgressDialog(activity);
            activity.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            activity.mProgressDialog.setTitle("در حال دانلود ویدیو...");
            activity.mProgressDialog.setCancelable(true);
            activity.mProgressDialog.setCanceledOnTouchOutside(false);
            activity.mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    DownloadVideo.this.cancel(true);
                }
            });
            activity.mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "متوقف کردن دانلود", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    DownloadVideo.this.cancel(true);
                }
            });

            activity.mProgressDialog.setIndeterminate(false);
            activity.mProgressDialog.setMax(100);
            activity.mProgressDialog.setProgress(0);
            activity.mProgressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return downloadVideo((String[]) params);
        }

        /**
         * AsyncTask calls this instead of onPostExecute after a cancel. It clears running, deletes
         * the partial file under the same name, disconnects the connection and closes the stream.
         */
        @Override
        protected void onCancelled() {
            activity.running = false;
            Log.d("filename", activity.fileName + "--");

            Toast.makeText(activity, "دانلود ویدیو متوقف شد .", Toast.LENGTH_LONG).show();
            File targetFile = new File(activity.storageDir, activity.fileName);
            if (targetFile.exists()) {
                targetFile.delete();
            }
            if (activity.connection != null) {
                activity.connection.disconnect();
            }
            try {
                activity.outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d("CANEcel", "EDD");
        }

        @Override
        protected void onPostExecute(Object result) {
            onVideoDownloaded((String) result);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            onProgress((String[]) values);
        }

        protected String downloadVideo(String... urls) {
            // With running false, nothing is downloaded and null is returned. onVideoDownloaded
            // ignores every result while running is false.
            if (activity.running)
                try {
                    File file = new File(activity.storageDir);
                    file.mkdirs();
                    targetFile = new File(file, activity.fileName);

                    // A file whose size already equals the server's Content-Length is kept as it
                    // is and reported as downloaded.
                    int totalSize = (int) targetFile.length();
                    URL url = new URL(urls[0]);
                    activity.connection = (HttpURLConnection) url.openConnection();
                    activity.connection.setRequestMethod("GET");
                    activity.connection.setDoOutput(false);
                    activity.connection.connect();
                    // used for the 0-100% progress
                    int fileLength = activity.connection.getContentLength();
                    if (fileLength != totalSize) {
                        // download the file
                        activity.outputStream = new FileOutputStream(targetFile);
                        InputStream is = activity.connection.getInputStream();

                        byte[] buffer = new byte[1024];
                        long total = 0;
                        int count;
                        while ((count = is.read(buffer)) > 0) {
                            total += count;

                            // Percent of the bytes read so far: 512000 of 2048000 gives 51200000 /
                            // 2048000 = 25. total is a long, so total * 100 stays exact past the
                            // roughly 21 MB where an int would overflow.
                            publishProgress(new String[]{"" + (int) ((total * 100) / fileLength)});
                            activity.outputStream.write(buffer, 0, count);
                        }
                        activity.outputStream.close();
                    }

                    return targetFile.getAbsolutePath();

                } catch (Exception e) {
                    Log.d("Downloader", " " + e.getMessage());
                    // Any failure returns "", which onVideoDownloaded treats as not downloaded.
                    return "";
                }
            else
                return null;
        }

        /**
         * Handles the result on the UI thread only while running is true. A path means success,
         * and "" means failure.
         */
        protected void onVideoDownloaded(String result) {
            if (activity.running) {
                if (!result.equals("")) {
                    activity.mProgressDialog.dismiss();
                    // Stores every field of the content through db.addPath, the same set of fields
                    // the bookmark button stores.
                    activity.db.addPath(activity.content.getId(), activity.content.getTitle(), activity.content.getDescription(), activity.content.getFeaturedImageUrl(), activity.content.getContentDataUrl(), activity.content.getPublishDate(), activity.content.getCategoryID(), activity.content.getCategoryName(), activity.content.getLikeCount(), activity.content.getType(), activity.content.getViewCount(), activity.content.getCommentCount(), activity.content.getUserId(), activity.content.getUserRealName(), activity.content.getUserPictureUrl(), activity.content.getUserScore(), activity.content.getUserDescription(), activity.content.getEnglishDesc(), activity.content.getPersianDesc(), activity.content.getNextLessonID(), activity.content.getPreviusLessonId());
                    // Chains the image download, and that task finishes this activity when it is
                    // done.
                    activity.new DownloadFeaturedImage().execute(new String[]{activity.content.getFeaturedImageUrl()});

                } else {
                    // On failure the partial file is deleted and the dialog closed, and running
                    // stays true.
                    Log.d("filee", targetFile.getAbsolutePath());
                    if (targetFile.exists()) {
                        targetFile.delete();
                    }
                    // download canceled by user or by some error
                    activity.mProgressDialog.dismiss();
                }
            }
        }

        /**
         * Turns the percent string from publishProgress back into the dialog's progress, 0 to 100.
         */
        protected void onProgress(String... progress) {
            activity.mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }
    }

    /**
     * The item being shown, read from the intent in onCreate. Every part of the screen and both
     * download tasks read it.
     */
    private Content content;


    /**
     * Dialog that shows one dictionary word with its meaning and a button to add it to or remove
     * it from the Leitner box. English words also get a speak button.
     */
    public class CustomDict extends Dialog {

        public Activity owner;
        public Dialog dialog;
        TextView wordText, meanText;
        Word word;
        ImageView addButton, playButton;
        /**
         * Whether the word is in the Leitner box. It is set in onCreate and flipped by each add or
         * remove tap.
         */
        boolean isInLeitner = false;
        private SQLiteHandler dbDialog;
        private TextToSpeech textToSpeech;


        public CustomDict(Activity a, Word word) {
            super(a);
            this.owner = a;
            this.word = word;
        }

        /**
         * Only an ACTION_DOWN outside the window's hit rect dismisses the dialog, and the event
         * still goes to super in every case.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // Tap anywhere outside the dialog to close it.
            Rect dialogBounds = new Rect();
            getWindow().getDecorView().getHitRect(dialogBounds);
            if (!dialogBounds.contains((int) event.getX(), (int) event.getY())) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.d("touch", "touch");
                    this.dismiss();
                    isFavorite = false;

                }
            }
            return super.dispatchTouchEvent(event);
        }

        @Override
        public void onBackPressed() {
            this.dismiss();
            isFavorite = false;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must come before setContentView, because the window rejects
            // feature requests once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_reading);
            wordText = (TextView) findViewById(R.id.word);
            meanText = (TextView) findViewById(R.id.mean);
            addButton = (ImageView) findViewById(R.id.addto);
            playButton = (ImageView) findViewById(R.id.play);
            dbDialog = new SQLiteHandler(getContext());
            meanText.setTypeface(fatype);
            wordText.setTypeface(fatype);
            wordText.setText(word.getWord());

            String s = "";
            // The stored meaning is HTML, so it is turned into plain text first and then split on
            // "~". Example: "run~to move fast~race" gives "run", then "to move fast" on a new
            // green line, then "race".
            String meanstr = String.valueOf(Html.fromHtml(word.getMean()));
            String[] a = meanstr.split("~");
            // Odd parts are shown on a new line in green
            for (int i = 0; i < a.length; i++) {
                if (i % 2 == 0) {
                    s = s + " " + a[i];

                } else {
                    s = s + " <br><font color=\"#14803e\">" + a[i] + "</font>";
                }
            }


            meanText.setText(Html.fromHtml(s));

            // Speech is offered only for words found in an English table, as isEn records from the
            // span tap.
            if (isEn)
                playButton.setVisibility(View.VISIBLE);
            else
                playButton.setVisibility(View.GONE);

            String inLitnerWord = dbDialog.getSingleWord(word.getWord().toLowerCase());

            // The word counts as in the box only when the handler returns the same lowercase word.
            // Null or any other word means it is not in the box.
            if (inLitnerWord == null || inLitnerWord.compareTo(word.getWord().toLowerCase()) != 0) {
                isInLeitner = false;
            } else {
                addButton.setImageResource(R.drawable.leitner_delete_white);
                isInLeitner = true;
            }

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isInLeitner) {
                        addButton.setImageResource(R.drawable.leitner_delete_white);
                        // Adds the raw meaning, not the formatted text. Removal goes by the word
                        // as shown, not lowercased.
                        dbDialog.addWord(word.getWord(), word.getMean(), "2", "false");
                        Toast.makeText(SingleVideoOffline.this, "This word was added to the Leitner box", Toast.LENGTH_SHORT).show();

                    } else {
                        addButton.setImageResource(R.drawable.leitner_add_white);
                        dbDialog.deleteWord(word.getWord());
                        Toast.makeText(SingleVideoOffline.this, "This word was deleted from the Leitner box", Toast.LENGTH_SHORT).show();

                    }
                    // Flipped after either branch, so the next tap does the opposite action.
                    isInLeitner = !isInLeitner;
                }
            });

            // The UK locale is set once the engine reports any status other than ERROR.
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
                    // QUEUE_FLUSH drops anything still queued, so repeated taps restart the word.
                    textToSpeech.speak(word.getWord(), TextToSpeech.QUEUE_FLUSH, null);
                }
            });

        }
    }


    /**
     * Starts true. DownloadVideo reads it and sets it: true while a download may go on, false
     * after a cancel.
     */
    private boolean running = true;
    /**
     * Tab mode flags, all false by default. setupTabIcons sets at most one of them, and
     * setCurrentTabFragment checks them in this order.
     */
    private boolean allThree, farsidesc, englishdesc, justdesc, englishFarsi;

}
