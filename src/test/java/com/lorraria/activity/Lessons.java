package com.lorraria.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.lorraria.helper.SQLiteHandler;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Test support for the lesson screens: book packs on the device, taps on grids, playable audio. */
final class Lessons {

    private Lessons() {
    }

    /** Unpacks a pack that the server stand-in serves into the folder the pack screens read, and records it as downloaded. */
    static void downloaded(String id, String title, String zip, String type, String folder) throws IOException {
        File dest = new File(Environment.getExternalStorageDirectory(), "ConversationLearning/conversation/" + folder);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream("stubs/server/files/downloads.example/books/" + zip))) {
            ZipEntry e;
            byte[] buf = new byte[8192];
            while ((e = in.getNextEntry()) != null) {
                File out = new File(dest, e.getName());
                out.getParentFile().mkdirs();
                if (e.isDirectory()) continue;
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buf)) != -1) os.write(buf, 0, n);
                }
            }
        }
        new SQLiteHandler(RuntimeEnvironment.getApplication()).addBooks(id, title, zip, type);
    }

    /** Every file plays for 100 ms. */
    static void playableAudio() {
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** A finger tap on the grid item at position, as the screens' RecyclerTouchListener sees it. */
    static void tap(RecyclerView rv, int position) {
        View child = item(rv, position);
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The laid-out view of the list item at position, scrolled into sight. */
    static View item(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        return rv.getLayoutManager().findViewByPosition(position);
    }
}
