/*
 * Checks the main screen: its three-page pager, the bottom bar kept in step with it, the share,
 * settings and reminder buttons, back handling, and the menu dialog's link rows. openMain clears
 * the tutorial flag so the splash leads straight here. page and row are package-visible helpers
 * for reaching a fragment's view and a laid-out list row.
 */
package com.selnevia.Grow_height;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.roughike.bottombar.BottomBar;
import com.selnevia.Grow_height.activity.Activity_Main;
import com.selnevia.Grow_height.activity.Activity_remember;
import com.selnevia.Grow_height.activity.Activity_settings;
import com.selnevia.Grow_height.b.MenuDialog;
import com.selnevia.Grow_height.fragments.FirstTabFragment;
import com.selnevia.Grow_height.modle.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The main screen, reached from the launcher after a first run. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainScreenTest {

    /**
     * Clearing the tutorial flag sends the splash to the main screen, and 3500 ms covers the
     * splash delay.
     */
    static Activity_Main openMain() {
        new PreferenceStore(Phone.context()).setTutorShow(false);
        Activity logo = Phone.launch();
        Phone.wait(3500);
        Activity main = Phone.next(logo);
        Phone.wait(100);
        assertTrue(main instanceof Activity_Main);
        return (Activity_Main) main;
    }

    static View page(Activity_Main main, Class<? extends Fragment> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f)) return f.getView();
        throw new AssertionError(cls);
    }

    /** The row's view, laid out after scrolling it into sight. */
    static View row(View page, int position) {
        // scrollToPosition only requests a layout, so the 100 ms wait lets it run. Without it the
        // holder lookup gives null for a row not yet laid out.
        RecyclerView list = page.findViewById(R.id.recycler_view);
        list.scrollToPosition(position);
        Phone.wait(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent tapMain(Activity_Main main, int id) {
        // The 1000 ms wait covers any delay before the button starts its activity. The result is
        // null if nothing started.
        main.findViewById(id).performClick();
        Phone.wait(1000);
        return shadowOf(main).getNextStartedActivity();
    }

    private static ViewPager pager(Activity_Main main) {
        return main.findViewById(R.id.view_pager);
    }

    private static BottomBar bar(Activity_Main main) {
        return main.findViewById(R.id.bottomBar);
    }

    @Test
    public void mainScreenShowsProgramsAndOpensItsButtons() {
        Activity_Main main = openMain();
        assertEquals(0, pager(main).getCurrentItem());
        assertTrue(main.findViewById(R.id.tab_main).isSelected());
        // The first page's list holds four rows.
        assertEquals(4, ((RecyclerView) page(main, FirstTabFragment.class).findViewById(R.id.recycler_view))
                .getAdapter().getItemCount());
        assertTrue(page(main, FirstTabFragment.class).isShown());

        // Share goes through a chooser wrapping an ACTION_SEND whose text is the app's store page.
        Intent chooser = tapMain(main, R.id.btn_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.selnevia.Grow_height", send.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals(Activity_settings.class.getName(), tapMain(main, R.id.btn_settings).getComponent().getClassName());
        assertEquals(Activity_remember.class.getName(), tapMain(main, R.id.btn_remember).getComponent().getClassName());
    }

    @Test
    public void barAndPagerKeepInStepBothWays() {
        Activity_Main main = openMain();
        // Tabs and pages pair by index: dress is page 1, chart page 2 and main page 0. Each click
        // must also mark its own tab selected.
        int[] tabs = {R.id.tab_dress, R.id.tab_chart, R.id.tab_main};
        int[] pages = {1, 2, 0};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            Phone.idle();
            assertEquals(pages[i], pager(main).getCurrentItem());
            assertTrue(main.findViewById(tabs[i]).isSelected());
        }
        // A swipe to the left moves the bar to the next tab.
        ViewPager pager = pager(main);
        // Dragging 70 percent of the width to the left moves past the page threshold, so the pager
        // settles on page 1. The 1000 ms wait lets it settle and the bar follow.
        pager.beginFakeDrag();
        pager.fakeDragBy(-0.7f * pager.getWidth());
        pager.endFakeDrag();
        Phone.wait(1000);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, bar(main).getCurrentTabPosition());
        assertTrue(main.findViewById(R.id.tab_dress).isSelected());
        assertFalse(main.findViewById(R.id.tab_main).isSelected());
    }

    private static void back(Activity_Main main) {
        // Both halves of a key press go through dispatchKeyEvent, as a hardware back press does.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Phone.idle();
    }

    @Test
    public void backOnLastTabGoesFirstElseOpensTheMenu() {
        Activity_Main main = openMain();
        main.findViewById(R.id.tab_chart).performClick();
        Phone.idle();
        // On page 2, back returns to page 0 with no dialog and without finishing. A second back on
        // page 0 opens the MenuDialog, with an entrance animation on its content, instead of
        // leaving.
        back(main);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, pager(main).getCurrentItem());
        assertTrue(main.findViewById(R.id.tab_main).isSelected());
        assertFalse(main.isFinishing());

        back(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MenuDialog);
        assertTrue(dialog.isShowing());
        assertFalse(main.isFinishing());
        View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull("show effect", content.getAnimation());
    }

    /**
     * Returns the data URI of the activity the row started, such as a market link.
     */
    private static String tapRow(Activity_Main main, Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        Phone.idle();
        return shadowOf(main).getNextStartedActivity().getDataString();
    }

    @Test
    public void menuDialogRowsOpenTheirLinks() {
        Activity_Main main = openMain();
        back(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each link row starts a view of its market URI and leaves the dialog open. The exit-no
        // row opens the app's own store page and also closes the dialog.
        assertEquals("market://details?id=com.selnevia.lose_belly_fat", tapRow(main, dialog, R.id.linearLayout_second));
        assertEquals("market://details?id=com.selnevia.buttocks_workout", tapRow(main, dialog, R.id.linearLayout_third));
        assertEquals("market://search?q=pub:Selnevia", tapRow(main, dialog, R.id.textView_dialog_developer_link));
        assertTrue(dialog.isShowing());
        // The exit row ends the process, so it is only checked to be bound.
        assertTrue(dialog.findViewById(R.id.linearLayout_exit_yes).hasOnClickListeners());
        assertEquals("market://details?id=com.selnevia.Grow_height", tapRow(main, dialog, R.id.linearLayout_exit_no));
        assertFalse(dialog.isShowing());
    }
}
