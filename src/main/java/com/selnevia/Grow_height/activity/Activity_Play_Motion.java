/*
 * Runs one day's workout. It takes the motions, the day number and the program type from the
 * launching intent, resumes at the step saved in PreferenceStore, and moves through the motions
 * until loadMotion opens the end screen. Each motion has two phases. In the countdown phase
 * roundActive is false and ProgressTicker fills the arc while counting seconds down with beeps and
 * speech; in the counted phase, started by finishRound, the MotionSequencer loop cycles the
 * motion's images and counts. The loop, advanceMotion and loadMotion share the fields motionIndex,
 * roundCount, maxCount, roundSize and roundStep, and three Handlers drive the loop, the arc and
 * the remaining-time clock. The modeButton tag, "down" or "up_play", records whether the counted
 * phase is running or paused, and the playPauseButton tag does the same for the countdown.
 */
package com.selnevia.Grow_height.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.ads.AdConfig;
import com.selnevia.Grow_height.b.FeedbackDialog;
import com.selnevia.Grow_height.modle.App;
import com.selnevia.Grow_height.modle.PreferenceStore;
import com.selnevia.Grow_height.modle.ProgramHelper;
import com.selnevia.Grow_height.modle.Refreshable;
import com.selnevia.Grow_height.modle.cls_var;
import com.github.lzyzsd.circleprogress.ArcProgress;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Every timer here uses a Handler created on the main thread, so the shared counters and views are
 * only read and written from that thread.
 */
public class Activity_Play_Motion extends AppCompatActivity {

    private int shortDelay = 1000;  // step delay - warm-up motion
    private int mediumDelay = 1000;  // step delay - more than two images
    private int longDelay = 2000;   // step delay - up to two images
    private int tickDelay; // countdown tick delay
    /**
     * onCreate sets this to true after its first loadMotion, because loadMotion clears it. While
     * it is true, the first countdown speaks the day or continue phrase instead of the rest
     * phrase, and it also speaks the ready phrase at nine seconds.
     */
    private boolean firstRun = false;
    //audio.
    private boolean soundOn, voiceOn;
    /**
     * Created in attachBaseContext from the base context, before the activity's own context is
     * usable, and used only to read the language for the locale. The separate settings store
     * serves everything else.
     */
    private PreferenceStore localeSettings = null;
    private PreferenceStore settings;
    private ImageView toggleButton = null, modeButton = null;
    private ScrollView scrollView = null;
    private ImageView mainImage = null;
    /**
     * Number of arc ticks in the current countdown, which is also the value the arc shows. Only
     * startRound resets it to zero, so a paused countdown resumes from where it stopped.
     */
    private int tickCount = 0;
    private TextView remainingTimeText, elapsedTimeText; // text views : the ones that display the time
    private ScrollView descriptionScroll = null;
    private int day;
    RoundCornerProgressBar progressBar;
    private ImageView bottomImage;
    private RelativeLayout bottomLayout;
    private TextView totalTimeText;
    private LinearLayout bottomPanel;
    TextView counterText;
    private TextView skipButton;
    /**
     * progressStep is the delay in milliseconds between arc ticks, and progressInterval is the
     * unit used to decide when a whole second has passed. computeIntervals sets both.
     */
    private int progressStep = 0, progressInterval;
    private ArcProgress arcProgress;
    private LinearLayout previewLayout;
    private ImageView nextPreview;
    /**
     * Remaining minutes and seconds on the workout clock. updateRemaining and loadMotion fill
     * them, and the task in startCountdown counts them down.
     */
    private int secondsLeft = 0, minutesLeft = 0;
    private String exerciseType;

    /**
     * The day's motions as sent in the intent; motionIndex selects the one being played.
     */
    private ArrayList<cls_var> motions = new ArrayList<>();
    private int motionCount;
    /**
     * maxCount is the current motion's count, set by loadMotion: seconds for warm-ups, repetitions
     * otherwise. roundCount is how many have been counted so far.
     */
    int motionIndex = 0, maxCount = 0;
    /**
     * Holds one copy of the motion at motionIndex, or is empty once the workout is over. Callers
     * check for the empty list before going on.
     */
    ArrayList<cls_var> currentMotions = null;

    /**
     * roundStep walks through the current motion's images, roundIndex is the image index shown,
     * and motionDuration is the step time from computeMotionTime.
     */
    private int roundIndex, roundStep = 0, motionDuration;
    /**
     * roundSize is the number of images in the current motion, and speechDelay is the loop period
     * in milliseconds set by computeSpeechDelay.
     */
    int roundSize = 0, roundCount = 0, speechDelay;
    /**
     * False during the countdown before a motion and true once finishRound has started the counted
     * phase. The click, pause and loop code all branch on it.
     */
    boolean roundActive = false;
    /**
     * Stays true until the loop first moves to a later motion. While it is true, the main image
     * stays visible during the countdown too.
     */
    boolean firstRound = true;
    int currentType;
    private Handler progressHandler;
    private Runnable progressTask, countdownTask;
    Runnable loopTask;
    /**
     * Length in seconds of the next countdown: 15 for the first one, and 30 before each later
     * motion. The arc ticker decrements it as seconds pass.
     */
    int countdownSeconds;
    /**
     * Static, so every instance of this screen shares the 25 second cooldown between small native
     * ads.
     */
    private static Boolean adReady = true;
    String[] phrases;
    private Handler countdownHandler;
    Handler loopHandler;
    private String languageCode;
    private Typeface countdownFont;
    private TextView titleCounter;
    private TextView descriptionText, summaryText, motionNameText, detailText;
    private ImageView infoButton, backImage, infoButtonAlt;
    private ImageView soundToggle, voiceToggle;
    private TextToSpeech speech;
    private ImageView playPauseButton;
    private FrameLayout adContainer;
    private TextView nextButton;
    private TextView stepText;
    private TextView hiddenLabel;
    private ImageView restIcon, playIcon;

    /**
     * True when detectLanguage finds the saved language in its list; speak then uses that language
     * instead of English.
     */
    private static boolean useLocalLanguage;

    /**
     * When set, its refresh is called as the user confirms leaving the workout.
     */
    public static Refreshable refreshable = null;

