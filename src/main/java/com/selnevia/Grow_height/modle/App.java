/*
 * When the process starts, sets the server address and opens the SQLite database that holds saved
 * exercises. It also wraps AdService so screens name an ad by AdType while the unit id comes from
 * PreferenceStore. A static set records which types have loaded: the load callbacks add or remove
 * them, showAd shows only those, and destroyAd clears one.
 */
package com.selnevia.Grow_height.modle;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.ads.AdConfig;

import java.util.EnumSet;

import adservice.AdService;

/**
 * The application: opens the app's database and hands the screens' ad calls to the ad service,
 * with the ad unit ids that the app's config stored.
 */
public class App extends Application {

    public enum AdType {banner, Interstitial, native_small, native_big}

    public interface InterstitialListener {
        void onAdLoaded();

        void onAdFailedToLoad();

        void onAdOpened();

        void onAdClosed();

        void onAdClicked();
    }

    public static final String SAVED_TABLE = "saved_exercises";
    /** The exercises the user keeps from the exercise dialog. */
    public static SQLiteDatabase database;
    /**
     * Shared by every screen for the life of the process and keyed only by type, so two screens
     * showing the same type share one entry.
     */
    private static final EnumSet<AdType> loaded = EnumSet.noneOf(AdType.class);

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any screen starts, so later calls to toAbsoluteUrl, such as the config fetch,
        // join their paths onto this address.
        ProgramHelper.serverUrl = getString(R.string.server_url);
        // At version 1, onCreate runs only when the database file does not exist yet; it creates
        // the saved exercises table with an autoincrement id.
        database = new SQLiteOpenHelper(this, "grow_height.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + SAVED_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " name TEXT, description TEXT, count INTEGER, type INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    private static String unitId(Activity activity, AdType type) {
        PreferenceStore store = new PreferenceStore(activity);
        // native_small and native_big both fall to the default branch and share the native unit
        // id.
        switch (type) {
            case banner:
                return store.getIncreaseHeightBanner();
            case Interstitial:
                return store.getIncreaseHeightInter();
            default:
                return store.getIncreaseHeightNative();
        }
    }

    public static void initAds(Activity activity) {
        // Initialises the service with the app id from the last stored config; before any config
        // has loaded, it passes whatever PreferenceStore returns by default.
        AdService.initialize(activity, new PreferenceStore(activity).getIncreaseHeightAppId());
    }

    public static boolean shouldShowInterstitial(Activity activity) {
        // Depends only on the AdConfig flag, which AdManager sets on the main thread after a
        // config load; anything but the exact text "true" means no.
        return AdConfig.interstitialEnabled.equals("true");
    }

    public static void loadAd(Activity activity, String placement, final AdType type) {
        AdService.load(activity, unitId(activity, type), new AdService.Listener() {
            @Override
            public void onLoaded() {
                loaded.add(type);
            }

            @Override
            public void onFailed(String reason) {
                loaded.remove(type);
            }
        });
    }

    public static void loadInterstitial(Activity activity, boolean load, final InterstitialListener listener) {
        // When load is false, nothing is requested and the listener is never called.
        if (!load) return;
        AdService.load(activity, unitId(activity, AdType.Interstitial), new AdService.Listener() {
            @Override
            public void onLoaded() {
                // The type is recorded before the listener is told, so a showAd made from
                // onAdLoaded finds it.
                loaded.add(AdType.Interstitial);
                listener.onAdLoaded();
            }

            @Override
            public void onFailed(String reason) {
                listener.onAdFailedToLoad();
            }
        });
    }

    /** Shows the ad of that type if one has loaded. */
    public static void showAd(Activity activity, String placement, AdType type) {
        // Types not reported as loaded, or destroyed since, are skipped without a call to the
        // service.
        if (loaded.contains(type)) {
            AdService.show(activity, unitId(activity, type));
        }
    }

    /** A loaded ad pauses, resumes and goes with its screen. */
    public static void pauseAd(AdType type, Activity activity) {
        AdService.pause(unitId(activity, type));
    }

    public static void resumeAd(AdType type, Activity activity) {
        AdService.resume(unitId(activity, type));
    }

    public static void destroyAd(AdType type, Activity activity) {
        // The type is removed before the service destroys the ad, so a later showAd no longer
        // reaches it.
        loaded.remove(type);
        AdService.destroy(unitId(activity, type));
    }
}
