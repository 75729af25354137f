/*
 * Exercises the workout player screen under Robolectric. Each test opens the player, mostly
 * through openPlayer from WorkoutListTest's static imports, and moves the paused main looper on
 * with Phone.wait. It then reads the player's text views, the progress PreferenceStore saved, the
 * sound and speech shadows, and the screens the player queued next. The beeps field counts
 * MediaPlayer instances created after countBeeps installs its listener. Network state has to be
 * set through the ConnectivityManager shadow before the player opens, so that the video and web
 * screens see it.
 */
package com.selnevia.Grow_height;

import static com.selnevia.Grow_height.WorkoutListTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selnevia.Grow_height.activity.*;
import com.selnevia.Grow_height.modle.PreferenceStore;
import com.selnevia.Grow_height.modle.ProgramHelper;
import com.selnevia.Grow_height.modle.cls_var;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayerTest {

    /**
     * Starts at 0 in each test because JUnit builds a fresh test instance per test method.
     */
    private int beeps;
    /**
     * Uses the same preferences as the app, so a test can seed a day's step before opening the
     * player and check what it stored afterwards.
     */
    private final PreferenceStore store = new PreferenceStore(Phone.context());

    /**
     * Takes the number before the slash. For example, "7/20s" splits into "7" and "20s" and gives
     * 7. Text with no leading number throws NumberFormatException.
     */
    private static int count(Activity player) {
        return Integer.parseInt(text(player, R.id.TVCounter).split("/")[0]);
    }

    private void countBeeps() {
        // The listener is static on the shadow, so it counts every MediaPlayer created afterwards
        // in this test. That count is how a test tells whether a beep sound was started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> beeps++);
    }

    private static void network(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) Phone.context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // When online, a connected Wi-Fi NetworkInfo becomes the active network; when offline, the
        // active network is set to null, which the shadow reports as no connection.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void aDayCountsDownCountsAndEndsOnTheEndScreen() {
        // Installed before the player opens, so the beeps of the opening countdown are counted
        // too.
        countBeeps();
        Activity_Play_Motion player = openPlayer();
        assertEquals("20s - Jumping Jacks", text(player, R.id.TVSetCounter));
        assertNotSame(Typeface.DEFAULT_BOLD, ((TextView) player.findViewById(R.id.TVSetCounter)).getTypeface());
        // Countdown: the step number must reach "15" within a second, then change within three
        // more seconds to a lower number.
        assertTrue(waitFor(() -> text(player, R.id.TVStepNumber).equals("15"), 1000));
        String left = text(player, R.id.TVStepNumber);
        assertTrue(waitFor(() -> !left.equals(text(player, R.id.TVStepNumber)), 3000));
        assertTrue(Integer.parseInt(text(player, R.id.TVStepNumber)) < Integer.parseInt(left));
        assertTrue(beeps > 0);
        // Waits past the countdown into the exercise itself, where the counter reads n/20s with n
        // from 2 to 9.
        assertTrue(waitFor(() -> text(player, R.id.TVCounter).matches("[2-9]/20s"), 30000));
        int counted = count(player);
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The speech engine's init is fired by hand, so the count reached by then is what gets
        // spoken. Three seconds later the count has risen and that engine is shut down.
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("" + counted, speech.getLastSpokenText());
        Phone.wait(3000);
        assertTrue(count(player) > counted);
        assertTrue(speech.isShutdown());

        // Next moves on to the second exercise and stores step 1 for day 1 of Under18, which a
        // reopened player resumes from.
        press(player, R.id.BTNNext);
        Phone.wait(100);
        assertEquals("8X - Toe Touch", text(player, R.id.TVSetCounter));
        assertEquals(1, store.getStep(1, "Under18"));
        press(player, R.id.BTNSkip);
        // Skip ends the rest early; the counter then shows repetitions out of 8.
        assertTrue(waitFor(() -> text(player, R.id.TVCounter).matches("[1-8]/8X"), 9000));

        // The end screen and store totals expected here are those of day 1's four exercises played
        // through.
        Activity_end_exercise end = playThrough(player);
        assertEquals("Day : 1", text(end, R.id.day_text));
        assertEquals("01:48", text(end, R.id.time_text));
        assertEquals("4", text(end, R.id.motion_count));
        assertEquals(100, store.getProgressAll(1, "Under18"));
        assertEquals(6.53, Double.parseDouble(store.getCaloriesOverHeight(1, "Under18")), 0.01);
        assertEquals(4, store.getCounterMotion());
        assertEquals("64000", store.getCounterTime());

        // Back on the days list, day 1 shows its done icon, and tapping the finished day shows a
        // dialog instead of starting it.
        View day1 = row(openDays(), R.id.loseWeightList, 0);
        assertEquals(View.VISIBLE, day1.findViewById(R.id.icon).getVisibility());
        day1.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFinishedDayOpensOnlyTheEndScreenAndAnEmptyOneOnlyCloses() {
        // Step 4 is past the last of day 1's four exercises, so the player finishes at once and
        // queues only the end screen.
        store.setStep(1, "Under18", 4);
        Activity_Play_Motion player = openPlayer();
        assertTrue(player.isFinishing());
        Activity_end_exercise end = Phone.next(player);
        assertEquals("Day : 1", text(end, R.id.day_text));
        assertNull(shadowOf(player).getNextStartedActivity());

        // A player given an empty exercise list finishes, starts nothing and leaves day 2's
        // progress at 0.
        Intent empty = new Intent(Phone.context(), Activity_Play_Motion.class)
                .putExtra("arr", new ArrayList<cls_var>()).putExtra("day", 2).putExtra("type", "Under18");
        // Built with create() alone, so the activity is checked right after onCreate.
        player = Robolectric.buildActivity(Activity_Play_Motion.class, empty).create().get();
        assertTrue(player.isFinishing());
        assertNull(shadowOf(player).getNextStartedActivity());
        assertEquals(0, store.getProgressAll(2, "Under18"));
    }

    @Test
    public void remainingTimeTakesOneSecondOverTheMinute() {
        // Row index 8 in the list is day 9, seeded to resume at step 2.
        store.setStep(9, "Under18", 2);
        Activity_ListDays days = openDays();
        row(days, R.id.loseWeightList, 8).performClick();
        Activity_Play_Motion player = start(Phone.next(days));
        // Remaining time starts at "01:04". After skipping the rest it reaches "01:00", and a
        // single second later it reads "00:59".
        assertEquals("01:04", text(player, R.id.TVRemainingTime));
        press(player, R.id.BTNSkip);
        assertTrue(waitFor(() -> text(player, R.id.TVRemainingTime).equals("01:00"), 8000));
        Phone.wait(1000);
        assertEquals("00:59", text(player, R.id.TVRemainingTime));
    }

    @Test
    public void pausePlayRestPlayAndBackAsksFirst() {
        Activity_Play_Motion player = openPlayer();
        Phone.wait(1000);
        // IVPlayBottom pauses: the step number stays the same for three seconds, then changes once
        // it is pressed again.
        press(player, R.id.IVPlayBottom);
        String left = text(player, R.id.TVStepNumber);
        Phone.wait(3000);
        assertEquals(left, text(player, R.id.TVStepNumber));
        press(player, R.id.IVPlayBottom);
        Phone.wait(3000);
        assertNotEquals(left, text(player, R.id.TVStepNumber));

        press(player, R.id.BTNSkip);
        Phone.wait(4000);
        // IVMode shows the motion list and holds the count; pressing it again lets counting
        // resume.
        press(player, R.id.IVMode);
        assertEquals(View.VISIBLE, player.findViewById(R.id.motion_wrapper_list).getVisibility());
        int counted = count(player);
        Phone.wait(3000);
        assertEquals(counted, count(player));
        press(player, R.id.IVMode);
        Phone.wait(3000);
        assertTrue(count(player) > counted);
        // Back asks first. "No" keeps the player running and counting; "yes" finishes it.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.ImageView_dialog_feedback_no).performClick();
        assertFalse(player.isFinishing());
        counted = count(player);
        Phone.wait(3000);
        assertTrue(count(player) > counted);
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.ImageView_dialog_feedback_yes).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void soundVoiceAndStepAreStoredAndReadBack() {
        Activity_Play_Motion player = openPlayer();
        // After IVMusicToggle the stored vocal mute is false. No MediaPlayer is then created
        // during the exercise, and a new TextToSpeech instance appears.
        press(player, R.id.IVMusicToggle);
        assertFalse(store.isMuteVocal());
        countBeeps();
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertTrue(waitFor(() -> text(player, R.id.TVCounter).matches("[2-9]/20s"), 30000));
        assertEquals(0, beeps);
        assertNotSame(speech, ShadowTextToSpeech.getLastTextToSpeechInstance());
        // After IVVoiceToggle the stored beep mute is false, and no further TextToSpeech instance
        // is created over three seconds.
        press(player, R.id.IVVoiceToggle);
        assertFalse(store.isMuteBeep());
        speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        Phone.wait(3000);
        assertSame(speech, ShadowTextToSpeech.getLastTextToSpeechInstance());
        player.finish();

        // Reopening at step 2 shows the third exercise with its times. The stored settings are
        // read back: there are still no beeps and no new speech engine.
        store.setStep(1, "Under18", 2);
        Activity again = openPlayer();
        assertEquals("8X - Side Stretch", text(again, R.id.TVSetCounter));
        assertEquals("00:32", text(again, R.id.TVSetReps));
        assertEquals("00:56", text(again, R.id.TVRemainingTime));
        Phone.wait(3000);
        assertEquals(0, beeps);
        assertSame(speech, ShadowTextToSpeech.getLastTextToSpeechInstance());
    }

    @Test
    public void infoOpensTheVideoScreenThenTheWebPage() {
        // The flag is static and outlives a test, so it is reset before checking that back sets
        // it.
        ProgramHelper.backFromMotionDetail = false;
        network(true);
        Activity_Play_Motion player = openPlayer();
        // The video screen shows the exercise's title and text, toasts a message containing
        // SERVICE_MISSING and finishes. It then opens the web page with a YouTube search for the
        // exercise name.
        press(player, R.id.IVBottomPlay);
        Activity video = Phone.next(player);
        Phone.wait(100);
        assertEquals("Jumping Jacks", text(video, R.id.infoo_activity_tv_title));
        assertTrue(text(video, R.id.infoo_activity_tv_info).startsWith("Jump while spreading arms and legs"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("SERVICE_MISSING"));
        assertTrue(video.isFinishing());
        Activity web = Phone.next(video);
        WebView page = web.findViewById(R.id.web_view);
        assertEquals("https://www.youtube.com/results?search_query=Jumping+Jacks+exercise", shadowOf(page).getLastLoadedUrl());
        web.onBackPressed();
        assertTrue(ProgramHelper.backFromMotionDetail);
    }

    @Test
    public void offlineHidesThePageAndBackFromTheVideoSetsTheFlag() {
        ProgramHelper.backFromMotionDetail = false;
        network(false);
        Activity_Play_Motion player = openPlayer();
        // IVMotionImageDown opens the same detail screen. Its intent is kept so a second copy can
        // be built later.
        press(player, R.id.IVMotionImageDown);
        Intent detail = shadowOf(player).getNextStartedActivity();
        Activity video = Phone.start(detail);
        Phone.wait(100);
        assertEquals("Jumping Jacks", text(video, R.id.infoo_activity_tv_title));
        Activity web = Phone.next(video);
        WebView page = web.findViewById(R.id.web_view);
        // Offline, the web view is hidden and loads no URL.
        assertEquals(View.GONE, page.getVisibility());
        assertNull(shadowOf(page).getLastLoadedUrl());

        // A second video screen is built from the same intent; pressing back on it sets the flag
        // as well.
        Activity_youtube_google loading = Robolectric.buildActivity(Activity_youtube_google.class, detail).setup().get();
        loading.onBackPressed();
        assertTrue(ProgramHelper.backFromMotionDetail);
    }
}
