/*
 * Runs the settings screen, which has entries for the reminder screen, for updating height and
 * weight, and for changing the language. Every tap first flashes the tapped view and is handled
 * 700 ms later, either by opening another screen, by closing this one or by switching the
 * language. Closing always goes through closeScreen, which first calls the static refreshable so
 * the screen that set it can refresh. A language change recreates the activity, and
 * attachBaseContext then applies the stored language and font wrapper to the new instance.
 */
package com.selnevia.Grow_height.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.modle.App;
import com.selnevia.Grow_height.modle.PreferenceStore;
import com.selnevia.Grow_height.modle.ProgramHelper;
import com.selnevia.Grow_height.modle.Refreshable;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Activity_settings extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static and set from outside this class; closeScreen calls it only when it is not null.
     */
    public static Refreshable refreshable;
    private PreferenceStore preferences;

    private void closeScreen() {
        if (refreshable != null) refreshable.refresh();
        finish();
    }

    private void populateLayout() {
        App.loadAd(this, "", App.AdType.native_big);


        LinearLayout lang_selection_layout = findViewById(R.id.action_bar_right_layout);
        // The container is cleared first so that only the inflated menu remains in it.
        lang_selection_layout.removeAllViews();
        // The left-to-right or right-to-left menu layout and the container gravity both follow
        // ProgramHelper.isRtlLanguage.
        View menuView = !ProgramHelper.isRtlLanguage ? getLayoutInflater().inflate(R.layout.action_bar_right_menu, null) : getLayoutInflater().inflate(R.layout.action_bar_right_menu_rtl, null);
        lang_selection_layout.setGravity(!ProgramHelper.isRtlLanguage ? Gravity.LEFT : Gravity.RIGHT);
        lang_selection_layout.addView(menuView);



        LinearLayout remember_btn = findViewById(R.id.remember_btn);
        LinearLayout update_btn = findViewById(R.id.update_btn);

        TextView textviewTitle = findViewById(R.id.toolbar_tv_title);

        textviewTitle.setText(R.string.title_settings);
        textviewTitle.setTypeface(ProgramHelper.getCountdownTypeface(this));

        ImageView settingsButton = findViewById(R.id.setting_btn);
        ImageView backButton = findViewById(R.id.action_bar_back_btn);


        LinearLayout changeLanguageButton = findViewById(R.id.action_bar_right_btn);
        changeLanguageButton.setOnClickListener(this);
        remember_btn.setOnClickListener(this);
        update_btn.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        backButton.setOnClickListener(this);


    }

    private void changeLanguage() {
        // The callback recreates the screen and then records in preferences that a language
        // setting was made, building the store from the application context if attachBaseContext
        // did not.
        ProgramHelper.applyLanguageChange(this, new ProgramHelper.Callback() {
            @Override
            public void onLanguageChanged() {
                Activity_settings.this.recreate();
                if (preferences == null) preferences = new PreferenceStore(getApplicationContext());
                preferences.setLangSetting(true);
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the store is built from the incoming base context.
        if (preferences == null) preferences = new PreferenceStore(newBase);
        ProgramHelper.setPreferences(preferences);
        ProgramHelper.initSettings();
        ProgramHelper.setLocale(newBase, preferences.getLanguage());
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeScreen();
    }

    @Override
    public void onClick(final View view) {
        // The delay lets the flash animation play before the screen changes.
        YoYo.with(Techniques.Flash).playOn(view);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Intent intent;
                // The close and language cases return early; only the remember and update cases
                // fall through to startActivity with the intent they built.
                switch (view.getId()) {
                    case R.id.setting_btn:
                        closeScreen();
                        return;
                    case R.id.remember_btn:
                        intent = new Intent(getApplicationContext(), Activity_remember.class);
                        break;
                    case R.id.update_btn:
                        intent = new Intent(getApplicationContext(), Activity_GetHeight_Weight.class);
                        // The "page" extra is set to "settings" so the height and weight screen
                        // can tell where it was opened from.
                        intent.putExtra("page", "settings");
                        break;
                    case R.id.action_bar_back_btn:
                        closeScreen();
                        return;
                    case R.id.action_bar_right_btn:
                        changeLanguage();
                        return;

                    default:
                        return;
                }
                Activity_settings.this.startActivity(intent);
            }
        }, 700);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_countdown);
        populateLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.destroyAd(App.AdType.native_big, this);
    }

    @Override
    protected void onPause() {
        ProgramHelper.currentActivity = null;
        super.onPause();
        App.pauseAd(App.AdType.native_big, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Unlike the other screens, this one sets currentActivity and resumes the ad in onStart,
        // while clearing it in onPause.
        ProgramHelper.currentActivity = this;
        App.resumeAd(App.AdType.native_big, this);
    }

    @Override
    public void recreate() {
        // From Android 4.0.3 the platform recreate is used; on older versions the activity
        // restarts itself with its own intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            super.recreate();
        } else {
            startActivity(getIntent());
            finish();
        }
    }
}
