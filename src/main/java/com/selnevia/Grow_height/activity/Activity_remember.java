/*
 * Shows the daily reminder screen, where a switch turns the reminder on or off and a tappable time
 * row opens a 12-hour time picker. The switch and the picker both write to ReminderSettings and
 * then schedule or cancel the alarm through NotificationScheduler with AlarmReceiver, so the
 * stored values and the alarm change together. onCreate fills the time label from the stored hour
 * and minute and dims the row while the reminder is off. attachBaseContext prepares preferences,
 * locale and font wrapping before any view exists, and the lifecycle callbacks keep
 * ProgramHelper.currentActivity and the native ad in step with the screen.
 */
package com.selnevia.Grow_height.activity;

import android.annotation.TargetApi;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.modle.App;
import com.selnevia.Grow_height.modle.PreferenceStore;
import com.selnevia.Grow_height.modle.ProgramHelper;
import com.selnevia.Grow_height.reminder.AlarmReceiver;
import com.selnevia.Grow_height.reminder.NotificationScheduler;
import com.selnevia.Grow_height.reminder.ReminderSettings;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Activity_remember extends AppCompatActivity {

    TextView timeText;
    SwitchCompat reminderSwitch;
    LinearLayout timeLayout,overlayLayout;
    /**
     * Holds the stored reminder state; the listeners read the hour, minute and enabled flag from
     * here rather than from the fields below.
     */
    ReminderSettings reminderSettings;
    /**
     * Copied from reminderSettings only once, in onCreate, to format the first label; later picks
     * update reminderSettings, not these fields.
     */
    int hour, minute;
    private PreferenceStore preferences;


    /**
     * The arguments only preset the dialog; the chosen time is saved, shown and rescheduled in
     * onTimeSet.
     */
    private void showTimePicker(int hour, int minute) {
        View title = getLayoutInflater().inflate(R.layout.title, null);
        final TimePickerDialog mTimePicker = new TimePickerDialog(this, R.style.TimePickerTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                reminderSettings.setHour(selectedHour);
                reminderSettings.setMinute(selectedMinute);
                timeText.setText(formatTime(selectedHour, selectedMinute));
                // Reads the values back from reminderSettings right after setting them, so the
                // alarm uses what was stored. The dialog only opens while the reminder is enabled,
                // so this never re-arms a disabled reminder.
                NotificationScheduler.schedule(Activity_remember.this, AlarmReceiver.class, reminderSettings.getHour(), reminderSettings.getMinute());
            }
        }, hour, minute, false);

        mTimePicker.setCustomTitle(title);

        mTimePicker.show();

    }

    @TargetApi(Build.VERSION_CODES.N)
    public Locale getCurrentLocale() {
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
            return getResources().getConfiguration().getLocales().get(0);
        } else{
            //noinspection deprecation
            return getResources().getConfiguration().locale;
        }
    }

    /**
     * Builds a text such as "14:5", parses it with the HH:mm pattern and prints it as hh:mm a. For
     * 14 and 5 in an English locale this gives "02:05 PM". If parsing throws, the stack trace is
     * printed and the result stays at its initial value.
     */
    public String formatTime(int hour, int minute) {
        String _24HourTime = hour + ":" + minute;
        SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm", getCurrentLocale());
        SimpleDateFormat _12HourSDF = new SimpleDateFormat("hh:mm a", getCurrentLocale());
        Date _24HourDt = null;
        String _12HourTime = "";
        try {
            _24HourDt = _24HourSDF.parse(_24HourTime);
            _12HourTime = _12HourSDF.format(_24HourDt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _12HourTime;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the store is built from the incoming base context instead of
        // the activity.
        if (preferences == null) preferences = new PreferenceStore(newBase);
        ProgramHelper.setPreferences(preferences);
        ProgramHelper.initSettings();
        // The locale is applied to newBase before it is wrapped, so the wrapper and every view
        // inflated later see the chosen language.
        ProgramHelper.setLocale(newBase, preferences.getLanguage());
        // Above Android 9 the ViewPump wrapper is used, and on 9 or lower the Calligraphy wrapper.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remember);

        App.loadAd(this, "", App.AdType.native_big);

        reminderSettings = new ReminderSettings(getApplicationContext());

        timeLayout = findViewById(R.id.layout_time);
        overlayLayout = findViewById(R.id.overlay_layout);
        timeText = findViewById(R.id.time_text);

        reminderSwitch = findViewById(R.id.switchh);

        hour = reminderSettings.getHour();
        minute = reminderSettings.getMinute();

        try {


            timeText.setText(formatTime(hour, minute));

            reminderSwitch.setChecked(reminderSettings.isEnabled());

            // Only the off state needs a change here; the row starts at its layout alpha when the
            // reminder is enabled.
            if (!reminderSettings.isEnabled()) {
                timeLayout.setAlpha(0.4f);
            }

            reminderSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The flag is saved before scheduling or cancelling, so the time-row click
                    // check sees the new state at once.
                    reminderSettings.setEnabled(isChecked);
                    if (isChecked) {
                        NotificationScheduler.schedule(Activity_remember.this, AlarmReceiver.class, reminderSettings.getHour(), reminderSettings.getMinute());
                        timeLayout.setAlpha(1f);
                    } else {
                        NotificationScheduler.cancel(Activity_remember.this, AlarmReceiver.class);
                        timeLayout.setAlpha(0.4f);
                    }
                }
            });

            timeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (reminderSettings.isEnabled()) {
                        showTimePicker(reminderSettings.getHour(), reminderSettings.getMinute());
                    }
                }
            });

            // Swallows taps on the overlay
            overlayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // This toolbar button closes the screen instead of opening settings.
            ImageView settingsButton = findViewById(R.id.setting_btn);
            settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            TextView textviewTitle = findViewById(R.id.toolbar_tv_title);
            textviewTitle.setText("Remember");

        }catch (Exception e){}

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.destroyAd(App.AdType.native_big, this);
    }

    @Override
    protected void onPause() {
        // currentActivity points to this screen only between onResume and the next onPause.
        ProgramHelper.currentActivity = null;
        super.onPause();
        App.pauseAd(App.AdType.native_big, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ProgramHelper.currentActivity = this;
        App.resumeAd(App.AdType.native_big, this);
    }
}
