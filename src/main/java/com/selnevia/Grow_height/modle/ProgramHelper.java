/*
 * Holds process-wide static state, such as the current activity, program and ad flags and the
 * right-to-left setting, alongside stateless helpers. Program content comes from
 * assets/data/exercises.json, which is read once and cached. loadExerciseList turns one day of a
 * program into cls_var items, and loadProgressList combines those counts with the steps and
 * completion marks in PreferenceStore into 30 per-day percentages. setLocale updates
 * isRtlLanguage, which picks the body font; initSettings derives the same flag from the stored
 * language once setPreferences has been called.
 */
package com.selnevia.Grow_height.modle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.activity.Activity_youtube_google;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import d.b.a.FadeEnter;
import d.b.a.SlideLeftEnter;
import d.b.a.ZoomEnter;
import d.b.a.b_2;

/**
 * App-wide state and helpers: the stored settings and locale, the programs and their exercises
 * (assets/data), fonts, images, sizes, times and links.
 */
public class ProgramHelper {

    /**
     * The names matter: loadExerciseList looks up type.toString() as a key of the exercises file,
     * and loadProgressList passes the same text as the key for stored steps and progress.
     */
    public enum ProgramType {Under18, Over18, dress, morning, night}

    public enum Gender {boy, girl}

    public enum AdsProvider {ads_disable, ads_service}

    public interface Callback {
        void onLanguageChanged();
    }

    /**
     * Order matters here. applyLanguageChange stores the chosen position as the language index and
     * preselects that position next time, so inserting a code shifts every stored index.
     */
    public static final String[] languageCodes = {"en", "ar", "fa", "fr", "es", "de", "hi", "in", "zh"};
    /**
     * isRtl checks membership with exact, case-sensitive matches.
     */
    private static final String[] rtlCodes = {"ar", "fa"};
    /** Days of each 30-day program that are rest days. */
    public static final int[] restDays = {4, 8, 12, 16, 20, 24, 28};
    /** Exercise types counted in seconds; the others count repetitions. */
    public static final int WARMUP = 1;

    public static final String loseBellyfatPackage = "com.selnevia.lose_belly_fat";
    public static final String buttocksWorkoutPackage = "com.selnevia.buttocks_workout";
    public static final String developerPageUrl = "market://search?q=pub:Selnevia";
    /** The parts of the video player's key, which this build does not carry. */
    static String adsApiKeyPrefix = "", adsApiKeyMiddle = "", adsApiKeySuffix = "";

    private static final int[] foodIcons = {R.drawable.food_milk, R.drawable.food_eggs, R.drawable.food_fish,
            R.drawable.food_spinach, R.drawable.food_beans, R.drawable.food_nuts, R.drawable.food_yogurt,
            R.drawable.food_chicken};

    /** The app's server, set from R.string.server_url when the app starts. */
    public static String serverUrl = "";
    /**
     * Written by initSettings and setLocale, and read by applyFontToView.
     */
    public static boolean isRtlLanguage = false;
    public static boolean backFromMotionDetail = false;
    public static boolean isPremium = false;
    public static boolean showAds = false;
    public static boolean isAdsLoaded = false;
    public static Activity currentActivity;
    public static ProgramType currentProgram;
    public static AdsProvider adsProvider = AdsProvider.ads_service;

    private static PreferenceStore preferences;
    /**
     * The parsed exercises file, loaded on first use and kept for the rest of the process.
     */
    private static JSONObject exerciseData;

    public static void setPreferences(PreferenceStore store) {
        preferences = store;
    }

    /** Reads the settings kept in the preferences passed to setPreferences. */
    public static void initSettings() {
        // Without an earlier setPreferences call this does nothing, and isRtlLanguage keeps its
        // current value.
        if (preferences != null) {
            isRtlLanguage = isRtl(preferences.getLanguage());
        }
    }

