/*
 * Shows the 30-day list for the current program in a one-column grid, under a collapsing header
 * whose parts fade and whose age badge shrinks as it scrolls. The adapter is built on the UI
 * thread, an AsyncTask loads the progress list, and the list redraws when the task finishes.
 * onResume repeats that load when ProgramHelper.showAds is set. The back icon and the back key
 * both set ProgramHelper.isPremium before finishing. The banner ad follows the activity's pause,
 * resume and destroy.
 */
package com.selnevia.Grow_height.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.adapter.DayAdapter;
import com.selnevia.Grow_height.modle.App;
import com.selnevia.Grow_height.modle.PreferenceStore;
import com.selnevia.Grow_height.modle.ProgramHelper;
import com.selnevia.Grow_height.modle.cls_var_progress;
import io.github.florent37.shapeofview.shapes.DiagonalView;
import com.google.android.material.appbar.AppBarLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Activity_ListDays extends AppCompatActivity implements  View.OnClickListener {


    private ImageView backMenu, imageTitle;
    private TextView title, ageCate;
    private DiagonalView rl_header;
    private LinearLayout headerBottom;


    private AppBarLayout appBarLayout ;
    private int mScrollRange = 0;
    private boolean isShow=false;
    private DayAdapter dayAdapter;
    private RecyclerView dayList;
    private List<cls_var_progress> listProgress;
    private GridLayoutManager layoutManager ;

    /**
     * Shared by the back icon and the back key so that both set the flag before finishing.
     */
    private void exitWithFlag()
    {

        ProgramHelper.isPremium =true ;
        finish();
    }
    private void initViews() {

        rl_header = findViewById(R.id.rl_header);
        headerBottom = (LinearLayout) findViewById(R.id.title_category1);
        appBarLayout=(AppBarLayout)findViewById(R.id.appbar);
        imageTitle=findViewById(R.id.imageTitle);
        ageCate = findViewById(R.id.ageCategory);
        Typeface countdownFont = Typeface.createFromAsset(getAssets(), "fonts/countdown.ttf");
        ageCate.setTypeface(countdownFont);
         
        dayList = findViewById(R.id.loseWeightList);
         
        title = findViewById(R.id.title);
        backMenu = findViewById(R.id.imgMenuLose);
         
        title.setText("30 Day");

        // The badge reads -18 for the Under18 program and +18 for any other.
        ageCate.setText(ProgramHelper.currentProgram.equals(ProgramHelper.ProgramType.Under18)? "-18": "+18");
        title.setTypeface(countdownFont);
        backMenu.setOnClickListener(this);
        // One column, so the list shows one day per row.
        layoutManager = new GridLayoutManager(this, 1);
        dayList.setLayoutManager(layoutManager);
        App.loadAd(this, "", App.AdType.banner);
    }

    @SuppressLint("RestrictedApi")
    private void setupList(Bundle savedInstanceState) {

        // onCreate already runs on the UI thread, so this body executes immediately.
        runOnUiThread(new Runnable() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void run() {

                // Any program other than Under18 and Over18 keeps the layout's default image.
                switch (ProgramHelper.currentProgram) {
                    case Under18:
                        imageTitle.setImageResource(R.drawable.ic_leg_ztre);
                        break;
                    case Over18:
                        imageTitle.setImageResource(R.drawable.ic_leg_over);
                        break;
                }

                 
                // onPreExecute runs on the UI thread before doInBackground, so the adapter exists
                // and is attached before the background load passes it the first entry's progress
                // values. onPostExecute then redraws the list. Cells are 380 dp square, converted
                // to px.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {

                        listProgress= ProgramHelper.loadProgressList(getApplicationContext(), ProgramHelper.currentProgram);
                        dayAdapter.setProgressValues(listProgress.get(0).getProgressValues());
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        dayAdapter.notifyDataSetChanged();
                         
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        int wid=ProgramHelper.dpToPx(getApplicationContext(), 380);
                         
                         
                        dayAdapter = new DayAdapter(Activity_ListDays.this, ProgramHelper.currentProgram);
                        dayAdapter.setCellSize(wid, wid);
                        dayList.setAdapter(dayAdapter);
                    }
                }.execute();

            }
        });


    }

     
    private PreferenceStore prefs;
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgMenuLose:
                exitWithFlag();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customize_program_layout);


        
        initViews();
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // The fade follows the bar's Y over its scroll range: 1 - y * -1 equals 1 + y.
                // With the bar moved up 200 of a 400 range, y is -0.5 and the three header parts
                // get alpha 0.5.
                float y = appBarLayout.getY() / (float) appBarLayout.getTotalScrollRange();
                headerBottom.setAlpha(1.0f - y * -1.0f);
                imageTitle.setAlpha(1.0f - y * -1.0f);
                rl_header.setAlpha(1.0f - y * -1.0f);


                // The range is cached on the first callback. percentage is how far the bar has
                // collapsed: an offset of -100 out of 400 gives 25.
                if (mScrollRange == 0)
                    mScrollRange = appBarLayout.getTotalScrollRange();
                int percentage = (Math.abs(verticalOffset)) * 100 / mScrollRange;

                // isShow makes each crossing of the 20 percent mark animate only once. At 20 or
                // more the badge shrinks to zero scale; below 20 it is made visible and scaled
                // back to full size.
                if (percentage >= 20 && !isShow) {
                    isShow = true;
                    ViewPropertyAnimatorCompat animator = ViewCompat.animate(ageCate);
                    animator.scaleY(0F);
                    animator.scaleX(0F);
                    animator.start();
                }

                if (percentage < 20 && isShow) {
                    isShow = false;
                    ageCate.setVisibility(View.VISIBLE);
                    ViewPropertyAnimatorCompat animator = ViewCompat.animate(ageCate);
                    animator.scaleY(1F);
                    animator.scaleX(1F);
                    animator.start();
                }
            }
        });



        setupList(savedInstanceState);

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The banner ad is destroyed together with the activity.
        App.destroyAd(App.AdType.banner, this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // exitWithFlag finishes the screen, and the key event is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitWithFlag();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        ProgramHelper.currentActivity = null;
        super.onPause();

        App.pauseAd(App.AdType.banner, this);

    }
    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onResume() {
        super.onResume();
        ProgramHelper.currentActivity = this;

        App.resumeAd(App.AdType.banner, this);
        // showAds is cleared here, so the reload runs once each time it is set, and isAdsLoaded is
        // set at the same time. The notify after execute runs before the background load ends, so
        // it redraws the current data, and onPostExecute redraws again with the new values.
        if (ProgramHelper.showAds) {
            ProgramHelper.showAds = false;
            ProgramHelper.isAdsLoaded = true;

             
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {

                    listProgress=ProgramHelper.loadProgressList(getApplicationContext(), ProgramHelper.currentProgram);
                    dayAdapter.setProgressValues(listProgress.get(0).getProgressValues());
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    dayAdapter.notifyDataSetChanged();

                     
                }

            }.execute();

            if(dayAdapter != null) {
                dayAdapter.notifyDataSetChanged();
            }

        }
    }
}
