/*
 * Checks language switching and other settings actions. The language picker is an AlertDialog
 * listing ProgramHelper.languageCodes; picking an entry stores its code and index in
 * PreferenceStore and recreates the screen. The recreated instance is found through
 * ProgramHelper.currentActivity, since the one held by the test is replaced. Further checks cover
 * the right-to-left days list, the reminder button, and the update flow that finishes back to
 * settings.
 */
package com.selnevia.Grow_height;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selnevia.Grow_height.activity.Activity_GetHeight_Weight;
import com.selnevia.Grow_height.activity.Activity_ListDays;
import com.selnevia.Grow_height.activity.Activity_Main;
import com.selnevia.Grow_height.activity.Activity_remember;
import com.selnevia.Grow_height.activity.Activity_settings;
import com.selnevia.Grow_height.fragments.FirstTabFragment;
import com.selnevia.Grow_height.modle.PreferenceStore;
import com.selnevia.Grow_height.modle.ProgramHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsLanguageTest {

    private static Activity_settings openSettings() {
        Activity_Main main = Phone.start(Activity_Main.class);
        main.findViewById(R.id.btn_settings).performClick();
        Phone.wait(1000);
        return Phone.next(main);
    }

    /** Picks the language at that index; the screen's recreation needs its first frame at once. */
    private static void pickLanguage(int index) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog must list exactly one item per language code.
        assertEquals(ProgramHelper.languageCodes.length, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(index);
        // Phone keeps the choreographer paused, but recreation needs a frame. Frames are let
        // through for 100 ms and paused again in finally, so a failure can't leave later waits
        // running endless animations.
        ShadowChoreographer.setPaused(false);
        try {
            Phone.wait(100);
        } finally {
            ShadowChoreographer.setPaused(true);
        }
    }

    @Test
    public void settingsLanguageActionStoresPickAndRecreatesInIt() {
        Activity_settings settings = openSettings();
        settings.findViewById(R.id.action_bar_right_btn).performClick();
        Phone.wait(700);
        pickLanguage(1);
        PreferenceStore prefs = new PreferenceStore(settings);
        // Index 1 is stored as code "ar" with index 1. The new settings screen uses that locale
        // and right-aligns its action bar menu.
        assertEquals("ar", prefs.getLanguage());
        assertEquals(1, prefs.getIndexLangLoseBelly());
        Activity now = ProgramHelper.currentActivity;
        assertTrue(now instanceof Activity_settings);
        assertNotSame(settings, now);
        assertEquals("ar", now.getResources().getConfiguration().getLocales().get(0).getLanguage());
        LinearLayout menu = now.findViewById(R.id.action_bar_right_layout);
        assertEquals(Gravity.RIGHT, menu.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void mainLanguageButtonStopsBounceAndRtlDaysUseRtlRows() {
        Activity_Main main = Phone.start(Activity_Main.class);
        // The language button bounces until used. Picking index 2 stores "fa" and the click flag,
        // and the recreated main has no animation.
        assertNotNull(main.findViewById(R.id.refrechLang).getAnimation());
        main.findViewById(R.id.refrechLang).performClick();
        Phone.wait(1000);
        pickLanguage(2);
        PreferenceStore prefs = new PreferenceStore(main);
        assertEquals("fa", prefs.getLanguage());
        assertEquals(2, prefs.getIndexLangLoseBelly());
        assertTrue(prefs.isClickLang());
        Activity_Main now = (Activity_Main) ProgramHelper.currentActivity;
        assertNotSame(main, now);
        assertNull(now.findViewById(R.id.refrechLang).getAnimation());

        Phone.wait(100);
        View programs = null;
        for (Fragment f : now.getSupportFragmentManager().getFragments())
            if (f instanceof FirstTabFragment) programs = f.getView();
        RecyclerView cards = programs.findViewById(R.id.recycler_view);
        // The first program card opens the days list. In "fa", each row's chart begins with the
        // day text.
        cards.findViewHolderForAdapterPosition(0).itemView.performClick();
        Phone.idle();
        Activity_ListDays days = Phone.next(now);
        Phone.wait(100);
        RecyclerView list = days.findViewById(R.id.loseWeightList);
        ViewGroup chart = list.getChildAt(0).findViewById(R.id.chartLayout);
        assertEquals(R.id.dayText, chart.getChildAt(0).getId());
    }

    @Test
    public void settingsOpensReminderAndUpdateReturnsAfterConfirm() {
        Activity_settings settings = openSettings();
        // The reminder button queues the reminder screen. Update opens the entry screen with page
        // "settings".
        settings.findViewById(R.id.remember_btn).performClick();
        Phone.wait(700);
        assertEquals(Activity_remember.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.update_btn).performClick();
        Phone.wait(700);
        Activity_GetHeight_Weight entry = Phone.next(settings);
        assertEquals("settings", entry.getIntent().getStringExtra("page"));
        // Choosing the female prompt finishes the entry screen without starting another. The
        // height it shows equals the stored height.
        entry.findViewById(R.id.img3).performClick();
        Phone.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.LinearLayout_dialog_prompt_female).performClick();
        Phone.idle();
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(entry).getNextStartedActivity());
        String shown = ((TextView) entry.findViewById(R.id.height_number)).getText().toString();
        assertEquals(Integer.parseInt(shown), new PreferenceStore(settings).getHeight(), 0);
    }
}
