/*
 * Builds MyWidgetService under Robolectric for a given widget id and checks the RemoteViewsFactory
 * it returns: its item count and the first row's answer text.
 */
package com.lorraria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.lorraria.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home-screen widget's list. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    @Test
    public void theWidgetListsItsItems() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MyWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1);
        RemoteViewsService.RemoteViewsFactory factory =
                Robolectric.buildService(MyWidgetService.class, intent).create().get().onGetViewFactory(intent);
        factory.onCreate();
        assertTrue(factory.getCount() >= 5);
        // Applying the RemoteViews to a FrameLayout inflates the row so that its TextView can be
        // read.
        android.view.View row = factory.getViewAt(0).apply(app, new FrameLayout(app));
        assertEquals("0", ((TextView) row.findViewById(R.id.answer)).getText().toString());
    }

    @Test
    public void aSecondWidgetListsTheSameFiveItems() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, MyWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 2);
        MyWidgetService service = Robolectric.buildService(MyWidgetService.class, intent).create().get();
        // onGetViewFactory is called twice on one service and onCreate is never called, yet the
        // count must be exactly five, so a second call adds no items.
        service.onGetViewFactory(intent);
        assertEquals(5, service.onGetViewFactory(intent).getCount());
    }
}
