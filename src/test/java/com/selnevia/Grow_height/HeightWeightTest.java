/*
 * Drives the height and weight entry screen through its gender buttons, hint overlay, two scroll
 * views and PromptDialog. The scroll positions become the height and weight numbers. The dialog's
 * two rows either store the values or return to editing. The screen is reached from the splash on
 * a first run, started directly, or opened from settings with a page extra. Coming from settings,
 * confirming closes the screen without opening the main screen. Scroll changes reach the screen
 * only through the view tree's scroll-changed dispatch, which frames fires by reflection after
 * moving the clock.
 */
package com.selnevia.Grow_height;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selnevia.Grow_height.activity.Activity_GetHeight_Weight;
import com.selnevia.Grow_height.activity.Activity_Main;
import com.selnevia.Grow_height.activity.Activity_settings;
import com.selnevia.Grow_height.b.PromptDialog;
import com.selnevia.Grow_height.modle.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

/** Height & weight entry (screen 720 x 1280 px, density 2). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HeightWeightTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int background(Activity a, int id) {
        // Returns the resource id the background was inflated from, so the selected and unselected
        // looks compare as drawable ids.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Moves the clock in steps (one frame each), then reports scrolling as a phone's drawn frame does. */
    private static void frames(Activity a, int millis) {
        // Whole 100 ms steps: a millis of 0 runs no step and only dispatches, while 2500 gives 25
        // steps.
        for (int t = 0; t < millis; t += 100) Phone.wait(100);
        ReflectionHelpers.callInstanceMethod(a.getWindow().getDecorView().getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    private static PromptDialog prompt(Activity entry) {
        // img3 opens the confirmation dialog. getLatestDialog returns the most recently shown
        // dialog, so each call gets the new one.
        entry.findViewById(R.id.img3).performClick();
        return (PromptDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void entryStoresGenderAndFiguresThenOpensMain() {
        Activity splash = Phone.launch();
        Phone.wait(3500);
        Activity entry = Phone.next(splash);
        PreferenceStore prefs = new PreferenceStore(entry);
        // On a first run the hint overlay covers the screen until it is tapped.
        View hint = entry.findViewById(R.id.hint_overlay);
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        assertEquals(View.GONE, hint.getVisibility());

        entry.findViewById(R.id.maleButton).performClick();
        // Each gender tap stores boy or girl at once and swaps the two buttons' backgrounds, with
        // the chosen one taking gendoercontent.
        assertEquals("boy", prefs.getMenOrWomens());
        assertEquals(R.drawable.gendoercontent, background(entry, R.id.maleButton));
        assertEquals(R.drawable.bgimagebody, background(entry, R.id.femaleButton));
        entry.findViewById(R.id.femaleButton).performClick();
        assertEquals("girl", prefs.getMenOrWomens());
        assertEquals(R.drawable.bgimagebody, background(entry, R.id.maleButton));
        assertEquals(R.drawable.gendoercontent, background(entry, R.id.femaleButton));

        // The tap on the hint scrolls to the start position (1024, 300).
        frames(entry, 2500);
        PromptDialog dialog = prompt(entry);
        // The figures come from the start position by the formulas below. Height is 300 / 4 + 50 =
        // 125. Weight is 1024 px = 512 dp, 512 / 7 ≈ 73, + 25 = 98. Confirming with the female row
        // stores both values and the position as strings.
        assertEquals("125 CM", dialog.titleText.getText().toString());
        assertEquals("98 KG", dialog.messageText.getText().toString());
        dialog.findViewById(R.id.LinearLayout_dialog_prompt_female).performClick();
        assertEquals(125f, prefs.getHeight(), 0);
        assertEquals(98, prefs.getWeight());
        assertEquals(Arrays.asList("1024", "300"), prefs.getPositionWeightHeight());
        assertFalse(dialog.isShowing());
        assertEquals(Activity_Main.class, Phone.next(entry).getClass());
        assertTrue(entry.isFinishing());
        assertFalse(prefs.isTutorShow());
    }

    @Test
    public void leftWithTheHintUpItsAnimationStops() {
        // With the choreographer paused no animation frame runs. Whatever is still queued after
        // destroy therefore shows whether the hint's animation was cancelled, and an empty main
        // looper reports Duration.ZERO.
        ShadowChoreographer.setPaused(true);
        ActivityController<Activity_GetHeight_Weight> entry = Robolectric.buildActivity(Activity_GetHeight_Weight.class).setup();
        Phone.wait(1500);
        assertEquals(View.VISIBLE, entry.get().findViewById(R.id.hint_overlay).getVisibility());
        entry.get().onBackPressed();
        entry.pause().stop().destroy();
        Phone.wait(6000);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void scrollingBothWaysSetsHeightAndWeight() {
        new PreferenceStore(Phone.context()).setTutorShow(false);
        Activity entry = Phone.start(Activity_GetHeight_Weight.class);
        assertEquals(View.GONE, entry.findViewById(R.id.hint_overlay).getVisibility());
        View height = entry.findViewById(R.id.vscroll), weight = entry.findViewById(R.id.hscroll);
        frames(entry, 2500);
        // Height: scrollY / 4 + 50 on a 1280 px screen; weight: scrollX in dp / 7 + 25.
        height.scrollTo(0, 800);
        weight.scrollTo(1401, 0);
        frames(entry, 0);
        assertEquals("250", text(entry, R.id.height_number));
        assertEquals("125", text(entry, R.id.weight_number));
        // 103 / 4 truncates to 25, giving 75. 13 px is 6.5 dp and / 7 ≈ 0.93, so the 26 shown
        // means the weight rounds to nearest.
        height.scrollTo(0, 103);
        weight.scrollTo(13, 0);
        frames(entry, 0);
        assertEquals("75", text(entry, R.id.height_number));
        assertEquals("26", text(entry, R.id.weight_number));
        // At the top-left the height reads 0 rather than 50, while the weight shows its base of
        // 25.
        height.scrollTo(0, 0);
        weight.scrollTo(0, 0);
        frames(entry, 0);
        assertEquals("0", text(entry, R.id.height_number));
        assertEquals("25", text(entry, R.id.weight_number));
    }

    @Test
    public void fromSettingsConfirmClosesWithoutMainAndNoKeepsScreen() {
        new PreferenceStore(Phone.context()).setTutorShow(false);
        Activity settings = Phone.start(Activity_settings.class);
        // Within 700 ms the update button starts the entry with page=settings, which the test then
        // starts by hand.
        settings.findViewById(R.id.update_btn).performClick();
        Phone.wait(700);
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals("settings", intent.getStringExtra("page"));
        Activity entry = Phone.start(intent);
        frames(entry, 2500);
        PreferenceStore prefs = new PreferenceStore(entry);

        PromptDialog dialog = prompt(entry);
        // The male row closes the dialog but not the screen, and the stored weight stays 80. The
        // female row then stores 98 and finishes the screen without opening the main screen.
        dialog.findViewById(R.id.LinearLayout_dialog_prompt_male).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(80, prefs.getWeight());
        assertFalse(entry.isFinishing());

        prompt(entry).findViewById(R.id.LinearLayout_dialog_prompt_female).performClick();
        assertEquals(98, prefs.getWeight());
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(entry).getNextStartedActivity());
    }
}