    private static boolean isRtl(String code) {
        for (String rtl : rtlCodes) {
            if (rtl.equals(code)) return true;
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static void setLocale(Context context, String code) {
        Locale locale = new Locale(code);
        // Changing the default also affects String.format and other locale-sensitive calls made
        // without an explicit Locale, which is why formatHourMinute passes Locale.US.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        // Layouts are mirrored for right-to-left codes such as "ar".
        config.setLayoutDirection(locale);
        // updateConfiguration applies the change to this context's resources only; screens already
        // drawn keep their text until they are recreated.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        isRtlLanguage = isRtl(code);
    }

    /**
     * Lets the user pick one of languageCodes. The choice is stored with its index and the
     * language button is marked as clicked, then the callback recreates the screen.
     */
    public static void applyLanguageChange(final Activity activity, final Callback callback) {
        final PreferenceStore store = new PreferenceStore(activity);
        String[] names = new String[languageCodes.length];
        for (int i = 0; i < languageCodes.length; i++) {
            Locale locale = new Locale(languageCodes[i]);
            // Each name is given in its own language, so the list reads the same whatever the
            // current locale is.
            names[i] = locale.getDisplayLanguage(locale);
        }
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(names, store.getIndexLangLoseBelly(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        store.setLanguage(languageCodes[which]);
                        store.setIndexLangLoseBelly(which);
                        store.setClickLang(true);
                        dialog.dismiss();
                        // The callback runs last, after the choice is stored, so the recreated
                        // screen reads the new language.
                        callback.onLanguageChanged();
                    }
                }).show();
    }

    @SuppressWarnings("unchecked")
    public static Class<b_2>[] getLibraryClasses(boolean forDialog) {
        // Java cannot create a generic array, hence the raw Class array and the unchecked cast;
        // the same three entries come back in the same order on every call.
        return (Class<b_2>[]) new Class[]{FadeEnter.class, SlideLeftEnter.class, ZoomEnter.class};
    }

    public static ProgramType parseProgramType(String name) {
        // valueOf is exact and case-sensitive: "Under18" works, while "under18" throws
        // IllegalArgumentException.
        return ProgramType.valueOf(name);
    }

    /**
     * day is 1-based. Every fourth day from 4 to 28 is a rest day, 7 of the 30.
     */
    public static boolean isRestDay(int day) {
        for (int restDay : restDays) {
            if (restDay == day) return true;
        }
        return false;
    }

    public static boolean isWarmupAction(int type) {
        return type == WARMUP;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 8 dp at density 2.75 is 22 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Half the screen width: the base size of cards and their images. */
    public static int getCardWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels / 2;
    }

    public static Typeface getCountdownTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/countdown.ttf");
    }

    /** The body font of the current language. */
    public static void applyFontToView(Context context, TextView view) {
        view.setTypeface(Typeface.createFromAsset(context.getAssets(),
                isRtlLanguage ? "fonts/iran_sans.ttf" : "fonts/OpenSans-Light.ttf"));
    }

