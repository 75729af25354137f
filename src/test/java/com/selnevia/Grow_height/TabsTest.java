/*
 * Robolectric tests that drive the main screen's three tab pages by clicking them and then check
 * what each one does. They check the activity intents the pages start, the figures the pages read
 * from PreferenceStore, and what the chart page's BMI dialog writes back. Each test seeds
 * PreferenceStore on Phone.context() before openMain, so the pages bind those stored values. The
 * private helpers wrap the same steps each time: click, let Phone.idle run queued main-thread
 * work, then read either the intent Robolectric recorded or the views.
 */
package com.selnevia.Grow_height;

import static com.selnevia.Grow_height.MainScreenTest.openMain;
import static com.selnevia.Grow_height.MainScreenTest.page;
import static com.selnevia.Grow_height.MainScreenTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.selnevia.Grow_height.activity.Activity_ListDays;
import com.selnevia.Grow_height.activity.Activity_Main;
import com.selnevia.Grow_height.activity.Activity_about;
import com.selnevia.Grow_height.activity.Activity_end_exercise;
import com.selnevia.Grow_height.activity.Activity_food;
import com.selnevia.Grow_height.activity.Activity_menu_Exercise;
import com.selnevia.Grow_height.activity.Activity_menu_Exercise_Dress;
import com.selnevia.Grow_height.b.BmiInputDialog;
import com.selnevia.Grow_height.fragments.FirstTabFragment;
import com.selnevia.Grow_height.fragments.SecondTabFragment;
import com.selnevia.Grow_height.fragments.ThirdTabFragment;
import com.selnevia.Grow_height.modle.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's three pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TabsTest {

    /**
     * Returns the next started-activity intent that Robolectric recorded, which removes it from
     * the queue, so each tap sees only what its own click started; it is null if the click started
     * nothing.
     */
    private static Intent tap(Activity_Main main, View view) {
        view.performClick();
        Phone.idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * A null intent, one with no component or one with no extras makes this throw
     * NullPointerException before any assertion runs.
     */
    private static void opened(Intent intent, Class<? extends Activity> cls, String key, Object value) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getExtras().get(key));
    }

    @Test
    public void programsPageOpensItsScreens() {
        Activity_Main main = openMain();
        View page = page(main, FirstTabFragment.class);
        // On row 0 only the start button opens the under-18 screen, while on row 1 the whole row
        // opens the day list.
        opened(tap(main, row(page, 0).findViewById(R.id.startButton)), Activity_about.class, "gettypeSteps", "Under18");
        opened(tap(main, row(page, 1)), Activity_ListDays.class, "gettypeSteps", "Over18");
        assertEquals(Activity_food.class.getName(), tap(main, row(page, 2)).getComponent().getClassName());
        // Row 3 has two tappable areas that open the same screen; the "day" extra tells them
        // apart, 0 for morning and 1 for night.
        Intent morning = tap(main, row(page, 3).findViewById(R.id.morningLayout));
        opened(morning, Activity_menu_Exercise.class, "type", "morning");
        assertEquals(0, morning.getIntExtra("day", -1));
        Intent night = tap(main, row(page, 3).findViewById(R.id.nightLayout));
        opened(night, Activity_menu_Exercise.class, "type", "night");
        assertEquals(1, night.getIntExtra("day", -1));
    }

    /**
     * Parses the card's label after removing "%" and asserts it equals the progress bar's value
     * with zero tolerance, so label and bar must agree exactly; for example "13.0%" has to match
     * getProgress() == 13.0.
     */
    private static String percent(View page, int position) {
        View card = row(page, position);
        assertEquals(Float.parseFloat(((TextView) card.findViewById(R.id.PercentText)).getText().toString().replace("%", "")),
                ((RoundCornerProgressBar) card.findViewById(R.id.progress)).getProgress(), 0);
        return ((TextView) card.findViewById(R.id.PercentText)).getText().toString();
    }

    @Test
    public void programCardsShowStoredProgressAndItsChanges() {
        PreferenceStore prefs = new PreferenceStore(Phone.context());
        // Three of Under18's 23 training days done: 13%.
        for (int day = 1; day <= 3; day++) prefs.setProgressAt(day, "Under18", 100);
        Activity_Main main = openMain();
        View page = page(main, FirstTabFragment.class);
        // The expected label is a whole percent: 100·3/23 ≈ 13.04 gives "13.0%".
        assertEquals("13.0%", percent(page, 0));
        assertEquals("0.0%", percent(page, 1));

        // A finished Over18 day shows once the end screen is left.
        prefs.setProgressAt(1, "Over18", 100);
        Intent end = new Intent(main, Activity_end_exercise.class).putExtra("Day", 1).putExtra("type", "Over18")
                .putExtra("timeAll", "00:10").putExtra("AllMotion", 5);
        Activity_end_exercise screen = Phone.start(end);
        screen.onBackPressed();
        Phone.idle();
        assertEquals("4.0%", percent(page, 1));
        // Under18's card is checked again so that the refresh is shown to leave the other
        // program's figure alone.
        assertEquals("13.0%", percent(page, 0));
    }

    @Test
    public void dressPageOpensDressMenuAndAbout() {
        Activity_Main main = openMain();
        // The dress page is reached only through its tab, and the assertion below requires the
        // page to be on screen before its rows are tapped.
        main.findViewById(R.id.tab_dress).performClick();
        Phone.idle();
        View page = page(main, SecondTabFragment.class);
        assertTrue(page.isShown());
        opened(tap(main, row(page, 0)), Activity_menu_Exercise_Dress.class, "gettypeSteps", "dress");
        // On the same row, the row itself opens the dress menu and its action button opens the
        // about screen, and both pass "dress".
        opened(tap(main, row(page, 0).findViewById(R.id.btnAction)), Activity_about.class, "gettypeSteps", "dress");
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Switches to the chart tab, opens the update dialog, fills height and weight, saves, and
     * waits 100 ms for work the save posts. The weight goes into the field with id editText_bmi.
     * It returns the dialog so the caller can check whether it closed.
     */
    private static Dialog bmiDialog(Activity_Main main, String height, String weight) {
        main.findViewById(R.id.tab_chart).performClick();
        Phone.idle();
        View page = page(main, ThirdTabFragment.class);
        page.findViewById(R.id.button_update).performClick();
        Phone.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BmiInputDialog);
        ((EditText) dialog.findViewById(R.id.editText_height)).setText(height);
        ((EditText) dialog.findViewById(R.id.editText_bmi)).setText(weight);
        dialog.findViewById(R.id.save_dialog_data).performClick();
        Phone.wait(100);
        return dialog;
    }

    @Test
    public void chartPageShowsFiguresAndStoresNewOnes() {
        PreferenceStore prefs = new PreferenceStore(Phone.context());
        prefs.setHeight(160);
        prefs.setWeight(70);
        prefs.setResultBmi("Normal");
        prefs.setCounterMotion(12);
        // Time is stored as a millisecond string: 3725000 ms = 3725 s = 62 min 5 s, which the page
        // shows as "62:05", so minutes are not folded into hours.
        prefs.setCounterTime("3725000");
        Activity_Main main = openMain();
        View page = page(main, ThirdTabFragment.class);
        assertEquals("160 cm", text(page, R.id.text_height));
        assertEquals("70 kg", text(page, R.id.text_weight));
        assertEquals("Normal", text(page, R.id.text_bmi_category));
        assertEquals("12", text(page, R.id.text_motions));
        assertEquals("62:05", text(page, R.id.text_time));

        Dialog dialog = bmiDialog(main, "170", "65");
        assertFalse(dialog.isShowing());
        // 65 / 1.70² ≈ 22.49 is stored as exactly 22 and shown as "22.0", so the dialog keeps a
        // whole-number BMI.
        assertEquals(22f, prefs.getBmi(), 0);
        assertEquals(170f, prefs.getHeight(), 0);
        assertEquals(65, prefs.getWeight());
        // The change is the new weight minus the stored one, 65 − 70 = −5, and it is kept as the
        // string "-5".
        assertEquals("-5", prefs.getWeightChange());
        assertEquals("22.0", text(page, R.id.text_bmi));
        assertEquals("170 cm", text(page, R.id.text_height));
        assertEquals("65 kg", text(page, R.id.text_weight));
        assertEquals("-5 kg", text(page, R.id.text_weight_change));
    }

    @Test
    public void bmiDialogRefusesAnEmptyField() {
        PreferenceStore prefs = new PreferenceStore(Phone.context());
        prefs.setHeight(160);
        prefs.setWeight(70);
        Activity_Main main = openMain();
        // An empty height is refused with a toast and nothing stored changes; BMI stays 0 because
        // this test never set it.
        bmiDialog(main, "", "65");
        assertEquals("Empty Field !!", ShadowToast.getTextOfLatestToast().trim());
        assertEquals(160f, prefs.getHeight(), 0);
        assertEquals(70, prefs.getWeight());
        assertEquals(0f, prefs.getBmi(), 0);
    }
}
