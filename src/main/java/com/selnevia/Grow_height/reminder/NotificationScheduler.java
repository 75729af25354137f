/*
 * Arms and disarms one repeating wake-up alarm for a receiver class. Both methods rebuild the same
 * broadcast PendingIntent, so cancel matches what schedule set only when the same receiver class
 * is passed. Calling schedule again with that class replaces the earlier alarm rather than adding
 * another.
 */
package com.selnevia.Grow_height.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Sets or cancels the repeating daily alarm that wakes the given receiver.
 */
public class NotificationScheduler {

    private static PendingIntent pendingIntent(Context context, Class<?> receiver) {
        Intent intent = new Intent(context, receiver);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The first alarm is the next hour:minute to come, today or tomorrow; then once a day.
     */
    public static void schedule(Context context, Class<?> receiver, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        // Example: at 9:30, asking for 8:00 gives today's 8:00, which is not after now, so it
        // moves to 8:00 tomorrow. A time equal to now also moves a day.
        if (!time.after(Calendar.getInstance()))
            time.add(Calendar.DATE, 1);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent(context, receiver));
    }

    public static void cancel(Context context, Class<?> receiver) {
        PendingIntent intent = pendingIntent(context, receiver);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(intent);
        // Cancelling the PendingIntent as well drops it from the system, not just the alarm that
        // used it.
        intent.cancel();
    }
}
