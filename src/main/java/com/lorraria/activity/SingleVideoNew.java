/*
 * Shows one content page picked by an id from a deep-link query or the "id" extra. onCreate binds
 * the views and calls getData, whose Volley reply is an array of sections. A type "1" section
 * fills contentList, and its first item drives the title, counts, video or slider, author card and
 * description tabs, while types "2" to "8" append lists, banners, next/previous cards and ads to
 * content2. setupTabIcons sets a mode flag that setCurrentTabFragment reads to place a
 * TozihVoiceFragment. Inner AsyncTasks post view, like and download reports, and DownloadVideo
 * saves the file, then chains DownloadFeaturedImage and SendDownloads, which reopens this screen.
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
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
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
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.lorraria.R;
import com.lorraria.adapter.HorizontalBuyAdapter;
import com.lorraria.adapter.HorizontalNewAdapter;
import com.lorraria.adapter.ImageAdapter;
import com.lorraria.adapter.LessonAdapter;
import com.lorraria.app.AppController;
import com.lorraria.helper.AdMobileComponent;
import com.lorraria.helper.BooksComponent;
import com.lorraria.helper.BuysComponent;
import com.lorraria.helper.CircularNetworkImageView;
import com.lorraria.helper.ConnectionDetector;
import com.lorraria.helper.ImageCardComponent;
import com.lorraria.helper.ImageComponent;
import com.lorraria.helper.NewNestedScrollView;
import com.lorraria.helper.NextPreviousComponent;
import com.lorraria.helper.SQLiteHandler;
import com.lorraria.helper.ServerUrls;
import com.lorraria.model.Banner;
import com.lorraria.model.Content;
import com.lorraria.model.Rate;
import com.lorraria.model.Word;
import com.lorraria.universalvideoview.UniversalMediaController;
import com.lorraria.universalvideoview.UniversalVideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the video view's callback interface, but the four MediaPlayer callbacks and
 * onScaleChange below have empty bodies, so fullscreen state is tracked by onConfigurationChanged
 * and onBackPressed instead. Most handlers in this class read contentList.get(0), so they only
 * work after getData has parsed a section of type "1".
 */
public class SingleVideoNew extends AppCompatActivity implements UniversalVideoView.VideoViewCallback {

    private CoordinatorLayout main_content;


    LottieAnimationView progressAnim;
    private RecyclerView recyclerView;
    NewNestedScrollView scrollView;
    ImageAdapter imageAdapter;
    CardView commentCard;
    CardView downloadCard;
    RelativeLayout profileLayout;
    ImageView likeIcon;
    ImageView screenIcon;
    TextView likeCountText;
    TextView commentCountText;
    TextView publishDateText;
    TextView viewCountText;
    TextView convertText;

    private CardView likelayout;
    /**
     * Count last written to likeCountText by the like click handler. It is derived from the text
     * on screen, not from the server value kept in contentList.
     */
    int likeCount;
    TextView profileNameText;
    ConnectionDetector connectionDetector;
    ImageLoader imageLoader;
    /**
     * Connection and file stream of the download task that ran most recently. DownloadVideo and
     * DownloadFeaturedImage both assign them, and closeDownload and DownloadVideo.onCancelled
     * close whatever they hold at that moment.
     */
    HttpURLConnection downloadConnection;
    FileOutputStream downloadOutput;
    /**
     * Name of the local file, taken as the last path segment of a URL. getData sets it from the
     * content data URL, DownloadVideo writes that name and onCancelled deletes it, but
     * DownloadFeaturedImage replaces it with the image's segment when it runs.
     */
    String fileName;
    /**
     * Expected local copy of the video, set in getData for a type "1" section. The download card
     * click and setVideoAreaSize call exists() on it to choose between the local file and the
     * network URL.
     */
    File videoFile;
    /**
     * URL of the latest like or unlike request, rebuilt on every like click.
     */
    String likeUrl;



    TextView categoryText;
    Button retryButton;
    CardView shareOrViewCard;
    ImageView downloadIcon;
    ImageView verifyIcon;
    ImageView levelIcon;

    CircularNetworkImageView userImage;
    CardView bottomCard;
    FrameLayout frameContainer;

    RelativeLayout farsiStick;
    RelativeLayout englishStick;
    RelativeLayout tozihatStick;

    View farsiView;
    View englishView;
    View tozihatView;
    private TabLayout tabLayout;

    private TextView dltxt;
    private ImageView catImg;

    Location location;

    private RelativeLayout shareRelative;
    private RelativeLayout viewRelative;
    private ImageComponent imageComponent;
    private LessonAdapter lessonAdapter;
    private CardView main_card;
    private ViewPager viewPager;
    /**
     * Dictionary dialog opened by the most recent word tap. Each tap replaces it with a new
     * CustomDict.
     */
    private CustomDict cdd;
    /**
     * True when the tapped word fell into one of the English letter groups. It is set just before
     * CustomDict is built, and CustomDict.onCreate reads it to show or hide the pronunciation
     * button.
     */
    private boolean isEn;
    /**
     * Login state, read once while the type "1" section is rendered. The view report and the like
     * requests use it to pick the userId or the gcm id.
     */
    private boolean isLogin;

    /**
     * Reports one view of this content. getData starts it once per successful load with viewurl,
     * and the result is ignored because onPostResult does nothing.
     */
    public class SendView extends AsyncTask {