    /** Null when the asset cannot be read. */
    public static Bitmap loadBitmapFromAssets(Context context, String path) {
        // try-with-resources closes the stream either way; decodeStream can also return null for
        // bytes it cannot decode.
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public static void loadImageInto(Context context, int resId, String path, ImageView view, boolean animate) {
        view.setImageResource(resId);
    }

    /** A bar of count steps with the first index of them lit. */
    public static ProgressBar createStepProgress(Context context, int index, int count) {
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(context, 8)));
        bar.setIndeterminate(false);
        bar.setProgressDrawable(new LevelBarDrawable(count));
        bar.setMax(count);
        // With count 5 and index 2, the bar is two fifths full.
        bar.setProgress(index);
        return bar;
    }

    /** {hours, minutes, seconds} of a duration in milliseconds. */
    public static int[] splitDuration(long millis) {
        long seconds = millis / 1000;
        // Integer division truncates: 3,723,999 ms becomes 3723 s, which gives {1, 2, 3}.
        return new int[]{(int) (seconds / 3600), (int) (seconds % 3600 / 60), (int) (seconds % 60)};
    }

    public static String formatHourMinute(int first, int second) {
        // Locale.US keeps ASCII digits even after setLocale has made another language the default.
        // Values under 10 are zero-padded and larger ones widen, as 62 minutes and 3 seconds give
        // "62:03".
        return String.format(Locale.US, "%02d:%02d", first, second);
    }

    /**
     * Calories of one exercise: MET x 3.5 x kg / 200 per minute, at MET 3 for seconds held and
     * MET 5 for repetitions, a repetition taking two seconds.
     */
    public static double calcCalories(int type, int count, int weight) {
        // Held exercises count seconds directly; repetitions count two seconds each.
        double seconds = isWarmupAction(type) ? count : count * 2;
        double met = isWarmupAction(type) ? 3 : 5;
        // At 60 kg, 30 held seconds give 3 × 3.5 × 60 / 200 × 30 / 60 = 1.575 kcal, and 10
        // repetitions give 5 × 3.5 × 60 / 200 × 20 / 60 = 1.75 kcal.
        return met * 3.5 * weight / 200 * seconds / 60;
    }

    public static int calcBmi(int weight, int height) {
        float meters = height / 100f;
        // Height in cm becomes metres and the result is truncated, not rounded, so 70 kg at 175 cm
        // is 22.86, returned as 22. A height of 0 gives an infinite float, which the cast turns
        // into Integer.MAX_VALUE.
        return (int) (weight / (meters * meters));
    }

    public static String getDayTitle(Context context, String type, int day) {
        // Morning and night routines are titled by their raw type name, such as "morning"; every
        // other type gets "Day " plus the number.
        if (ProgramType.morning.toString().equals(type) || ProgramType.night.toString().equals(type)) {
            return type;
        }
        return "Day " + day;
    }

    private static JSONObject exerciseData(Context context) throws IOException, JSONException {
        // The first call reads and parses the asset; later calls, from any context, reuse that
        // object.
        if (exerciseData == null) {
            exerciseData = new JSONObject(readAsset(context, "data/exercises.json"));
        }
        return exerciseData;
    }

    private static String readAsset(Context context, String path) throws IOException {
        try (Scanner scanner = new Scanner(context.getAssets().open(path), "UTF-8")) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // file as one token.
            return scanner.useDelimiter("\\A").next();
        }
    }

    /**
     * The exercises of a day of a 30-day program, or of the morning or night routine (whose day
     * is ignored). Null when the data cannot be read.
     */
    public static ArrayList<cls_var> loadExerciseList(Context context, int day, ProgramType type) {
        try {
            JSONObject data = exerciseData(context);
            JSONObject motions = data.getJSONObject("motions");
            // Each type key holds an array of days, and each day is an array of strings giving a
            // motion key and a count.
            JSONArray days = data.getJSONArray(type.toString());
            // An array with one day serves every requested day; otherwise day 1 maps to index 0. A
            // day outside the array makes getJSONArray throw, and the method returns null.
            JSONArray entries = days.getJSONArray(days.length() == 1 ? 0 : day - 1);
            ArrayList<cls_var> list = new ArrayList<>();
            for (int i = 0; i < entries.length(); i++) {
                // An entry such as "X 15" splits into the motion key X and the count 15, so the
                // count must follow a single space.
                String[] entry = entries.getString(i).split(" ");
                JSONObject motion = motions.getJSONObject(entry[0]);
                cls_var item = new cls_var();
                // code is the position within the day, not a motion id.
                item.code = i;
                item.name = motion.getString("name");
                item.label = item.name + " ";
                item.description = motion.getString("description");
                item.type = motion.getInt("type");
                item.count = Integer.parseInt(entry[1]);
                item.clip = motion.getString("clip");
                // One image path per frame, numbered from 1: a motion X with 3 frames gets
                // frames/X_1.png to frames/X_3.png.
                for (int frame = 1; frame <= motion.getInt("frames"); frame++) {
                    item.images.add("frames/" + entry[0] + "_" + frame + ".png");
                }
                list.add(item);
            }
            return list;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /**
     * Each day's progress: 100 once finished, else the share of its exercises already passed in
     * the player (its stored step). Rest days stay 0.
     */
    public static List<cls_var_progress> loadProgressList(Context context, ProgramType type) {
        PreferenceStore store = new PreferenceStore(context);
        List<Float> values = new ArrayList<>();
        for (int day = 1; day <= 30; day++) {
            float value = 0;
            // A day marked 100 counts as done before the rest-day check, so a completed rest day
            // also shows 100.
            if (store.getProgressAll(day, type.toString()) == 100) {
                value = 100;
            } else if (!isRestDay(day)) {
                // Each unfinished training day rebuilds its exercise list to learn the day's size,
                // although the parsed file itself is cached.
                ArrayList<cls_var> exercises = loadExerciseList(context, day, type);
                if (exercises != null && exercises.size() > 0) {
                    // step 3 of 8 exercises gives 37.5, and a step past the end is capped at 100.
                    // A null or empty list leaves the day at 0.
                    value = Math.min(100, 100f * store.getStep(day, type.toString()) / exercises.size());
                }
            }
            values.add(value);
        }
        List<cls_var_progress> list = new ArrayList<>();
        // All 30 values go into one wrapper, which callers read with get(0).
        list.add(new cls_var_progress(values));
        return list;
    }

    /** The dress images, plain assets. */
    public static ArrayList<cls_var> loadDressImages() {
        ArrayList<cls_var> list = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            cls_var item = new cls_var();
            item.imagePath = "dress/dress_" + i + ".png";
            list.add(item);
        }
        return list;
    }

    /** The foods of assets/data/foods.json, in the order of their icons (getActionIconRes). */
    public static ArrayList<cls_var> loadFoodList(Context context) {
        ArrayList<cls_var> list = new ArrayList<>();
        try {
            // The file is a top-level array of objects, each with name, title and description.
            JSONArray foods = new JSONArray(readAsset(context, "data/foods.json"));
            for (int i = 0; i < foods.length(); i++) {
                JSONObject food = foods.getJSONObject(i);
                cls_var item = new cls_var();
                item.name = food.getString("name");
                item.title = food.getString("title");
                item.description = food.getString("description");
                list.add(item);
            }
        } catch (IOException | JSONException e) {
            // On a read or parse error, the foods added so far are returned, so the list may be
            // shorter than the file or empty.
            e.printStackTrace();
        }
        return list;
    }

    public static int getActionIconRes(int position) {
        // Only positions 0 to 7 have icons; a higher position throws
        // ArrayIndexOutOfBoundsException.
        return foodIcons[position];
    }

    public static void showMotionDetail(Activity activity, cls_var motion) {
        // The player screen receives the motion's name, description and clip under the extras
        // "title", "info" and "clip".
        Intent intent = new Intent(activity, Activity_youtube_google.class);
        intent.putExtra("title", motion.name);
        intent.putExtra("info", motion.description);
        intent.putExtra("clip", motion.clip);
        activity.startActivity(intent);
    }

    /** Keeps an exercise the user marked in the dialog. */
    public static void saveItem(SQLiteDatabase database, cls_var item) {
        // The columns match the table App creates. _id is assigned by the database, so saving the
        // same exercise twice makes two rows.
        ContentValues values = new ContentValues();
        values.put("name", item.name);
        values.put("description", item.description);
        values.put("count", item.count);
        values.put("type", item.type);
        database.insert(App.SAVED_TABLE, null, values);
    }

    /** A path of the app's server made absolute against serverUrl. */
    public static String toAbsoluteUrl(String path) {
        // The path is appended as it is, so serverUrl needs a trailing slash; full http or https
        // addresses pass through unchanged.
        return path.startsWith("http://") || path.startsWith("https://") ? path : serverUrl + path;
    }

    public static void openUrl(Activity activity, String url) {
        // startActivity throws ActivityNotFoundException when no app handles the URI, and
        // openMarketPage relies on that.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The store's page of a package, on the web when no store app is installed. */
    public static void openMarketPage(Activity activity, String packageName) {
        try {
            openUrl(activity, "market://details?id=" + packageName);
        } catch (ActivityNotFoundException e) {
            // The retry opens the https address for the same package id.
            openUrl(activity, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static void rateApp(Activity activity) {
        // Opens the store page for this app's own package name.
        openMarketPage(activity, activity.getPackageName());
    }
}
