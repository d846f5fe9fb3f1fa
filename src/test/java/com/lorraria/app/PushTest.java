/*
 * Checks that a tapped push notification opens the screen that its ismessage key names, for both
 * AppController's and Splash's opened handlers. tap() builds an Opened result whose extra data
 * holds the key, contentId 12 and a url. routesEveryKey feeds each key to a handler and checks the
 * intent it starts, along with its id and shop extras. It also checks that the key site opens the
 * url.
 */
package com.lorraria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorraria.TestServer;
import com.lorraria.activity.MessagesWeb;
import com.lorraria.activity.SingleLessonNew;
import com.lorraria.activity.SingleVideoNew;
import com.lorraria.activity.Splash;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push notification's tap, through AppController's and Splash's opened handlers. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static OSNotificationOpenResult tap(String key) throws JSONException {
        OSNotificationOpenResult r = new OSNotificationOpenResult();
        r.action = new OSNotificationAction();
        r.action.type = OSNotificationAction.ActionType.Opened;
        r.notification = new OSNotification();
        r.notification.payload = new OSNotificationPayload();
        r.notification.payload.additionalData = new JSONObject()
                .put("ismessage", key).put("contentId", "12").put("url", "http://app.example/news");
        return r;
    }

    /** Each key's tap, checked on the intent that the handler starts. */
    private static void routesEveryKey(OneSignal.NotificationOpenedHandler handler, android.content.Context where)
            throws JSONException {
        Object[][] routes = {
                {"yes", MessagesWeb.class}, {"content", SingleVideoNew.class},
                {"voice", SingleLessonNew.class}, {"main", Splash.class}, {"shop", Splash.class}};
        for (Object[] route : routes) {
            handler.notificationOpened(tap((String) route[0]));
            // Intents started from the application context show on the application's shadow; if
            // none is there, the intent started by the activity passed as where is read.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i == null) {
                i = shadowOf((android.app.Activity) where).getNextStartedActivity();
            }
            assertEquals(route[0].toString(), ((Class<?>) route[1]).getName(), i.getComponent().getClassName());
            if (route[0].equals("content") || route[0].equals("voice")) {
                // The id extra comes from the payload's contentId, 12.
                assertEquals("12", i.getStringExtra("id"));
            }
            if (route[0].equals("shop")) {
                assertTrue(i.getBooleanExtra("shop", false));
            }
        }
        // site is checked apart from the table because it opens a view intent for the payload's
        // url rather than a class.
        handler.notificationOpened(tap("site"));
        Intent site = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (site == null) {
            site = shadowOf((android.app.Activity) where).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://app.example/news", site.getDataString());
    }

    @Test
    public void appControllersHandlerOpensTheScreenOfEachKey() throws JSONException {
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        // The handler is an inner class of AppController, built on the running application; no
        // activity is passed.
        routesEveryKey(app.new ExampleNotificationOpenedHandler(), null);
    }

    @Test
    public void splashsHandlerOpensTheScreenOfEachKey() throws JSONException {
        TestServer.start();
        // Splash is only created, not started or resumed, before its own inner handler is built on
        // it.
        Splash splash = Robolectric.buildActivity(Splash.class).create().get();
        routesEveryKey(splash.new ExampleNotificationOpenedHandler(), splash);
    }
}
