/*
 * Robolectric tests that follow a workout from the main screen through the day list and exercise
 * list to the player and its end screen. They also cover rest days, stored progress, the exercise
 * preview dialog, the end screen's BMI calculator and the program restarting after its last day.
 * The static helpers chain screens with Phone.next and poll the simulated clock through waitFor,
 * so each one returns the next screen. openPlayer builds on openDays and start, and playThrough
 * presses through the player until it finishes. All the tests share PreferenceStore state with the
 * app and seed it before a screen opens, because the screens read it when they bind.
 */
package com.selnevia.Grow_height;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.selnevia.Grow_height.activity.*;
import com.selnevia.Grow_height.b.ExerciseDialog;
import com.selnevia.Grow_height.modle.App;
import com.selnevia.Grow_height.modle.PreferenceStore;
import com.selnevia.Grow_height.modle.ProgramHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorkoutListTest {

    /**
     * JUnit creates a new test object for each test, so each test builds its own store object over
     * the preferences the screens read.
     */
    private final PreferenceStore store = new PreferenceStore(Phone.context());

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Waits 100 ms so the main list can lay out, taps the first program row and returns the day
     * list that tap started.
     */
    static Activity_ListDays openDays() {
        Activity main = Phone.start(Activity_Main.class);
        Phone.wait(100);
        row(main, R.id.recycler_view, 0).performClick();
        return Phone.next(main);
    }

    static Activity_Play_Motion openPlayer() {
        Activity_ListDays days = openDays();
        row(days, R.id.loseWeightList, 0).performClick();
        return start(Phone.next(days));
    }

    /** Start tapped; the beeps registered as a phone has them. */
    static Activity_Play_Motion start(Activity exercises) {
        // Registers each beep under the android.resource URI as a 200 ms clip with no preparation
        // delay, so ShadowMediaPlayer has media info for the data source the player sets.
        for (int id : new int[]{R.raw.beep_rep, R.raw.beep_count}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.selnevia.Grow_height/" + id),
                    new ShadowMediaPlayer.MediaInfo(200, 0));
        }
        // The exercise screen is given 1300 ms, the same wait
        // aDayListsItsExercisesAndStartsThePlayer uses before it reads the list.
        Phone.wait(1300);
        exercises.findViewById(R.id.actionTextView).performClick();
        return Phone.next(exercises);
    }

    /**
     * Waits in 100 ms steps up to max ms and then checks once more, returning that final result; a
     * condition already true costs no time, and max 5000 means at most 50 waits.
     */
    static boolean waitFor(BooleanSupplier condition, int max) {
        for (int waited = 0; waited < max && !condition.getAsBoolean(); waited += 100) {
            Phone.wait(100);
        }
        return condition.getAsBoolean();
    }

    static void press(Activity activity, int id) {
        // A disabled button fails the test here instead of the click being silently ignored.
        assertTrue(activity.findViewById(id).isEnabled());
        activity.findViewById(id).performClick();
    }

    /**
     * Until the player finishes, it presses skip whenever skip is shown and waits up to 5 s for it
     * to hide. It then presses next and waits up to 5 s for the player to finish or for skip to
     * show again. At the end it returns the screen the player started.
     */
    static Activity_end_exercise playThrough(Activity_Play_Motion player) {
        View skip = player.findViewById(R.id.BTNSkip);
        while (!player.isFinishing()) {
            if (skip.isShown()) {
                press(player, R.id.BTNSkip);
                waitFor(() -> !skip.isShown(), 5000);
            }
            press(player, R.id.BTNNext);
            waitFor(() -> player.isFinishing() || skip.isShown(), 5000);
        }
        return Phone.next(player);
    }

    static View row(Activity activity, int id, int position) {
        RecyclerView list = activity.findViewById(id);
        // Scrolling makes the list bind the holder; if no holder appears within 2 s, the last line
        // throws NullPointerException.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Sends a real down and up touch pair at the row's centre through the list, rather than
     * performClick, with the up event 50 ms after the down. The coordinates come from getX/getY,
     * which are relative to the row's parent, the list.
     */
    private static void tap(RecyclerView list, View row) {
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Phone.idle();
    }

    private static Bitmap frame(ExerciseDialog dialog) {
        // This works only while the dialog shows a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) dialog.imageView.getDrawable()).getBitmap();
    }

    private static Activity_end_exercise endOf(String type, int day) {
        // Opens the end screen directly with a fixed session: "01:48", which is 108000 ms = 108 s,
        // and 4 motions, for the given program and day.
        return Phone.start(new Intent(Phone.context(), Activity_end_exercise.class).putExtra("timeAll", "01:48")
                .putExtra("timeMiliSec", 108000L).putExtra("Day", day).putExtra("type", type).putExtra("AllMotion", 4));
    }

    private static void calculate(Activity end, String height, String weight) {
        ((EditText) end.findViewById(R.id.height_input_end_sc)).setText(height);
        ((EditText) end.findViewById(R.id.weight_input_end_sc)).setText(weight);
        end.findViewById(R.id.calculate_button).performClick();
    }

    @Test
    public void thirtyDaysWithRestDays() {
        Activity_ListDays days = openDays();
        for (int day = 30; day >= 1; day--) {
            // Every fourth day is a rest day, that is days 4, 8 … 28, seven of the 30. Rest rows
            // hide the progress ring and show the icon, and other rows do the reverse.
            boolean rest = day % 4 == 0;
            View shown = row(days, R.id.loseWeightList, day - 1);
            assertEquals(rest ? View.INVISIBLE : View.VISIBLE, shown.findViewById(R.id.circularBar).getVisibility());
            assertEquals(rest ? View.VISIBLE : View.INVISIBLE, shown.findViewById(R.id.icon).getVisibility());
            shown.performClick();
            assertEquals((rest ? ActivityRest_day.class : Activity_menu_Exercise.class).getName(),
                    shadowOf(days).getNextStartedActivity().getComponent().getClassName());
        }
        // Position 3 is day 4, the first rest day.
        row(days, R.id.loseWeightList, 3).performClick();
        ActivityRest_day restDay = Phone.next(days);
        assertEquals("Rest Day", text(restDay, R.id.nameDayText));
        restDay.findViewById(R.id.imgCloseActivityResult).performClick();
        assertTrue(restDay.isFinishing());
    }

    @Test
    public void progressFromStoredStepAndFinishedDayAsks() {
        // Day 2 at step 2 is expected to show a 50% ring, which is half of a four-step day; day 1
        // is full and on step 4, so it counts as finished.
        store.setStep(2, "Under18", 2);
        store.setProgressAt(1, "Under18", 100);
        store.setStep(1, "Under18", 4);
        Activity_ListDays days = openDays();
        assertEquals(50f, ((DonutProgress) row(days, R.id.loseWeightList, 1).findViewById(R.id.circularBar)).getProgress(), 0.01);
        View day1 = row(days, R.id.loseWeightList, 0);
        assertEquals(View.VISIBLE, day1.findViewById(R.id.icon).getVisibility());
        day1.performClick();
        // Answering "no" starts nothing and keeps day 1 at 100; answering "yes" below resets
        // progress and step to 0 and opens the exercise list.
        ShadowDialog.getLatestDialog().findViewById(R.id.TextView_Dialog_Confirm_no).performClick();
        assertNull(shadowOf(days).getNextStartedActivity());
        assertEquals(100, store.getProgressAll(1, "Under18"));
        row(days, R.id.loseWeightList, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.TextView_Dialog_Confirm_yes).performClick();
        assertEquals(0, store.getProgressAll(1, "Under18"));
        assertEquals(0, store.getStep(1, "Under18"));
        assertEquals(Activity_menu_Exercise.class.getName(), shadowOf(days).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDayListsItsExercisesAndStartsThePlayer() {
        Activity_ListDays days = openDays();
        row(days, R.id.loseWeightList, 0).performClick();
        Activity_menu_Exercise exercises = Phone.next(days);
        Phone.wait(1300);
        RecyclerView list = exercises.findViewById(R.id.recyclerView);
        // Day 1 lists four exercises, and each row's image runs a two-frame animation.
        assertEquals(4, list.getAdapter().getItemCount());
        View first = row(exercises, R.id.recyclerView, 0);
        AnimationDrawable frames = (AnimationDrawable) ((ImageView) first.findViewById(R.id.imgExercise)).getDrawable();
        assertEquals(2, frames.getNumberOfFrames());
        assertTrue(frames.isRunning());
        assertEquals("Jumping Jacks S", ((TextView) first.findViewById(R.id.txtSubCtr)).getText().toString());

        tap(list, row(exercises, R.id.recyclerView, 1));
        ExerciseDialog dialog = (ExerciseDialog) ShadowDialog.getLatestDialog();
        assertEquals("Toe Touch", dialog.subtitleView.getText().toString());
        // The frame is read at 300 ms, differs at 1700 ms and matches again at 3100 ms, so the
        // preview cycles through its two frames.
        Phone.wait(300);
        Bitmap shown = frame(dialog);
        Phone.wait(1400);
        assertFalse(shown.sameAs(frame(dialog)));
        Phone.wait(1400);
        assertTrue(shown.sameAs(frame(dialog)));
        // The status icon saves the previewed exercise into App.SAVED_TABLE with its name and a
        // count of 8.
        dialog.findViewById(R.id.ImageView_daialog_status).performClick();
        try (Cursor saved = App.database.rawQuery("SELECT name, count FROM " + App.SAVED_TABLE, null)) {
            assertTrue(saved.moveToFirst());
            assertEquals("Toe Touch", saved.getString(0));
            assertEquals(8, saved.getInt(1));
        }

        exercises.findViewById(R.id.actionTextView).performClick();
        Intent play = shadowOf(exercises).getNextStartedActivity();
        assertEquals(Activity_Play_Motion.class.getName(), play.getComponent().getClassName());
        // The player receives the whole exercise list as a serializable ArrayList, plus the
        // program and the day.
        assertEquals(4, ((ArrayList<?>) play.getSerializableExtra("arr")).size());
        assertEquals("Under18", play.getStringExtra("type"));
        assertEquals(1, play.getIntExtra("day", 0));
    }

    @Test
    public void endScreenBmiBandsEmptyAndLongFields() {
        Activity end = endOf("Under18", 1);
        calculate(end, "170", "65");
        // 65 / 1.70² = 65 / 2.89 ≈ 22.49, which falls in the "Normal" band, and both height and
        // weight are stored.
        assertEquals(22.49, Double.parseDouble(text(end, R.id.resultB_scene)), 0.01);
        assertEquals("Normal", text(end, R.id.result_scene));
        assertEquals(170f, store.getHeight(), 0.01);
        assertEquals(65, store.getWeight());
        assertEquals("Normal", store.getResultBmi());
        String bmi = text(end, R.id.resultB_scene);
        // A height of 17000 is rejected, so the result and the stored height keep their earlier
        // values.
        calculate(end, "17000", "65");
        assertEquals(bmi, text(end, R.id.resultB_scene));
        assertEquals(170f, store.getHeight(), 0.01);
        // An empty weight shows "..." in both labels and zeroes the stored height, weight and BMI.
        calculate(end, "170", "");
        assertEquals("...", text(end, R.id.resultB_scene));
        assertEquals("...", text(end, R.id.result_scene));
        assertEquals(0f, store.getHeight(), 0);
        assertEquals(0, store.getWeight());
        assertEquals(0f, store.getBmi(), 0);
        assertEquals("...", store.getResultBmi());
        // At a height of 1.70 m these weights give about 17.3, 27.7, 34.6 and 45.0.
        String[][] bands = {{"50", "Underweight"}, {"80", "Overweight"}, {"100", "Obese"}, {"130", "Severe obesity"}};
        for (String[] band : bands) {
            calculate(end, "170", band[0]);
            assertEquals(band[1], text(end, R.id.result_scene));
        }
    }

    @Test
    public void finishingTheLastTrainingDayStartsTheProgramOver() {
        // Rest days stay at 0 and the other days are at 100 with Under18 on step 4, while Over18
        // also leaves day 29 unfinished.
        for (int day = 1; day < 30; day++) {
            store.setProgressAt(day, "Under18", day % 4 == 0 ? 0 : 100);
            store.setProgressAt(day, "Over18", day % 4 == 0 || day == 29 ? 0 : 100);
            store.setStep(day, "Under18", 4);
        }
        // Set directly because day 30 is started without passing through the main screen.
        ProgramHelper.currentProgram = ProgramHelper.ProgramType.Under18;
        Activity day30 = Phone.start(new Intent(Phone.context(), Activity_menu_Exercise.class)
                .putExtra("day", 30).putExtra("type", "Under18"));
        Activity end = playThrough(start(day30));
        assertEquals("Day : 30", text(end, R.id.day_text));
        // Finishing Under18's day 30 resets progress, step and calories of every day to 0.
        for (int day = 1; day <= 30; day++) {
            assertEquals(0, store.getProgressAll(day, "Under18"));
            assertEquals(0, store.getStep(day, "Under18"));
            assertEquals(0, Double.parseDouble(store.getCaloriesOverHeight(day, "Under18")), 0);
        }
        // Over18 still has day 29 unfinished, so its end screen for day 30 leaves day 1 at 100.
        endOf("Over18", 30);
        assertEquals(100, store.getProgressAll(1, "Over18"));
    }

    @Test
    public void morningAndNightRoutinesEndUnderTheirNames() {
        int[] rows = {R.id.morningLayout, R.id.nightLayout};
        String[] names = {"morning", "night"};
        for (int i = 0; i < 2; i++) {
            Activity main = Phone.start(Activity_Main.class);
            Phone.wait(100);
            // Row 3 holds both routine areas, whose day values are 0 for morning and 1 for night.
            row(main, R.id.recycler_view, 3).findViewById(rows[i]).performClick();
            Activity menu = Phone.next(main);
            assertEquals(names[i], text(menu, R.id.titleTextView));
            Activity end = playThrough(start(menu));
            assertEquals(names[i], text(end, R.id.day_text));
            // After the routine is played through, the step stored under its day number and
            // routine name is back to 0.
            assertEquals(0, store.getStep(i, names[i]));
        }
    }
}
