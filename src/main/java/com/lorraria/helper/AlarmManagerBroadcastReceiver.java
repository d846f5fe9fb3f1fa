/*
 * Posts the daily reminder each time the alarm broadcast arrives. On Android O and later it first
 * registers the reminder channel, which notifications there require. It then builds a tap target
 * that opens Splash and posts the notification under one fixed id, so a new reminder replaces an
 * unread earlier one instead of stacking.
 */
package com.lorraria.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lorraria.R;
import com.lorraria.activity.Splash;

/**
 * The daily reminder: Setting arms a repeating alarm that broadcasts here, and each broadcast
 * posts a notification whose tap opens the app.
 */
public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

    public static final String CHANNEL_ID = "daily_reminder";
    /**
     * Fixed, so each post replaces the last reminder rather than adding another.
     */
    public static final int NOTIFICATION_ID = 1001;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists changes nothing, so this can run on every
        // broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent open = new Intent(context, Splash.class);
        // NEW_TASK is required because a receiver's context is not an activity; CLEAR_TOP brings
        // Splash to the front of a task that already holds it.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE only exists from API 23, and newer platforms refuse a PendingIntent
            // that states no mutability.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, open, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.manamologo)
                .setContentTitle(context.getString(R.string.reminder_title))
                .setContentText(context.getString(R.string.reminder_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
