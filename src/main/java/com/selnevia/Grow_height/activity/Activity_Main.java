/*
 * Runs the main three-page screen: a ViewPager filled by TabPagerAdapter, a bottom bar kept in
 * step with it in both directions, and share, settings, remember, language, ad banner and
 * social-link controls. attachBaseContext creates the PreferenceStore and applies the stored
 * language before any view exists, so prefs is already set when onCreate runs. Each onStart calls
 * refreshState, which either shows an InfoDialog when the app is blocked or refreshes the banner
 * and social row from preferences. Every click goes through onClick, which flashes the view and
 * acts one second later. onResume publishes the activity in ProgramHelper.currentActivity and
 * requests an interstitial, and onPause clears it.
 */
package com.selnevia.Grow_height.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.ads.AdRepository;
import com.selnevia.Grow_height.b.AdDialog;
import com.selnevia.Grow_height.b.InfoDialog;
import com.selnevia.Grow_height.b.MenuDialog;
import com.selnevia.Grow_height.modle.App;
import com.selnevia.Grow_height.modle.PreferenceStore;
import com.selnevia.Grow_height.modle.ProgramHelper;
import com.selnevia.Grow_height.modle.TabPagerAdapter;
import com.google.android.material.appbar.AppBarLayout;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public  class Activity_Main extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance and can be reached without a reference to the
     * activity; each initViews call overwrites it with the pager of the current layout.
     */
    public static ViewPager viewPager;

    private BottomBar bottomBar;
    private ImageView languageButton;
    private ImageView logoImage;
    private AppBarLayout appBarLayout;
    private LinearLayout adContainer;
    /**
     * Passed to the menu dialog in showRandomDialog; it changes only through setDialogEffect, so a
     * failed instantiation leaves the value from an earlier call.
     */
    private d.b.a.b_2 dialogEffect;
    private PreferenceStore prefs;
    /**
     * Set to true at the start of showRandomDialog and passed to getLibraryClasses; nothing in
     * this class sets it back to false.
     */
    private boolean shouldShowDialog;

    private ImageView iconImage;
    private TextView textViewTitle;


    /**
     * Builds a MenuDialog, draws one of the classes from ProgramHelper.getLibraryClasses at
     * random, creates an instance as the dialog effect and shows the dialog; if creation fails,
     * the effect from an earlier call (null on the first) goes to the dialog instead.
     */
    private void showRandomDialog() {
        shouldShowDialog = true;
        final com.flyco.dialog.b.a.a<MenuDialog> menuDialog = new MenuDialog(Activity_Main.this);

        Class<d.b.a.b_2>[] libraryClasses = ProgramHelper.getLibraryClasses(shouldShowDialog);
        List<String> libraryNames = new ArrayList<>();
        for (Class<d.b.a.b_2> clazz : libraryClasses) {
            libraryNames.add(clazz.getSimpleName());
        }
        // The array of simple names is used only for its length, which equals
        // libraryClasses.length, so the drawn index is valid for libraryClasses.
        String libraryArray[] = new String[libraryNames.size()];
        libraryArray = libraryNames.toArray(libraryArray);
        Random random = new Random();
        // The index falls in 0..length-1; with 5 classes it is 0 to 4. nextInt needs a positive
        // bound, so at least one class must be returned.
        int index = random.nextInt(libraryArray.length);

        try {
            if (shouldShowDialog) {
                // newInstance needs an accessible no-argument constructor on the chosen class;
                // otherwise the exception is caught and printed below.
                setDialogEffect(libraryClasses[index].newInstance());
            }
        } catch (InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
        menuDialog.i(dialogEffect);
        menuDialog.show();

    }

    


    /**
     * Must run after setContentView and after prefs is set, because the language-button check
     * reads prefs. It finds the views, wires click listeners, connects pager and bottom bar, then
     * fills the social row and the ad banner.
     */
    private void initViews() {
        appBarLayout = findViewById(R.id.appBarLayout);
        viewPager = findViewById(R.id.view_pager);
        bottomBar = findViewById(R.id.bottomBar);
        languageButton = findViewById(R.id.refrechLang);

        ImageView btn_share = findViewById(R.id.btn_share);
        ImageView btn_settings = findViewById(R.id.btn_settings);
        ImageView btnRemember = findViewById(R.id.btn_remember);
        logoImage = findViewById(R.id.logoImage);

        

        languageButton.setOnClickListener(this);
        btn_settings.setOnClickListener(this);

        
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The language button keeps bouncing until the user has clicked it once, as
                // recorded by isClickLang.
                if (!prefs.isClickLang()) {
                    languageButton.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                }
            }
        });



        btn_share.setOnClickListener(this);
        btnRemember.setOnClickListener(this);

        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        // Keeps up to three pages alive on each side of the current one; with the three tabs
        // handled below, no page is destroyed when the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);
        bottomBar.setDefaultTabPosition(0);
        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                // Tabs are matched by resource entry name, not id: R.id.tab_chart gives
                // "tab_chart", which selects page 2. A name outside the three cases leaves the
                // pager where it is.
                String tabName = getResources().getResourceEntryName(tabId);
                switch (tabName) {
                    case "tab_main":
                        viewPager.setCurrentItem(0);
                        break;
                    case "tab_dress":
                        viewPager.setCurrentItem(1);
                        break;
                    case "tab_chart":
                        viewPager.setCurrentItem(2);
                        break;
                }
            }
        });
        // onPageSelected receives the newly selected page, and that position is passed to the bottom bar so
        // swiping keeps the bar in step.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                bottomBar.M(position, true);
            }
        });

        // socialLayout is declared further down; it has to be found here, before updateSocialLinks
        // sets its visibility.
        socialLayout=findViewById(R.id.social_layout);
        socialLayout.setOnClickListener(this);
        iconImage=findViewById(R.id.ivLogo);
        textViewTitle=findViewById(R.id.tvTitle);
        updateSocialLinks();
        adContainer = findViewById(R.id.lvAdBanner);
        adContainer.setOnClickListener(this);
        updateAdBanner();
    }

    /**
     * The banner shows only when AdRepository reports ads enabled. Its image path comes from
     * prefs; when the stored value is the literal text "null" or is empty, the bundled bg_start
     * drawable loads instead of the URL from ProgramHelper.toAbsoluteUrl.
     */
    private void updateAdBanner() {
        boolean adsEnabled = AdRepository.isAdsEnabled();
        if (adsEnabled) {
            if (prefs == null)
                prefs = new PreferenceStore(this);
            adContainer.setVisibility(View.VISIBLE);
            ImageView ivAd = findViewById(R.id.ivAd);
            String iconPath = prefs.getSmallPathIcon();
            String absolutePath = ProgramHelper.toAbsoluteUrl(prefs.getSmallPathIcon());
            Glide.with(this)
                    .load(iconPath.equals("null") || iconPath.equals("") ?
                            R.drawable.bg_start : absolutePath)
                    .into(ivAd);
            // The blink animation starts on every refresh, so each onStart restarts it.
            ivAd.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink));
        } else {
            adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The row is INVISIBLE, still taking its space, when none of the store, Instagram and YouTube
     * flags is set. Otherwise it shows the first set flag in that order. onClick picks the link in
     * the same order, so the label always matches the URL opened.
     */
    private void updateSocialLinks()
    {
        if (prefs== null)
            prefs = new PreferenceStore(this);
        if (!prefs.isStorState() && !prefs.isInstagramLinkState() && !prefs.isYoutubeLinkState())
        {
            socialLayout.setVisibility(View.INVISIBLE);
        }
        else
            socialLayout.setVisibility(View.VISIBLE);
        if (prefs.isStorState())
        {
            iconImage.setImageResource(R.drawable.ic_store);
            textViewTitle.setText("My Stor");
        }
        else if (prefs.isInstagramLinkState())
        {
            iconImage.setImageResource(R.drawable.ic_instagram);
            textViewTitle.setText("Instagram Page");
        }
        else if (prefs.isYoutubeLinkState())
        {
            iconImage.setImageResource(R.drawable.ic_you_tube);
            textViewTitle.setText("YouTube Channel");
        }
    }

    /**
     * The flag goes to App.loadInterstitial unchanged; every listener callback is empty, so the
     * result of the load does not change this screen.
     */
    public void loadAds(boolean isLoadAdsInterstitial) {
        App.loadInterstitial(this, isLoadAdsInterstitial, new App.InterstitialListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdClicked() {
            }
        });
    }

    /**
     * The row that shows a single social link; found in initViews and shown or hidden by
     * updateSocialLinks.
     */
    private RelativeLayout socialLayout;

    /**
     * Called from every onStart. When prefs report the app blocked, only the InfoDialog is shown
     * and the banner and social row keep their earlier state.
     */
    public void refreshState() {
        if (prefs == null)
            prefs = new PreferenceStore(this);
        if (prefs.isBlockApp()) {
            InfoDialog infoDialog = new InfoDialog(this);
            infoDialog.show();
        } else {
            updateAdBanner();
            updateSocialLinks();
        }
    }

    public void setDialogEffect(d.b.a.b_2 dialogEffect) {
        try {
            this.dialogEffect = dialogEffect;
        } catch (Exception e) {
        }
    }

    /**
     * Runs before onCreate. It creates prefs from the incoming context, hands them to
     * ProgramHelper, applies the stored language to newBase, then wraps the context: ViewPump
     * above Android P, Calligraphy on P and below. The locale is set before the super call so
     * resources resolve in the chosen language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        if (prefs == null)
            prefs = new PreferenceStore(newBase);
        ProgramHelper.setPreferences(prefs);
        ProgramHelper.initSettings();
        ProgramHelper.setLocale(newBase, prefs.getLanguage());
        super.attachBaseContext(Build.VERSION.SDK_INT > Build.VERSION_CODES.P
                ? ViewPumpContextWrapper.wrap(newBase)
                : CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The view is final so the delayed Runnable can read its id 1000 ms later, after the flash has
     * played; each tap queues its own action, so two quick taps act twice.
     */
    @Override
    public void onClick(final View view) {
        YoYo.with(Techniques.Flash).playOn(view);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (view.getId()) {
                
                    case R.id.btn_share:
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        // The shared text is a store listing address built from getPackageName(),
                        // so it follows whatever package this build has.
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                        sharingIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sharingIntent, "Share : Lose belly Fat Workout"));
                        break;
                    case R.id.refrechLang:
                        // Recreating after the change runs attachBaseContext again, which applies
                        // the new stored language.
                        ProgramHelper.applyLanguageChange(Activity_Main.this, new ProgramHelper.Callback() {
                            @Override
                            public void onLanguageChanged() {
                                Activity_Main.this.recreate();
                            }
                        });
                        break;
                    case R.id.btn_settings:
                        startActivity(new Intent(Activity_Main.this, Activity_settings.class));
                        break;
                    case R.id.btn_remember:
                        startActivity(new Intent(Activity_Main.this, Activity_remember.class));
                        break;
                    case R.id.lvAdBanner:
                        AdDialog adDialog =new AdDialog(Activity_Main.this, new AdDialog.AdListener() {
                            @Override
                            public void onAction() {

                            }
                        });
                        // The ads may have been reloaded since the banner showed; with none to
                        // pick the dialog is not shown.
                        if (AdRepository.isAdsEnabled())
                            adDialog.show();
                        break;
                    case R.id.social_layout:
                        try {

                            if (prefs== null)
                                prefs = new PreferenceStore(Activity_Main.this.getApplicationContext());
                            // If no link flag is set, website stays empty and is still passed to
                            // openUrl; any exception from reading prefs or opening the link is
                            // caught and the tap does nothing.
                            String website ="";
                            if (prefs.isStorState())
                                website=prefs.getStorLink();
                            else if (prefs.isInstagramLinkState())
                                website=prefs.getInstagramLink();
                            else if(prefs.isYoutubeLinkState())
                                website= prefs.getYoutubeLink();
                            ProgramHelper.openUrl(Activity_Main.this, website);
                        }
                        catch (Exception e)
                        {
                        }
                        break;
                }
            }
        }, 1000);
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // prefs already exists here because attachBaseContext ran first. Clearing this flag makes
        // Activity_StartLogo open this screen, not Activity_GetHeight_Weight, on later launches.
        prefs.setTutorShow(false);

        Bundle extras = getIntent().getExtras();
        // An "Exit_me" extra of true finishes the activity; finish does not return from onCreate,
        // so the views below are still set up.
        boolean isExit = (extras != null) && extras.getBoolean("Exit_me");
        if (isExit)
            finish();
        initViews();

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

                // percentage is getY() divided by the total scroll range. With a range of 300 and
                // Y of -150 it is -0.5, giving logo alpha 1 - 0.5 = 0.5; only a value of exactly
                // -1 selects colorPrimary.
                final float boundedOffset = appBarLayout.getY();
                float percentage = boundedOffset / appBarLayout.getTotalScrollRange();
                logoImage.setAlpha(1.0f - (-percentage));
                appBarLayout.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getApplicationContext(), percentage == -1 ? R.color.colorPrimary : R.color.textTitleTwo));

            }
        });
    }

    /**
     * On any tab but the first, back passes 0 to the bottom bar; on the first it shows the random
     * dialog. It returns false for every key, so none is reported as handled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (bottomBar.getCurrentTabPosition() != 0) {
                bottomBar.L(0);
            } else {
                showRandomDialog();
            }
        }
        return false;
    }


    @Override
    protected void onPause() {
        // Cleared on pause and set again in onResume, so it refers only to a resumed screen.
        ProgramHelper.currentActivity = null;
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (prefs == null)
            prefs = new PreferenceStore(this);
        // The flag is cleared before recreate so that the new instance's onResume reads false and
        // does not recreate again.
        if (prefs.isLangSetting()) {
            //reset
            prefs.setLangSetting(false);
            recreate();
        }

        super.onResume();
        ProgramHelper.currentActivity = this;
        // Every resume requests an interstitial, passing false.
        loadAds(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshState();
    }

    /**
     * From API 15 upward this uses the platform recreate; below that it starts its own intent
     * again and finishes. The language button and the language-setting check in onResume both end
     * up here.
     */
    @Override
    public void recreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
            super.recreate();
        else {
            startActivity(getIntent());
            finish();
        }
    }



}
