/*
 * Shows a fixed rest-day screen whose only actions close it. Before the base context is attached,
 * it loads preferences and the saved locale into ProgramHelper. It registers itself as
 * ProgramHelper.currentActivity only between onResume and onPause.
 */
package com.selnevia.Grow_height.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.modle.PreferenceStore;
import com.selnevia.Grow_height.modle.ProgramHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActivityRest_day  extends AppCompatActivity {

    private PreferenceStore prefs=null;

    /**
     * Runs before onCreate, so prefs is still null on the first attach. The locale is applied to
     * newBase before newBase is wrapped, so the wrapped context and every view inflated later use
     * it. Above API 28 the ViewPump wrapper is used, otherwise the Calligraphy one.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        if(prefs==null) {
            prefs = new PreferenceStore(newBase);
        }
        ProgramHelper.setPreferences(prefs);
        ProgramHelper.initSettings();
        ProgramHelper.setLocale(newBase,prefs.getLanguage());
        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.P)
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        else
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rest_day_layout);
       // onCreate already runs on the UI thread, so this block executes at once. It comes after
       // setContentView has inflated the views it looks up.
       runOnUiThread(new Runnable() {
           @Override
           public void run() {
               LinearLayout llBack=findViewById(R.id.back_top_panel);
               // The top panel and the close image both just finish the screen.
               llBack.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       finish();
                   }
               });
               ImageView backButton=findViewById(R.id.imgCloseActivityResult);
               backButton.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       finish();
                   }
               });

               TextView dayName=findViewById(R.id.nameDayText);
               dayName.setText("Rest Day");
           }
       });
    }
    @Override
    protected void onPause() {
        // Cleared before super so that ProgramHelper no longer points at this screen once it
        // leaves the foreground.
        ProgramHelper.currentActivity=null;
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        ProgramHelper.currentActivity=this;
    }
}
