/*
 * Lists dress tips in a single column and opens each one in a reused ExerciseDialog as a still
 * image with fixed texts. onCreate reads the extras, sets up the views with the start button
 * hidden and wires the tap listener. On the first resume, LoadDressTask loads the items and builds
 * a StepAdapter off the UI thread, then attaches it on the UI thread. Unlike the exercise menu,
 * nothing here starts a session, animates frames or restarts the dialog on resume.
 */
package com.selnevia.Grow_height.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.adapter.StepAdapter;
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
public class Activity_menu_Exercise_Dress extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout headerLayout;
    private LinearLayout loadingLayout;
    private ImageView imageView;
    private DiagonalView diagonalView;
    private TextView titleText;
    private AppBarLayout appBar;
    private RecyclerView recyclerView;
    private int width;
    private int height;
    private String exerciseType;
    /**
     * Set from the "day" extra in onCreate but not used to pick items, since loadDressImages takes
     * no day.
     */
    private int day;
    private ExerciseDialog detailDialog;
    private TextView actionText;
    private ArrayList<cls_var> exercises;
    private PreferenceStore preferences;
    private StepAdapter adapter = null;

    private void closeScreen() {
        finish();
    }

    private void setupViews() {
        if (App.shouldShowInterstitial(this))
            App.loadAd(this, "", App.AdType.Interstitial);

        this.headerLayout = findViewById(R.id.headerLayout);
        this.loadingLayout = findViewById(R.id.loading_layout);

        ImageView closeButton = findViewById(R.id.closeImageView);
        this.diagonalView = findViewById(R.id.diagonalView);

        closeButton.setOnClickListener(this);
        this.actionText = findViewById(R.id.actionTextView);

        //Not visible in dress exercise
        this.actionText.setVisibility(View.GONE);

        this.recyclerView = findViewById(R.id.recyclerView);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

        this.imageView = findViewById(R.id.imageView);
        // The header picture is only set for the dress program; other values keep the layout's
        // image. Calling equals on a null currentProgram throws, so it must be set before this
        // screen opens.
        if (ProgramHelper.currentProgram.equals(ProgramHelper.ProgramType.dress))
            this.imageView.setImageResource(R.drawable.dress);
        this.appBar = findViewById(R.id.appBar);
        this.titleText = findViewById(R.id.titleTextView);
        Typeface face = ProgramHelper.getCountdownTypeface(this);
        this.titleText.setTypeface(face);
        // The hidden start text still gets the countdown font, so the shared layout's views are
        // styled the same way as in the exercise menu.
        this.actionText.setTypeface(face);
        this.width = ProgramHelper.getCardWidth(this);
        // Square cards: height copies the width.
        this.height = this.width;

        ProgramHelper.applyFontToView(this, titleText);
        actionText.setTypeface(ProgramHelper.getCountdownTypeface(this));
    }

    private void showItemDetail(final int itemPosition) {
        // The position comes from the tap listener, so LoadDressTask must have built the adapter
        // before a tap reaches here.
        final cls_var item = adapter.getItem(itemPosition);

        detailDialog.item = item;
        // Fixed texts replace the item name and description that the exercise menu shows.
        detailDialog.subtitleView.setText("Wear like a pro");
        detailDialog.headerView.setText("Trick to be seen louder");
        // The dialog image is resized before the bitmap is set; the item's single image is then
        // shown and the action view hidden, so the dialog offers no start action.
        detailDialog.resizeImage();
        Bitmap exerciseBitmap = ProgramHelper.loadBitmapFromAssets(this, item.imagePath);
        detailDialog.imageView.setImageBitmap(exerciseBitmap);
        detailDialog.actionView.setVisibility(View.GONE);
    }

    @Override
    protected void attachBaseContext(Context context) {
        // attachBaseContext runs before onCreate, so preferences are built here and passed to
        // ProgramHelper before the settings and locale are set up.
        if (preferences == null)
            preferences = new PreferenceStore(context);

        ProgramHelper.setPreferences(preferences);
        ProgramHelper.initSettings();
        ProgramHelper.setLocale(context, preferences.getLanguage());

        // Above Android 9 (API 28) fonts come through ViewPump; older versions use Calligraphy.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P)
            super.attachBaseContext(ViewPumpContextWrapper.wrap(context));
        else
            super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
    }

    public void loadExercises() {
        // Reads the card width again if it is unset, keeping the cards square.
        if (this.width <= 0) {
            this.width = ProgramHelper.getCardWidth(this);
            this.height = this.width;
        }

        new Activity_menu_Exercise_Dress.LoadDressTask(this.width, this.height).execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Both the default back handling and closeScreen call finish.
        closeScreen();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The close button is the only view registered with this listener, since the start text is
        // hidden.
        if (id == R.id.closeImageView)
            closeScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise);

        // From the UI thread runOnUiThread runs the block at once, so setup completes inside
        // onCreate.
        runOnUiThread(new Runnable() {
            @SuppressLint({"ClickableViewAccessibility", "NewApi"})
            @Override
            public void run() {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    // Extras are read before setupViews; a Bundle without "day" gives 0.
                    day = extras.getInt("day");
                    exerciseType = extras.getString("type");
                }

                setupViews();

                appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                    @Override
                    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                        // If getY is -150 with a scroll range of 300, percentage is -0.5, so the
                        // header, picture and diagonal shape fade to 0.5 and the title rises to
                        // 0.5.
                        float percentage = appBarLayout.getY() / (float) appBarLayout.getTotalScrollRange();
                        headerLayout.setAlpha(1.0F - percentage * -1.0F);
                        imageView.setAlpha(1.0F - percentage * -1.0F);
                        diagonalView.setAlpha(1.0F - percentage * -1.0F);
                        titleText.setAlpha(-1.0F - percentage + 1.0F);
                    }
                });

                // True is returned only on a single tap up, so scrolling never opens the dialog.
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

                            // The dialog is created on the first tap and reused afterwards.
                            if (detailDialog == null)
                                detailDialog = new ExerciseDialog(Activity_menu_Exercise_Dress.this);

                            // A tap while the dialog is open is ignored; no dismiss listener is
                            // set because nothing animates.
                            if (!detailDialog.isShowing()) {
                                detailDialog.show();
                                showItemDetail(position);
                            }
                        }
                        System.out.print("Failed to load Editor class.");
                        // Returning false leaves every gesture to the list, which keeps scrolling.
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
        // Cleared on pause and set again in onResume.
        ProgramHelper.currentActivity = null;
        super.onPause();
        App.pauseAd(App.AdType.native_small, this);
    }

    @Override
    protected void onResume() {
        // Items load only on the first resume; later resumes keep them.
        if (this.exercises == null) {
            if (ProgramHelper.currentProgram == null || ProgramHelper.currentProgram.equals("")) {
                // valueOf throws unless the "type" extra exactly matches a ProgramType name.
                ProgramHelper.currentProgram = ProgramHelper.ProgramType.valueOf(exerciseType);
            }

            loadExercises();
        }

        super.onResume();
        ProgramHelper.currentActivity = Activity_menu_Exercise_Dress.this;
        App.resumeAd(App.AdType.native_small, this);
    }

    @SuppressLint("StaticFieldLeak")
    class LoadDressTask extends AsyncTask<Void, Void, Void> {
        private int height;
        private int width;

        LoadDressTask(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Runs on a background thread; the adapter is built here and only attached in
            // onPostExecute on the UI thread.
            exercises = ProgramHelper.loadDressImages();

            adapter = new StepAdapter(Activity_menu_Exercise_Dress.this, exercises);
            adapter.setWidth(width, height);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            // Keeps up to 20 off-screen item views before recycling.
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setAdapter(adapter);

            loadingLayout.setVisibility(View.GONE);

            // The small native ad is requested after the list appears; the lifecycle methods
            // pause, resume and destroy it.
            App.loadAd(Activity_menu_Exercise_Dress.this, "", App.AdType.native_small);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Show progress bar
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

}
