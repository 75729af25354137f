/*
 * Shows one day's exercise list for the current program and lets the user start the session or
 * preview each exercise. onCreate reads the day and type extras, builds the views and wires a tap
 * listener on the list. On the first resume, LoadExercisesTask loads the list and builds the
 * adapter off the UI thread, then attaches it on the UI thread. A tap opens a reused
 * ExerciseDialog, where showExercise cycles the exercise's images through a Handler loop that
 * stops on dismiss or once the dialog is no longer showing. The start button passes the loaded
 * list to Activity_Play_Motion and closes this screen.
 */
package com.selnevia.Grow_height.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.adapter.ExerciseFrameAdapter;
import com.selnevia.Grow_height.b.ExerciseDialog;
import com.selnevia.Grow_height.modle.App;
import com.selnevia.Grow_height.modle.PreferenceStore;
import com.selnevia.Grow_height.modle.ProgramHelper;
import com.selnevia.Grow_height.modle.cls_var;
import io.github.florent37.shapeofview.shapes.DiagonalView;
import com.google.android.material.appbar.AppBarLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@SuppressLint("NewApi")
public class Activity_menu_Exercise extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout headerLayout;
    private LinearLayout loadingLayout;
    private ImageView imageView;
    private DiagonalView diagonalView;
    private TextView titleText;
    private AppBarLayout appBar;
    private RecyclerView recyclerView;
    private int width;
    private int height;
    private int thumbnailWidth;
    private String exerciseType;
    /**
     * Defaults to 1, but if the launching intent has extras without "day", onCreate overwrites it
     * with Bundle.getInt's default of 0.
     */
    private int day = 1;
    private ExerciseDialog detailDialog;
    private TextView actionText;
    private ArrayList<cls_var> exercises;
    private PreferenceStore preferences;
    private Handler handler;
    /**
     * Static, so the last tapped position is shared by every instance of this screen and outlives
     * it; resumeDialogAnimation replays it.
     */
    private static int lastClickedPosition;
    /**
     * Index of the image shown in the dialog and the size of the current exercise's image list;
     * both belong to the frame loop started by showExercise.
     */
    private int frameIndex = 0;
    private int frameCount = 0;
    private ExerciseFrameAdapter adapter = null;

    private void closeScreen() {
        finish();
    }

    private void setupViews() {
        // The ad request runs before any view lookup, and only when App decides an interstitial is
        // due.
        if (App.shouldShowInterstitial(this))
            App.loadAd(this, "", App.AdType.Interstitial);

        this.headerLayout = findViewById(R.id.headerLayout);
        this.loadingLayout = findViewById(R.id.loading_layout);

        ImageView closeButton = findViewById(R.id.closeImageView);
        this.diagonalView = findViewById(R.id.diagonalView);

        closeButton.setOnClickListener(this);
        this.actionText = findViewById(R.id.actionTextView);
        this.actionText.setOnClickListener(this);
        // The placeholder shows until the delayed task below replaces it with the start label 1200
        // ms later and plays a flash animation on it.
        this.actionText.setText("...");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity_menu_Exercise.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Activity_menu_Exercise.this.actionText.setText(Activity_menu_Exercise.this.getString(R.string.start_button_text));
                        YoYo.with(Techniques.Flash).playOn(Activity_menu_Exercise.this.actionText);
                    }
                });
            }
        }, 1200L);

        this.recyclerView = findViewById(R.id.recyclerView);
        // A grid with one span lays the exercises out as a single column.
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        this.imageView = findViewById(R.id.imageView);
        // Picks the header picture per program; any other program value leaves the layout's own
        // image. The switch throws a NullPointerException if ProgramHelper.currentProgram is null,
        // so it must be set before this screen is created.
        switch (ProgramHelper.currentProgram) {
            case Under18:
                this.imageView.setImageResource(R.drawable.run_3_calisthenic_gym_train);
                break;
            case Over18:
                this.imageView.setImageResource(R.drawable.body_weight);
                break;
            case dress:
                this.imageView.setImageResource(R.drawable.dress);
                break;
        }
        this.appBar = findViewById(R.id.appBar);
        this.titleText = findViewById(R.id.titleTextView);
        Typeface face = ProgramHelper.getCountdownTypeface(this);
        this.titleText.setTypeface(face);
        this.actionText.setTypeface(face);
        this.width = ProgramHelper.getCardWidth(this);
        // Cards are square: height copies the width from ProgramHelper.
        this.height = this.width;

        // Uses the day and type already read from the extras in onCreate, which is why setupViews
        // runs after that read.
        this.titleText.setText(ProgramHelper.getDayTitle(this, exerciseType, day));

        ProgramHelper.applyFontToView(this, titleText);
        actionText.setTypeface(ProgramHelper.getCountdownTypeface(this));
    }

    /**
     * Called on the UI thread. Counters reset on every call, and each call stops the previous
     * frame loop and creates a new Handler; stopAnimation only clears the queue of the latest one.
     */
    private void showExercise(final int itemPosition) {
        stopAnimation();
        frameIndex = 0;
        frameCount = 0;

        // The position comes from the tap listener, so LoadExercisesTask must have built the
        // adapter before a tap reaches here.
        final cls_var item = adapter.getItem(itemPosition);

        detailDialog.item = item;
        detailDialog.subtitleView.setText(item.name);
        detailDialog.headerView.setText(item.description);

        // With 4 images, the first tick runs and moves frameIndex from 0 to 1, so images[1] shows
        // first; later ticks show 2 and 3, then 4 wraps to 0 and images[0] shows.
        frameCount = item.images.size();

        handler = new Handler();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // animation frame interval
                    if (ProgramHelper.isWarmupAction(item.type)) {
                        // The next tick is posted before the image work, so an exception caught
                        // below still leaves the loop running; warm-up actions switch frames every
                        // 250 ms, others every 1400 ms.
                        handler.postDelayed(this, 250);
                        frameIndex++;

                        if (frameIndex == frameCount)
                            frameIndex = 0;
                    } else {
                        handler.postDelayed(this, 1400);
                        frameIndex++;

                        if (frameIndex == frameCount)
                            frameIndex = 0;
                    }

                    // frameIndex is already in range after the wrap; the modulo also bounds the
                    // get by frameCount.
                    String imagePath = item.images.get(frameIndex % frameCount);
                    if (imagePath != null) {
                        Bitmap exerciseBitmap = ProgramHelper.loadBitmapFromAssets(Activity_menu_Exercise.this, imagePath);
                        detailDialog.imageView.setImageBitmap(exerciseBitmap);
                    }
                } catch (Exception ignored) {
                }

                // The loop ends itself once the dialog is no longer showing, so stopping does not
                // rely only on the dismiss listener.
                if (!detailDialog.isShowing()) {
                    stopAnimation();
                }
            }
        };

        // A zero delay posts the first tick to the main looper instead of running it inline, so
        // the first image appears after this method returns.
        handler.postDelayed(runnable, 0);
    }

    public void stopAnimation() {
        // Passing null removes every pending callback and message of the latest Handler, which
        // ends the frame loop.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void attachBaseContext(Context context) {
        // attachBaseContext runs before onCreate, so the preferences are created here and handed
        // to ProgramHelper before the settings and locale that the views and strings read are set
        // up.
        if (preferences == null)
            preferences = new PreferenceStore(context);

        ProgramHelper.setPreferences(preferences);
        ProgramHelper.initSettings();
        ProgramHelper.setLocale(context, preferences.getLanguage());

        // Above Android 9 (API 28) fonts come through ViewPump; on older versions the Calligraphy
        // wrapper is used.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
            super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
        else
            super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
    }

    /**
     * Restarts the frame loop for a dialog still open on resume, only when
     * ProgramHelper.backFromMotionDetail is true. Any exception leaves the dialog without animation.
     */
    public void resumeDialogAnimation() {
        try {
            if (detailDialog != null) {
                if (detailDialog.isShowing()) {
                    if (ProgramHelper.backFromMotionDetail) {
                        // Replays the stored position, which resets the counters and restarts the
                        // frame loop from its first tick.
                        showExercise(lastClickedPosition);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    public void loadExercises() {
        // Falls back to reading the card width if setupViews has not set it yet, keeping cards
        // square.
        if (this.width <= 0) {
            this.width = ProgramHelper.getCardWidth(this);
            this.height = this.width;
        }
        // The task writes the loaded list and the adapter back onto this activity's fields.
        new LoadExercisesTask(this.width, this.height, null).execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Both the default back handling and closeScreen call finish on this activity.
        closeScreen();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Only two views are registered with this listener: the close button and the start text.
        if (id != R.id.actionTextView) {
            if (id == R.id.closeImageView) {
                closeScreen();
            }
        } else {
            try {
                // A tap before LoadExercisesTask has finished loads the list synchronously here
                // instead of waiting.
                if (exercises == null)
                    exercises = ProgramHelper.loadExerciseList(getApplicationContext(), day, ProgramHelper.currentProgram);

                if (exercises == null) {
                    // With no list to play, a short toast is shown and the screen closes without
                    // starting the session.
                    Toast.makeText(this, "Null Array", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Intent playIntent = new Intent(getApplicationContext(), Activity_Play_Motion.class);
                    playIntent.putExtra("arr", exercises);
                    // The session starts at step 0 with the whole list, the day and the type; this
                    // screen then finishes so back does not return to it.
                    playIntent.putExtra("step", 0);
                    playIntent.putExtra("day", day);
                    playIntent.putExtra("type", exerciseType);
                    startActivity(playIntent);
                    finish();
                }
            } catch (Exception ignored) {
                // Any failure while loading or launching closes the screen instead of crashing.
                closeScreen();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);

        // Called on the UI thread, runOnUiThread runs the block at once, so the extras are read
        // and the views set up before onCreate returns.
        runOnUiThread(new Runnable() {
            @SuppressLint({"ClickableViewAccessibility", "NewApi"})
            @Override
            public void run() {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    // Extras are read before setupViews because the title text is built from day
                    // and exerciseType.
                    day = extras.getInt("day");
                    exerciseType = extras.getString("type");
                }

                setupViews();

                appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        // Example: if getY is -150 with a scroll range of 300, percentage is -0.5,
                        // so the header, image and diagonal shape fade to alpha 0.5 and the title
                        // rises to 0.5; at -300 they reach 0 and the title reaches 1.
                        float percentage = appBarLayout.getY() / (float) appBarLayout.getTotalScrollRange();
                        headerLayout.setAlpha(1.0F - percentage * -1.0F);
                        imageView.setAlpha(1.0F - percentage * -1.0F);
                        diagonalView.setAlpha(1.0F - percentage * -1.0F);
                        titleText.setAlpha(-1.0F - percentage + 1.0F);
                    }
                });

                // The detector reports true only for a single tap up, so drags and flings in the
                // list never open the dialog.
                final GestureDetector gestureDetector = new GestureDetector(
                        getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return true;
                    }
                });

                recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                    @Override
                    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
                    }

                    @Override
                    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent motionEvent) {
                        View child = view.findChildViewUnder(motionEvent.getX(), motionEvent.getY());

                        if (child != null && gestureDetector.onTouchEvent(motionEvent)) {
                            final int position = view.getChildAdapterPosition(child);

                            // One dialog is created lazily and reused for every later tap.
                            if (detailDialog == null)
                                detailDialog = new ExerciseDialog(Activity_menu_Exercise.this);

                            // A tap while the dialog is already open does not restart the
                            // animation.
                            if (!detailDialog.isShowing()) {
                                detailDialog.show();
                                String clickMessage = "Click-------" + position;

                                showExercise(position);
                                lastClickedPosition = position;
                            }

                            // The dismiss listener is set again on every tap; it stops the frame
                            // loop when the dialog closes.
                            detailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    stopAnimation();
                                }
                            });
                        }
                        System.out.print("Failed to load Editor class.");
                        // Returning false never claims the gesture, so the list keeps its own
                        // scrolling.
                        return false;
                    }

                    @Override
                    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.destroyAd(App.AdType.native_small, this);
    }

    @Override
    protected void onPause() {
        // Cleared on pause and set again in onResume, so ProgramHelper only points at this
        // activity while it is in the foreground.
        ProgramHelper.currentActivity = null;
        super.onPause();
        App.pauseAd(App.AdType.native_small, this);
    }

    @Override
    protected void onResume() {
        // The list loads only on the first resume; later resumes reuse it.
        if (this.exercises == null) {
            if (ProgramHelper.currentProgram == null || ProgramHelper.currentProgram.equals("")) {
                // valueOf needs the "type" extra to match a ProgramType name exactly; otherwise it
                // throws.
                ProgramHelper.currentProgram = ProgramHelper.ProgramType.valueOf(exerciseType);
            }

            loadExercises();
        }

        // Runs before super.onResume, so a dialog still open on return restarts its animation.
        resumeDialogAnimation();

        super.onResume();
        ProgramHelper.currentActivity = Activity_menu_Exercise.this;
        App.resumeAd(App.AdType.native_small, this);
    }

    @SuppressLint("StaticFieldLeak")
    class LoadExercisesTask extends AsyncTask<Void, Void, Void> {
        private int height;
        private int width;

        LoadExercisesTask(int width, int height, ArrayList<cls_var> list) {
            this.width = width;
            this.height = height;
            // Sets the outer activity's thumbnailWidth to a third of the card width, so 900
            // becomes 300.
            thumbnailWidth = width / 3;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Runs on a background thread; the adapter is only built here and is attached to the
            // RecyclerView in onPostExecute on the UI thread.
            exercises = ProgramHelper.loadExerciseList(getApplicationContext(), day, ProgramHelper.currentProgram);

            adapter = new ExerciseFrameAdapter(Activity_menu_Exercise.this, exercises);
            adapter.setWidth(width, height);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            // Keeps up to 20 off-screen item views cached before they are recycled.
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setAdapter(adapter);

            // Hides the loading layout shown in onPreExecute once the adapter is attached.
            loadingLayout.setVisibility(View.GONE);

            // The small native ad is requested only after the list is shown; onPause, onResume and
            // onDestroy pause, resume and destroy it.
            App.loadAd(Activity_menu_Exercise.this, "", App.AdType.native_small);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Show progress bar
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

}