        /**
         * Sends a POST with an empty form body to urls[0] and keeps the reply in the activity's
         * response field. Failures inside the connection are printed and swallowed, and on every
         * path that returns normally the value is null.
         */
        protected String postInBackground( String... urls )
        {

            // The body is built from an empty StringBuilder, so text is "" and bytes has length 0.
            // All request data travels in the URL query.
            StringBuilder reply = new StringBuilder();
            String text = reply.toString();
            URL url;
            try {
                url = new URL(urls[0]);
            } catch (MalformedURLException e) {
                // A malformed URL is turned into an IllegalArgumentException, which is not caught
                // here and leaves doInBackground.
                throw new IllegalArgumentException("invalid url: " + urls[0]);
            }
            Log.v("post", "Posting '" + text + "' to " + url);
            byte[] bytes = text.getBytes();
            HttpURLConnection conn = null;
            try {
                Log.d("URL", "> " + url);

                conn = (HttpURLConnection) url.openConnection( );
                conn.setDoOutput( true );
                conn.setUseCaches( false );
                // With zero bytes this sends Content-Length: 0 and turns off chunked streaming.
                conn.setFixedLengthStreamingMode( bytes.length );
                conn.setRequestMethod( "POST" );
                conn.setRequestProperty( "Content-Type",
                        "application/x-www-form-urlencoded;charset=UTF-8" );
                OutputStream out = conn.getOutputStream( );
                out.write( bytes );
                out.close( );

                // For error statuses HttpURLConnection.getInputStream throws IOException before
                // the status check runs. The check below is therefore reached only for other codes
                // that still give a body stream, such as 201 or 204.
                int status = conn.getResponseCode( );

                InputStream iss = conn.getInputStream( );

                StringBuffer sbb = new StringBuffer();
                while (true) {
                    // Reads one byte at a time and casts each to char, so every byte becomes one
                    // char. A short ASCII reply such as "1" comes through unchanged.
                    int portionn = iss.read();
                    if (portionn == -1)
                        break;
                    sbb.append((char)portionn);
                }

                Log.d("response 11 ", sbb.toString()+" - "+status);

                // Stored in the outer activity's field from the worker thread. addRemoveLike
                // writes the same field.
                response = sbb.toString();

                if ( status != 200 )
                {
                    throw new IOException( "Post failed with error code " + status );
                }

            }
            catch ( ProtocolException ex )
            {
                ex.printStackTrace( );
            }
            catch ( IOException ex )
            {
                ex.printStackTrace( );
            }
            finally {
                // The finally block disconnects both on success and after every caught failure.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        /**This method is invoked for periodically reacting (on the ui-thread) to progress steps	 */
        protected void onProgressValues( String... values )
        {
            //for example you can update a ProgressDialog here ...
        }

        /**This method can use UI-widgets to inform the user about the result of the POST-attempt	 * */
        protected void onPostResult( String result )
        {
            //for example you can show a Toast here
        }

        /**
         * execute is called with a String[] and the raw AsyncTask parameter is Object..., so that
         * array itself arrives as params and the cast to String[] holds. The same holds in the
         * other tasks here.
         */
        @Override protected Object doInBackground( Object[] params )
        {
            return postInBackground( (String[]) params );
        }

        /**
         * postInBackground returns null on every path that returns, so onPostResult always gets
         * null here.
         */
        @Override protected void onPostExecute( Object result )
        {
            onPostResult( (String) result );
        }

        @Override protected void onPreExecute()
        {
            super.onPreExecute( );
        }

        @Override protected void onProgressUpdate( Object[] values )
        {
            onProgressValues( (String[]) values );
        }


    }

    /**This AsyncTask posts a like or dislike to a url on a background-thread and shows a Toast on the ui-thread
     * when the server answers "0" or the POST fails.	 */
    public class addRemoveLike extends AsyncTask {


        /**
         * This sends the same empty-body POST as SendView.postInBackground. It returns the
         * server's reply to showLikeResult, or null when the POST fails.
         */
        protected String postLikeUpdate( String... urls )
        {

            StringBuilder reply = new StringBuilder();
            String text = reply.toString();
            URL url;
            try {
                url = new URL(urls[0]);
            } catch (MalformedURLException e) {
                // As in SendView, a bad URL escapes as an IllegalArgumentException instead of
                // reaching showLikeResult.
                throw new IllegalArgumentException("invalid url: " + urls[0]);
            }
            Log.v("post", "Posting '" + text + "' to " + url);
            byte[] bytes = text.getBytes();
            HttpURLConnection conn = null;
            try {
                Log.d("URL", "> " + url);

                conn = (HttpURLConnection) url.openConnection( );
                conn.setDoOutput( true );
                conn.setUseCaches( false );
                conn.setFixedLengthStreamingMode( bytes.length );
                conn.setRequestMethod( "POST" );
                conn.setRequestProperty( "Content-Type",
                        "application/x-www-form-urlencoded;charset=UTF-8" );
                OutputStream out = conn.getOutputStream( );
                out.write( bytes );
                out.close( );

                int status = conn.getResponseCode( );

                InputStream iss = conn.getInputStream( );

                StringBuffer sbb = new StringBuffer();
                while (true) {
                    int portionn = iss.read();
                    if (portionn == -1)
                        break;
                    sbb.append((char)portionn);
                }

                Log.d("response 11 ", sbb.toString()+" - "+status);

                // The reply is also written to the shared response field, which SendView writes
                // too. The toast decision uses only the value returned below.
                response = sbb.toString();

                if ( status != 200 )
                {
                    throw new IOException( "Post failed with error code " + status );
                }
                // Reached only when the status is 200, since other codes throw just above. For
                // example, a reply body of "1" is returned as "1" and no toast appears.
                return sbb.toString();

            }
            catch ( ProtocolException ex )
            {
                ex.printStackTrace( );
            }
            catch ( IOException ex )
            {
                ex.printStackTrace( );
            }
            finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Reached after any caught ProtocolException or IOException, including a non-200
            // status, so showLikeResult treats the like as failed.
            return null;
        }

        /**This method is invoked for periodically reacting (on the ui-thread) to progress steps	 */
        protected void onLikeProgress( String... values )
        {
            //for example you can update a ProgressDialog here ...
        }

        /**This method can use UI-widgets to inform the user about the result of the POST-attempt	 * */
        protected void showLikeResult( String result )
        {
            // This reads the result argument, which holds this request's own reply, or null when
            // the POST failed. A null result or a reply of exactly "0" shows the failure toast.
            // The icon and count already changed in the click handler stay as they are.
            if (result == null || result.compareTo("0") == 0) {
                Toast.makeText(SingleVideoNew.this,"انجام نشد ",Toast.LENGTH_LONG).show();
            }
        }

        @Override protected Object doInBackground( Object[] params )
        {
            return postLikeUpdate( (String[]) params );
        }

        /**
         * Runs on the UI thread, where showLikeResult may show a Toast.
         */
        @Override protected void onPostExecute( Object result )
        {
            showLikeResult( (String) result );
        }

        @Override protected void onPreExecute()
        {
            super.onPreExecute( );
        }

        @Override protected void onProgressUpdate( Object[] values )
        {
            onLikeProgress( (String[]) values );
        }


    }






    /**
     * Lesson title under the video. The toolbar title gets the same text.
     */
    TextView titleText;



    int navIndex = 1;
    int navIndexAlt = 0;
    int navSlot = 0;
    boolean isActive = true;
    boolean isReady = false;




    private Typeface type;
    /**
     * fatype is used for the toolbar title and for both text fields of CustomDict. type is loaded
     * in onCreate alongside it.
     */
    private Typeface fatype;



    /**
     * Request code passed with the speech recognizer intent in promptSpeechInput.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    private final int REQUESTCODE_RECORDING = 101;


    private MediaRecorder myAudioRecorder;
    private String outputFile = null;
    private SpeechRecognizer speech = null;
    boolean isPlaybackStarted = false;
    boolean isDownloading = false;
    private long touchStart = 0;
    private long touchEnd = 0;


    private Handler mHandler = new Handler();



    /**
     * Banners of the section being parsed. getData replaces it with a new list for every section,
     * so types "5", "6" and "7" each show only their own banners.
     */
    private ArrayList<Banner> imageList;





    /**
     * Progress dialog of the running DownloadVideo. It is created in onPreExecute and dismissed in
     * onVideoDownloaded.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Card around the ad container. It stays hidden until a large or small banner reports
     * onAdLoaded.
     */
    private CardView cardAd;


    /**
     * Second step of a finished video download. It saves the lesson's featured image next to the
     * video and then reports the download through SendDownloads.
     */
    class DownloadFeaturedImage extends AsyncTask
    {
        /**
         * File the image is written to. It is set inside downloadImage on the worker thread.
         */
        File targetFile;

        /**
         * Creates the app folder under external storage, names the file after the last segment of
         * the featured image URL and downloads urls[0] into it in 1024-byte chunks. When the local
         * file's length already equals the server's Content-Length, the body is not read and the
         * existing path is returned.
         */
        protected String downloadImage( String... urls )
        {
            int progr;
            try {

                File mediaStorage = new File(
                        Environment.getExternalStorageDirectory().toString()
                                + "/Android/data/com.lorraria/");

                mediaStorage.mkdirs();


                // The caller passes the same featured image URL as urls[0], so the name and the
                // source match. This overwrites the shared fileName field.
                String[] separated = contentList.get(0).getFeaturedImageUrl().split("/");
                fileName = separated[separated.length - 1];

                targetFile = new File(mediaStorage, fileName);

                long total2 = 0;
                // A missing file has length 0, so any non-empty reply with a known length differs
                // and is downloaded.
                int lenghtOfFile = (int)targetFile.length();
                URL url = new URL( urls[0] );
                downloadConnection = (HttpURLConnection) url.openConnection( );
                downloadConnection.setRequestMethod( "GET" );
                downloadConnection.setDoOutput( false );
                downloadConnection.connect( );
                int lenghtOfFile2 = downloadConnection.getContentLength( );
                // Example: a 52000-byte local file and a Content-Length of 52000 skip the copy,
                // while a local length of 0 and a Content-Length of 52000 start it.
                if (lenghtOfFile2 != lenghtOfFile) {

                    downloadOutput = new FileOutputStream( targetFile );
                    InputStream in = downloadConnection.getInputStream( );
                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;
                    while ( ( bufferLength = in.read( buffer ) ) > 0 )
                    {
                        total2 += bufferLength;
                        // total2 is a long, so total2 * 100 cannot overflow for large files. For
                        // example, 524288 bytes out of 2097152 gives 25.
                        progr = (int) ( total2 * 100 / lenghtOfFile2 );
                        // This task does not override onProgressUpdate, so these values reach
                        // AsyncTask's empty default.
                        this.publishProgress( new String[]{"" + progr} );
                        downloadOutput.write( buffer, 0, bufferLength );
                    }
                    downloadOutput.close();
                }


                // The path is returned both after a copy and when the copy was skipped.
                return targetFile.getAbsolutePath();
            }
            catch ( Exception ex )
            {
                // Any failure is logged, the shared stream and connection are closed through
                // closeDownload, and "" is returned.
                Log.d("Downloader", " "+ex.getMessage());
                closeDownload();
            }
            return "";
        }


        /**
         * The download result is not read, so the report is sent whether or not the image was
         * saved.
         */
        protected void onImageDownloaded( String result )
        {
            // Only contentId is URL-encoded. The user id and the stored password hash from the
            // preferences are appended as they are.
            String curl = ServerUrls.URL+"contentDownloaded&userId="+ AppController.getInstance().getPrefManger().getUserId()
                    +"&contentId="+encodeParam(contentId)+"&password="+AppController.getInstance().getPrefManger().getHash();

            new SendDownloads().execute(new String[]{curl});

        }
        @Override protected Object doInBackground( Object[] params )
        {
            return downloadImage( (String[]) params );
        }

        @Override protected void onPostExecute( Object result )
        {
            onImageDownloaded( (String) result );
        }

        @Override protected void onPreExecute()
        {
        }

    }

    /**
     * Downloads the lesson's video under a progress dialog that can be cancelled. On success it
     * records the lesson in dbLeitner and starts DownloadFeaturedImage.
     */
    class DownloadVideo extends AsyncTask
    {
        File targetFile;


        /**
         * Uses the same copy loop as DownloadFeaturedImage, but writes into the fileName that
         * getData derived from the content data URL. It returns the path on success, "" on
         * failure, and null when running was already false at the start.
         */
        protected String downloadVideo( String... urls )
        {

            // running is set true in onPreExecute and false in onCancelled. It is checked once
            // here before any work starts, and the loop itself does not check it.
            if(running) {
                int progr;

                try {

                    File mediaStorage = new File(
                            Environment.getExternalStorageDirectory().toString()
                                    + "/Android/data/com.lorraria/");

                    mediaStorage.mkdirs();


                    // The click handler that starts this task does not pass a name, so this relies
                    // on getData having set fileName.
                    targetFile = new File(mediaStorage, fileName);

                    long total2 = 0;
                    int lenghtOfFile = (int) targetFile.length();
                    URL url = new URL(urls[0]);
                    downloadConnection = (HttpURLConnection) url.openConnection();
                    downloadConnection.setRequestMethod("GET");
                    downloadConnection.setDoOutput(false);
                    downloadConnection.connect();
                    int lenghtOfFile2 = downloadConnection.getContentLength();
                    if (lenghtOfFile2 != lenghtOfFile) {

                        downloadOutput = new FileOutputStream(targetFile);
                        InputStream in = downloadConnection.getInputStream();
                        byte[] buffer = new byte[1024];
                        int bufferLength = 0;
                        while ((bufferLength = in.read(buffer)) > 0) {
                            total2 += bufferLength;
                            // Example: after 3145728 of 10485760 bytes progr is 30, which the
                            // dialog shows against its max of 100.
                            progr = (int) (total2 * 100 / lenghtOfFile2);
                            this.publishProgress(new String[]{"" + progr});
                            downloadOutput.write(buffer, 0, bufferLength);
                        }
                        downloadOutput.close();
                    }


                    // Also returned when the local file already had the server's length and
                    // nothing was copied.
                    return targetFile.getAbsolutePath();
                } catch (Exception ex) {
                    Log.d("Downloader", " " + ex.getMessage());
                    closeDownload();
                }
                return "";
            }else{
                return null;
            }
        }
        /**
         * Runs only for a task that was not cancelled, since AsyncTask calls onCancelled instead
         * of onPostExecute after cancel. A non-empty path means the file is complete, and "" means
         * the copy failed.
         */
        protected void onVideoDownloaded( String result )
        {
            if(running ) {
                if (!result.equals("")) {

                    mProgressDialog.dismiss();

                    // Records every field of the lesson in dbLeitner. The argument order has to
                    // match the parameter order of addPath.
                    dbLeitner.addPath(contentList.get(0).getId(), contentList.get(0).getTitle(),
                            contentList.get(0).getDescription(), contentList.get(0).getFeaturedImageUrl(),
                            contentList.get(0).getContentDataUrl(), contentList.get(0).getPublishDate(),
                            contentList.get(0).getCategoryID(), contentList.get(0).getCategoryName(),
                            contentList.get(0).getLikeCount(), contentList.get(0).getType(),
                            contentList.get(0).getViewCount(), contentList.get(0).getCommentCount()
                            , contentList.get(0).getUserId(), contentList.get(0).getUserRealName()
                            , contentList.get(0).getUserPictureUrl(), contentList.get(0).getUserScore(),
                            contentList.get(0).getUserDescription(), contentList.get(0).getEnglishDesc(),
                            contentList.get(0).getPersianDesc(), contentList.get(0).getNextLessonID(),
                            contentList.get(0).getPreviusLessonId());

                    // Chains the next step. The image task then starts SendDownloads, whose
                    // onReportSent reopens this activity, so the new screen finds videoFile
                    // present and shows "Downloaded".
                    new DownloadFeaturedImage().execute(new String[]{contentList.get(0).getFeaturedImageUrl()});

                } else {
                    // Deletes whatever partial file the failed copy left before closing the
                    // dialog.
                    Log.d("filee", targetFile.getAbsolutePath());
                    if (targetFile.exists()) {
                        targetFile.delete();
                    }
                    mProgressDialog.dismiss();
                }
            }
        }
        /**
         * values[0] is the percent string from publishProgress, for example "30", parsed back to
         * an int for the dialog.
         */
        protected void onDownloadProgress( String... values )
        {
            mProgressDialog.setProgress( Integer.parseInt(values[0]));
        }

        @Override protected Object doInBackground( Object[] params )
        {
            return downloadVideo( (String[]) params );
        }

        @Override protected void onPostExecute( Object result )
        {
            onVideoDownloaded( (String) result );
        }

        /**
         * Runs on the UI thread after cancel(true) from the dialog. It clears running, deletes the
         * file named by fileName, disconnects the shared connection and closes the shared output
         * stream.
         */
        @Override
        protected void onCancelled() {
            running = false;
            Log.d("filename",fileName+"--");

            Toast.makeText(SingleVideoNew.this, "Download stopped", Toast.LENGTH_LONG).show();
            File mediaStorage = new File(
                    Environment.getExternalStorageDirectory().toString()
                            + "/Android/data/com.lorraria/");
            // Uses the shared fileName, which here still holds the video's name because
            // DownloadFeaturedImage only runs after a finished download.
            File fileCancell = new File(mediaStorage, fileName);
            if (fileCancell.exists()) {
                fileCancell.delete();

            }

            if (downloadConnection != null) {
                downloadConnection.disconnect();
            }
            try {
                if (downloadOutput != null) {
                    downloadOutput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


            Log.d("CANEcel", "EDD");
        }

        /**
         * Builds a horizontal dialog with a max of 100. The back key cancels it through the cancel
         * listener, a touch outside does nothing, and the negative button dismisses it and cancels
         * the task.
         */
        @Override protected void onPreExecute()
        {
            running = true;
            mProgressDialog = new ProgressDialog(SingleVideoNew.this);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setTitle("Downloading Video");
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);

            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    DownloadVideo.this.cancel(true);
                }
            });

            // dismiss() does not fire the OnCancelListener, so this button has to call cancel
            // itself.
            mProgressDialog.setButton(Dialog.BUTTON_NEGATIVE, "Stopping download ", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    DownloadVideo.this.cancel(true);

                }
            });
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgress(0);
            mProgressDialog.show();
        }
        @Override protected void onProgressUpdate( Object[] values )
        {
            onDownloadProgress( (String[]) values );
        }



    }


    private static final String ALGORITHM = "AES";
    private static final byte[] SALT = "SALT_PLACEHOLDER".getBytes();
    private Intent recognizerIntent;
    /**
     * Container below the lesson. getData fills it with one view per extra section, in the order
     * the sections arrive.
     */
    private LinearLayout content2;
    /**
     * Name of the section being parsed. BooksComponent and BuysComponent get it as their header
     * text.
     */
    private String contentTitle;
    /**
     * Type code of the section being parsed, "1" to "8", which selects the parsing branch in
     * getData.
     */
    private String contentType;
    /**
     * True while this content is liked locally. getData sets it from the rate table, and each like
     * click flips it.
     */
    boolean isLiked;
    private String viewurl;
    /**
     * Word found by the last tap, or null when the lookup found nothing.
     */
    private Word item;
    /**
     * Filled only from type "1" sections and never cleared in this class, so get(0) stays the
     * first lesson parsed. Nearly every click handler reads that item.
     */
    private ArrayList<Content> contentList = new ArrayList<>();
    private JSONObject obj;
    private JSONArray detail;
    private String contenturl;
    /**
     * Database opened with the name "fa_en". Only the word lookups use it.
     */
    private SQLiteHandler db;
    /**
     * Reports a finished download to the server and then reloads this screen for the same content.
     */
    public class SendDownloads extends AsyncTask
    {

        /**
         * Sends the same empty-body POST as SendView, with two differences: a malformed URL
         * returns null instead of throwing, and the reply is not stored in the response field.
         */
        protected String postDownloadReport( String... urls )
        {


            StringBuilder reply = new StringBuilder();
            String text = reply.toString();
            URL url;
            try {
                url = new URL(urls[0]);
            } catch (MalformedURLException e) {
                return null;
            }
            // keep the password out of the log
            String loggedUrl = urls[0].split("&password=")[0];
            Log.v("post", "Posting '" + text + "' to " + loggedUrl);
            byte[] bytes = text.getBytes();
            HttpURLConnection conn = null;
            try {
                Log.d("URL", "> " + loggedUrl);

                conn = (HttpURLConnection) url.openConnection( );
                conn.setDoOutput( true );
                conn.setUseCaches( false );
                conn.setFixedLengthStreamingMode( bytes.length );
                conn.setRequestMethod( "POST" );
                conn.setRequestProperty( "Content-Type",
                        "application/x-www-form-urlencoded;charset=UTF-8" );
                OutputStream out = conn.getOutputStream( );
                out.write( bytes );
                out.close( );

                int status = conn.getResponseCode( );

                InputStream iss = conn.getInputStream( );

                StringBuffer sbb = new StringBuffer();
                while (true) {
                    int portionn = iss.read();
                    if (portionn == -1)
                        break;
                    sbb.append((char)portionn);
                }

                Log.d("response 11 ", sbb.toString()+" - "+status);


                if ( status != 200 )
                {
                    throw new IOException( "Post failed with error code " + status );
                }

            }
            catch ( ProtocolException ex )
            {
                ex.printStackTrace( );
            }
            catch ( IOException ex )
            {
                ex.printStackTrace( );
            }
            finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            // Returns null on every path, so onReportSent gets no status.
            return null;
        }

        /**This method is invoked for periodically reacting (on the ui-thread) to progress steps	 */
        protected void onReportProgress( String... values )
        {
            //for example you can update a ProgressDialog here ...
        }

        /**This method can use UI-widgets to inform the user about the result of the POST-attempt	 * */
        protected void onReportSent( String result )
        {

            // Runs whether or not the POST succeeded. It shows the success toast, starts a new
            // instance of this activity with the same "id" extra and finishes this one, so the new
            // instance reloads and sees the downloaded file.
            Toast.makeText(SingleVideoNew.this,"Successfully downloaded",Toast.LENGTH_LONG).show();
            Intent intent = new Intent(SingleVideoNew.this, SingleVideoNew.class);
            intent.putExtra("id", contentId);
            startActivity(intent);
            finish();

        }

        @Override protected Object doInBackground( Object[] params )
        {
            return postDownloadReport( (String[]) params );
        }

        @Override protected void onPostExecute( Object result )
        {
            onReportSent( (String) result );
        }

        @Override protected void onPreExecute()
        {
            super.onPreExecute( );
        }

        @Override protected void onProgressUpdate( Object[] values )
        {
            onReportProgress( (String[]) values );
        }


    }





    /**
     * Bookmarked contents read from dbLeitner. The list is reloaded after each bookmark toggle.
     */
    private ArrayList<Content> favorites ;
    /**
     * Ids of all bookmarks joined by commas, for example "3,7". The add branches trim the last
     * comma, while the delete branches keep it, as in "3,".
     */
    String favoritesIds = "";
    int indexCounter = 0;
    /**
     * Image slider used by content types "3" and "5". onDestroy stops its auto cycle.
     */
    private SliderLayout sliderShow;

    /**
     * Small banner kept as a fallback. It is added and loaded only when the large banner fails.
     */
    private AdView mAdView;


    private boolean playPause = false;
    private boolean intialStage = true;

    /**
     * These four playback callbacks from UniversalVideoView.VideoViewCallback are empty. Pause,
     * resume and seek handling lives in the activity lifecycle methods further down.
     */
    @Override
    public void onPause(MediaPlayer mp) {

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


    private static final String TAG = "SingleVideoNew";

    /**
     * Large banner, tried first for each content item whose adsense field is "1".
     */
    private AdView mAdViewLarge;
    /**
     * Layout that the banners are added to, inside cardAd.
     */
    private LinearLayout addAd;




    /**
     * Player for types "1" and "4". onDestroy sets it to null, and onPause checks for that.
     */
    UniversalVideoView videoView;
    UniversalMediaController mediaController;

    /**
     * Page body, hidden until the first successful reply makes it visible.
     */
    RelativeLayout contentLayout;
    /**
     * Id sent in every request of this screen. onCreate sets it from the link query or the "id"
     * extra, and it stays null when neither is present.
     */
    private String contentId;
    TextView toolbarTitle;

    Toolbar toolbar;
    private ImageView toolbarBack;
    private ImageView toolbarFav;

    /**
     * Video container whose height onConfigurationChanged switches between the full screen height
     * and 34% of it.
     */
    View videoLayout;
    /**
     * True while this content is in the bookmark table. The toolbar icon and the menu star both
     * toggle it.
     */
    boolean isFavorite;

    /**
     * Height for a 720 by 405 shape at the measured width, computed in setVideoAreaSize. A width
     * of 1080 px gives 607.
     */
    private int cachedHeight;

    private BuysComponent buysComponent;
    private ImageCardComponent imageCardComponent;
    private HorizontalBuyAdapter horizontalbuyAdapter;
    private ArrayList<Banner> bannerList;
    /**
     * Default SQLiteHandler database that holds rates, bookmarks and download records for this
     * screen.
     */
    private SQLiteHandler dbLeitner;

    /**
     * Builds a span for one word of text. A tap lowercases the word, picks a word group from its
     * first letter and looks it up in the "fa_en" database, then opens CustomDict or shows a
     * not-found toast.
     */
    private ClickableSpan getClickableSpan(final String text) {
        return new ClickableSpan() {
            // Lowercased once when the span is made, so "Apple" and "apple" both search "apple".
            // Persian letters have no case and pass through unchanged.
            final String word = text.toLowerCase();

            @Override
            public void onClick(View widget) {
                Log.d("tapped on:", word);
                String first = String.valueOf(word.charAt(0));
                item = null;
                // the first letter picks the word group to search
                if (first.compareTo("a") == 0 || first.compareTo("b") == 0) {
                    // The English groups split the alphabet into seven ranges: a-b e1, c-d e2, e-g
                    // e3, h-l e4, m-p e5, q-s e6 and t-z e7. Each match also sets isEn for
                    // CustomDict.
                    item = getItemsFromDb(word, "e1");
                    isEn = true;
                } else if (first.compareTo("c") == 0 || first.compareTo("d") == 0) {
                    item = getItemsFromDb(word, "e2");
                    isEn = true;
                } else if (first.compareTo("e") == 0 || first.compareTo("f") == 0 || first.compareTo("g") == 0) {
                    item = getItemsFromDb(word, "e3");
                    isEn = true;
                } else if (first.compareTo("h") == 0 || first.compareTo("i") == 0 || first.compareTo("j") == 0
                        || first.compareTo("k") == 0 || first.compareTo("l") == 0) {
                    item = getItemsFromDb(word, "e4");
                    isEn = true;
                } else if (first.compareTo("m") == 0 || first.compareTo("n") == 0 || first.compareTo("o") == 0
                        || first.compareTo("p") == 0) {
                    item = getItemsFromDb(word, "e5");
                    isEn = true;
                } else if (first.compareTo("q") == 0 || first.compareTo("r") == 0 || first.compareTo("s") == 0) {
                    item = getItemsFromDb(word, "e6");
                    isEn = true;
                } else if (first.compareTo("t") == 0 || first.compareTo("u") == 0 || first.compareTo("v") == 0
                        || first.compareTo("w") == 0 || first.compareTo("x") == 0
                        || first.compareTo("y") == 0 || first.compareTo("z") == 0) {
                    item = getItemsFromDb(word, "e7");
                    isEn = true;
                } else if (first.compareTo("\u0622") == 0 || first.compareTo("\u0627") == 0
                        || first.compareTo("\u0628") == 0) {
                    // The Persian groups f1 to f6 are chosen by the letters listed in each
                    // condition. Each sets isEn to false, so the dialog hides the speech button.
                    item = getItemsFromDb(word, "f1");
                    isEn = false;
                } else if (first.compareTo("\u067e") == 0 || first.compareTo("\u062a") == 0
                        || first.compareTo("\u062b") == 0 || first.compareTo("\u062c") == 0
                        || first.compareTo("\u0686") == 0 || first.compareTo("\u062d") == 0) {
                    item = getItemsFromDb(word, "f2");
                    isEn = false;
                } else if (first.compareTo("\u062e") == 0 || first.compareTo("\u062f") == 0
                        || first.compareTo("\u0630") == 0 || first.compareTo("\u0631") == 0
                        || first.compareTo("\u0632") == 0 || first.compareTo("\u0698") == 0) {
                    item = getItemsFromDb(word, "f3");
                    isEn = false;
                } else if (first.compareTo("\u0633") == 0 || first.compareTo("\u0634") == 0
                        || first.compareTo("\u0635") == 0 || first.compareTo("\u0636") == 0
                        || first.compareTo("\u0637") == 0 || first.compareTo("\u0638") == 0
                        || first.compareTo("\u0639") == 0 || first.compareTo("\u063a") == 0
                        || first.compareTo("\u0641") == 0 || first.compareTo("\u0642") == 0) {
                    item = getItemsFromDb(word, "f4");
                    isEn = false;
                } else if (first.compareTo("\u06a9") == 0 || first.compareTo("\u06af") == 0
                        || first.compareTo("\u0644") == 0 || first.compareTo("\u0645") == 0) {
                    item = getItemsFromDb(word, "f5");
                    isEn = false;
                } else if (first.compareTo("\u0646") == 0 || first.compareTo("\u0648") == 0
                        || first.compareTo("\u0647") == 0 || first.compareTo("\u06cc") == 0) {
                    item = getItemsFromDb(word, "f6");
                    isEn = false;
                }
                // item is cleared before the lookup. When no branch matches, for example for a
                // word starting with a digit, it stays null and the not-found message is shown.
                if (item != null) {
                    // CustomDict reads isEn, which was set in the matching branch just above.
                    cdd = new CustomDict(SingleVideoNew.this, item);
                    cdd.show();
                } else {
                    Toast.makeText(SingleVideoNew.this,
                            "\u0645\u0639\u0646\u06cc \u0627\u06cc\u0646 \u06a9\u0644\u0645\u0647 \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f. :(",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super is not called, so the default steps that copy linkColor into the paint
                // color and turn on underlining are skipped. Only linkColor is changed.
                ds.linkColor = Color.BLUE;
            }
        };
    }

    /**
     * Builds the content URL and sends it with Volley. The reply is an array of sections, and each
     * section's type picks a parser that either fills contentList and the page (type "1") or
     * appends a view to content2 (types "2" to "8"). After all sections it restores the like state
     * from local rates, sends the view report and wires up the download, comment and like buttons.
     * Without a network it only shows the retry controls.
     */
    private void getData() {
        if (connectionDetector.isConnectingToInternet()) {
            if (AppController.getInstance().getPrefManger().getLogin()){
                // Logged-in users send the userId and the stored password hash in the query.
                // Guests send only the encoded content id.
                contenturl = ServerUrls.URL+"getContentData&contentId="+encodeParam(contentId)+"&userId="+AppController.getInstance().getPrefManger().getUserId()+"&password="+AppController.getInstance().getPrefManger().getHash();
            }else{
                contenturl = ServerUrls.URL+"getContentData&contentId="+encodeParam(contentId);
            }
            // keep the password out of the log
            Log.d("urll",contenturl.split("&password=")[0]);

            // A GET request whose listeners Volley runs on the main thread, so the views can be
            // changed directly in them.
            JsonArrayRequest jsonObjReq = new JsonArrayRequest(contenturl,
                    new Response.Listener<JSONArray>() {


                        @Override
                        public void onResponse(JSONArray response) {
                            Log.d("see content", response.toString());
                            // Any reply, whatever its content, reveals the page and hides the
                            // loading and offline views.
                            contentLayout.setVisibility(View.VISIBLE);
                            progressAnim.setVisibility(View.GONE);
                            retryButton.setVisibility(View.GONE);
                            nonet.setVisibility(View.GONE);
                            if (response.toString().compareTo("0") == 0) {
                                Log.d("Nothing","noth");
                            } else {
                                try{
                                    // getString throws JSONException when the first element has no
                                    // "result" key, and the catch at the end then skips all
                                    // rendering. A reply therefore renders only when its first
                                    // element has a "result" key whose value is not "401". A "401"
                                    // shows a dialog that cannot be cancelled and that either
                                    // opens the store or closes the screen.
                                    if (response.getJSONObject(0).getString("result").toString().compareTo("401") == 0 ) {

                                        AlertDialog alertDialogs = new AlertDialog.Builder(SingleVideoNew.this,R.style.AppCompatAlertDialogStyle)
                                                .setTitle(R.string.buyAccTitle)
                                                .setMessage(R.string.buyAccount)
                                                .setCancelable(false)
                                                .setPositiveButton(R.string.storepage, new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        Intent intent = new Intent(SingleVideoNew.this, StoreActivity.class);
                                                        startActivity(intent);
                                                        finish();

                                                    }
                                                })
                                                .setNegativeButton(R.string.cancel,  new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        finish();
                                                    }
                                                })
                                                .show();

                                        // The message and button views exist only after show(), so
                                        // they are looked up afterwards to restyle them.
                                        TextView textView = (TextView) alertDialogs.findViewById(android.R.id.message);
                                        Button btnPositive = (Button) alertDialogs.findViewById(android.R.id.button1);
                                        Button btnNegative = (Button) alertDialogs.findViewById(android.R.id.button2);
                                        btnPositive.setTextColor(getResources().getColor(R.color.white));
                                        btnNegative.setTextColor(getResources().getColor(R.color.whiteee));
                                        btnPositive .setTextSize(19f);
                                        textView.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/isans.ttf"));
                                    }else{

                                        // Sections are handled in reply order, and the views they
                                        // append to content2 follow that order.
                                        for (int i = 0; i < response.length(); i++) {
                                            try {
                                                // Both lists are replaced at the start of every
                                                // section, so items from one section never show up
                                                // in the next.
                                                viewContentList = new ArrayList<>();
                                                imageList = new ArrayList<>();
                                                obj = response.getJSONObject(i);
                                                contentTitle = obj.getString("name");
                                                contentType = obj.getString("type");

                                                // detail holds the items of this section. Its shape
                                                // depends on the type handled below.
                                                detail = obj.getJSONArray("detail");



                                                // Type "1" is the lesson itself. Every detail item
                                                // becomes a Content in contentList, and the page is
                                                // then filled from item 0.
                                                if (contentType.compareTo("1") == 0) {
                                                    for (int j = 0; j < detail.length(); j++) {

                                                        JSONObject obj = detail.getJSONObject(j);
                                                        Content content = new Content();
                                                        // Every key here is read with getString, so one
                                                        // missing key throws JSONException and abandons the
                                                        // rest of this section. The catch at the end of the
                                                        // loop body lets the next section run.
                                                        content.setId(obj.getString("ID"));
                                                        content.setTitle(obj.getString("title"));
                                                        content.setDescription(obj.getString("description"));
                                                        content.setFeaturedImageUrl(obj.getString("featuredImageUrl"));
                                                        content.setType(obj.getString("type"));
                                                        content.setContentDataUrl(obj.getString("contentDataUrl"));
                                                        content.setPublishDate(obj.getString("publishDate"));
                                                        content.setCategoryID(obj.getString("categoryId"));
                                                        content.setCategoryName(obj.getString("categoryName"));
                                                        content.setLikeCount(obj.getString("likeCount"));
                                                        content.setViewCount(obj.getString("viewCount"));
                                                        content.setCommentCount(obj.getString("commentCount"));
                                                        content.setUserId(obj.getString("UserId"));
                                                        content.setUserRealName(obj.getString("userRealName"));
                                                        content.setUserPictureUrl(obj.getString("userPictureUrl"));
                                                        content.setUserType(obj.getString("userType"));
                                                        content.setUserScore(obj.getString("score"));
                                                        content.setUserType(obj.getString("userType"));
                                                        content.setUserDescription(obj.getString("userDescription"));
                                                        content.setNextLessonID(obj.getString("nextLessonId"));
                                                        content.setPreviusLessonId(obj.getString("previousLessonId"));
                                                        content.setEnglishDesc(obj.getString("englishDesc"));
                                                        content.setPersianDesc(obj.getString("persianDesc"));
                                                        content.setAccess(obj.getString("access"));
                                                        content.setLevelIcon(obj.getString("levelIcon"));
                                                        content.setCategoryUrl(obj.getString("categoryUrl"));
                                                        content.setAccessDownload(obj.getString("accessDownload"));
                                                        // For each item with adsense "1", a large and a
                                                        // small banner are built with the stored ad unit.
                                                        // Only the large one is added and loaded now.
                                                        if (obj.getString("adsense").compareTo("1") == 0 ) {

                                                            mAdView = new AdView(SingleVideoNew.this);
                                                            mAdView.setAdUnitId(AppController.getInstance().getPrefManger().getUnitAdCode());
                                                            mAdView.setAdSize(AdSize.BANNER);


                                                            mAdViewLarge = new AdView(SingleVideoNew.this);
                                                            mAdViewLarge.setAdUnitId(AppController.getInstance().getPrefManger().getUnitAdCode());
                                                            mAdViewLarge.setAdSize(AdSize.LARGE_BANNER);
                                                            addAd.addView(mAdViewLarge);
                                                            // Ad requests carry the fixed location set in
                                                            // onCreate.
                                                            AdRequest adRequestLarge = new AdRequest.Builder().setLocation(location).build();
                                                            mAdViewLarge.loadAd(adRequestLarge);

                                                            mAdViewLarge.setAdListener(new AdListener() {
                                                                @Override
                                                                public void onAdLoaded() {
                                                                    Log.d("ad","added");
                                                                    cardAd.setVisibility(View.VISIBLE);
                                                                }

                                                                @Override
                                                                public void onAdFailedToLoad(int errorCode) {
                                                                    Log.d("ad","failed");
                                                                    // When the large banner fails it is hidden, and the
                                                                    // prepared small banner is added and loaded through
                                                                    // smallAddShow.
                                                                    mAdViewLarge.setVisibility(View.GONE);
                                                                    addAd.addView(mAdView);
                                                                    smallAddShow();

                                                                }

                                                                @Override
                                                                public void onAdOpened() {
                                                                    Log.d("ad","opend");
                                                                }

                                                                @Override
                                                                public void onAdLeftApplication() {

                                                                }

                                                                @Override
                                                                public void onAdClosed() {

                                                                }
                                                            });
                                                        }
                                                        contentList.add(content);
                                                    }


                                                    // From here on the code needs contentList to hold at
                                                    // least one item. With an empty detail array, get(0)
                                                    // throws IndexOutOfBoundsException, which the
                                                    // JSONException catches do not handle.
                                                    Answers.getInstance().logContentView(new ContentViewEvent()
                                                            .putContentName(contentList.get(0).getTitle())
                                                            .putContentType("See Content")
                                                            .putContentId(contentId));


                                                    // An access value of "0" shows a dialog that cannot
                                                    // be cancelled. It offers the store or a return to
                                                    // MainActivity with FLAG_ACTIVITY_CLEAR_TOP, and the
                                                    // rest of the page is still filled underneath it.
                                                    if (contentList.get(0).getAccess().compareTo("0") == 0 ) {
                                                        AlertDialog alertDialogs = new AlertDialog.Builder(SingleVideoNew.this,R.style.AppCompatAlertDialogStyle)
                                                                .setTitle(R.string.buyAccTitle)
                                                                .setMessage(R.string.buyAccount)
                                                                .setCancelable(false)
                                                                .setPositiveButton(R.string.storepage, new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                                        Intent intent = new Intent(SingleVideoNew.this, StoreActivity.class);
                                                                        startActivity(intent);
                                                                        finish();

                                                                    }
                                                                })
                                                                .setNegativeButton(R.string.cancel,  new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int whichButton) {

                                                                        Intent intent = new Intent(SingleVideoNew.this, MainActivity.class);
                                                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                        startActivity(intent);
                                                                        finish();

                                                                    }
                                                                })
                                                                .show();

                                                        TextView textView = (TextView) alertDialogs.findViewById(android.R.id.message);
                                                        textView.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/isans.ttf"));
                                                    }

                                                    try {


                                                        // Example: a content data URL ending in
                                                        // "/media/lesson12.mp4" gives the fileName
                                                        // "lesson12.mp4" and a videoFile under external
                                                        // storage at
                                                        // /Android/data/com.lorraria/lesson12.mp4, the same
                                                        // place DownloadVideo writes to.
                                                        String[] separated = contentList.get(0).getContentDataUrl().split("/");
                                                        fileName = separated[separated.length - 1];
                                                        Log.d(" / split", fileName +" - ");
                                                        String path = Environment.getExternalStorageDirectory() + "/Android/data/com.lorraria/";
                                                        videoFile = new File(path + fileName);
                                                        // An existing file marks the lesson as downloaded. A
                                                        // click then opens Downloads instead of downloading
                                                        // again.
                                                        if (videoFile.exists()) {
                                                            dltxt.setText("Downloaded");
                                                            dltxt.setTextSize(10f);
                                                            downloadIcon.setImageResource(R.drawable.ok_cloud);
                                                        }
                                                    }catch (Exception e){

                                                    }


                                                    imageLoader = AppController.getInstance().getImageLoader();

                                                    Glide.with(getApplicationContext())
                                                            .load(contentList.get(0).getLevelIcon())
                                                            .thumbnail(0.7f)
                                                            .crossFade()
                                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                            .into(levelIcon);

                                                    // A category URL of "0" means there is no category
                                                    // image, so the icon is hidden.
                                                    if (contentList.get(0).getCategoryUrl().compareTo("0") == 0) {
                                                        catImg.setVisibility(View.GONE);
                                                    }else{
                                                        catImg.setVisibility(View.VISIBLE);
                                                        Glide.with(getApplicationContext())
                                                                .load(contentList.get(0).getCategoryUrl())
                                                                .thumbnail(0.7f)
                                                                .crossFade()
                                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                                .into(catImg);
                                                    }


                                                    titleText.setText(contentList.get(0).getTitle());
                                                    categoryText.setText(contentList.get(0).getCategoryName());
                                                    toolbarTitle.setText(contentList.get(0).getTitle());
                                                    // These counts are shown as the server sent them.
                                                    // The like handler later parses likeCountText as an
                                                    // integer.
                                                    likeCountText.setText(contentList.get(0).getLikeCount());
                                                    commentCountText.setText(contentList.get(0).getCommentCount());
                                                    viewCountText.setText(contentList.get(0).getViewCount());

                                                    profileNameText.setText(contentList.get(0).getUserRealName());
                                                    // An empty author name hides the whole profile row.
                                                    if (contentList.get(0).getUserRealName().compareTo("") == 0){
                                                        profileLayout.setVisibility(View.GONE);
                                                    }else{
                                                        profileLayout.setVisibility(View.VISIBLE);
                                                    }
                                                    isLogin = AppController.getInstance().getPrefManger().getLogin();


                                                    // A user type of "1" hides the verify icon, and any
                                                    // other value shows it.
                                                    if (contentList.get(0).getUserType().compareTo("1") == 0){
                                                        verifyIcon.setVisibility(View.GONE);
                                                    }else{
                                                        verifyIcon.setVisibility(View.VISIBLE);
                                                    }
                                                    // Types "1", "2" and "3" get a share button and open
                                                    // the author and category lists in SeeAllContent.
                                                    // Other types get a view card with an empty click
                                                    // handler and an author link to Profiles.
                                                    if (contentList.get(0).getType().compareTo("1") == 0 || contentList.get(0).getType().compareTo("2") == 0
                                                            || contentList.get(0).getType().compareTo("3") == 0  ){

                                                        verifyIcon.setImageResource(R.drawable.verifyblack);
                                                        shareRelative.setVisibility(View.VISIBLE);
                                                        viewRelative.setVisibility(View.GONE);
                                                        shareOrViewCard.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                Intent sendIntent = new Intent();
                                                                sendIntent.setAction(Intent.ACTION_SEND);
                                                                // The shared text holds the title and a link built
                                                                // from contentId with a share tag.
                                                                sendIntent.putExtra(Intent.EXTRA_TEXT, "See this content on English Learning"+"\n"+"Title : "+contentList.get(0).getTitle()+"\n"+ "http://app.example/video?id="+contentId+"&tag=share"+"\n"+"\n"+"Learning English Easily"+"\n"+"@exampleChannel");
                                                                sendIntent.setType("text/plain");
                                                                startActivity(sendIntent);
                                                            }
                                                        });
                                                        profileLayout.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {



                                                                Intent intent = new Intent(SingleVideoNew.this, SeeAllContent.class);
                                                                intent.putExtra("id",contentList.get(0).getUserId());
                                                                intent.putExtra("title",contentList.get(0).getUserRealName());
                                                                intent.putExtra("isBook",true);
                                                                startActivity(intent);

                                                            }
                                                        });
                                                        categoryText.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {




                                                                Intent intent = new Intent(SingleVideoNew.this, SeeAllContent.class);
                                                                intent.putExtra("id",contentList.get(0).getCategoryID());
                                                                intent.putExtra("title",contentList.get(0).getCategoryName());
                                                                intent.putExtra("iscategory",true);
                                                                startActivity(intent);

                                                            }
                                                        });
                                                    }else{

                                                        shareRelative.setVisibility(View.GONE);
                                                        viewRelative.setVisibility(View.VISIBLE);
                                                        shareOrViewCard.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {

                                                            }
                                                        });

                                                        profileLayout.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                Intent intent = new Intent(SingleVideoNew.this, Profiles.class);
                                                                intent.putExtra("userId",contentList.get(0).getUserId());
                                                                intent.putExtra("userName",contentList.get(0).getUserRealName());
                                                                intent.putExtra("userDesc",contentList.get(0).getUserDescription());
                                                                intent.putExtra("userPic" , contentList.get(0).getUserPictureUrl());
                                                                intent.putExtra("userScore",contentList.get(0).getUserScore());
                                                                startActivity(intent);
                                                            }
                                                        });

                                                    }



                                                    // Types "1" and "4" show the video, and types "3"
                                                    // and "5" show the image slider. Type "2" changes
                                                    // neither view.
                                                    if(contentList.get(0).getType().compareTo("1") == 0 || contentList.get(0).getType().compareTo("4") == 0 ){
                                                        videoLayout.setVisibility(View.VISIBLE);
                                                        sliderShow.setVisibility(View.GONE);

                                                        // setVideoAreaSize only posts the work of choosing
                                                        // the source, so the seek and start below run before
                                                        // the posted Runnable sets the URI.
                                                        setVideoAreaSize();

                                                        // mSeekPosition is above 0 only after a pause or a
                                                        // restored state, for example 42000 ms after a
                                                        // restore.
                                                        if (mSeekPosition > 0) {
                                                            videoView.seekTo(mSeekPosition);
                                                        }
                                                        try {
                                                            videoView.start();
                                                        }catch (Exception e){

                                                        }



                                                    }else if(contentList.get(0).getType().compareTo("3") == 0 || contentList.get(0).getType().compareTo("5") == 0 ){
                                                        videoLayout.setVisibility(View.GONE);
                                                        sliderShow.setVisibility(View.VISIBLE);

                                                        // For slider types the content data URL is a
                                                        // comma-separated list, so "a.jpg,b.jpg" gives two
                                                        // slides. A tap on a slide opens CompleteImage with
                                                        // that slide's URL.
                                                        final String url_maps2[] = contentList.get(0).getContentDataUrl().split(",");

                                                        for(int k=0; k < url_maps2.length; k++){
                                                            DefaultSliderView defaultSliderView = new DefaultSliderView(getApplicationContext());
                                                            // Copied into a final local so each click listener
                                                            // opens the URL of its own slide.
                                                            final int finalK = k;
                                                            defaultSliderView.image(url_maps2[k])
                                                                    .setScaleType(BaseSliderView.ScaleType.FitCenterCrop)
                                                                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                                                        @Override
                                                                        public void onSliderClick(BaseSliderView slider) {
                                                                            Intent intent = new Intent(SingleVideoNew.this, CompleteImage.class);
                                                                            intent.putExtra("imgurl",url_maps2[finalK]);
                                                                            startActivity(intent);
                                                                        }
                                                                    });

                                                            sliderShow.addSlider(defaultSliderView);

                                                            // These steps run once per slide but depend only on
                                                            // the total count. More than one URL starts cycling
                                                            // every 5000 ms, while a single URL stops cycling
                                                            // and adds a touch listener that returns true for
                                                            // every touch it receives.
                                                            sliderShow.setCustomAnimation(new DescriptionAnimation());
                                                            if (url_maps2.length > 1)
                                                            {
                                                                sliderShow.startAutoCycle();
                                                                sliderShow.setDuration(5000);
                                                            }
                                                            else
                                                            {
                                                                Log.d("size banner","one -- ");
                                                                sliderShow.stopAutoCycle();
                                                                sliderShow.setOnTouchListener(new View.OnTouchListener() {
                                                                    @Override
                                                                    public boolean onTouch(View v, MotionEvent event) {
                                                                        return true;
                                                                    }
                                                                });

                                                            }
                                                        }

                                                    }

                                                    // Loaded through Volley's shared ImageLoader, which
                                                    // was fetched again above.
                                                    userImage.setImageUrl(contentList.get(0).getUserPictureUrl(), imageLoader);



                                                    // Types "1" to "3" show the author's description in
                                                    // the date field, and other types show the publish
                                                    // date.
                                                    if(contentList.get(0).getType().compareTo("1") == 0 || contentList.get(0).getType().compareTo("2") == 0
                                                            || contentList.get(0).getType().compareTo("3") == 0  ){
                                                        publishDateText.setText(contentList.get(0).getUserDescription());
                                                    }else{
                                                        publishDateText.setText(contentList.get(0).getPublishDate());
                                                    }
                                                    // Must run after contentList is filled, because the
                                                    // tabs and the mode flag come from the Persian,
                                                    // English and description texts of item 0.
                                                    setupTabIcons();

                                                }else if (contentType.compareTo("2") == 0) {
                                                    // Type "2" is a horizontal list of related contents,
                                                    // shown in a BooksComponent with its header hidden.
                                                    // A bad item is skipped without dropping the others.
                                                    for (int j = 0; j < detail.length(); j++) {
                                                        try {
                                                            JSONObject obj = (JSONObject) detail.get(j);
                                                            Content content = new Content();

                                                            content.setId(obj.getString("ID"));
                                                            content.setTitle(obj.getString("title"));
                                                            content.setFeaturedImageUrl(obj.getString("featuredImageUrl"));
                                                            content.setType(obj.getString("type"));
                                                            content.setAccess(obj.getString("access"));
                                                            content.setLikeCount(obj.getString("likeCount"));
                                                            content.setUserId(obj.getString("UserId"));
                                                            content.setUserRealName(obj.getString("userRealName"));
                                                            content.setUserPictureUrl(obj.getString("userPictureUrl"));
                                                            content.setUserScore(obj.getString("score"));
                                                            content.setUserType(obj.getString("userType"));
                                                            content.setUserType(obj.getString("userType"));
                                                            content.setUserDescription(obj.getString("userDescription"));


                                                            viewContentList.add(content);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    if (viewContentList.size() > 0){
                                                        try {
                                                            HorizontalNewAdapter horizontalRecyclerViewAdapter = new HorizontalNewAdapter(SingleVideoNew.this,viewContentList,true);
                                                            BooksComponent recycleHorizontalComponent = new BooksComponent(SingleVideoNew.this);
                                                            recycleHorizontalComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                            content2.addView(recycleHorizontalComponent);
                                                            recycleHorizontalComponent.setRecyclerView(horizontalRecyclerViewAdapter);
                                                            recycleHorizontalComponent.setTextContent(contentTitle);
                                                            recycleHorizontalComponent.setTextVisibilty(false);
                                                        } catch (Exception e) {

                                                        }
                                                    }

                                                }else if (contentType.compareTo("3") == 0) {
                                                    // Type "3" adds one NextPreviousComponent per item.
                                                    // Each card gets its title and description, plus the
                                                    // id, type and access of the content it opens.
                                                    for (int j = 0; j < detail.length(); j++) {
                                                        try {
                                                            final JSONObject obj = (JSONObject) detail.get(j);

                                                            NextPreviousComponent nextPreviousComponent = new NextPreviousComponent(SingleVideoNew.this);
                                                            nextPreviousComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                            content2.addView(nextPreviousComponent);
                                                            nextPreviousComponent.setCards(obj.getString("nextTitle"),obj.getString("nextDesc"),obj.getString("previousTitle"),obj.getString("previousDesc"));
                                                            nextPreviousComponent.setNextClick(obj.getString("nextId"),SingleVideoNew.this,obj.getString("nextType"),obj.getString("nextAccess"));
                                                            nextPreviousComponent.setPreviusClick(obj.getString("previousId"),SingleVideoNew.this,obj.getString("previousType"),obj.getString("previousAccess"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    if (viewContentList.size() > 0){
                                                        try {
                                                            NextPreviousComponent nextPreviousComponent = new NextPreviousComponent(SingleVideoNew.this);
                                                            nextPreviousComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                            content2.addView(nextPreviousComponent);
                                                        } catch (Exception e) {

                                                        }
                                                    }

                                                }else if (contentType.compareTo("4") == 0) {


                                                    // Type "4" lists items for sale. saleTitle is stored
                                                    // as the description, and the BuysComponent gets
                                                    // contentId and the section title for its own click.
                                                    for (int j = 0; j < detail.length(); j++) {
                                                        try {
                                                            final JSONObject obj = (JSONObject) detail.get(j);
                                                            Content content = new Content();

                                                            content.setId(obj.getString("ID"));
                                                            content.setTitle(obj.getString("title"));
                                                            content.setFeaturedImageUrl(obj.getString("featuredImageUrl"));
                                                            content.setType(obj.getString("type"));
                                                            content.setAccess(obj.getString("access"));
                                                            content.setDescription(obj.getString("saleTitle"));
                                                            content.setCategoryName(obj.getString("categoryName"));

                                                            viewContentList.add(content);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    if (viewContentList.size() > 0){
                                                        try {
                                                            horizontalbuyAdapter = new HorizontalBuyAdapter(SingleVideoNew.this,viewContentList,true);
                                                            buysComponent = new BuysComponent(SingleVideoNew.this);
                                                            buysComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                            content2.addView(buysComponent);
                                                            buysComponent.setRecyclerView(horizontalbuyAdapter);
                                                            buysComponent.setTextContent(contentTitle);
                                                            buysComponent.setTextVisibilty(false);
                                                            buysComponent.setLayoutClick(contentId,contentTitle,SingleVideoNew.this);
                                                        } catch (Exception e) {

                                                        }

                                                    }
                                                }else if (contentType.compareTo("5") == 0) {

                                                    // Type "5" is a banner strip. A versionShow of "0"
                                                    // shows the banner on every app version, and a
                                                    // number shows it only when it is at least
                                                    // MainActivity.versioncode: with versioncode 30,
                                                    // "40" is kept and "25" is dropped. A value that is
                                                    // not a number keeps the banner.
                                                    for (int j = 0; j < detail.length(); j++) {
                                                        try {
                                                            final JSONObject obj = detail.getJSONObject(j);
                                                            Banner banner = new Banner();

                                                            banner.setId(obj.getString("ID"));
                                                            banner.setTitle(obj.getString("title"));
                                                            banner.setSlideImageUrl(obj.getString("slideImageUrl"));
                                                            banner.setSlideTypeId(obj.getString("slideTypeId"));
                                                            banner.setInternalId(obj.getString("internalId"));
                                                            banner.setExternalUrl(obj.getString("externalUrl"));
                                                            banner.setBackgroundColor(obj.getString("backgroundColor"));
                                                            banner.setVersionShow(obj.getString("versionShow"));
                                                            Log.d("banner",obj.getString("slideImageUrl"));
                                                            try {
                                                                if (obj.getString("versionShow").compareTo("0") == 0) {
                                                                    imageList.add(banner);
                                                                }else {
                                                                    if (Integer.parseInt(obj.getString("versionShow")) >= MainActivity.versioncode) {
                                                                        imageList.add(banner);
                                                                    }
                                                                }
                                                            }catch (Exception e){

                                                                imageList.add(banner);
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }


                                                    // The adapter mode is 1 for several banners and 2
                                                    // for a single one.
                                                    if (imageList.size() > 0){
                                                        if (imageList.size() > 1){
                                                            imageAdapter = new ImageAdapter(getApplicationContext(), imageList,1);
                                                        }else{
                                                            imageAdapter = new ImageAdapter(getApplicationContext(), imageList,2);
                                                        }
                                                        imageComponent = new ImageComponent(SingleVideoNew.this);
                                                        imageComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                        content2.addView(imageComponent);
                                                        imageComponent.setRecyclerView(imageAdapter);
                                                    }
                                                }  else if (contentType.compareTo("6") == 0) {

                                                    // Type "6" reads the same banner fields without a
                                                    // background color and uses the same version filter.
                                                    // The banners are then shown in an ImageComponent
                                                    // through the single-flag adapter constructor.
                                                    for (int j = 0; j < detail.length(); j++) {
                                                        try {
                                                            final JSONObject obj = detail.getJSONObject(j);
                                                            Banner banner = new Banner();

                                                            banner.setId(obj.getString("ID"));
                                                            banner.setTitle(obj.getString("title"));
                                                            banner.setSlideImageUrl(obj.getString("slideImageUrl"));
                                                            banner.setSlideTypeId(obj.getString("slideTypeId"));
                                                            banner.setInternalId(obj.getString("internalId"));
                                                            banner.setExternalUrl(obj.getString("externalUrl"));
                                                            banner.setVersionShow(obj.getString("versionShow"));
                                                            Log.d("banner",obj.getString("slideImageUrl"));
                                                            try {
                                                                if (obj.getString("versionShow").compareTo("0") == 0) {
                                                                    imageList.add(banner);
                                                                }else {
                                                                    if (Integer.parseInt(obj.getString("versionShow")) >= MainActivity.versioncode) {
                                                                        imageList.add(banner);
                                                                    }
                                                                }
                                                            }catch (Exception e){

                                                                imageList.add(banner);
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }



                                                    }

                                                    if (imageList.size() > 0){
                                                        imageAdapter = new ImageAdapter(getApplicationContext(), imageList,Boolean.valueOf(true));
                                                        imageComponent = new ImageComponent(SingleVideoNew.this);
                                                        imageComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                        content2.addView(imageComponent);
                                                        imageComponent.setRecyclerView(imageAdapter);
                                                    }
                                                }else if (contentType.compareTo("7") == 0) {

                                                    // Type "7" shows the same kind of banner list as
                                                    // cards, through ImageCardComponent and the two-flag
                                                    // adapter constructor.
                                                    for (int j = 0; j < detail.length(); j++) {
                                                        try {
                                                            final JSONObject obj = detail.getJSONObject(j);
                                                            Banner banner = new Banner();

                                                            banner.setId(obj.getString("ID"));
                                                            banner.setTitle(obj.getString("title"));
                                                            banner.setSlideImageUrl(obj.getString("slideImageUrl"));
                                                            banner.setSlideTypeId(obj.getString("slideTypeId"));
                                                            banner.setInternalId(obj.getString("internalId"));
                                                            banner.setExternalUrl(obj.getString("externalUrl"));
                                                            banner.setVersionShow(obj.getString("versionShow"));
                                                            Log.d("banner",obj.getString("slideImageUrl"));
                                                            try {
                                                                if (obj.getString("versionShow").compareTo("0") == 0) {
                                                                    imageList.add(banner);
                                                                }else {
                                                                    if (Integer.parseInt(obj.getString("versionShow")) >= MainActivity.versioncode) {
                                                                        imageList.add(banner);
                                                                    }
                                                                }
                                                            }catch (Exception e){

                                                                imageList.add(banner);
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }



                                                    }

                                                    if (imageList.size() > 0){
                                                        imageAdapter = new ImageAdapter(getApplicationContext(), imageList,Boolean.valueOf(true),Boolean.valueOf(true));
                                                        imageCardComponent = new ImageCardComponent(SingleVideoNew.this);
                                                        imageCardComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                        content2.addView(imageCardComponent);
                                                        imageCardComponent.setRecyclerView(imageAdapter);
                                                    }
                                                }else if (contentType.compareTo("8") == 0) {




                                                    // Type "8" adds one AdMobileComponent per item.
                                                    // showType is parsed as an int, so a value that is
                                                    // not a number throws NumberFormatException rather
                                                    // than JSONException.
                                                    for (int j = 0; j < detail.length(); j++) {
                                                        try {
                                                            final JSONObject obj = detail.getJSONObject(j);
                                                            AdMobileComponent adMobileComponent = new AdMobileComponent(SingleVideoNew.this);
                                                            adMobileComponent.setOrientation(LinearLayout.HORIZONTAL);
                                                            content2.addView(adMobileComponent);
                                                            adMobileComponent.setAd(Integer.parseInt(obj.getString("showType")),obj.getString("adsenseMainAccount"),obj.getString("adsenseUnit"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                    }

                                                }



                                            }     catch (JSONException e) {
                                                // A JSONException in one section ends only that
                                                // section, and the loop moves on to the next one.
                                                e.printStackTrace();
                                            }
                                        }


                                        // Restores the like state from the local rate table. A row
                                        // with this content id and "up" shows the red icon and
                                        // sets isLiked.
                                        rates = dbLeitner.getRateDetails();
                                        if (rates != null) {
                                            for (Rate rate : rates) {
                                                Log.d("FAV ID", rate.getId() + "S " + contentId + rate.getUp());
                                                if (rate.getId().compareTo(contentId) == 0) {
                                                    if (rate.getUp().compareTo("up") == 0) {

                                                        likeIcon.setImageResource(R.drawable.ic_favorite_red);
                                                        likeCountText.setTextColor(getResources().getColor(R.color.red));
                                                        isLiked = true;
                                                    }
                                                }
                                            }
                                        }

                                        // The view report names a logged-in user by userId and a
                                        // guest by MainActivity.regId.
                                        if (isLogin) {
                                            viewurl= ServerUrls.URL+"submitContentView&userId="+AppController.getInstance().getPrefManger().getUserId()+"&contentId="+encodeParam(contentId);
                                        }else{
                                            viewurl= ServerUrls.URL+"submitContentView&gcm="+MainActivity.regId+"&contentId="+encodeParam(contentId);
                                        }
                                        new SendView().execute(new String[]{viewurl});
                                        // A click on download opens Downloads when a local file
                                        // exists. Otherwise a download starts only when
                                        // accessDownload is "1" and external storage is mounted,
                                        // and in the other cases a toast or NoAccessDlDialog
                                        // explains why not.
                                        downloadCard.setOnClickListener(new View.OnClickListener() {

                                            public void onClick(View v) {

                                                if (videoFile.exists()) {


                                                    Intent intent = new Intent(SingleVideoNew.this,Downloads.class);
                                                    startActivity(intent);

                                                } else {

                                                    if (contentList.get(0).getAccessDownload().compareTo("1") == 0) {
                                                        if(isExternalStorageWritable()) {
                                                            String[] separated = contentList.get(0).getContentDataUrl().split("/");
                                                            String fileName = separated[separated.length - 1];
                                                            Log.d(" / split",fileName+" - ");
                                                            new DownloadVideo().execute(new String[]{contentList.get(0).getContentDataUrl()});
                                                        }else{
                                                            Toast.makeText(getApplicationContext(), "No permission for download ", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }else{
                                                        new NoAccessDlDialog(SingleVideoNew.this).show();
                                                    }

                                                }

                                            }
                                        });
                                        // The network is checked again at click time, since it may
                                        // have dropped after the page loaded.
                                        commentCard.setOnClickListener(new View.OnClickListener() {

                                            public void onClick(View v) {
                                                if (connectionDetector.isConnectingToInternet()) {
                                                    Intent intent = new Intent(SingleVideoNew.this,Comments.class);
                                                    intent.putExtra("contentId", contentId);
                                                    startActivity(intent);
                                                }else{
                                                    Toast.makeText(SingleVideoNew.this,R.string.nonet,Toast.LENGTH_SHORT).show();

                                                }

                                            }
                                        });


                                        // Each click flips the like state locally first. The rate
                                        // table, icon, color and count change before the request
                                        // is sent, and addRemoveLike only reports a failure.
                                        likelayout.setOnClickListener(new View.OnClickListener() {

                                            public void onClick(View v) {
                                                if (connectionDetector.isConnectingToInternet()) {


                                                    // Example: with "12" on screen, a like shows 13 and
                                                    // sends like=1, and the next click shows 12 and
                                                    // sends like=0. The screen text must be a plain
                                                    // integer, or parseInt throws.
                                                    if (!isLiked) {
                                                        dbLeitner.addRate(contentId, "up");
                                                        likeIcon.setImageResource(R.drawable.ic_favorite_red);
                                                        likeCountText.setTextColor(getResources().getColor(R.color.red));
                                                        if (isLogin) {
                                                            likeUrl = ServerUrls.URL + "submitUserLike&userId=" + AppController.getInstance().getPrefManger().getUserId() + "&contentId=" + encodeParam(contentId) + "&like=1";
                                                        } else {
                                                            likeUrl= ServerUrls.URL+"submitUserLike&gcm="+MainActivity.regId+"&contentId="+encodeParam(contentId)+"&like=1";
                                                        }
                                                        Log.d("like url", likeUrl);
                                                        new addRemoveLike().execute(new String[]{likeUrl});
                                                        isLiked = true;
                                                        // Both branches start from the number on screen,
                                                        // so a like and an unlike give the count back.
                                                        likeCount = Integer.parseInt(likeCountText.getText().toString())+1;
                                                        likeCountText.setText(""+likeCount);
                                                    } else {
                                                        dbLeitner.deleteRate(contentId);
                                                        likeIcon.setImageResource(R.drawable.ic_like_gray_24dp);
                                                        likeCountText.setTextColor(getResources().getColor(R.color.grayText));
                                                        isLiked = false;
                                                        likeCount = Integer.parseInt(likeCountText.getText().toString())-1;
                                                        likeCountText.setText(""+likeCount);
                                                        if (isLogin) {
                                                            likeUrl= ServerUrls.URL+"submitUserLike&userId="+AppController.getInstance().getPrefManger().getUserId()+"&contentId="+encodeParam(contentId)+"&like=0";
                                                        } else {
                                                            likeUrl= ServerUrls.URL+"submitUserLike&gcm="+MainActivity.regId+"&contentId="+encodeParam(contentId)+"&like=0";
                                                        }
                                                        Log.d("dislike url", likeUrl);
                                                        new addRemoveLike().execute(new String[]{likeUrl});
                                                    }
                                                }else{
                                                    Toast.makeText(getApplicationContext(),"اینترنت متصل نیست . ",Toast.LENGTH_SHORT).show();
                                                }

                                            }

                                        });
                                    }
                                }catch (JSONException e) {
                                    // A JSONException outside the per-section loop, such as a
                                    // missing "result" key, leaves the page visible but empty.
                                    e.printStackTrace();
                                }
                            }


                        }


                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or parse error is logged. The progress animation is hidden and
                    // the retry button is shown so that the request can run again.
                    VolleyLog.d("see lesson", "Error: " + error.getMessage());
                    progressAnim.setVisibility(View.GONE);
                    retryButton.setVisibility(View.VISIBLE);

                }
            });
            // The request runs on the app-wide Volley queue held by AppController.
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }else{

            // When offline, the loading animation is swapped for the retry button and the
            // no-network text. A retry click calls getData again.
            progressAnim.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            nonet.setVisibility(View.VISIBLE);
        }


    }

    /**
     * A standalone entry point that reads "inputfile.txt" from the working directory and prints
     * its content.
     */
    public static void main(String[] args) {
        File file = new File("inputfile.txt");
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);

            // The buffer is sized to the file's length and filled by one read call, and the bytes
            // are decoded with the platform default charset.
            byte[] buff = new byte[(int) file.length()];
            in.read(buff);

            String fileString = new String(buff);
            System.out.println("File content: " + fileString);
        } catch (FileNotFoundException e) {
            System.out.println("File not found" + e);
        } catch (IOException ioe) {
            System.out.println("Exception while reading file " + ioe);
        } finally {
            // The stream is closed in finally whether the read succeeded or not.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    System.out.println("Error while closing stream: " + e);
                }
            }
        }
    }





    /**
     * Starts the system speech recognizer for free-form US English with the app's prompt. The
     * answer comes back through onActivityResult with request code 100, and on a device without a
     * recognizer the user gets a toast instead.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }





    /**
     * Shows the text for tabPosition according to the mode flag that setupTabIcons set, and each
     * mode assigns positions differently. allThree uses 0 Persian, 1 English and 2 description;
     * englishFarsi uses 0 Persian and 1 English; farsidesc uses 0 Persian and 1 description;
     * englishdesc uses 0 English and 1 description; justdesc has only 0, the description. It also
     * re-attaches the header click listeners and switches their underline views. A position with
     * no case leaves f1 null, and nothing is replaced.
     */
    private void setCurrentTabFragment(int tabPosition)
    {
        Fragment f1 = null;
        if (allThree) {
            tozihatView.setVisibility(View.VISIBLE);
            englishView.setVisibility(View.GONE);
            farsiView.setVisibility(View.GONE);

            tozihatStick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting a different tab also fires the listener from setupTabIcons, which
                    // calls this method for the same position again.
                    tabLayout.getTabAt(2).select();
                    tozihatView.setVisibility(View.VISIBLE);
                    englishView.setVisibility(View.GONE);
                    farsiView.setVisibility(View.GONE);
                    TozihVoiceFragment tozihVoiceFragment = TozihVoiceFragment.newInstance(contentList.get(0).getDescription());
                    replaceFragment(tozihVoiceFragment);
                }
            });

            farsiStick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tabLayout.getTabAt(0).select();
                    tozihatView.setVisibility(View.GONE);
                    englishView.setVisibility(View.GONE);
                    farsiView.setVisibility(View.VISIBLE);
                    TozihVoiceFragment tozihVoiceFragment = TozihVoiceFragment.newInstance(contentList.get(0).getPersianDesc());
                    replaceFragment(tozihVoiceFragment);
                }
            });
            englishStick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tabLayout.getTabAt(1).select();
                    tozihatView.setVisibility(View.GONE);
                    englishView.setVisibility(View.VISIBLE);
                    farsiView.setVisibility(View.GONE);
                    // The English text is passed with a second argument of true. The Persian and
                    // description fragments use the one-argument factory.
                    TozihVoiceFragment tozihVoiceFragment = TozihVoiceFragment.newInstance(contentList.get(0).getEnglishDesc(),true);
                    replaceFragment(tozihVoiceFragment);
                }
            });

            // Picks the fragment for the requested position. The click listeners above are
            // replaced on every call, not added.
            switch (tabPosition)
            {
                case 0:
                    tozihatView.setVisibility(View.GONE);
                    englishView.setVisibility(View.GONE);
                    farsiView.setVisibility(View.VISIBLE);
                    String farsi = contentList.get(0).getPersianDesc();
                    f1 = TozihVoiceFragment.newInstance(farsi);
                    break;
                case 1:
                    tozihatView.setVisibility(View.GONE);
                    englishView.setVisibility(View.VISIBLE);
                    farsiView.setVisibility(View.GONE);
                    String english = contentList.get(0).getEnglishDesc();
                    f1 = TozihVoiceFragment.newInstance(english,true);
                    break;

                case 2:
                    tozihatView.setVisibility(View.VISIBLE);
                    englishView.setVisibility(View.GONE);
                    farsiView.setVisibility(View.GONE);
                    String descriptionText = contentList.get(0).getDescription();
                    f1 = TozihVoiceFragment.newInstance(descriptionText);
                    break;

            }


        }else{

            if (englishFarsi) {
                // Without a description, the description header is hidden and English starts
                // underlined.
                tozihatStick.setVisibility(View.GONE);
                englishView.setVisibility(View.VISIBLE);
                farsiView.setVisibility(View.GONE);
                farsiStick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tabLayout.getTabAt(0).select();
                        englishView.setVisibility(View.GONE);
                        farsiView.setVisibility(View.VISIBLE);
                        TozihVoiceFragment tozihVoiceFragment = TozihVoiceFragment.newInstance(contentList.get(0).getPersianDesc());
                        replaceFragment(tozihVoiceFragment);
                    }
                });
                englishStick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tabLayout.getTabAt(1).select();
                        englishView.setVisibility(View.VISIBLE);
                        farsiView.setVisibility(View.GONE);
                        TozihVoiceFragment tozihVoiceFragment = TozihVoiceFragment.newInstance(contentList.get(0).getEnglishDesc(),true);
                        replaceFragment(tozihVoiceFragment);
                    }
                });

                switch (tabPosition)
                {
                    case 0:
                        englishView.setVisibility(View.GONE);
                        farsiView.setVisibility(View.VISIBLE);
                        String farsi = contentList.get(0).getPersianDesc();
                        f1 = TozihVoiceFragment.newInstance(farsi);
                        break;
                    case 1:
                        englishView.setVisibility(View.VISIBLE);
                        farsiView.setVisibility(View.GONE);
                        String english = contentList.get(0).getEnglishDesc();
                        f1 = TozihVoiceFragment.newInstance(english,true);
                        break;
                }




            }else if (farsidesc) {

                // Persian plus description hides the English header and makes the description tab
                // 1.
                englishStick.setVisibility(View.GONE);
                tozihatView.setVisibility(View.VISIBLE);
                farsiView.setVisibility(View.GONE);

                farsiStick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tabLayout.getTabAt(0).select();
                        tozihatView.setVisibility(View.GONE);
                        farsiView.setVisibility(View.VISIBLE);
                        TozihVoiceFragment tozihVoiceFragment = TozihVoiceFragment.newInstance(contentList.get(0).getPersianDesc());
                        replaceFragment(tozihVoiceFragment);
                    }
                });
                tozihatStick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tabLayout.getTabAt(1).select();
                        tozihatView.setVisibility(View.VISIBLE);
                        farsiView.setVisibility(View.GONE);
                        TozihVoiceFragment tozihVoiceFragment = TozihVoiceFragment.newInstance(contentList.get(0).getDescription());
                        replaceFragment(tozihVoiceFragment);
                    }
                });

                switch (tabPosition)
                {
                    case 0:
                        tozihatView.setVisibility(View.GONE);
                        farsiView.setVisibility(View.VISIBLE);
                        String farsi = contentList.get(0).getPersianDesc();
                        f1 = TozihVoiceFragment.newInstance(farsi);
                        break;



                    case 1:
                        tozihatView.setVisibility(View.VISIBLE);
                        farsiView.setVisibility(View.GONE);
                        String descriptionText = contentList.get(0).getDescription();
                        f1 = TozihVoiceFragment.newInstance(descriptionText);
                        break;

                }


            }else if (englishdesc) {




                // English, with or without a description, hides the Persian header. The
                // description header is shown only when the description is not the empty string.
                farsiStick.setVisibility(View.GONE);
                tozihatView.setVisibility(View.VISIBLE);
                englishView.setVisibility(View.GONE);

                englishStick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tabLayout.getTabAt(0).select();
                        tozihatView.setVisibility(View.GONE);
                        englishView.setVisibility(View.VISIBLE);
                        TozihVoiceFragment tozihVoiceFragment = TozihVoiceFragment.newInstance(contentList.get(0).getEnglishDesc(),true);

                        replaceFragment(tozihVoiceFragment);

                    }
                });

                // This check treats only "" as absent, whereas setupTabIcons also treats "-" as
                // absent.
                if (contentList.get(0).getDescription().compareTo("") == 0 ){
                    tozihatStick.setVisibility(View.GONE);
                }else{
                    tozihatStick.setVisibility(View.VISIBLE);
                    tozihatStick.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tabLayout.getTabAt(1).select();
                            tozihatView.setVisibility(View.VISIBLE);
                            englishView.setVisibility(View.GONE);
                            TozihVoiceFragment tozihVoiceFragment = TozihVoiceFragment.newInstance(contentList.get(0).getDescription());
                            replaceFragment(tozihVoiceFragment);
                        }
                    });

                }


                switch (tabPosition)
                {
                    case 0:
                        tozihatView.setVisibility(View.GONE);
                        englishView.setVisibility(View.VISIBLE);
                        String english = contentList.get(0).getEnglishDesc();
                        f1 = TozihVoiceFragment.newInstance(english,true);
                        break;
                    case 1:
                        tozihatView.setVisibility(View.VISIBLE);
                        englishView.setVisibility(View.GONE);
                        String descriptionText = contentList.get(0).getDescription();
                        f1 = TozihVoiceFragment.newInstance(descriptionText);
                        break;
                }




            }else if (justdesc) {


                // With the description only, the bottom card is hidden and position 0 is the only
                // case.
                bottomCard.setVisibility(View.GONE);


                switch (tabPosition)
                {
                    case 0:
                        String descriptionText = contentList.get(0).getDescription();
                        f1 = TozihVoiceFragment.newInstance(descriptionText);
                        break;

                }


            }else{
                // No mode flag is set, which happens when the Persian, English and description
                // texts are all absent. No fragment is placed.
                return;
            }

        }



        if(f1!=null)
        {
            replaceFragment(f1);
        }
    }

    /**
     * Sets the video source once the layout has been measured. The Runnable is posted to
     * videoLayout, so getWidth() returns the real width instead of 0.
     */
    private void setVideoAreaSize() {
        try {
            videoLayout.post(new Runnable() {
                @Override
                public void run() {
                    int width = videoLayout.getWidth();
                    // Example: a width of 720 gives 405.
                    cachedHeight = (int) (width * 405f / 720f);

                    // A downloaded file is played from disk, and otherwise the content data URL is
                    // streamed. getData must have set videoFile before this runs.
                    boolean isExists = videoFile.exists();
                    try {
                        if (isExists) {
                            // Uri.parse on an absolute path gives a Uri with no scheme whose path
                            // is the file path itself.
                            Uri path = Uri.parse((videoFile.getAbsolutePath()));
                            videoView.setVideoURI(path);
                        } else {
                            videoView.setVideoPath(contentList.get(0).getContentDataUrl());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    videoView.requestFocus();

                }
            });
        }catch (Exception e){

        }


    }


    /**
     * Display modes chosen by setupTabIcons. setCurrentTabFragment tests them in the order
     * allThree, englishFarsi, farsidesc, englishdesc, justdesc, so the first true one decides the
     * layout.
     */
    private boolean allThree =  false;
    private boolean farsidesc = false;
    private boolean englishdesc = false;
    private boolean justdesc = false;


    private boolean englishFarsi = false;
    /**
     * Icons indexed by tab position. All three entries are the same drawable, so every position
     * shows the same unselected icon.
     */
    private int[] navIcons = {
            R.drawable.icon_english_persian,
            R.drawable.icon_english_persian,
            R.drawable.icon_english_persian
    };
    private int[] navLabels = {
            R.string.persian,
            R.string.english,
            R.string.desc
    };
    /**
     * Selected icons, also indexed by tab position. The three entries cover the largest tab count,
     * which is 3.
     */
    private int[] navIconsActive = {
            R.drawable.icon_english_persian_selected,
            R.drawable.icon_english_persian_selected,
            R.drawable.icon_english_persian_selected
    };
    /**
     * Adds one custom tab for each present text, in the order Persian, English, description, and
     * gives the last one the selected look. It then sets the mode flag, shows the first fragment,
     * adds dividers and installs the tab listener.
     */
    private void setupTabIcons() {

        // A text of "-" or "" counts as absent. Persian, English and description together decide
        // which one of the mode flags is set. Persian, English and description give allThree.
        // Persian and English give englishFarsi. Persian without English gives farsidesc. English
        // without Persian gives englishdesc. Description alone gives justdesc. Any other
        // combination sets no flag, and setCurrentTabFragment then returns without placing a
        // fragment.
        if (contentList.get(0).getPersianDesc().compareTo("-") != 0 && contentList.get(0).getPersianDesc().compareTo("") != 0) {
            tabLayout.addTab(tabLayout.newTab().setText("Persian"));
            LinearLayout tabOne = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab4, null);
            TextView nav_label = (TextView) tabOne.findViewById(R.id.nav_label);
            ImageView nav_icon = (ImageView) tabOne.findViewById(R.id.nav_icon);
            nav_icon.setImageResource(navIcons[0]);
            nav_label.setText("Persian");
            tabLayout.getTabAt(0).setCustomView(tabOne);
            if (contentList.get(0).getEnglishDesc().compareTo("-") != 0 && contentList.get(0).getEnglishDesc().compareTo("") != 0) {
                tabLayout.addTab(tabLayout.newTab().setText("English"));
                tabOne = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab4, null);
                nav_label = (TextView) tabOne.findViewById(R.id.nav_label);
                nav_label.setText("English");
                nav_icon = (ImageView) tabOne.findViewById(R.id.nav_icon);
                nav_icon.setImageResource(navIcons[0]);
                tabLayout.getTabAt(1).setCustomView(tabOne);


                if (contentList.get(0).getDescription().compareTo("-") != 0 && contentList.get(0).getDescription().compareTo("") != 0) {
                    // addTab with true selects the description tab at once. This method installs
                    // its tab listener only at its end, so this selection triggers no fragment
                    // change.
                    tabLayout.addTab(tabLayout.newTab().setText("Description"),true);
                    tabOne = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab4, null);
                    TextView descLabel = (TextView) tabOne.findViewById(R.id.nav_label);
                    descLabel.setText("Description");
                    ((ImageView) tabOne.findViewById(R.id.nav_icon)).setImageResource(navIconsActive[0]);
                    descLabel.setTextColor(getResources().getColor(R.color.colorbook1));
                    tabLayout.getTabAt(2).setCustomView(tabOne);
                    allThree = true;
                    englishFarsi = false;
                } else {

                    // In the Persian and English case, nav_icon and nav_label now belong to the
                    // English tab, which gets the selected look because it is shown first.
                    nav_icon.setImageResource(navIconsActive[0]);
                    nav_label.setTextColor(getResources().getColor(R.color.colorbook1));
                    allThree = false;
                    englishFarsi = true;

                }
                farsidesc = false;
                englishdesc = false;
                justdesc = false;
            } else {
                // With Persian but no English, a description, when present, becomes tab 1 and gets
                // the selected look.
                if (contentList.get(0).getDescription().compareTo("-") != 0 && contentList.get(0).getDescription().compareTo("") != 0) {
                    tabLayout.addTab(tabLayout.newTab().setText("Description"),true);
                    tabOne = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab4, null);
                    nav_label = (TextView) tabOne.findViewById(R.id.nav_label);
                    nav_label.setText("Description");
                    nav_icon = (ImageView) tabOne.findViewById(R.id.nav_icon);
                    nav_icon.setImageResource(navIcons[0]);
                    tabLayout.getTabAt(1).setCustomView(tabOne);
                    nav_icon.setImageResource(navIconsActive[0]);
                    nav_label.setTextColor(getResources().getColor(R.color.colorbook1));
                }
                allThree = false;
                farsidesc = true;
                englishdesc = false;
                justdesc = false;

            }

        } else if (contentList.get(0).getEnglishDesc().compareTo("-") == 0 || contentList.get(0).getEnglishDesc().compareTo("") == 0){
            // With neither Persian nor English, a present description becomes the only tab, at
            // position 0.
            if (contentList.get(0).getDescription().compareTo("-") != 0 && contentList.get(0).getDescription().compareTo("") != 0){
                tabLayout.addTab(tabLayout.newTab().setText("Description"),true);
                LinearLayout tabOne = (LinearLayout)
                        LayoutInflater.from(this).inflate(R.layout.custom_tab4, null);
                TextView nav_label = (TextView) tabOne.findViewById(R.id.nav_label);
                nav_label.setText("Description");
                ImageView nav_icon = (ImageView) tabOne.findViewById(R.id.nav_icon);
                nav_icon.setImageResource(navIcons[0]);
                tabLayout.getTabAt(0).setCustomView(tabOne);
                nav_icon.setImageResource(navIconsActive[0]);
                nav_label.setTextColor(getResources().getColor(R.color.colorbook1));
                allThree = false;
                farsidesc = false;
                englishdesc = false;
                justdesc = true;
            }

        } else {

            // With English but no Persian, English is tab 0 and a present description is tab 1.
            // The mode is englishdesc with or without the description.
            tabLayout.addTab(tabLayout.newTab().setText("English"));
            LinearLayout tabOne = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab4, null);
            TextView nav_label = (TextView) tabOne.findViewById(R.id.nav_label);
            nav_label.setText("English");
            ImageView nav_icon = (ImageView) tabOne.findViewById(R.id.nav_icon);
            nav_icon.setImageResource(navIcons[0]);
            tabLayout.getTabAt(0).setCustomView(tabOne);
            if (contentList.get(0).getDescription().compareTo("-") != 0 && contentList.get(0).getDescription().compareTo("") != 0) {
                tabLayout.addTab(tabLayout.newTab().setText("Description"),true);
                tabOne = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab4, null);
                nav_label = (TextView) tabOne.findViewById(R.id.nav_label);
                nav_label.setText("Description");
                nav_icon = (ImageView) tabOne.findViewById(R.id.nav_icon);
                nav_icon.setImageResource(navIcons[0]);
                tabLayout.getTabAt(1).setCustomView(tabOne);
                nav_icon.setImageResource(navIconsActive[0]);
                nav_label.setTextColor(getResources().getColor(R.color.colorbook1));
                allThree = false;
                farsidesc = false;
                englishdesc = true;
                justdesc = false;
            } else {
                allThree = false;
                farsidesc = false;
                englishdesc = true;
                justdesc = false;
            }

        }



        Log.d("tab count",tabLayout.getTabCount()+" --"+allThree+ englishFarsi);
        // Example: Persian, English and description give 3 tabs, so position 2, the description,
        // is shown. Persian and description give 2 tabs, so position 1 is shown and tab 1 is
        // selected. A single tab shows position 0.
        if (tabLayout.getTabCount() == 3) {
            setCurrentTabFragment(tabLayout.getTabCount()-1);
        }else if (tabLayout.getTabCount() == 2) {
            setCurrentTabFragment(1);
            // This selection happens before the listener below exists, so setCurrentTabFragment is
            // not called a second time.
            tabLayout.getTabAt(1).select();
        }else {
            setCurrentTabFragment(0);
        }


        // The first child of TabLayout is the strip that holds the tab views. It gets a 3 by 2 px
        // gray divider between tabs, with 2 px of padding.
        LinearLayout g =((LinearLayout)tabLayout.getChildAt(0));
        g.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getResources().getColor(R.color.uvv_gray2));
        drawable.setSize(3,2);
        g.setDividerPadding(2);
        g.setDividerDrawable(drawable);
        // From here on, every tab change shows that tab's fragment and swaps the label color and
        // icon between the selected and unselected sets.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setCurrentTabFragment(tab.getPosition());
                View tabView = tab.getCustomView();
                TextView  nav_label = (TextView) tabView.findViewById(R.id.nav_label);
                ImageView  nav_icon = (ImageView) tabView.findViewById(R.id.nav_icon);
                nav_label.setTextColor(getResources().getColor(R.color.colorbook1));
                // The position indexes navIconsActive, whose three entries match the most tabs
                // this screen adds.
                nav_icon.setImageResource(navIconsActive[tab.getPosition()]);


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                View tabView = tab.getCustomView();
                TextView  nav_label = (TextView) tabView.findViewById(R.id.nav_label);
                ImageView  nav_icon = (ImageView) tabView.findViewById(R.id.nav_icon);
                nav_label.setTextColor(getResources().getColor(R.color.grayColor));
                nav_icon.setImageResource(navIcons[tab.getPosition()]);

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Loads the small banner after the large one failed. If it loads, the card is shown, and if it
     * fails too, the whole ad card is hidden.
     */
    private void smallAddShow() {
        AdRequest adRequest = new AdRequest.Builder().setLocation(location).build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.d("ad","added");
                cardAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("ad","failed");
                mAdView.setVisibility(View.GONE);
                cardAd.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
                Log.d("ad","opend");
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }
        });
    }

    /**
     * Puts the fragment into frame_container. commitAllowingStateLoss lets this run after
     * onSaveInstanceState, for example from a late network reply, without an
     * IllegalStateException, and any other exception is swallowed.
     */
    public void replaceFragment(Fragment someFragment) {

        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.frame_container, someFragment);
            transaction.commitAllowingStateLoss();
        }catch (Exception e){

        }

    }

    /**
     * Passes the word and its group key, for example "e3" for a word starting with "g", to the
     * dictionary database. The parameter shadows the activity's fileName field.
     */
    public Word getItemsFromDb(String q, String fileName) {
        return db.SearchSingleWordA(q,fileName);
    }

    /**
     * URL-encodes one query value as UTF-8, so "12 a&b" becomes "12+a%26b". A null value becomes
     * the text "null" through String.valueOf. Every Java platform must support UTF-8, so the catch
     * does not run in practice.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
    /**
     * Closes the shared output stream and disconnects the shared connection. Each step is skipped
     * when its field is null, and a failed close is only printed.
     */
    private void closeDownload() {
        try {
            if (downloadOutput != null) {
                downloadOutput.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (downloadConnection != null) {
            downloadConnection.disconnect();
        }
    }
    private ArrayList<Rate> rates;
    /**
     * Last reply text written by SendView or addRemoveLike on their worker threads.
     */
    private String response;



    /**
     * Only MEDIA_MOUNTED counts. A read-only or removed card returns false, and the download click
     * then shows a toast.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }



    private TextView nonet;

    /**
     * In fullscreen the back key does not leave: it forces portrait, shows the toolbar and turns
     * off the player's fullscreen. isFullscreen itself is cleared only in onConfigurationChanged.
     */
    @Override
    public void onBackPressed() {
        Log.d("fullscre",isFullscreen+" - ");

        if (isFullscreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            toolbar.setVisibility(View.VISIBLE);
            videoView.setFullscreen(false);
        }else{
            finish();
        }

    }



    /**
     * Options menu kept from onCreateOptionsMenu so the star handler can change the icon of item
     * 0.
     */
    private Menu menu;




    /**
     * Set from the orientation in onConfigurationChanged and read by onBackPressed.
     */
    private boolean isFullscreen = false;

    @Override
    public void onScaleChange(boolean isFullscreen) {

    }
    /**
     * Resizes the video for the new orientation. Landscape uses the full screen height and hides
     * the toolbar, while portrait goes back to 34% of the screen height, for example 652 px for a
     * height of 1920. bottomCard is hidden in both cases.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("fullim"," ma 2");
            ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
            params.width =  ViewGroup.LayoutParams.MATCH_PARENT;
            params.height =  ((AppController)getApplicationContext()).getScreenHeight();
            videoLayout.setLayoutParams(params);
            // Writes the same height again into the params object the view now holds.
            videoLayout.getLayoutParams().height = ((AppController)getApplicationContext()).getScreenHeight();
            toolbar.setVisibility(View.GONE);
            bottomCard.setVisibility(View.GONE);
            isFullscreen = true;
        }else {

            toolbar.setVisibility(View.VISIBLE);
            bottomCard.setVisibility(View.GONE);
            isFullscreen = false;
            videoLayout.getLayoutParams().height = (int) (((AppController)getApplicationContext()).getScreenHeight() * 0.34);

        }
    }

    private ProgressBar progressBar;

    private ArrayList<Content> viewContentList;

    /**
     * Reads the content id, opens both databases, binds every view and then calls getData. The
     * views must be found before getData, because its offline branch touches progressAnim,
     * retryButton and nonet at once. The scroll and retry listeners are attached after the request
     * is queued.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singlevideonew2);


        if (getIntent().getData() != null) {

            if (getIntent().getData().getQuery() != null) {
                String query = getIntent().getData().getQuery();
                // Takes the value after the first "=": "id=42&tag=share" splits into "id",
                // "42&tag" and "share", and the part before "&" gives "42". The id must be the
                // first parameter, since "tag=share&id=42" would yield "share", and a query
                // without "=" throws ArrayIndexOutOfBoundsException.
                String[] parts = query.split("=");
                if (parts[1] != null) {
                    String idd = parts[1];
                    String[] parts2 = idd.split("&");
                   contentId = parts2[0];
                    Log.d("queryy",contentId+" -- ");

                }
            }
        }else{

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                contentId = extras.getString("id");
                Log.d("id is",contentId+" -");

            }
        }



        // db is opened on the "fa_en" database used for word taps. dbLeitner is the default
        // database for rates, bookmarks and downloads.
        db = new SQLiteHandler(getApplicationContext(),"fa_en");
        dbLeitner = new SQLiteHandler(getApplicationContext());
        // The help dialog appears on every visit until its button stores "help" in the
        // preferences.
        if (AppController.getInstance().getPrefManger().getNewHelp().compareTo("help") != 0){
            new HelpDialog(this).show();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarBack = (ImageView) toolbar.findViewById(R.id.toolbar_back);
        toolbarFav = (ImageView) toolbar.findViewById(R.id.toolbar_fav);
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Marks the toolbar icon when this id is already bookmarked. With a null contentId,
        // compareTo throws and the empty catch leaves isFavorite false.
        try {
            favorites = dbLeitner.getFavorites();

            if (favorites != null) {


                for (Content f : favorites) {

                    Log.d("FAVorite ID", f.getId() + "S");
                    if (f != null) {
                        if (f.getId().compareTo(contentId) == 0) {
                            isFavorite = true;
                            toolbarFav.setImageResource(R.drawable.ic_bookmark_grey_500_24dp);
                        }
                    }
                }
            }
        } catch (Exception eee) {

        }
        // Toggles the bookmark. Before the first lesson is loaded, contentList.get(0) throws and
        // the empty catch makes the click do nothing.
        toolbarFav.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                try {
                    if (!isFavorite) {
                        dbLeitner.addFavorite(contentList.get(0).getId(), contentList.get(0).getTitle(),
                                contentList.get(0).getDescription(), contentList.get(0).getFeaturedImageUrl(),
                                contentList.get(0).getContentDataUrl(), contentList.get(0).getPublishDate(),
                                contentList.get(0).getCategoryID(), contentList.get(0).getCategoryName(),
                                contentList.get(0).getLikeCount(), contentList.get(0).getType(),
                                contentList.get(0).getViewCount(), contentList.get(0).getCommentCount()
                                , contentList.get(0).getUserId(), contentList.get(0).getUserRealName()
                                , contentList.get(0).getUserPictureUrl(), contentList.get(0).getUserScore(),
                                contentList.get(0).getUserDescription(), contentList.get(0).getEnglishDesc(),
                                contentList.get(0).getPersianDesc(), contentList.get(0).getNextLessonID(),
                                contentList.get(0).getPreviusLessonId());
                        Toast.makeText(SingleVideoNew.this, R.string.bookmarked, Toast.LENGTH_SHORT).show();
                        toolbarFav.setImageResource(R.drawable.ic_bookmark_grey_500_24dp);

                        contentList.get(0).getType().compareTo("1");
                        isFavorite = true;
                        favorites = null;
                        favorites = dbLeitner.getFavorites();


                        favoritesIds = "";

                        for (Content f : favorites) {
                            favoritesIds += f.getId() + ",";

                        }
                        // Drops the trailing comma, so "3,7," becomes "3,7".
                        favoritesIds = favoritesIds.substring(0, favoritesIds.length() - 1);
                    } else if (isFavorite) {
                        dbLeitner.deleteFavorite(contentList.get(0).getId());

                        Toast.makeText(SingleVideoNew.this, R.string.deletebookmark, Toast.LENGTH_SHORT).show();
                        toolbarFav.setImageResource(R.drawable.ic_bookmark_border_grey_500_24dp);
                        isFavorite = false;
                        favorites = null;
                        favoritesIds = "";
                        favorites = dbLeitner.getFavorites();

                        for (Content f : favorites) {

                            favoritesIds += f.getId() + ",";
                        }
                    }
                } catch (Exception e) {

                }

            }

        });



        type = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/raleway.ttf");
        fatype = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/isans.ttf");
        toolbarTitle.setTypeface(fatype);

        sliderShow = (SliderLayout)findViewById(R.id.slider);
        // The slider and the video area both start at 34% of the screen height, for example 652 px
        // of 1920.
        sliderShow.getLayoutParams().height = (int) (((AppController)getApplicationContext()).getScreenHeight() * 0.34);
        bottomCard = (CardView) findViewById(R.id.bottomanim);

        frameContainer = (FrameLayout) findViewById(R.id.frame_container);

        farsiStick = (RelativeLayout) findViewById(R.id.farsi_stick);
        englishStick = (RelativeLayout) findViewById(R.id.english_stick);
        tozihatStick = (RelativeLayout) findViewById(R.id.tozihat_stick);

        farsiView = findViewById(R.id.farsi_view);
        englishView = findViewById(R.id.english_view);

        tozihatView = findViewById(R.id.tozihat_view);


        convertText = (TextView) findViewById(R.id.txtconver);

        categoryText = (TextView) findViewById(R.id.cattxt);

        scrollView = (NewNestedScrollView) findViewById(R.id.nest_scrollview);





        likelayout = (CardView) findViewById(R.id.likecard);


        commentCard = (CardView) findViewById(R.id.commentLayout);

        downloadCard = (CardView) findViewById(R.id.download);
        cardAd = (CardView) findViewById(R.id.card_ad);

        dltxt = (TextView) findViewById(R.id.dltxt);

        profileLayout = (RelativeLayout) findViewById(R.id.profile_layout);

        contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);

        shareRelative = (RelativeLayout) findViewById(R.id.shareRelative);
        viewRelative = (RelativeLayout) findViewById(R.id.viewRelative);
        likeIcon = (ImageView) findViewById(R.id.likeimg);
        screenIcon = (ImageView) findViewById(R.id.screen);

        downloadIcon = (ImageView) findViewById(R.id.dlimg);

        verifyIcon = (ImageView) findViewById(R.id.verify);
        levelIcon = (ImageView) findViewById(R.id.level);
        catImg = (ImageView) findViewById(R.id.catImg);

        likeCountText = (TextView) findViewById(R.id.liketxt);
        viewCountText = (TextView) findViewById(R.id.viewtxt);
        nonet = (TextView) findViewById(R.id.nonettxt);


        retryButton = (Button) findViewById(R.id.retry);

        commentCountText = (TextView) findViewById(R.id.commenttxt);
        titleText = (TextView) findViewById(R.id.titletxt);
        publishDateText = (TextView) findViewById(R.id.date);

        profileNameText = (TextView) findViewById(R.id.profile);


        tabLayout = (TabLayout) findViewById(R.id.tabs);


        shareOrViewCard = (CardView) findViewById(R.id.vieworshareLayout);

        userImage = (CircularNetworkImageView) findViewById(R.id.imageuser);

        // A fixed location built in code is attached to every ad request.
        location = new Location("");
        location.setLatitude(35.6892);
        location.setLongitude(51.3890);


        addAd = (LinearLayout) findViewById(R.id.addAd);
        // Initializes the mobile ads SDK with the stored app code before any banner from getData
        // is loaded.
        MobileAds.initialize(this, AppController.getInstance().getPrefManger().getMainAdCode());


        content2 = (LinearLayout) findViewById(R.id.content2);

        videoView = (UniversalVideoView) findViewById(R.id.videoView);
        mediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        videoView.setMediaController(mediaController);
        videoLayout = findViewById(R.id.video_layout);
        imageLoader = AppController.getInstance().getImageLoader();
        videoLayout.getLayoutParams().height = (int) (((AppController)getApplicationContext()).getScreenHeight() * 0.34);
        progressAnim = (LottieAnimationView)findViewById(R.id.progressBar);
        connectionDetector = new ConnectionDetector(getApplicationContext());

        getData();

        // Both branches run the same 300 ms animation to alpha 1 and then set bottomCard to GONE,
        // so the card ends up hidden whatever the scroll position. Each scroll event replaces the
        // previous animation listener with a new one.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {


            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // The first range is a scrollY more than 500 px past the bottom of the tab bar and
                // above the bottom of the fragment container.
                if (scrollY > (tabLayout.getBottom()+500) && scrollY < (frameContainer.getBottom())) {
                    bottomCard.animate()
                            .alpha(1f)
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);

                                    bottomCard.setVisibility(View.GONE);

                                }
                            });

                }else {
                    bottomCard.animate()
                            .alpha(1f)
                            .setDuration(300)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    bottomCard.setVisibility(View.GONE);

                                }
                            });
                }

            }
        });



        // Resets the offline views, shows the loading animation and sends the request again.
        retryButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                retryButton.setVisibility(View.GONE);
                nonet.setVisibility(View.GONE);
                progressAnim.setVisibility(View.VISIBLE);
                getData();
            }

        });

    }





    /**
     * Gives the star item its filled icon when this content is already bookmarked, and keeps menu
     * for onOptionsItemSelected. Item 0 is used as the star.
     */
    @Override
    public boolean onCreateOptionsMenu( Menu menu )
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate( R.menu.menu_video, menu );
        this.menu = menu;


        try {
            favorites = dbLeitner.getFavorites();
            if (favorites != null) {

                for (Content f : favorites) {

                    Log.d("FAVorite ID", f.getId() + "S");
                    if (f != null) {
                        if (f.getId().compareTo(contentId) == 0) {
                            isFavorite = true;

                            menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_bookmark_grey_500_24dp));
                        }
                    }
                }
            }
        }catch (Exception e){

        }
        return true;
    }
    private static final String SEEK_POSITION_KEY = "SEEK_POSITION_KEY";


    /**
     * Playback position in milliseconds, saved in onPause while playing and kept in the instance
     * state. onResume, onRestoreInstanceState and the first render seek back to it when it is
     * above 0.
     */
    private int mSeekPosition;
    /**
     * Flag shared with DownloadVideo, true from its onPreExecute until its onCancelled.
     */
    private boolean running = true;

    /**
     * Stops the slider's timer and releases the player. videoView is set to null so later null
     * checks skip it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        sliderShow.stopAutoCycle();
        if (videoView != null) {

            videoView.stopPlayback();
            videoView.suspend();
            videoView = null;
        }
    }

    /**
     * The star item toggles the bookmark like the toolbar icon, but it has no try block, so it
     * needs contentList to be filled. The home item finishes the activity and still falls through
     * to super.
     */
    @Override
    public boolean onOptionsItemSelected( MenuItem item )
    {
        int id = item.getItemId( );
        if ( id == android.R.id.home )
            finish( );
        if ( id == R.id.action_star)
        {

            if (!isFavorite){
                dbLeitner.addFavorite(contentList.get(0).getId(),contentList.get(0).getTitle(),
                        contentList.get(0).getDescription(),contentList.get(0).getFeaturedImageUrl(),
                        contentList.get(0).getContentDataUrl(),contentList.get(0).getPublishDate(),
                        contentList.get(0).getCategoryID(),contentList.get(0).getCategoryName(),
                        contentList.get(0).getLikeCount(), contentList.get( 0 ).getType(),
                        contentList.get( 0 ).getViewCount(), contentList.get( 0 ).getCommentCount()
                        , contentList.get( 0 ).getUserId(), contentList.get( 0 ).getUserRealName()
                        , contentList.get( 0 ).getUserPictureUrl() ,contentList.get( 0 ).getUserScore(),
                        contentList.get(0).getUserDescription(), contentList.get( 0 ).getEnglishDesc(),
                        contentList.get(0).getPersianDesc(), contentList.get(0).getNextLessonID(), contentList.get(0).getPreviusLessonId());
                Toast.makeText( this, R.string.bookmarked, Toast.LENGTH_SHORT ).show();
                menu.getItem( 0 ).setIcon(getResources().getDrawable(R.drawable.ic_bookmark_grey_500_24dp));

                contentList.get(0).getType().compareTo("1");
                isFavorite = true;
                favorites = null;


                favorites = dbLeitner.getFavorites();




                favoritesIds = "";
                for (Content f : favorites) {
                    favoritesIds += f.getId() + ",";
                }
                // Same trailing-comma trim as in the toolbar handler.
                favoritesIds = favoritesIds.substring(0, favoritesIds.length() - 1);
            }else if (isFavorite){
                dbLeitner.deleteFavorite(contentList.get(0).getId());
                Toast.makeText( this, R.string.deletebookmark, Toast.LENGTH_SHORT ).show();
                menu.getItem( 0 ).setIcon(getResources().getDrawable(R.drawable.ic_bookmark_border_grey_500_24dp));
                isFavorite = false;
                favorites = null;
                favoritesIds = "";
                favorites = dbLeitner.getFavorites();

                for (Content f : favorites) {

                    favoritesIds += f.getId() + ",";
                }
            }

        }

        return super.onOptionsItemSelected( item );
    }




    /**
     * Keeps the position only while playing, so a paused video keeps the position saved earlier.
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
     * Restores the saved position and seeks to it at once. onResume, which runs afterwards, seeks
     * again.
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
     * Shows the media controller on every resume and seeks to the kept position when it is above
     * 0.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mediaController.show();
        if (mSeekPosition > 0) {
            videoView.seekTo(mSeekPosition);
        }

    }

    /**
     * Saves mSeekPosition as onPause last stored it, not the current position logged here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState Position=" + videoView.getCurrentPosition());
        outState.putInt(SEEK_POSITION_KEY, mSeekPosition);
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
     * Help dialog for the first visit. Its submit button stores "help" in the preferences, which
     * stops onCreate from showing it again.
     */
    public class HelpDialog extends Dialog implements View.OnClickListener  {

        public Activity hostActivity;
        public Dialog dialogRef;
        Button submitButton;

        public HelpDialog(Activity a) {
            super(a);
            this.hostActivity = a;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_help);
            dialogRef = new Dialog(getContext());

            submitButton =(Button) findViewById(R.id.submit);
            submitButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.submit:

                    AppController.getInstance().getPrefManger().setNewHelp("help");
                    dismiss();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Shown when accessDownload is not "1". Both the done button and the back key dismiss it.
     */
    public class NoAccessDlDialog extends Dialog  {

        private TextView text;
        public Activity hostActivity;
        Button doneButton;

        public NoAccessDlDialog(Activity a) {
            super(a);
            this.hostActivity = a;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_noaccess);
            doneButton = (Button) findViewById(R.id.done);
            doneButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dismiss();

                }
            });
        }

        @Override
        public void onBackPressed() {
            dismiss();
        }
    }


    /**
     * Dictionary popup for a tapped word. It shows the word and its formatted meaning, toggles the
     * word in the Leitner table of a default SQLiteHandler and speaks English words with
     * TextToSpeech.
     */
    public class CustomDict extends Dialog {

        public Activity hostActivity;
        public Dialog dialogRef;
        Word word;
        TextView wordText;
        TextView meaningText;
        private SQLiteHandler dbDialog;
        private TextToSpeech textToSpeech;
        boolean isInLeitner =  false;
        ImageView addToLeitnerIcon;
        ImageView playIcon;

        public CustomDict(Activity a, Word word) {
            super(a);
            this.hostActivity = a;
            this.word = word;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.custom_reading);
            wordText = (TextView) findViewById(R.id.word);
            meaningText = (TextView) findViewById(R.id.mean);
            addToLeitnerIcon = (ImageView) findViewById(R.id.addto);
            playIcon = (ImageView) findViewById(R.id.play);
            dbDialog = new SQLiteHandler(getContext());

            meaningText.setTypeface(fatype);
            wordText.setTypeface(fatype);
            wordText.setText(word.getWord());

            // The meaning is turned to plain text and split on "~". Even parts are added inline,
            // and odd parts start a new green line. Example: "run~ran~fast" gives " run", then a
            // break and a green "ran", then " fast".
            String meanss = String.valueOf(Html.fromHtml(word.getMean()));
            String[] separated = meanss.split("~");
            String phonTrans = "";
            for (int i= 0; i < separated.length; i++){
                if (i%2 == 0){
                    phonTrans = phonTrans + " " + separated[i];
                }else{
                    phonTrans = phonTrans+" <br><font color=\"#14803e\">"+separated[i]+"</font>";
                }

            }
            meaningText.setText(Html.fromHtml(phonTrans));


            if (isEn){
                playIcon.setVisibility(View.VISIBLE);
            }else{
                playIcon.setVisibility(View.GONE);
            }

            // A match equal to the lowercased word marks it as already saved. A null result leaves
            // isInLeitner false and the add icon in place.
            String findss = dbDialog.getSingleWord(word.getWord().toLowerCase());
            if (findss != null) {
                if (findss.compareTo(word.getWord().toLowerCase()) == 0) {
                    addToLeitnerIcon.setImageResource(R.drawable.leitner_delete_white);
                    isInLeitner = true;
                } else {
                    isInLeitner = false;
                }
            }

            // The icon and the database change first, and the flag flips after either branch, so
            // two taps add and then remove the same word.
            addToLeitnerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isInLeitner) {
                        addToLeitnerIcon.setImageResource(R.drawable.leitner_delete_white);
                        // The word is stored with its raw meaning, before the "~" formatting,
                        // together with the fixed values "2" and "false".
                        dbDialog.addWord(word.getWord(),word.getMean(),"2","false");
                        Toast.makeText(SingleVideoNew.this,"This word was added to the Leitner box",Toast.LENGTH_SHORT).show();
                    }else{
                        addToLeitnerIcon.setImageResource(R.drawable.leitner_add_white);
                        dbDialog.deleteWord(word.getWord());
                        Toast.makeText(SingleVideoNew.this,"This word was deleted from the Leitner box",Toast.LENGTH_SHORT).show();
                    }

                    isInLeitner = !isInLeitner;
                }
            });

            // The UK locale is set only after the engine reports that it started without error.
            textToSpeech = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if(status != TextToSpeech.ERROR) {
                        textToSpeech.setLanguage(Locale.UK);
                    }
                }
            });

            playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // QUEUE_FLUSH drops any speech still queued, so repeated taps restart the
                    // word.
                    textToSpeech.speak(word.getWord(), TextToSpeech.QUEUE_FLUSH, null);
                }
            });

        }

        /**
         * Dismisses on an ACTION_DOWN outside the decor view's hit rectangle, then still passes
         * the event on to the normal dispatch.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {

            Rect dialogBounds = new Rect();
            getWindow().getDecorView().getHitRect(dialogBounds);

            if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY()) && ev.getAction() == MotionEvent.ACTION_DOWN) {
                // You have clicked the grey area
                Log.d("touch","touch");
                dismiss();

            }

            return super.dispatchTouchEvent(ev);
        }


        @Override
        public void onBackPressed() {
            dismiss();
        }

        /**
         * Shuts the speech engine down when the dialog stops, so each CustomDict creates and frees
         * its own engine.
         */
        @Override
        protected void onStop() {
            super.onStop();
            if (textToSpeech != null) {
                textToSpeech.shutdown();
            }
        }

    }


}
