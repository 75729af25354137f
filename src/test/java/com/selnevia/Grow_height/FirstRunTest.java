/*
 * Checks the splash screen's first-run handling. On a first run it stores the device language and
 * an index, then after about 3.5 s opens height and weight entry. Once the tutorial flag is
 * cleared, it opens the main screen instead. A splash paused before its delay ends starts nothing
 * until it is resumed. Each test changes the default locale, and it is restored afterwards so
 * later tests keep theirs.
 */
package com.selnevia.Grow_height;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.selnevia.Grow_height.activity.Activity_GetHeight_Weight;
import com.selnevia.Grow_height.activity.Activity_Main;
import com.selnevia.Grow_height.activity.Activity_StartLogo;
import com.selnevia.Grow_height.modle.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Locale;

/** The splash leads a first run to height & weight entry and later starts to the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FirstRunTest {

    /**
     * Captured when the test instance is built, before any test sets another locale.
     */
    private final Locale before = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(before);
    }

    private static Activity launchAs(String language) {
        Locale.setDefault(new Locale(language));
        return Phone.launch();
    }

    @Test
    public void firstRunOpensEntryAndLaterStartsOpenMain() {
        // French is a listed language and is stored with index 3.
        Activity splash = launchAs("fr");
        PreferenceStore prefs = new PreferenceStore(splash);
        assertEquals("fr", prefs.getLanguage());
        assertEquals(3, prefs.getIndexLangLoseBelly());
        // Nothing has started at 3400 ms but the entry has at 3500 ms, so the splash delay ends
        // inside that window.
        Phone.wait(3400);
        assertNull(shadowOf(splash).getNextStartedActivity());
        Phone.wait(100);
        Activity entry = Phone.next(splash);
        assertEquals(Activity_GetHeight_Weight.class, entry.getClass());
        assertTrue(splash.isFinishing());

        // Backing out of the entry still opens the main screen and clears the tutorial flag, so
        // the next launch skips the entry.
        entry.onBackPressed();
        assertEquals(Activity_Main.class, Phone.next(entry).getClass());
        assertFalse(prefs.isTutorShow());

        splash = launchAs("fr");
        Phone.wait(3500);
        assertEquals(Activity_Main.class, Phone.next(splash).getClass());
    }

    @Test
    public void splashLeftBeforeItsTimeOpensNothingTillShownAgain() {
        // setup runs create, start and resume. Stopping at 1 s must hold off the timer for the
        // next 5 s. After resuming, exactly one activity starts, the entry, since the flag was
        // never cleared.
        ActivityController<Activity_StartLogo> splash = Robolectric.buildActivity(Activity_StartLogo.class).setup();
        Phone.wait(1000);
        splash.pause().stop();
        Phone.wait(5000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.start().resume();
        Phone.wait(3500);
        assertEquals(Activity_GetHeight_Weight.class.getName(),
                shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void firstRunStoresListedLanguageElseEnglishAndLaterRunsKeepIt() {
        // fa is stored with index 2, while unlisted ja falls back to en with index 0. Once the
        // tutorial flag is cleared, a later launch under de leaves en and 0 as they were.
        PreferenceStore prefs = new PreferenceStore(launchAs("fa"));
        assertEquals("fa", prefs.getLanguage());
        assertEquals(2, prefs.getIndexLangLoseBelly());

        launchAs("ja");
        assertEquals("en", prefs.getLanguage());
        assertEquals(0, prefs.getIndexLangLoseBelly());

        prefs.setTutorShow(false);
        launchAs("de");
        assertEquals("en", prefs.getLanguage());
        assertEquals(0, prefs.getIndexLangLoseBelly());
    }
}
