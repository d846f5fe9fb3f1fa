package com.lorraria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorraria.activity.IntroActivity;
import com.lorraria.activity.MainActivity;
import com.lorraria.activity.Splash;
import com.lorraria.activity.StartTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The README's start command: runs the app from its launcher, Splash, against the server stand-in, as a user on a
 * phone would on the first run, and prints the screen it reaches with its visible texts and a picture of it
 * (target/start-screen.png). Not a test (its name has no "Test"): run it with
 * mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        TestServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.POST_NOTIFICATIONS);

        Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
        while (!(screen instanceof MainActivity)) {
            screen = StartTest.next(screen);
            if (screen instanceof IntroActivity) {
                screen.findViewById(R.id.intro_start).performClick();
            }
        }
        LinearLayout home = screen.findViewById(R.id.content2);
        TestServer.waitFor(() -> home.getChildCount() > 0);
        TestServer.waitFor(() -> true);

        View decor = screen.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        visibleTexts(decor, texts);
        System.out.println("=== The app reached " + screen.getClass().getSimpleName() + "; visible texts:");
        System.out.print(texts);

        File png = new File(System.getProperty("basedir", "."), "target/start-screen.png");
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== Screenshot: " + png.getAbsolutePath());
        assertEquals(MainActivity.class, screen.getClass());
    }

    /** The texts of the TextViews that are shown on the screen (not on a pager's hidden page or scrolled off), in layout order. */
    private static void visibleTexts(View view, StringBuilder texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
