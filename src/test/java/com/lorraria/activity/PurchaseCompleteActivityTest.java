/*
 * Checks that PurchaseCompleteActivity shows the HTML from its "content" extra as rendered text,
 * and that its done button starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes the
 * screen.
 */
package com.lorraria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lorraria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseCompleteActivityTest {

    @Test
    public void showsTheResultHtmlAndDoneReturnsToMainActivity() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseCompleteActivity.class)
                .putExtra("content", "<b>اشتراک فعال شد</b><br/><a href=\"http://app.example/help\">راهنما</a>");
        PurchaseCompleteActivity screen = Robolectric.buildActivity(PurchaseCompleteActivity.class, intent).setup().get();

        // Rendering drops the tags, keeps the link's text, and turns the br tag into a newline.
        assertEquals("اشتراک فعال شد\nراهنما", ((TextView) screen.findViewById(R.id.text)).getText().toString());

        screen.findViewById(R.id.done).performClick();
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The flag is checked with a bit mask so that other flags on the intent do not affect the
        // test.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }
}
