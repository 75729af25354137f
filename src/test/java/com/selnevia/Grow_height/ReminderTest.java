/*
 * Checks the daily reminder screen reached from the main screen's button. Turning its switch on
 * schedules one repeating alarm aimed at AlarmReceiver; a picked time is shown, saved in
 * ReminderSettings and rescheduled. Turning the switch off cancels the alarm and dims the time
 * row, and firing the alarm posts a notification whose tap intent starts the splash activity.
 * Alarms are read from the AlarmManager shadow, so nothing is scheduled on a device.
 */
package com.selnevia.Grow_height;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.selnevia.Grow_height.activity.Activity_Main;
import com.selnevia.Grow_height.activity.Activity_StartLogo;
import com.selnevia.Grow_height.activity.Activity_remember;
import com.selnevia.Grow_height.reminder.AlarmReceiver;
import com.selnevia.Grow_height.reminder.ReminderSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReminderTest {

    private static Activity_remember openReminder() {
        Activity_Main main = Phone.start(Activity_Main.class);
        main.findViewById(R.id.btn_remember).performClick();
        // The wait lets the tap's pending work run before the queued screen is started.
        Phone.wait(1000);
        return Phone.next(main);
    }

    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) Phone.context().getSystemService(Context.ALARM_SERVICE));
    }

    private static void assertDailyAt(int hour, int minute) {
        // Exactly one alarm must exist. It must fire daily at the given local hour and minute,
        // through a PendingIntent whose saved intent targets AlarmReceiver.
        assertEquals(1, alarms().getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void switchOnSchedulesAndPickedTimeIsShownStoredAndRescheduled() {
        Activity_remember screen = openReminder();
        View row = screen.findViewById(R.id.layout_time);
        // Alpha 0.4 marks the time row as dimmed while the reminder is off. Once on, the first
        // alarm is at 8:00 and the row is fully opaque.
        assertEquals(0.4f, row.getAlpha(), 0.01);
        screen.findViewById(R.id.switchh).performClick();
        assertDailyAt(8, 0);
        assertEquals(1f, row.getAlpha(), 0.01);

        row.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's 19:05 is shown as "07:05 PM", stored as hour 19 and minute 5, and replaces
        // the earlier alarm.
        picker.updateTime(19, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertEquals("07:05 PM", ((TextView) screen.findViewById(R.id.time_text)).getText().toString());
        ReminderSettings stored = new ReminderSettings(screen);
        assertEquals(19, stored.getHour());
        assertEquals(5, stored.getMinute());
        assertDailyAt(19, 5);
    }

    @Test
    public void switchOffCancelsDimsAndIgnoresTimeTaps() {
        Activity_remember screen = openReminder();
        View toggle = screen.findViewById(R.id.switchh);
        // Two taps turn the switch on and then off. That leaves no alarm, a disabled setting and a
        // dimmed row that opens no picker.
        toggle.performClick();
        toggle.performClick();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertFalse(new ReminderSettings(screen).isEnabled());
        View row = screen.findViewById(R.id.layout_time);
        assertEquals(0.4f, row.getAlpha(), 0.01);
        row.performClick();
        Phone.idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void alarmPostsNotificationThatOpensTheLauncher() {
        Activity_remember screen = openReminder();
        screen.findViewById(R.id.switchh).performClick();
        // The alarm is fired by hand. The notification it posts must sit on a registered channel.
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        Phone.wait(100);
        NotificationManager manager = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertNotNull(manager.getNotificationChannel(posted.getChannelId()));
        Activity opened = Phone.start(shadowOf(posted.contentIntent).getSavedIntent());
        assertEquals(Activity_StartLogo.class, opened.getClass());
    }
}
