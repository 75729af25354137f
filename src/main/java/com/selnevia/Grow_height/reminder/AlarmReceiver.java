/*
 * Posts one reminder notification each time the alarm broadcast arrives. On Android 8 and later it
 * first creates the channel and builds on it, since a notification there must belong to a channel.
 * Tapping the notification starts the app's launch intent and dismisses the notification.
 */
package com.selnevia.Grow_height.reminder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.selnevia.Grow_height.R;

/**
 * Posts the daily reminder; tapping it opens the app's launcher screen.
 */
public class AlarmReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "reminder";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so doing it on
            // every alarm keeps a single reminder channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Reminder", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Android 12 and later require a mutability flag on every PendingIntent.
        PendingIntent open = PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_IMMUTABLE);

        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("Time to grow")
                .setContentText("Your daily height workout is waiting.")
                .setContentIntent(open)
                .setAutoCancel(true);
        // The fixed id 1 makes a new reminder replace an unread earlier one instead of stacking
        // beside it.
        manager.notify(1, builder.build());
    }
}
