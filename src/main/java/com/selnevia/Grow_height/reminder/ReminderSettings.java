/*
 * Reads and writes the reminder hour, minute and on/off flag, each under its own key. The setters
 * use apply, so the write reaches disk in the background while later reads already see the new
 * value. Nothing here schedules or cancels the alarm itself.
 */
package com.selnevia.Grow_height.reminder;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The daily reminder's time and switch, kept in their own preferences file. Default 8:00, off.
 */
public class ReminderSettings {

    private SharedPreferences prefs;

    public ReminderSettings(Context context) {
        this.prefs = context.getSharedPreferences("reminder", Context.MODE_PRIVATE);
    }

    public int getHour() {
        return prefs.getInt("hour", 8);
    }

    public void setHour(int hour) {
        prefs.edit().putInt("hour", hour).apply();
    }

    public int getMinute() {
        return prefs.getInt("minute", 0);
    }

    public void setMinute(int minute) {
        prefs.edit().putInt("minute", minute).apply();
    }

    public boolean isEnabled() {
        return prefs.getBoolean("enabled", false);
    }

    public void setEnabled(boolean enabled) {
        prefs.edit().putBoolean("enabled", enabled).apply();
    }
}
