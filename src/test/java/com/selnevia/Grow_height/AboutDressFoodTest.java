/*
 * Robolectric UI tests that walk the about, dress and food screens as a user would. Each UI test
 * starts at the launcher, waits out the splash into the main screen, then clicks rows or buttons
 * in the tab fragments' lists. It then checks the opened screen's texts, images, next intent and
 * dialogs. The helpers wait for lists and Glide loads by sleeping and moving the clock in small
 * steps, and they tell images apart by their centre pixels. The last test checks the food list
 * order against the icon lookup without any UI.
 */
package com.selnevia.Grow_height;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.selnevia.Grow_height.activity.Activity_about;
import com.selnevia.Grow_height.activity.Activity_ListDays;
import com.selnevia.Grow_height.activity.Activity_food;
import com.selnevia.Grow_height.activity.Activity_menu_Exercise_Dress;
import com.selnevia.Grow_height.b.ExerciseDialog;
import com.selnevia.Grow_height.b.ImageDialog;
import com.selnevia.Grow_height.fragments.FirstTabFragment;
import com.selnevia.Grow_height.fragments.SecondTabFragment;
import com.selnevia.Grow_height.modle.PreferenceStore;
import com.selnevia.Grow_height.modle.ProgramHelper;
import com.selnevia.Grow_height.modle.cls_var;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** About, dress menu and food screens, reached from the launcher through the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutDressFoodTest {

    /**
     * Clearing the tutorial flag before launch sends the splash to the main screen rather than the
     * height and weight entry. 3500 ms covers the splash delay, which FirstRunTest shows ends
     * between 3400 and 3500 ms. The short extra wait lets the main screen's lists lay out.
     */
    private static AppCompatActivity main() {
        new PreferenceStore(Phone.context()).setTutorShow(false);
        Activity splash = Phone.launch();
        Phone.wait(3500);
        AppCompatActivity main = Phone.next(splash);
        Phone.wait(100);
        return main;
    }

    /**
     * The row must already be laid out, else the holder lookup gives null and this throws. An
     * AssertionError naming the class means no fragment of that class was attached.
     */
    private static View row(AppCompatActivity main, Class<?> tab, int position) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                RecyclerView list = f.getView().findViewById(R.id.recycler_view);
                return list.findViewHolderForAdapterPosition(position).itemView;
            }
        }
        throw new AssertionError(tab);
    }

    /** Waits for the screen's list to be filled and laid out. */
    private static RecyclerView list(Activity screen, int id) throws InterruptedException {
        RecyclerView list = screen.findViewById(id);
        // Up to 50 rounds of 20 ms, about one second, both in real time and on the clock. It
        // returns the list even if still empty, so the caller's count assertion reports the
        // timeout.
        for (int i = 0; i < 50 && (list.getAdapter() == null || list.getChildCount() == 0); i++) {
            Thread.sleep(20);
            Phone.wait(20);
        }
        return list;
    }

    private static void tap(RecyclerView list, int position) {
        // A down and an up 50 ms apart at the row's centre, in the list's coordinates, go through
        // the list's own touch handling. This reaches its item click logic the way a finger would,
        // unlike performClick on the row. The row must be laid out.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Phone.idle();
    }

    private static String text(Object holder, int id) {
        // Takes an activity, searched from its window's decor view, or a view; any other object
        // fails the cast.
        View root = holder instanceof Activity ? ((Activity) holder).getWindow().getDecorView() : (View) holder;
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The centre pixel tells the placeholder images apart, also when Glide has scaled them. */
    private static boolean shows(ImageView view, int drawable) {
        // Both drawables must be BitmapDrawables, else the cast fails; one ARGB pixel from each is
        // compared.
        return centre(((BitmapDrawable) view.getDrawable()).getBitmap())
                == centre(((BitmapDrawable) view.getContext().getDrawable(drawable)).getBitmap());
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Glide decodes off the main thread and posts the image back: waits until the view has it. */
    private static ImageView loaded(ImageView view) throws InterruptedException {
        // Up to 100 rounds of 20 ms, about two seconds, then fails if the view is still empty.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            Phone.wait(20);
        }
        assertNotNull(view.getDrawable());
        return view;
    }

    @Test
    public void aboutShowsEachProgramAndOpensItsDaysOrTheDressMenu() {
        AppCompatActivity main = main();
        View[] buttons = {row(main, FirstTabFragment.class, 0).findViewById(R.id.startButton),
                row(main, FirstTabFragment.class, 1).findViewById(R.id.startButton),
                row(main, SecondTabFragment.class, 0).findViewById(R.id.btnAction)};
        int[] images = {R.drawable.c_1, R.drawable.over18, R.drawable.bg_dress};
        int[] names = {R.string.selectionA, R.string.selectionB, R.string.dress};
        int[] texts = {R.string.lorem_ipsum_under_18, R.string.lorem_ipsum_over_18, R.string.lorem_ipsum_dress};
        String[] types = {"Under18", "Over18", "dress"};
        // Round i clicks button i and checks entry i of each array, so the arrays must stay in the
        // same order. Indexes 0 and 1 are the two age programs leading to the days list, and index
        // 2 is the dress program leading to the dress menu.
        for (int i = 0; i < 3; i++) {
            buttons[i].performClick();
            Activity about = Phone.next(main);
            assertEquals(Activity_about.class, about.getClass());
            assertTrue(shows((ImageView) about.findViewById(R.id.tv_image), images[i]));
            assertEquals("Program : " + about.getString(names[i]), text(about, R.id.tvInsideSet));
            assertEquals(about.getString(texts[i]), text(about, R.id.tvInsideStage));
            about.findViewById(R.id.btnStartMainDress).performClick();
            Intent next = shadowOf(about).getNextStartedActivity();
            assertEquals(i < 2 ? Activity_ListDays.class.getName() : Activity_menu_Exercise_Dress.class.getName(),
                    next.getComponent().getClassName());
            assertEquals(types[i], next.getStringExtra("gettypeSteps"));
            // The chosen program is also kept in the static ProgramHelper.currentProgram, which
            // must match the extra passed on. The about screen finishes itself after starting the
            // next screen.
            assertEquals(types[i], ProgramHelper.currentProgram.toString());
            assertTrue(about.isFinishing());
        }
    }

    @Test
    public void dressMenuListsStepsAndTapShowsThatImage() throws InterruptedException {
        AppCompatActivity main = main();
        // Clicking the dress row itself, not its button, skips the about screen and opens the
        // dress menu directly.
        row(main, SecondTabFragment.class, 0).performClick();
        Activity dress = Phone.next(main);
        assertEquals(Activity_menu_Exercise_Dress.class, dress.getClass());
        RecyclerView list = list(dress, R.id.recyclerView);
        // Six dress steps. Position 0 reads Step 1, and position 1, checked after the tap, reads
        // Step 2.
        assertEquals(6, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Step 1", text(first, R.id.txtCounter));
        assertEquals("Follow the picture", text(first, R.id.txtSubCtr));
        assertNotNull(((ImageView) first.findViewById(R.id.imgExercise)).getDrawable());

        tap(list, 1);
        assertEquals("Step 2", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.txtCounter));
        ExerciseDialog dialog = (ExerciseDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog image must match the dress_2 asset pixel for pixel, which shows the tapped
        // row and not the first one fed the dialog. The action view is hidden here.
        assertTrue(((BitmapDrawable) dialog.imageView.getDrawable()).getBitmap()
                .sameAs(ProgramHelper.loadBitmapFromAssets(dress, "dress/dress_2.png")));
        assertEquals("Wear like a pro", dialog.subtitleView.getText().toString());
        assertEquals("Trick to be seen louder", dialog.headerView.getText().toString());
        assertEquals(View.GONE, dialog.actionView.getVisibility());
    }

    @Test
    public void foodListsEveryFoodAndTapShowsIt() throws InterruptedException {
        AppCompatActivity main = main();
        // Row 2 of the first tab opens the food list directly.
        row(main, FirstTabFragment.class, 2).performClick();
        Activity food = Phone.next(main);
        assertEquals(Activity_food.class, food.getClass());
        RecyclerView list = list(food, R.id.recycler_view_foods);
        // Eight foods. Row 0 is Milk and must show the food_milk drawable once Glide has set it.
        assertEquals(8, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Milk", text(first, R.id.name));
        assertTrue(shows(loaded((ImageView) first.findViewById(R.id.photo)), R.drawable.food_milk));

        // Tapping row 1 opens an ImageDialog for the second food, eggs, with its title, the start
        // of its description and its icon.
        tap(list, 1);
        ImageDialog dialog = (ImageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Eggs: protein for growth", text(dialog.getWindow().getDecorView(), R.id.textView_dialog_title));
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.textView_dialog_Photowow_description).startsWith("Eggs are rich"));
        assertTrue(shows(loaded((ImageView) dialog.findViewById(R.id.imageView_dialog_photo)), R.drawable.food_eggs));
    }

    @Test
    public void eachFoodHasItsOwnIconInOrder() {
        // Food i's icon resource name must be food_ plus its lower-cased name. For example, Milk
        // at index 0 needs food_milk, so reordering either the list or the icon lookup breaks
        // this.
        ArrayList<cls_var> foods = ProgramHelper.loadFoodList(Phone.context());
        assertEquals(8, foods.size());
        for (int i = 0; i < foods.size(); i++) {
            assertEquals("food_" + foods.get(i).name.toLowerCase(),
                    Phone.context().getResources().getResourceEntryName(ProgramHelper.getActionIconRes(i)));
        }
    }
}