    /**
     * A single listener class serves every control; onClick compares the view id with each known
     * control to pick the action. Tags are compared with ==, which works here because every tag in
     * this class is set from a string literal, and Java interns string literals.
     */
    private class ClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The button is disabled at once so that fast repeated taps cannot skip several
            // motions. Only the delayed task in finishRound enables it again, when the next
            // counted phase begins.
            if (view.getId() == nextButton.getId()) {//if the next button clicked
                nextButton.setEnabled(false);
                YoYo.with(Techniques.Flash).playOn(nextButton);
                if (motionIndex < motions.size()) {
                    nextMotion();
                }
            } else {
                //if the sound toggle button has been clicked
                if (view.getId() == soundToggle.getId()) {
                    YoYo.with(Techniques.Bounce).playOn(view);
                    // soundOn gates the beeps in playSound. The new value is stored under the same
                    // key initViews reads it back from, so it survives a restart.
                    if (soundOn == false) {
                        soundOn = true;
                    } else {
                        soundOn = false;
                    }
                    updateToggle(view, soundOn);
                    settings.setMuteVocal(soundOn);
                } else {
                    // voiceOn gates every call to speak. It is saved under the key that initViews
                    // reads back into voiceOn.
                    if (view.getId() == voiceToggle.getId()) {//if voice toggle button has been clicked
                        YoYo.with(Techniques.Bounce).playOn(view);
                        if (!voiceOn) {
                            voiceOn = true;
                        } else {
                            voiceOn = false;
                        }
                        updateToggle(view, voiceOn);
                        settings.setMuteBeep(voiceOn);

                    } else {
                        // Pause and resume apply only in the counted phase. up_play means paused,
                        // so a tap resumes through startRest; down means running, so a tap pauses
                        // through switchToPlay.
                        if (view.getId() == toggleButton.getId() || view.getId() == modeButton.getId()) {
                            if (roundActive) {
                                if (modeButton.getTag() == "up_play") {
                                    startRest();
                                } else {
                                    if (modeButton.getTag() == "down") {
                                        switchToPlay();

                                    }
                                }
                            }
                        } else {//if the play button in down bottom circle progress has been clicked
                            // Pause and resume for the countdown phase. Pausing stops the loop and
                            // the arc ticker. Resuming calls resetState, which restarts both but
                            // keeps tickCount, so the arc continues from its current value.
                            if (view.getId() == playPauseButton.getId()) {
                                if (view.getTag() == "pause_bottom") {
                                    YoYo.with(Techniques.FlipInX).playOn(view);
                                    view.setTag("play_bottom");
                                    YoYo.with(Techniques.FlipInX).playOn(view);
                                    ProgramHelper.loadImageInto(getApplication(), R.drawable.ic_play, null, ((ImageView) view), false);
                                    stopTimers();
                                } else {
                                    YoYo.with(Techniques.FlipInX).playOn(view);
                                    view.setTag("pause_bottom");
                                    ProgramHelper.loadImageInto(getApplication(), R.drawable.ic_pause, null, ((ImageView) view), false);
                                    resetState();
                                }
                            } else {
                                // Skips the rest of the countdown. After the 600 ms flash,
                                // finishRound starts the counted phase at once instead of waiting
                                // for the arc to fill.
                                if (view.getId() == skipButton.getId()) {
                                    skipButton.setEnabled(false);
                                    disableControls();
                                    YoYo.with(Techniques.Flash).playOn(view);
                                    final Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finishRound();
                                            if (modeButton.getTag() == "up_play") {
                                                toggleMode();
                                            }
                                        }
                                    }, 600);
                                } else if (view.getId() == R.id.IVRest) {
                                    if (!roundActive)
                                        return;
                                    // The tag is set before dispatching so that the mode branch
                                    // takes the pause path. switchToPlay returns early only on
                                    // up_play, so it then goes on to swap the icons.
                                    modeButton.setTag("down");
                                    new ClickListener().onClick(modeButton);
                                    restIcon.setVisibility(View.GONE);
                                } else if (view.getId() == R.id.IVPlay) {
                                    if (!roundActive)
                                        return;
                                    // Setting up_play first makes the dispatched click resume
                                    // through startRest. It also lets startRest update the icons,
                                    // since it skips that part when the tag is already down.
                                    modeButton.setTag("up_play");
                                    new ClickListener().onClick(modeButton);
                                    playIcon.setVisibility(View.GONE);
                                } else if (view.getId() == R.id.IVBack) {
                                    confirmExit();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs before onCreate, so the saved locale is applied to the base context before any layout
     * is inflated. The font wrapper is ViewPump above Android P and Calligraphy on P and below.
     */
    @Override
    protected void attachBaseContext(Context base) {
        if (localeSettings == null) {
            localeSettings = new PreferenceStore(base);
        }
        ProgramHelper.setPreferences(localeSettings);
        ProgramHelper.initSettings();
        ProgramHelper.setLocale(base, localeSettings.getLanguage());
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
        } else {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
        }
    }

    /**
     * Shows the small native ad at most once per 25 seconds across all instances. It uses the
     * static adReady flag, which startAdCooldown clears and later sets again.
     */
    private void showSmallAd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adReady) {
                    App.showAd(Activity_Play_Motion.this, "", App.AdType.native_small);
                    startAdCooldown();
                }
            }
        });
    }

    /**
     * Reads the motions, day and type from the extras, and finishes at once if the list is null or
     * empty. initViews has to run before the saved step is read, because it creates settings and
     * the views that loadMotion touches.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_motion);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            motions = (ArrayList<cls_var>) extras.getSerializable("arr");
            day = extras.getInt("day");
            this.exerciseType = extras.getString("type");
            ProgramHelper.currentProgram = ProgramHelper.ProgramType.valueOf(this.exerciseType);
            if (motions != null && motions.size() != 0) {
                motionCount = motions.size();
            } else {
                finish();
                return;
            }
        }
        initViews();
        // Resumes at the step saved for this day and type. loadMotion saves the step again each
        // time a motion is loaded.
        motionIndex = settings.getStep(this.day, exerciseType);
        currentMotions = loadMotion(motions, motionIndex);
        // A day whose saved step is past its last motion is over: loadMotion has opened the end
        // screen and returned the empty stop signal.
        if (currentMotions.size() == 0)
            return;
        // The order matters. refreshTimes fills minutesLeft and secondsLeft for the clock,
        // firstRun is set only after loadMotion has cleared it, and resetState starts the loop and
        // the first 15 second countdown.
        refreshTimes();
        firstRun = true;
        resetState();
        bindMotion();//bind the motion
        arrangeViews();
    }

    /**
     * rebuild the header with the step progress of the workout
     */
    final void arrangeViews() {
        // Builds a step progress bar for motionIndex out of motionCount and puts it in place of
        // the old one. It then empties the header and re-adds the top row, the progress and the
        // bottom row in that order. The loop calls this again each time motionIndex moves on.
        LinearLayout container = (LinearLayout) findViewById(R.id.motion_header);
        RelativeLayout progressLayout = (RelativeLayout) findViewById(R.id.motion_header_progress);
        RelativeLayout bottomRow = (RelativeLayout) findViewById(R.id.motion_header_bottom);
        ProgressBar stepProgress = ProgramHelper.createStepProgress(this, motionIndex, motionCount);
        progressLayout.removeAllViews();
        progressLayout.addView(stepProgress);
        LinearLayout topRow = (LinearLayout) findViewById(R.id.motion_header_top);
        topRow.removeAllViews();
        container.removeAllViews();
        container.addView(topRow, 0);
        container.addView(progressLayout, 1);
        container.addView(bottomRow, 2);
    }

    /**
     * Calls onPause directly so the loop, clock and arc stop while the dialog is open. A negative
     * answer calls onStart to resume them. A positive answer stops everything, shows an
     * interstitial when the config string is "true", and finishes.
     */
    private void confirmExit() {
        onPause();
        FeedbackDialog feedbackDialog = new FeedbackDialog(this, new FeedbackDialog.FeedbackListener() {
            @Override
            public void onChoice(boolean isPositive) {
                if (isPositive) {
                    if (refreshable != null)
                        refreshable.refresh();
                    ProgramHelper.showAds = true;
                    onStop();
                    stopTimers();
                    cancelCountdown();
                    if (AdConfig.interstitialEnabled.equals("true")) {
                        App.showAd(Activity_Play_Motion.this, "", App.AdType.Interstitial);
                    }
                    finish();
                } else {
                    onStart();
                }
            }

            @Override
            public void onClose() {

            }


        });

        feedbackDialog.show();
        feedbackDialog.titleText.setText(getString(R.string.exit_question));
    }

    /**
     * bind the motion
     */
    private void bindMotion() {

        // Warm-up counts are seconds and other counts are repetitions, so the unit after the count
        // is s or X. A non-warm-up motion with a count of 12 reads as 12X followed by its name.
        String unit;
        if (ProgramHelper.isWarmupAction(motions.get(motionIndex).type))// if it warm up exercise
            unit = "s"; //unit set as s (second)
        else
            unit = "X";
        titleCounter.setText(motions.get(motionIndex).count + unit + " - " + motions.get(motionIndex).name);
        descriptionText.setText(motions.get(motionIndex).description);
        motionNameText.setText(motions.get(motionIndex).count + unit + " - " + motions.get(motionIndex).name);
        detailText.setText(motions.get(motionIndex).description);
        motionNameText.setText(motions.get(motionIndex).name);
        detailText.setText(motions.get(motionIndex).description);
        // Both info buttons look up motions.get(motionIndex) when tapped, not when bound, so they
        // open whichever motion is current at tap time.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProgramHelper.showMotionDetail(Activity_Play_Motion.this, motions.get(motionIndex));
            }
        });
        infoButtonAlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProgramHelper.showMotionDetail(Activity_Play_Motion.this, motions.get(motionIndex));
            }
        });
        summaryText.setText(motions.get(motionIndex).count + unit + " - " + motions.get(motionIndex).name);
        totalTimeText.setText(motions.get(motionIndex).count + unit + " - " + motions.get(motionIndex).name);
        // Every call adds this motion's calories, one motion and its time to the stored totals.
        // Each bindMotion call therefore counts the motion once more.
        updateStats();
    }

    /**
     * end the current motion so that the loop moves on to the next one
     */
    private void nextMotion() {
        // loadMotion resets roundCount here, and roundCount is then pushed past maxCount. The
        // restarted loop treats the motion as done on its first run and moves to the next one,
        // behind a 30 second countdown. If the list is empty, the end screen is already open.
        currentMotions = loadMotion(motions, motionIndex);
        if (currentMotions.size() == 0) {
            return;
        }
        roundCount = maxCount + 1;
        stopTimers();
        cancelCountdown();
        countdownSeconds = 30;
        startRest();
    }

    /**
     * show the countdown panel before the motion starts
     */
    final void startRound() {
        // Switches back to the countdown phase for the next motion: roundActive goes false, the
        // texts are rebound, the panel is styled and shown, and a new ProgressTicker starts from
        // tickCount zero.
        roundActive = false;
        bindMotion();
        applyRoundLayout();
        ProgramHelper.loadImageInto(getApplication(), R.drawable.ic_next_preview, null, nextPreview, false);
        tickCount = 0;
        new ProgressTicker();
        bottomPanel.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.FadeIn).playOn(bottomPanel);
        previewLayout.setVisibility(View.VISIBLE);
        if (playPauseButton.getTag().equals("play_bottom")) {
            playPauseButton.setTag("pause_bottom");
            ProgramHelper.loadImageInto(getApplication(), R.drawable.ic_pause, null, playPauseButton, false);
        }
        // Clears the clock and any pending loop runs. When this is called from inside loopTask,
        // the loop reposts itself after startRound returns, so the images keep cycling during the
        // countdown.
        cancelCountdown();
        YoYo.with(Techniques.Flash).playOn(skipButton);
        stopLoop();
    }

    /**
     * Creating a MotionSequencer restarts the loop for the current motionIndex. On each run, the
     * loop first moves to the next motion if roundCount has reached maxCount. It then lets
     * advanceMotion show the next image, counting when roundActive is true, and reposts itself
     * after speechDelay.
     */
    class MotionSequencer {
        MotionSequencer(final ArrayList<cls_var> list) {
            roundStep = 0;
            currentType = list.get(motionIndex).type;
            roundSize = list.get(motionIndex).images.size();
            // calling to compute the delay in speech
            computeSpeechDelay(list.get(motionIndex).images.size());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The earlier loop is removed first, so only one loopTask is ever pending.
                    stopLoop();
                    loopHandler = new Handler();
                    // create loop task and run it
                    loopTask = new Runnable() {
                        @Override
                        public void run() {
                            // A motion whose count is zero is passed on the first run, because
                            // roundCount starts at zero. If loadMotion returns an empty list, the
                            // end screen is open and the loop returns without reposting, which
                            // ends it.
                            if (roundCount >= maxCount) {// all repetitions done, move to the next motion
                                motionIndex++;
                                currentMotions = loadMotion(list, motionIndex);
                                if (currentMotions.size() == 0) {
                                    return;
                                }
                                countdownSeconds = 30;
                                // startRound runs only in the counted phase, switching back to a
                                // countdown with the 30 seconds set just above. The fields for the
                                // new motion are set after it, so computeSpeechDelay sees the new
                                // type.
                                if (roundActive) {
                                    startRound();
                                }
                                speak(getPhrase(5));
                                currentType = list.get(motionIndex).type;
                                //computing speech delay
                                computeSpeechDelay(list.get(motionIndex).images.size());
                                roundSize = list.get(motionIndex).images.size();
                                roundCount = 0;
                                maxCount = list.get(motionIndex).count;
                                progressBar.setProgress(0);
                                arrangeViews();
                                firstRound = false;

                            }
                            // Warm-ups are timed, so advanceMotion counts once per full cycle of
                            // images. Other motions count a repetition every second image, with a
                            // beep in between.
                            if (ProgramHelper.isWarmupAction(currentType)) {

                                if (!roundActive) {
                                    advanceMotion(false, true);
                                } else {
                                    advanceMotion(true, true);
                                    counterText.setText(roundCount + "/" + maxCount + "s");
                                }
                            } else {
                                if (!roundActive) {
                                    advanceMotion(false, false);
                                } else {
                                    advanceMotion(true, false);
                                    counterText.setText(roundCount + "/" + maxCount + "X");
                                }
                            }
                            // The bar's maximum is maxCount, set by loadMotion, so it fills as the
                            // count reaches the motion's count.
                            progressBar.setProgress(roundCount);
                            loopHandler.postDelayed(this, speechDelay);

                        }
                    };
                    loopHandler.postDelayed(loopTask, 0);
                }
            });
        }
    }

    /**
     * to show the rest during the motion
     */

    private void startRest() {
        // Resumes the counted phase: it hides the list and restarts the clock and the loop. Only
        // after that does it check the tag, so an already running state is restarted but its icons
        // are left as they are.
        setListVisible(false);
        startCountdown();
        new MotionSequencer(motions);
        if (modeButton.getTag() == "down")
            return;
        modeButton.setTag("down");
        YoYo.with(Techniques.FlipInX).playOn(toggleButton);
        ProgramHelper.loadImageInto(getApplication(), R.drawable.ic_pause, null, toggleButton, false);
        restIcon.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.GONE);
        YoYo.with(Techniques.Bounce).playOn(modeButton);
        ProgramHelper.loadImageInto(getApplication(), R.drawable.ic_mode_rest, null, modeButton, false);

    }

    /**
     * Pauses the counted phase: it shows the list and stops the loop and the clock. The icons
     * change only when the tag was not already up_play.
     */
    private void switchToPlay() {
        setListVisible(true);
        stopLoop();
        cancelCountdown();
        if (modeButton.getTag() == "up_play")
            return;
        modeButton.setTag("up_play");
        YoYo.with(Techniques.FlipInX).playOn(toggleButton);
        ProgramHelper.loadImageInto(getApplication(), R.drawable.ic_play, null, toggleButton, false);
        restIcon.setVisibility(View.GONE);
        playIcon.setVisibility(View.VISIBLE);
        YoYo.with(Techniques.Bounce).playOn(modeButton);
        ProgramHelper.loadImageInto(getApplication(), R.drawable.ic_mode_play, null, modeButton, false);

    }

    /**
     * load the motion at the given position,
     * or finish the workout when no motion is left
     */

    final ArrayList<cls_var> loadMotion(ArrayList<cls_var> motionArr, int position) {
        // A new list is made on each call, so lists returned earlier are never changed afterwards.
        currentMotions = new ArrayList<>();
        // Past the end: all three timers stop and the step and a progress of 100 are saved. The
        // end screen gets the total time as text and in milliseconds, the day, the type and the
        // motion count, and then this screen finishes.
        if (motionArr.size() <= position) {
            stopTimers();
            cancelCountdown();
            stopLoop();
            settings.setStep(this.day, this.exerciseType, position);
            settings.setProgressAt(this.day, this.exerciseType, 100);
            long totalTime = totalDuration();
            // Indexes 1 and 2 of the split are used as minutes and seconds.
            int[] ret = ProgramHelper.splitDuration(totalDuration());
            minutesLeft = ret[1];
            secondsLeft = ret[2];
            String totalTimeStr = ProgramHelper.formatHourMinute(minutesLeft, secondsLeft);
            Intent nextScreen = new Intent(Activity_Play_Motion.this, Activity_end_exercise.class);
            nextScreen.putExtra("timeAll", totalTimeStr);
            nextScreen.putExtra("timeMiliSec", totalTime);
            nextScreen.putExtra("Day", this.day);
            nextScreen.putExtra("type", this.exerciseType);
            nextScreen.putExtra("AllMotion", motionArr.size());
            startActivity(nextScreen);
            finish();
        } else if (motionArr.size() > position) {
            // Only code, name, count and images are copied. The copy holds the same images list
            // object, and the type and description are read from motions instead.
            int index = 0;
            for (cls_var motion : motionArr) {
                if (position == index) {
                    cls_var copy = new cls_var();
                    copy.code = motion.code;
                    copy.name = motion.name;
                    copy.count = motion.count;
                    copy.images = motion.images;
                    roundSize = motion.images.size();
                    maxCount = motion.count;
                    currentMotions.add(copy);
                }
                index++;
            }

            // Resets the counter for the new motion, sets the progress bar's range to its count,
            // and saves the step so a later visit resumes here. It also re-enables skip and the
            // controls that skip disabled.
            firstRun = false;
            roundCount = 0;
            progressBar.setMax(maxCount);
            settings.setStep(this.day, this.exerciseType, position);
            skipButton.setEnabled(true);
            enableControls();
        }
        return currentMotions;
    }

    /**
     * Picks the arc timing for a countdown of the given length. The arc's maximum is 210, and a
     * second passes every 2100 / interval ticks. At 15 seconds or less that is 14 ticks of 70 ms,
     * about 0.98 s, so 210 / 14 = 15 seconds. Above 15 it is 7 ticks of 140 ms, so 210 / 7 = 30
     * seconds.
     */
    private int[] computeIntervals(int seconds) {
        int interval;
        if (seconds <= 15) {
            progressStep = 70;
            interval = 150;
        } else {
            progressStep = 140;
            interval = 300;
        }
        progressInterval = interval;
        return new int[]{progressStep, progressInterval};

    }

    /**
     * Recomputes the current motion's step time and both time labels. updateRemaining also resets
     * minutesLeft and secondsLeft, which the clock counts down.
     */
    @SuppressLint("SetTextI18n")
    
    private void refreshTimes() {
        motionDuration = computeMotionTime();
        updateRemaining();
        updateElapsed();
    }

    /**
     * Returns the step time in milliseconds of the motion at motionIndex, chosen by warm-up type
     * and image count, and also stores it in motionDuration.
     */
    private int computeMotionTime() {
        if (motionIndex >= motions.size()) {
            loadMotion(motions, motionIndex);
        }
        if (ProgramHelper.isWarmupAction(motions.get(motionIndex).type))
            motionDuration = shortDelay;
        else if (motions.get(motionIndex).images.size() > 2)
            motionDuration = mediumDelay;
        else
            motionDuration = longDelay;
        return motionDuration;
    }

    /**
     * The planned length of the whole day in milliseconds: step time times count, doubled for
     * non-warm-ups. A 30 count warm-up gives 1000 × 30 = 30000, and a 10 count motion with two
     * images gives 2000 × 10 × 2 = 40000.
     */
    private long totalDuration() {
        int position = 0;
        long time = 0;
        for (cls_var motion : motions) {
            long duration = motionTime(motion.images.size(), position);
            int multiplier = 1;
            if (!ProgramHelper.isWarmupAction(motions.get(position).type))
                multiplier = 2;
            time += duration * (motion.count * multiplier);
            position++;
        }
        return time;
    }

    /**
     * A pos at or past the end is moved back by one, so one past the last motion reads the last
     * motion's type.
     */
    private long motionTime(int size, int pos) {
        if (pos >= motions.size())
            pos = pos - 1;
        if (ProgramHelper.isWarmupAction(motions.get(pos).type))
            return shortDelay;
        else if (size > 2)
            return mediumDelay;
        else
            return longDelay;
    }

    /**
     * The planned length of a single motion, by the same rule as totalDuration. updateRemaining
     * and updateElapsed both use it.
     */
    private long motionDurationAt(int pos) {
        long duration = motionTime(motions.get(pos).images.size(), pos);
        int multiplier = 1;
        if (!ProgramHelper.isWarmupAction(motions.get(pos).type))
            multiplier = 2;
        return duration * (motions.get(pos).count * multiplier);
    }

    /**
     * The sum of the planned lengths of motions 0 through motionIndex, including the current one.
     */
    private long elapsedTime() {
        int position = 0;
        long time = 0;
        for (cls_var motion : motions) {
            if (position <= motionIndex) {
                long duration = motionTime(motion.images.size(), position);
                int multiplier = 1;
                if (!ProgramHelper.isWarmupAction(motions.get(position).type))
                    multiplier = 2;
                time += duration * (motions.get(position).count * multiplier);
            }
            position++;
        }
        return time;
    }

    /**
     * The current motion is added back because elapsedTime already includes it, so the result is
     * the current motion plus all later ones. With lengths 30000, 40000 and 20000 and motionIndex
     * 1: 90000 + 40000 − 70000 = 60000 ms.
     */
    private void updateRemaining() {
        long elapsed = elapsedTime();
        long overallTime = totalDuration();
        long motionTime = motionDurationAt(motionIndex);
        long leftTime = overallTime + motionTime - elapsed;
        int[] ret = ProgramHelper.splitDuration(leftTime);
        minutesLeft = ret[1];
        secondsLeft = ret[2];
        remainingTimeText.setText(ProgramHelper.formatHourMinute(minutesLeft, secondsLeft));
    }

    /**
     * Shows the planned length of the current motion alone, not a running time.
     */
    private void updateElapsed() {
        long motionTime = motionDurationAt(motionIndex);
        int[] ret = ProgramHelper.splitDuration(motionTime);
        int minutes = ret[1];
        int seconds = ret[2];
        elapsedTimeText.setText(ProgramHelper.formatHourMinute(minutes, seconds));
    }

    /**
     * Restarts the loop from a zero count; finishRound uses it to begin counting.
     */
    private void resetRound() {
        roundCount = 0;
        stopLoop();
        new MotionSequencer(motions);
    }

    private void disableControls() {
        playPauseButton.setEnabled(false);
        toggleButton.setEnabled(false);
    }

    /**
     * Stops the image loop and the arc ticker. cancelCountdown stops the clock from startCountdown
     * separately.
     */
    private void stopTimers() {
        stopLoop();
        progressStop();
    }

    /**
     * Returns to the countdown phase for the current motion and restarts the loop and the arc
     * ticker. tickCount is kept, so the arc goes on from its current value.
     */
    private void resetState() {
        firstRound = true;
        roundActive = false;
        new MotionSequencer(motions);
        new ProgressTicker();
    }

    /**
     * The null check covers calls made before the first MotionSequencer has created a handler.
     * Removing all messages also drops runs posted by earlier tasks on the same handler.
     */
    final void stopLoop() {
        if (loopHandler != null)
            loopHandler.removeCallbacks(loopTask);
        if (loopHandler != null)
            loopHandler.removeCallbacksAndMessages(null);
    }

    private void enableControls() {
        playPauseButton.setEnabled(true);
        toggleButton.setEnabled(true);
    }

    /**
     * Ends the countdown and starts the counted phase. roundActive is set, running mode is forced,
     * the loop and the arc stop, and the counter shows 0 out of maxCount. After 1300 ms, while the
     * panel fades out, the panel is hidden, the controls and the next button are enabled, an ad
     * may show, the times are recomputed, and the loop and clock restart with counting on.
     */
    private void finishRound() {
        roundStep = 0;
        roundActive = true;
        if (modeButton.getTag() == "up_play") {
            toggleMode();
        }
        disableControls();
        stopTimers();
        roundCount = 0;
        progressBar.setProgress(0);
        YoYo.with(Techniques.FadeOutRight).playOn(bottomPanel);
        currentType = motions.get(motionIndex).type;
        if (ProgramHelper.isWarmupAction(currentType)) {
            counterText.setText("" + roundCount + "/" + maxCount + "s");
        } else {
            counterText.setText("" + roundCount + "/" + maxCount + "X");
        }

        mainImage.setVisibility(View.VISIBLE);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomPanel.setVisibility(View.GONE);
                enableControls();
                nextButton.setEnabled(true);
                showSmallAd();
                refreshTimes();
                resetRound();
                startCountdown();
            }
        }, 1300);//1300 delay
    }

    /**
     * Flips the counted phase between running (down) and paused (up_play). It swaps the icons and
     * the list visibility and stops or restarts the clock and loop to match; any other tag leaves
     * everything as it is.
     */
    private void toggleMode() {
        if (modeButton.getTag() == "down") {
            modeButton.setTag("up_play");
            restIcon.setVisibility(View.GONE);
            playIcon.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.Bounce).playOn(modeButton);
            ProgramHelper.loadImageInto(getApplication(), R.drawable.ic_mode_play, null, modeButton, false);
            setListVisible(true);
            YoYo.with(Techniques.FlipInX).playOn(toggleButton);
            ProgramHelper.loadImageInto(getApplication(), R.drawable.ic_play, null, toggleButton, false);
            stopLoop();
            cancelCountdown();
        } else if (modeButton.getTag() == "up_play") {
            modeButton.setTag("down");
            playIcon.setVisibility(View.GONE);
            restIcon.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.Bounce).playOn(modeButton);
            ProgramHelper.loadImageInto(getApplication(), R.drawable.ic_mode_rest, null, modeButton, false);
            setListVisible(false);
            YoYo.with(Techniques.FlipInX).playOn(toggleButton);
            ProgramHelper.loadImageInto(getApplication(), R.drawable.ic_pause, null, toggleButton, false);
            startCountdown();
            new MotionSequencer(motions);
        }
    }

    /**
     * Removes any pending clock tick. The null check covers calls made before startCountdown has
     * run.
     */
    private void cancelCountdown() {

        if (countdownHandler != null) {
            countdownHandler.removeCallbacks(countdownTask);
        }
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Runs the workout clock on the main thread from minutesLeft and secondsLeft, cancelling any
     * earlier clock first. The first tick runs at once rather than after a delay.
     */
    private void startCountdown() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cancelCountdown();
                countdownHandler = new Handler();
                countdownTask = new Runnable() {
                    @Override
                    public void run() {
                        // Near the end, at 0:00 the label shows 00:00 and secondsLeft becomes −1.
                        // The next tick sets minutesLeft to −1 and secondsLeft to 59 with no
                        // delay, and the tick after that ends the clock with the end text.
                        if (minutesLeft >= 0) {
                            if (secondsLeft >= 0) {
                                String s = "" + secondsLeft,
                                        m = "" + minutesLeft;
                                String s0 = "", m0 = "";

                                // Single digits get a leading zero, so 5 minutes and 7 seconds
                                // shows as 05:07.
                                if (s.length() < 2) {
                                    s0 = "0";
                                }
                                if (m.length() < 2) {
                                    m0 = "0";
                                }
                                remainingTimeText.setText(m0 + minutesLeft + ":" + s0 + secondsLeft);
                                remainingTimeText.setTextSize(23);
                                tickDelay = 1000; //1000 delay
                            } else {
                                // The rollover shows nothing, so the next second follows at once.
                                minutesLeft--;
                                secondsLeft = 60;
                                tickDelay = 0;
                            }
                            secondsLeft--;
                            countdownHandler.postDelayed(countdownTask, tickDelay);
                        } else {
                            try {
                                cancelCountdown();
                                remainingTimeText.setText("End Step - \u2764\u2764\u2764 ");
                                remainingTimeText.setTextSize(15);
                            } catch (Exception e) {
                            }
                        }
                    }
                };
                countdownTask.run();
            }
        });
    }

    /**
     * When hidden, the list is invisible with a 0 dp height so it takes up no space; when shown,
     * it gets 175 dp.
     */
    private void setListVisible(Boolean visible) {
        if (visible) {
            scrollView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = scrollView.getLayoutParams();
            params.height = ProgramHelper.dpToPx(getApplicationContext(), 175);//175
        } else {
            scrollView.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams params = scrollView.getLayoutParams();
            params.height = ProgramHelper.dpToPx(getApplicationContext(), 0);
        }
    }

    /**
     * Moves the current motion to its next image and, when isCounting is true, counts. isUsingTime
     * selects the warm-up rule, which counts when roundStep becomes 1, at the start of each image
     * cycle.
     */
    final void advanceMotion(Boolean isCounting, Boolean isUsingTime) {
        // With two images: step 0 shows image 0 and counts, step 1 shows image 1, then the step
        // wraps to 0 and counts again, which gives one count per cycle. With one image, every run
        // counts.
        if (isUsingTime) {
            if (roundStep >= roundSize) {
                roundStep = 0;
            }
            roundIndex = roundStep % roundSize;
            roundStep++;
            if (roundStep == 1 && isCounting) {
                // The count goes up only while it is at most maxCount; beyond that, the same
                // number is spoken again.
                if (roundCount <= maxCount)
                    speak("" + ++roundCount + "");
                else
                    speak("" + roundCount + "");
            }
            if (currentMotions.size() == 0) {
                return;
            }
        } else {
            // Repetition rule: roundIndex still holds the image shown on the previous run. With
            // one image every run counts. Otherwise an odd index counts and an even index beeps,
            // so two images alternate beep and count, one repetition per two steps.
            if (isCounting) {
                if (roundSize == 1 || roundIndex % 2 != 0) {
                    if (roundCount <= maxCount)
                        speak("" + ++roundCount + "");
                    else
                        speak("" + roundCount + "");
                } else {
                    playSound(getApplicationContext(), R.raw.beep_rep);
                }
            }
            roundStep++;
            roundIndex = roundStep % roundSize;
            if (roundStep >= roundSize) {
                roundStep = 0;
            }
        }
        // The early return above applies only to the warm-up branch; both branches end here with
        // roundIndex as the image to show.
        updatePreviews(motionIndex, roundIndex);
    }

    /**
     * Plays only when soundOn is true. Each call creates its own MediaPlayer, which the completion
     * listener resets and releases.
     */
    private void playSound(Context context, int resId) {
        if (soundOn) {
            MediaPlayer player = MediaPlayer.create(context, resId);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    if (player.isPlaying()) {
                        player.stop();
                    }
                    if (mediaPlayer == player) {
                        player.start();
                    }
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    player.reset();
                    player.release();
                }
            });
        }
    }

    /**
     * Sets the loop period: 1200 ms for a one-image motion, otherwise the step time, minus 700 ms
     * for warm-ups. It reads motionDuration and currentType as they stand, so both must already
     * hold the current motion. A warm-up with a 1000 ms step gets a 300 ms period.
     */
    final void computeSpeechDelay(int size) {
        if (size == 1) {
            speechDelay = 1200;
        } else {
            if (!ProgramHelper.isWarmupAction(currentType)) {
                speechDelay = motionDuration;
            } else {
                speechDelay = motionDuration - 700;
            }
        }
    }

    /**
     * update the main image and the next preview image
     */
    private void updatePreviews(int position, int currentStep) {

        // The main image is hidden only during a countdown after the first motion. The preview
        // shows motions[position] at the same image index, and callers pass motionIndex.
        if (firstRound || roundActive) {
            mainImage.setVisibility(View.VISIBLE);
        } else {
            mainImage.setVisibility(View.INVISIBLE);
        }
        Bitmap main = ProgramHelper.loadBitmapFromAssets(getApplicationContext(), currentMotions.get(0).images.get(currentStep));
        mainImage.setImageBitmap(main);
        if (position < motions.size() && previewLayout.getVisibility() == View.VISIBLE) {
            Bitmap next = ProgramHelper.loadBitmapFromAssets(getApplicationContext(), motions.get(position).images.get(currentStep));
            nextPreview.setImageBitmap(next);

        }
    }

    /**
     * Adds the current motion to the stored totals: calories from calcCalories with the stored
     * weight, one more motion, and count × step time in the time counter. A 10 count motion with
     * two images adds 10 × 2000 = 20000. Both totals are stored as strings and parsed here, so a
     * non-numeric stored value throws.
     */
    private void updateStats() {
        if (settings == null) {
            settings = new PreferenceStore(this);
        }
        String strCals = settings.getCaloriesOverHeight(this.day, this.exerciseType);
        double cals = Double.parseDouble(strCals);
        cals += ProgramHelper.calcCalories(motions.get(motionIndex).type, motions.get(motionIndex).count, settings.getWeight());
        settings.setCaloriesOverHeight(cals, this.day, this.exerciseType);
        int countMotion = settings.getCounterMotion();
        settings.setCounterMotion(countMotion + 1);
        int timeMotion = motions.get(motionIndex).count * computeMotionTime();
        int allTimeMotion = Integer.parseInt(settings.getCounterTime()) + (timeMotion);
        settings.setCounterTime("" + (allTimeMotion));
    }

    /**
     * Finds and styles every view, gives each control a ClickListener, and sets the starting tags
     * the click logic compares against: pause_bottom for the countdown button and down for the
     * mode button. It loads the sound and voice settings before speaking the start phrase, so the
     * saved voice choice already applies.
     */
    private void initViews() {
        adContainer = findViewById(R.id.ad_container);
        adContainer.removeAllViews();
        showSmallAd();
        settings = new PreferenceStore(getApplicationContext());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundResource(R.color.toolbar_background);
        remainingTimeText = (TextView) findViewById(R.id.TVRemainingTime);
        remainingTimeText.setText("00:00:00");
        remainingTimeText.setOnClickListener(new ClickListener());
        elapsedTimeText = (TextView) findViewById(R.id.TVSetReps);
        elapsedTimeText.setText("00:00:00");
        toggleButton = (ImageView) findViewById(R.id.ivToggle);
        modeButton = (ImageView) findViewById(R.id.IVMode);
        scrollView = (ScrollView) findViewById(R.id.motion_wrapper_list);
        motionNameText = (TextView) findViewById(R.id.TVMotionname);
        detailText = (TextView) findViewById(R.id.TVDescription);
        mainImage = (ImageView) findViewById(R.id.IVMotionImageUp);
        backImage = (ImageView) findViewById(R.id.IVBack);
        progressBar = (RoundCornerProgressBar) findViewById(R.id.pbMotion);
        stepText = (TextView) findViewById(R.id.TVStepNumber);
        playPauseButton = (ImageView) findViewById(R.id.IVPlayBottom);
        bottomImage = (ImageView) findViewById(R.id.background_image_bottom);
        bottomLayout = (RelativeLayout) findViewById(R.id.wrapper_bottom_bg);
        descriptionScroll = (ScrollView) findViewById(R.id.motion_desc_wrapper);
        hiddenLabel = (TextView) findViewById(R.id.TVAll);
        totalTimeText = (TextView) findViewById(R.id.TVTotalTime);
        titleCounter = (TextView) findViewById(R.id.TVSetCounter);
        descriptionText = (TextView) findViewById(R.id.TVDesc);
        infoButton = (ImageView) findViewById(R.id.IVBottomPlay);
        infoButtonAlt = (ImageView) findViewById(R.id.IVMotionImageDown);
        final Typeface eraseFont = Typeface.createFromAsset(this.getAssets(), "fonts/eraselg.ttf");
        nextButton = (TextView) findViewById(R.id.BTNNext);
        nextButton.setOnClickListener(new ClickListener());
        summaryText = (TextView) findViewById(R.id.TVTotalTimeBottom);
        applyCountdownFont(totalTimeText);
        applyCountdownFont(elapsedTimeText);
        applyCountdownFont(remainingTimeText);
        applyCountdownFont(stepText);
        applyCountdownFont(motionNameText);
        detailText.setTypeface(eraseFont);
        hiddenLabel.setTypeface(eraseFont);
        restIcon = (ImageView) findViewById(R.id.IVRest);
        restIcon.setOnClickListener(new ClickListener());
        playIcon = (ImageView) findViewById(R.id.IVPlay);
        playIcon.setOnClickListener(new ClickListener());
        playPauseButton.setTag("pause_bottom");
        playPauseButton.setOnClickListener(new ClickListener());
        backImage.setOnClickListener(new ClickListener());

        toggleButton.setTag("pause");

        toggleButton.setOnClickListener(new ClickListener());

        soundToggle = (ImageView) findViewById(R.id.IVMusicToggle);
        voiceToggle = (ImageView) findViewById(R.id.IVVoiceToggle);
        soundToggle.setOnClickListener(new ClickListener());
        voiceToggle.setOnClickListener(new ClickListener());

        modeButton.setTag("down");
        modeButton.setOnClickListener(new ClickListener());
        scrollView.setOnClickListener(new ClickListener());
        scrollView.setTag("up");
        bottomPanel = (LinearLayout) findViewById(R.id.wrapper_bottom);
        counterText = (TextView) findViewById(R.id.TVCounter);
        applyCountdownFont(counterText);
        skipButton = (TextView) findViewById(R.id.BTNSkip);
        applyCountdownFont(skipButton);
        skipButton.setOnClickListener(new ClickListener());
        arcProgress = (ArcProgress) findViewById(R.id.arc_progress);
        arcProgress.setTextSize(0);
        // A maximum of 210 matches the tick counts in computeIntervals, so one fill lasts 15 or 30
        // seconds.
        arcProgress.setMax(210);
        arcProgress.setSuffixText("");
        // The first countdown lasts 15 seconds; the loop and nextMotion set later ones to 30.
        countdownSeconds = 15;
        previewLayout = (LinearLayout) findViewById(R.id.wrapper_wrapper_image_next);
        nextPreview = (ImageView) findViewById(R.id.IVMotionImageNext);
        countdownFont = Typeface.createFromAsset(getAssets(), "fonts/countdown.ttf");
        titleCounter.setTypeface(countdownFont, Typeface.BOLD);
        motionNameText.setTypeface(countdownFont, Typeface.BOLD);
        totalTimeText.setTypeface(countdownFont, Typeface.BOLD);
        detectLanguage();
        soundOn = settings.isMuteVocal();
        voiceOn = settings.isMuteBeep();
        updateToggle(soundToggle, soundOn);
        updateToggle(voiceToggle, voiceOn);
        speak(getString(R.string.phrase_start));
        if (ProgramHelper.adsProvider != ProgramHelper.AdsProvider.ads_disable)
            App.initAds(this);
    }


    /**
     * Clears adReady and sets it again 25 seconds later, on a Handler of the main thread, where
     * showSmallAd calls this.
     */
    private static void startAdCooldown() {
        adReady = false;
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                adReady = true;
            }
        }, 25000);//25000
    }

    /**
     * Loads the countdown font from assets again on every call.
     */
    private void applyCountdownFont(TextView textView) {
        Typeface countdown = Typeface.createFromAsset(getAssets(), "fonts/countdown.ttf");
        textView.setTypeface(countdown);
    }

    /**
     * Styles the countdown panel: accent colors, a 90 dp bottom margin on the bottom image and its
     * wrapper, the description and label hidden, and the next preview shown. From the fourth
     * motion on (motionIndex above 2), it also saves false to the open-ads-video setting.
     */
    public void applyRoundLayout() {
        bottomPanel.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.round_accent));
        arcProgress.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.round_accent));
        arcProgress.setFinishedStrokeColor(ContextCompat.getColor(getApplicationContext(), R.color.round_accent));
        int margin = ProgramHelper.dpToPx(getApplicationContext(), 90);
        bottomImage.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = bottomImage.getLayoutParams();
        ViewGroup.MarginLayoutParams clayoutParams = new ViewGroup.MarginLayoutParams(params);
        clayoutParams.setMargins(0, 0, 0, margin);
        RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(clayoutParams);
        bottomImage.setLayoutParams(rparams);
        ViewGroup.LayoutParams wparams = bottomLayout.getLayoutParams();
        ViewGroup.MarginLayoutParams wlayoutParams = new ViewGroup.MarginLayoutParams(wparams);
        wlayoutParams.setMargins(0, 0, 0, margin);
        RelativeLayout.LayoutParams wwparams = new RelativeLayout.LayoutParams(wlayoutParams);
        bottomLayout.setLayoutParams(wwparams);
        bottomLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.round_background));
        descriptionScroll.setVisibility(View.GONE);
        descriptionScroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT,9.2f));
        hiddenLabel.setVisibility(View.GONE);
        previewLayout.setVisibility(View.VISIBLE);
        stepText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.round_accent));
        if (motionIndex > 2) {
            if (settings == null)
                settings = new PreferenceStore(this);
            settings.setOpenAdsVideo(false);
        }
    }

    /**
     * Shows the on icon when isActive is true and the off icon otherwise; the sound and voice
     * toggles both use it.
     */
    private void updateToggle(View view, boolean isActive) {
        if (!isActive) {
            ProgramHelper.loadImageInto(getApplication(), R.drawable.ic_sound_off, null, ((ImageView) view), false);
        } else {
            ProgramHelper.loadImageInto(getApplication(), R.drawable.ic_sound_on, null, ((ImageView) view), false);
        }
    }

    /**
     * The array is rebuilt on each call. phraseNumber must be 0 to 7 or the lookup throws; callers
     * here use 0, 2, 3, 5 and 6.
     */
    public String getPhrase(int phraseNumber) {
        phrases = new String[]{
                getString(R.string.phrase_day),
                getString(R.string.phrase_well_done),
                getString(R.string.phrase_rest),
                getString(R.string.phrase_continue),
                getString(R.string.phrase_finish),
                getString(R.string.phrase_next),
                getString(R.string.phrase_ready),
                getString(R.string.phrase_start)

        };
        return phrases[phraseNumber];
    }

    /**
     * Speaks only when voiceOn is set. Each call shuts down the previous TextToSpeech, creates a
     * new one and speaks in onInit, and QUEUE_FLUSH drops anything still queued on that engine.
     * Null or empty text is skipped, and errors are swallowed.
     */
    public void speak(final String text) {
        if (voiceOn) {
            try {
                if (this.speech != null)
                    this.speech.shutdown();
                this.speech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status != TextToSpeech.ERROR) {
                            // English is used unless detectLanguage found the saved language in
                            // its list, in which case the saved language code is used.
                            if (useLocalLanguage == false)
                                Activity_Play_Motion.this.speech.setLanguage(Locale.ENGLISH);
                            else
                                Activity_Play_Motion.this.speech.setLanguage(new Locale(languageCode));
                            Activity_Play_Motion.this.speech.setSpeechRate(0.9f);
                            if (text != null && !text.equals("")) {
                                Activity_Play_Motion.this.speech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
                            }
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sets useLocalLanguage only when the saved code exactly matches one of the five codes listed.
     * Any other code, null included, leaves it false.
     */
    private void detectLanguage() {
        String[] nonlatin = {"ar", "zh", "in", "af", "hi"};
        useLocalLanguage = false;
        if (settings == null)
            settings = new PreferenceStore(getApplicationContext());
        languageCode = settings.getLanguage();
        for (int i = 0; i < nonlatin.length; i++) {
            if (nonlatin[i].equals(languageCode)) {
                useLocalLanguage = true;
                break;
            }
        }
    }

    /**
     * Stops the loop and the arc ticker and shuts the speech engine down as the screen is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        App.destroyAd(App.AdType.native_small, this);
        stopTimers();
        if (speech != null)
            speech.shutdown();
    }

    /**
     * Back opens the exit dialog. The method returns false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
        }
        return false;
    }

    /**
     * Pauses whichever phase is running. In the counted phase, the tag is set to down so that
     * toggleMode switches to paused. In the countdown phase, the button's tag is set to
     * pause_bottom so that the dispatched click takes the pause path.
     */
    @Override
    protected void onPause() {
        super.onPause();
        App.pauseAd(App.AdType.native_small, this);
        ProgramHelper.currentActivity = null;
        if (roundActive) {
            modeButton.setTag("down");
            toggleMode();
        } else {
            playPauseButton.setTag("pause_bottom");
            new ClickListener().onClick(playPauseButton);
            stopTimers();
        }

    }

    /**
     * Keeps the screen on while this screen is in front.
     */
    @Override
    protected void onResume() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onResume();
    }

    /**
     * Undoes onPause. In the counted phase, the tag is set to up_play so that toggleMode resumes.
     * In the countdown phase, it resumes only when the button holds play_bottom, so the first
     * start after onCreate, which still has pause_bottom, restarts nothing.
     */
    @Override
    protected void onStart() {
        super.onStart();
        App.resumeAd(App.AdType.native_small, this);
        ProgramHelper.currentActivity = this;
        if (roundActive) {
            modeButton.setTag("up_play");
            toggleMode();
        } else {
            if (playPauseButton.getTag().equals("play_bottom")) {
                playPauseButton.setTag("play_bottom");
                new ClickListener().onClick(playPauseButton);
            }
        }
    }

    /**
     * Stops the arc ticker the same way stopLoop stops the image loop.
     */
    private void progressStop() {
        if (progressHandler != null)
            progressHandler.removeCallbacks(progressTask);
        if (progressHandler != null)
            progressHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Creating a ProgressTicker restarts the countdown arc on the main thread. Each tick adds one
     * to the arc and reposts after progressStep ms. Every 2100 / progressInterval ticks, one
     * second is counted down with speech or a beep, and a full arc calls finishRound.
     */
    private class ProgressTicker {
        ProgressTicker() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    progressStep = computeIntervals(countdownSeconds)[0];
                    progressInterval = computeIntervals(countdownSeconds)[1];

                    progressStop();
                    bottomPanel.setVisibility(View.VISIBLE);
                    progressHandler = new Handler();
                    progressTask = new Runnable() {
                        @Override
                        public void run() {
                            // A full arc is reset to zero and finishRound starts the counted
                            // phase. The ticker does not repost here, so it stops.
                            if (arcProgress.getProgress() == arcProgress.getMax()) {
                                arcProgress.setProgress(0);
                                finishRound();
                            } else {
                                // tickCount starts at 0, so the first tick already counts a
                                // second. In a 15 second countdown, the numbers 15 down to 0 fall
                                // on ticks 0, 14, …, 210, and the next tick finds the arc full.
                                if ((tickCount * progressInterval) % 2100 == 0
                                        && arcProgress.getProgress() < arcProgress.getMax()) {
                                    int secondsLeft = countdownSeconds;
                                    countdownSeconds--;
                                    // At 15, the first countdown of motion 0 speaks the day number
                                    // with the day phrase, the first countdown of a later motion
                                    // speaks the continue phrase, and any other speaks the rest
                                    // phrase. In a 30 second countdown that comes halfway through.
                                    // Other seconds beep, 4 to 1 are spoken aloud, and 9 speaks
                                    // the ready phrase only while firstRun is true.
                                    if (secondsLeft > -1) {
                                        if (secondsLeft == 15) {
                                            if (firstRun) {
                                                if (motionIndex == 0) {
                                                    speak(day + getPhrase(0));
                                                } else {
                                                    speak(getPhrase(3));
                                                    firstRun = false;
                                                }
                                            } else {
                                                speak(getPhrase(2));
                                            }
                                        } else {
                                            playSound(getApplicationContext(), R.raw.beep_count);
                                            switch (secondsLeft) {
                                                case 4:
                                                    speak("" + secondsLeft + "");
                                                    break;
                                                case 3:
                                                    speak("" + secondsLeft + "");
                                                    break;
                                                case 2:
                                                    speak("" + secondsLeft + "");
                                                    break;
                                                case 1:
                                                    speak("" + secondsLeft + "");
                                                    break;
                                                case 9:
                                                    if (firstRun)
                                                        speak(getPhrase(6));
                                                    break;
                                            }
                                        }
                                        stepText.setText("" + (secondsLeft));
                                    }
                                }
                                arcProgress.setProgress(tickCount++);
                                progressHandler.postDelayed(this, progressStep);
                            }
                        }
                    };
                    progressHandler.postDelayed(progressTask, 0);
                }
            });
        }
    }

}
