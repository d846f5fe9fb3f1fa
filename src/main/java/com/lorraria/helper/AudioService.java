/*
 * Plays lesson audio as a sequence of short clips and shows a notification with previous,
 * play/pause, next and close buttons. Clips come either from bundled assets or from a downloaded
 * pack. For assets, one data asset is cut into pieces by a 3-byte offset table and written to
 * cache files. For a pack, a text file names each lesson's sound files. initSound and newinitSound
 * fill soundPaths and trackCount, playSound plays one path, and onCompletion steps through
 * repeats, clips and lessons using sound_index (1-based clip), songPosn (0-based lesson) and the
 * limits songLength and listedCount(). Notification buttons come back as start intents to
 * onStartCommand, which also updates views held in static fields of the Review and ReviewMedia
 * screens.
 */
package com.lorraria.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.lorraria.R;
import com.lorraria.activity.MainActivity;
import com.lorraria.activity.Review;
import com.lorraria.activity.ReviewMedia;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Used both as a bound service, through AudioBinder, and as a started service that receives the
 * notification's button intents; it also acts as the listener for its own MediaPlayer instances.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    /**
     * Replaced by a new instance for every clip played; only the instances made in onCreate and
     * onUnbind get all three listeners.
     */
    public MediaPlayer player;
    /**
     * 0-based position of the current lesson; the lesson number handed to the loaders is songPosn
     * + 1.
     */
    public int songPosn;
    public final IBinder musicBind = new AudioBinder();
    /**
     * Upper bound on songPosn when advancing to the next lesson, set through setSongLength.
     */
    public int songLength;
    private int getNotificationIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
        return R.mipmap.manamologo;
    }
    /**
     * 1-based number of the clip in soundPaths that is playing, so soundPaths.get(sound_index - 1)
     * is the current clip; it is reset to 1 whenever a lesson changes.
     */
    public int sound_index = 1;
    /**
     * All clips of the loaded asset lesson back to back, cut apart by the offsets in indexData.
     */
    byte[] soundData;
    byte[] indexData;
    /**
     * Clip count for the current lesson: (index length / 3) - 2 for assets, or the number of sound
     * names for a downloaded pack.
     */
    int trackCount;
    public boolean Complated;
    /**
     * Kept so playLesson can reload a downloaded lesson from the same folder; it stays null until
     * newinitSound runs.
     */
    Boolean fourBooks;
    /**
     * Chooses which loader, title list and screen views the service uses: Review when true,
     * ReviewMedia when false.
     */
    public boolean fromAssets;
    /**
     * True while paused by the play button or after the last lesson ended; it selects the play
     * icon and stops onCompletion from moving to the next clip.
     */
    public boolean isComplete;
    /**
     * Number of extra plays of each clip; repeatNum counts those already done and is cleared
     * before moving on.
     */
    public int repeatCount = 0;
    public int repeatNum = 0;

    //notification view
    RemoteViews expandedView;
    RemoteViews compactView;

    //notification builder
    NotificationCompat.Builder notificationBuilder;




    /**
     * Android creates the service through this constructor; all setup happens in onCreate.
     */
    public AudioService() {
    }

    public void onCreate(){
        super.onCreate();
        //create the service
        songPosn = 0;
        // This first player gets the prepared, completion and error listeners through
        // initMusicPlayer.
        player = new MediaPlayer();
        isComplete=false;
        initMusicPlayer();
    }

    /**
     * Only records the lesson position; nothing is loaded or played.
     */
    public void setSong(int songIndex){
        songPosn = songIndex;
    }

    /**
     * Hands a client in the same process the service object itself, so it can call the public
     * methods directly.
     */
    public class AudioBinder extends Binder {
        public AudioService getService() {
            return AudioService.this;
        }
    }
    public void initMusicPlayer(){
        // A partial wake lock keeps the CPU running during playback with the screen off; it needs
        // the WAKE_LOCK permission.
        player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * File paths of the current lesson's clips in play order; each loader clears it before
     * refilling.
     */
    ArrayList<String> soundPaths = new ArrayList<>();

    /**
     * The old player is reset, released and then replaced. Only the completion listener is attached to the
     * new one, so onPrepared and onError are not called for it. prepare() runs synchronously
     * before start().
     */
    private void playSound(String path) {

        try {

            if (player != null) {
                player.reset();
                player.release();
            }
            player = new MediaPlayer();
            player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(this);
            // The player keeps its own copy of the descriptor, so the stream can be closed
            // straight after setDataSource.
            FileInputStream fis = new FileInputStream(path);
            try {
                player.setDataSource(fis.getFD());
            } finally {
                fis.close();
            }
            player.prepare();
            player.start();
            isComplete = false;
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Writes the given bytes to a temporary file in the cache directory, then plays that file the
     * same way playSound does.
     */
    public void playByteArray(byte[] mp3SoundByteArray) {
        try {
            // create temp file that will hold byte array
            File tempMp3 = File.createTempFile("TCL", "mp3", getCacheDir());
            // The file is removed once the player holds its descriptor, or at the latest when the VM exits.
            tempMp3.deleteOnExit();
            FileOutputStream fos = new FileOutputStream(tempMp3);
            fos.write(mp3SoundByteArray);
            fos.close();
            if (player != null) {
                player.reset();
                player.release();
            }
            player = new MediaPlayer();
            player.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnCompletionListener(this);


            FileInputStream fis = new FileInputStream(tempMp3);

            try {
                player.setDataSource(fis.getFD());
            } finally {
                fis.close();
                tempMp3.delete();
            }
            player.prepare();
            player.start();
            isComplete = false;
        } catch (IOException ex) {
            String s = ex.toString();
            ex.printStackTrace();
        }
    }

    public void initSound(int book) {
        fromAssets = true;
        AssetManager assetManager = getAssets();
        try {

            InputStream data = null;
            InputStream index = null;

            // Review.book picks the folder and the book argument picks the file number. A
            // value outside 0–3 leaves both streams null, and the NullPointerException below is
            // not caught by the IOException handler.
            if (Review.book == 0) {
                data = assetManager.open("S" + book);
                index = assetManager.open("IS" + book);
            } else if (Review.book == 1) {
                data = assetManager.open("book1sound/S" + book);
                index = assetManager.open("book1sound/IS" + book);

            }
            else if (Review.book == 2) {
                data = assetManager.open("book2sound/S" + book);
                index = assetManager.open("book2sound/IS" + book);

            }   else if (Review.book == 3) {
                data = assetManager.open("book3sound/S" + book);
                index = assetManager.open("book3sound/IS" + book);

            }

            // Buffer sizes come from available(), and each stream is filled with a single read
            // call.
            indexData = new byte[index.available()];
            soundData = new byte[data.available()];
            index.read(indexData);
            data.read(soundData);
            Log.d("sound array  ", indexData.length + "s");

            index.close();
            data.close();
            // Each offset takes 3 bytes; for example a 30-byte index holds 10 offsets, giving 8
            // clips that use offsets 0 to 8.
            trackCount = (indexData.length / 3) - 2;
            Log.d("sound track  ", trackCount + "s");
            soundPaths.clear();
            for (int i = 0; i < trackCount; i++) {
                // Files are named by clip number alone, so loading another lesson overwrites the
                // files with the same numbers.
                File clip = new File(getCacheDir(), "TCL" + i + "mp3");
                FileOutputStream out = new FileOutputStream(clip);
                out.write(getArraySoundDialog(i));
                out.close();
                soundPaths.add(clip.getPath());
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads indexData, soundData and trackCount from the book1sound folder only; unlike initSound
     * it writes no clip files and leaves soundPaths and fromAssets unchanged.
     */
    public void initSound1(int book) {

        AssetManager assetManager = getAssets();
        try {
            InputStream data = assetManager.open("book1sound/S" + book);
            InputStream index = assetManager.open("book1sound/IS" + book);
            indexData = new byte[index.available()];
            soundData = new byte[data.available()];
            index.read(indexData);
            data.read(soundData);
            Log.d("sound array  ", indexData.length + "s");
            index.close();
            data.close();
            trackCount = (indexData.length / 3) - 2;
            Log.d("sound track  ", trackCount + "s");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as initSound1 but reads from the book2sound folder.
     */
    public void initSound2(int book) {

        AssetManager assetManager = getAssets();
        try {
            InputStream data = assetManager.open("book2sound/S" + book);
            InputStream index = assetManager.open("book2sound/IS" + book);
            indexData = new byte[index.available()];
            soundData = new byte[data.available()];
            index.read(indexData);
            data.read(soundData);
            Log.d("sound array  ", indexData.length + "s");
            index.close();
            data.close();
            trackCount = (indexData.length / 3) - 2;
            Log.d("sound track  ", trackCount + "s");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as initSound1 but reads from the book3sound folder.
     */
    public void initSound3(int book) {

        AssetManager assetManager = getAssets();
        try {
            InputStream data = assetManager.open("book3sound/S" + book);
            InputStream index = assetManager.open("book3sound/IS" + book);
            indexData = new byte[index.available()];
            soundData = new byte[data.available()];
            index.read(indexData);
            data.read(soundData);
            Log.d("sound array  ", indexData.length + "s");
            index.close();
            data.close();
            trackCount = (indexData.length / 3) - 2;
            Log.d("sound track  ", trackCount + "s");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public byte[] getArraySoundDialog(int index) {
        // indexData holds 3-byte little-endian offsets into soundData; returns the bytes between entry index and index + 1
        int start = ((indexData[3 * index + 2] < 0 ? indexData[3 * index + 2] + 256 : indexData[3 * index + 2])) * 256 * 256 + ((indexData[3 * index + 1] < 0 ? indexData[3 * index + 1] + 256 : indexData[3 * index + 1])) * 256 + ((indexData[3 * index] < 0 ? indexData[3 * index] + 256 : indexData[3 * index]));
        // Each ternary turns a signed byte into 0–255 (-1 becomes 255). For example, bytes 0x10,
        // 0x02, 0x00 give 0*65536 + 2*256 + 16 = 528. end is the length, next offset minus start.
        // index + 1 must be a valid entry, and offsets must not decrease or exceed soundData, or
        // the array allocation or copy throws.
        int end = ((indexData[3 * (index + 1) + 2] < 0 ? indexData[3 * (index + 1) + 2] + 256 : indexData[3 * (index + 1) + 2])) * 256 * 256 + ((indexData[3 * (index + 1) + 1] < 0 ? indexData[3 * (index + 1) + 1] + 256 : indexData[3 * (index + 1) + 1])) * 256 + ((indexData[3 * (index + 1)] < 0 ? indexData[3 * (index + 1)] + 256 : indexData[3 * (index + 1)])) - start;
        byte[] b_mp3_out = new byte[end];
        System.arraycopy(soundData, start, b_mp3_out, 0, end);
        // Concatenating the array prints its identity, not its contents.
        Log.d("sound byte  ", b_mp3_out+"s--"+start);

        return b_mp3_out;
    }

    /**
     * Checks three things in order: repeat the clip just finished, move to the next clip, move to
     * the next lesson, and otherwise stop at the end.
     */
    public void onCompletion(MediaPlayer mp) {


        // sound_index - 1 is the clip that just ended; with repeatCount 2, each clip is heard
        // three times.
        if (repeatNum < repeatCount) {

            playSound(soundPaths.get(sound_index - 1));
            repeatNum++;
        } else {
            repeatNum = 0;


            //check if playback has reached the end of a track

            if (sound_index < trackCount) {
                // soundPaths.get(sound_index) is the clip after the current one, and the increment
                // keeps sound_index pointing at it.
                if (!isComplete) {
                    playSound(soundPaths.get(sound_index));
                    sound_index++;
                }
            }

            else if ((songPosn + 1) < songLength && (songPosn + 1) < listedCount()) {
                Log.d("song", songPosn + " -- " + songLength);
                songPosn++;
                sound_index = 1;
                // After the increment, songPosn + 1 is the new lesson's number; finishing songPosn
                // 0 loads lesson 2.
                playLesson(songPosn + 1);

                titleView().setText(trackName());
                // playSong runs after a one-second pause, by which time soundPaths holds the new
                // lesson's clips.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        playSong();
                    }
                }, 1000);

                Log.d("next", "next play");
            } else {
                // End of the list: the clip number goes back to the start and the flag shows the
                // play icon.
                sound_index = 1;
                isComplete = true;
                player.pause();

            }
            // Exceptions from building the notification are ignored, so completion handling still
            // finishes.
            try {
                showNotification();
            } catch (Exception e){

            }
        }
    }

    /** Loads a lesson's sounds: a built-in book's (Review) or a downloaded pack's (ReviewMedia). */
    private void playLesson(int lesson) {
        // On the downloaded path fourBooks must already be set by newinitSound, since unboxing
        // null would throw.
        if (fromAssets) initSound(lesson); else newinitSound(lesson, fourBooks);
    }

    /** The lessons listed by the review screen opened last; songPosn can lie past them when it was set on a longer list. */
    private int listedCount() {
        return fromAssets ? Review.mThumbTitle.length : ReviewMedia.listSubTile.size();
    }

    private String trackName() {
        // Past the end of the list the name is empty rather than an index error.
        if (songPosn >= listedCount()) return "";
        return fromAssets ? Review.mThumbTitle[songPosn] : ReviewMedia.listSubTile.get(songPosn);
    }

    private TextView titleView() {
        return fromAssets ? Review.title : ReviewMedia.title;
    }

    private ImageButton playPauseView() {
        return fromAssets ? Review.playpause : ReviewMedia.playpause;
    }

    /**
     * Reads english0.txt of the pack named by ReviewMedia.filee[0] and fills soundPaths with the
     * sound files listed for lesson filenum (1-based). fourBooks picks the FourBooks subfolder.
     */
    public void newinitSound(int filenum, Boolean fourBooks) {
        this.fourBooks = fourBooks;
        fromAssets = false;
        Log.d("file 2", ReviewMedia.filee[0]);
        File text_file;
        if (fourBooks)
            text_file = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/conversation/FourBooks/" + ReviewMedia.filee[0] + "/text/english0.txt");
        else
            text_file = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/conversation/" + ReviewMedia.filee[0] + "/text/english0.txt");


        StringBuilder text = new StringBuilder();
        try {
            // Lines are joined without separators, so the '#', '@' and '&&&' markers may fall
            // anywhere across lines.
            BufferedReader br = new BufferedReader(new FileReader(text_file));
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the file could not be read, text is empty and the lesson gets no playable sound.
        String[] lesson = text.toString().split("#");
        String[] n = (filenum <= lesson.length ? lesson[filenum - 1] : "").split("@");
        // Only the last '@' field lists sounds, split on the literal "&&&".
        String[] soundNames = n[n.length - 1].split("&&&");
        soundPaths.clear();
        for (int i = 0; i < soundNames.length; i++) {
            if (fourBooks)
                soundPaths.add(Environment.getExternalStorageDirectory() + "/ConversationLearning/" + "conversation/FourBooks/" + ReviewMedia.filee[0] + "/sounds/" + soundNames[i]);
            else
                soundPaths.add(Environment.getExternalStorageDirectory() + "/ConversationLearning/" + "conversation/" + ReviewMedia.filee[0] + "/sounds/" + soundNames[i]);
        }
        // A lesson past the end of the file still yields one entry, ending in the sounds folder,
        // so trackCount is 1.
        trackCount = soundPaths.size();
    }

    /**
     * Returning false means the player's completion callback is then called, which runs
     * onCompletion.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {

        Log.v("MUSIC PLAYER", "Playback Error");
        mp.reset();
        return false;


    }

    /**
     * Starts playback and posts a plain notification, id 0, that opens Review; it is a separate
     * notification from the id 101 one built by showNotification.
     */
    public void onPrepared(MediaPlayer mp) {
        //start playback
        mp.start();

        Intent notIntent = new Intent(this, Review.class);
        // Reuses an existing Review instance in the task instead of stacking a new one on top.
        notIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendInt = PendingIntent.getActivity(this, 0,
                notIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        builder.setContentIntent(pendInt)
                .setSmallIcon(R.drawable.ic_play_arrow)
                .setTicker("song Titless")
                .setOngoing(true)
                .setContentTitle("Playing")
                .setContentText("songTitle");
        Notification not = builder.build();

        // The flag is added after building, so tapping the notification removes it.
        not.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(0, not);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return musicBind;
    }

    /**
     * Returning false means onRebind is not called for a later bind. The player is released here,
     * and a fresh idle player takes its place for calls made after this point.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        player.stop();
        player.release();
        player = new MediaPlayer();
        initMusicPlayer();
        return false;
    }

    /**
     * Changes only the lesson position; soundPaths is not reloaded, so playSong replays a clip
     * from the lesson already loaded.
     */
    public void playPrev() {
        songPosn--;

        playSong();

    }

    //skip next
    public void playNext() {
        songPosn++;
        playSong();

    }

    /**
     * Removes the foreground notification and stops the started service.
     */
    public void hideNotifiy() {
        stopForeground(true);
        stopSelf();
    }

    /**
     * Restarts clip sound_index of the loaded lesson from its beginning; playSound always builds a
     * new player, so this never resumes a paused one.
     */
    public void playSong() {
        //play a song
        if(player !=null) {
            playSound(soundPaths.get(sound_index - 1));
            // Tells the media screen which lesson is playing and that the notification should be
            // shown.
            ReviewMedia.playing = songPosn;
            ReviewMedia.gonotify = true;
            isComplete = false;
        }else{
            playSound(soundPaths.get(0));

        }
    }

    /**
     * songPosn indexes ReviewMedia.listTumb and listSubTile; past their ends the notification shows
     * no picture or name.
     * Calling startForeground again with id 101 replaces the same notification.
     */
    private void showNotification() {

        compactView = new RemoteViews(getPackageName(), R.layout.status_bar);

        expandedView = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);

        //Set the visibility of the album art
        compactView.setViewVisibility(R.id.status_bar_icon, View.VISIBLE);
        compactView.setViewVisibility(R.id.status_bar_album_art, View.GONE);

        //Set the album art
        Bitmap bitmapTumb = fromAssets || songPosn >= ReviewMedia.listTumb.size() ? null : BitmapFactory.decodeFile(ReviewMedia.listTumb.get(songPosn));
        String trackName = trackName();
        expandedView.setImageViewBitmap(R.id.status_bar_album_art, bitmapTumb);
        compactView.setImageViewBitmap(R.id.status_bar_icon, bitmapTumb);


        Intent previousIntent = new Intent(this, AudioService.class);
        previousIntent.setAction("com.marothiatechs.customnotification.action.prev");
        // All four PendingIntents use request code 0, but their different actions keep them apart.
        PendingIntent ppreviousIntent = PendingIntent.getService(this, 0,
                previousIntent, 0);

        Intent playIntent = new Intent(this, AudioService.class);
        playIntent.setAction("com.marothiatechs.customnotification.action.play");
        PendingIntent pplayIntent = PendingIntent.getService(this, 0,
                playIntent, 0);

        Intent nextIntent = new Intent(this, AudioService.class);
        nextIntent.setAction("com.marothiatechs.customnotification.action.next");
        PendingIntent pnextIntent = PendingIntent.getService(this, 0,
                nextIntent, 0);

        Intent closeIntent = new Intent(this, AudioService.class);
        closeIntent.setAction("com.marothiatechs.customnotification.action.stopforeground");
        PendingIntent pcloseIntent = PendingIntent.getService(this, 0,
                closeIntent, 0);

        compactView.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_play, pplayIntent);

        compactView.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_next, pnextIntent);

        compactView.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_prev, ppreviousIntent);

        compactView.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);
        expandedView.setOnClickPendingIntent(R.id.status_bar_collapse, pcloseIntent);

        // The play icon shows while paused or finished, and the pause icon while playing.
        if (isComplete) {
            compactView.setImageViewResource(R.id.status_bar_play, R.drawable.ic_play_arrow);
            expandedView.setImageViewResource(R.id.status_bar_play, R.drawable.ic_play_arrow);
        } else {
            compactView.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pause);
            expandedView.setImageViewResource(R.id.status_bar_play, R.drawable.ic_pause);
        }

        compactView.setTextViewText(R.id.status_bar_track_name, trackName);
        expandedView.setTextViewText(R.id.status_bar_track_name, trackName);
        notificationBuilder = new NotificationCompat.Builder(AudioService.this);
        notificationBuilder.setSmallIcon(R.drawable.playbutton);
        notificationBuilder.setCustomContentView(compactView);
        notificationBuilder.setCustomBigContentView(expandedView);
        Notification notification = notificationBuilder.build();
        startForeground(101,
                notification);
    }

    public void setSongLength(int length) {
        songLength = length;
    }

    public int getPosn(){
        // These wrappers read from the current player, which is replaced for each clip, so
        // positions and durations are per clip.
        return player.getCurrentPosition();
    }

    public int getDur(){
        return player.getDuration();
    }

    public boolean isPng(){
        return player.isPlaying();
    }

    public void seek(int posn){
        player.seekTo(posn);
    }

    public void go(){
        player.start();
    }

    /**
     * action must be non-null. The play action only logs; prev and next only refresh the
     * notification without changing what plays.
     */
    public void showNotify(String action) {

        if (action.equals("com.marothiatechs.customnotification.action.startforeground")) {
            showNotification();
        } else if (action.equals("com.marothiatechs.customnotification.action.prev")) {
            showNotification();
            Log.i("noti", "Clicked Previous");
        } else if (action.equals("com.marothiatechs.customnotification.action.play")) {
            Log.i("noti", "Clicked Play");
        } else if (action.equals("com.marothiatechs.customnotification.action.next")) {
            Log.i("noti", "Clicked Next");
            showNotification();
        } else if (action.equals(
                "com.marothiatechs.customnotification.action.stopforeground")) {
            Log.i("noti", "Received Stop Foreground Intent");
            stopForeground(true);
            stopSelf();
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Handles the four button actions from showNotification; each path that changes playback
        // also refreshes the notification.
        if( intent.getAction() != null) {
            if (intent.getAction().equals("com.marothiatechs.customnotification.action.prev")) {
                // The lower bound is read from the instance in MainActivity.musicSrv and the upper
                // bound from this instance.
                if (MainActivity.musicSrv.songPosn > 0 && songPosn <= listedCount()) {
                    sound_index = 1;
                    // The value before the decrement is the previous lesson's number; for example,
                    // at songPosn 3 (lesson 4) this loads lesson 3 and leaves songPosn at 2.
                    playLesson(songPosn--);
                    titleView().setText(trackName());
                    playPauseView().setImageResource(R.drawable.ic_pause);
                    playSong();
                    showNotification();
                    Log.i("noti", "Clicked Previous");

                }
            } else if (intent.getAction().equals("com.marothiatechs.customnotification.action.play")) {
                Log.i("noti", "Clicked Play");
                if (player == null)
                    return Service.START_REDELIVER_INTENT;
                // Pausing sets isComplete so onCompletion will not advance; pressing play again
                // restarts the current clip.
                if (player.isPlaying()) {
                    player.pause();
                    playPauseView().setImageResource(R.drawable.ic_play_arrow);
                    isComplete = true;


                } else {
                    playSong();
                    playPauseView().setImageResource(R.drawable.ic_pause);
                    isComplete = false;

                }
                showNotification();
            } else if (intent.getAction().equals("com.marothiatechs.customnotification.action.next")) {

                Log.i("noti", "Clicked Next");
                // If either limit stops the step, nothing changes and the intent is only
                // acknowledged.
                if ((MainActivity.musicSrv.songPosn + 1) < MainActivity.musicSrv.songLength && (songPosn + 1) < listedCount())
                    songPosn++;
                else
                    return Service.START_REDELIVER_INTENT;
                sound_index = 1;
                titleView().setText(trackName());
                playPauseView().setImageResource(R.drawable.ic_pause);
                // songPosn has already been increased, so from songPosn 0 this loads lesson 2; the
                // title is set before the sounds load.
                playLesson(songPosn + 1);

                playSong();
                showNotification();
            } else if (intent.getAction().equals(
                    "com.marothiatechs.customnotification.action.stopforeground")) {
                // Any exception here is discarded; the service is still stopped before the final return.
                try {
                    Log.i("noti", "Received Stop Foreground Intent");
                    // Pauses the player of the instance held by MainActivity.musicSrv, then
                    // updates the button and stops the service.
                    MainActivity.musicSrv.player.pause();
                    playPauseView().setImageResource(R.drawable.ic_play_arrow);
                    stopForeground(true);
                    stopSelf();
                    return Service.START_REDELIVER_INTENT;
                } catch (Exception e) {
                    stopForeground(true);
                    stopSelf();
                }

            }
        }
        // START_REDELIVER_INTENT asks the system to restart the service with the last intent if
        // the process is killed.
        return Service.START_REDELIVER_INTENT;
    }
}
