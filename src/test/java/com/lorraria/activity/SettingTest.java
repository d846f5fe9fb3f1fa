/*
 * Tests Setting's daily reminder through Robolectric's AlarmManager shadow, which records
 * scheduled alarms, and calls AlarmManagerBroadcastReceiver.onReceive directly to check the
 * notification it posts.
 */
package com.lorraria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lorraria.R;
import com.lorraria.helper.AlarmManagerBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** Setting's daily reminder and the broadcast that posts it. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private static ShadowAlarmManager alarms() {
        // Returns the shadow of the application's AlarmManager, which holds the alarms that
        // Setting schedules.
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void theReminderIsTurnedOnTimedAndOff() {
        Setting s = Robolectric.buildActivity(Setting.class).setup().get();
        // Checking the box schedules an alarm that repeats every day.
        s.findViewById(R.id.checkBox).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        s.findViewById(R.id.time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        TimePicker time = (TimePicker) picker.findViewById(R.id.time);
        time.setCurrentHour(7);
        time.setCurrentMinute(5);
        picker.findViewById(R.id.ok).performClick();
        // The picked time is shown with a two-digit hour and minute separated by " : ", so 7:05
        // reads "07 : 05".
        assertEquals("07 : 05", ((TextView) s.findViewById(R.id.notitime)).getText().toString());

        // Unchecking the box cancels the alarm, leaving none scheduled.
        s.findViewById(R.id.checkBox).performClick();
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void aTimeAlreadyPastTodayIsFirstRemindedTomorrow() {
        Setting s = Robolectric.buildActivity(Setting.class).setup().get();
        s.findViewById(R.id.checkBox).performClick();
        s.findViewById(R.id.time).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        TimePicker time = (TimePicker) picker.findViewById(R.id.time);
        // Midnight is at or before the current time on any run, so the reminder must be set for
        // the following day, a time later than now.
        time.setCurrentHour(0);
        time.setCurrentMinute(0);
        picker.findViewById(R.id.ok).performClick();
        assertTrue(alarms().getNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis());
    }

    @Test
    public void theAlarmPostsTheReminderThatOpensTheApp() {
        Context app = RuntimeEnvironment.getApplication();
        // The receiver is called directly instead of through a real alarm broadcast.
        new AlarmManagerBroadcastReceiver().onReceive(app, new Intent(app, AlarmManagerBroadcastReceiver.class));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the receiver's NOTIFICATION_ID, and tapping it must
        // open Splash.
        Notification n = shadowOf(nm).getNotification(AlarmManagerBroadcastReceiver.NOTIFICATION_ID);
        assertEquals(Splash.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
