/*
 * Ends a workout with a summary screen showing the elapsed time, the number of moves and the day
 * label, all taken from the launching intent, plus a BMI calculator. Height, weight, BMI and
 * category are read from and written to a PreferenceStore that attachBaseContext creates before
 * any view exists. onCreate builds the views, reads the extras and only then calls resetExercise,
 * because the reset needs both the store and the flash view. When every counted day of the current
 * plan is at 100, the reset clears that plan's progress, steps and calories for days 1 to 30.
 */
package com.selnevia.Grow_height.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.modle.App;
import com.selnevia.Grow_height.modle.PreferenceStore;
import com.selnevia.Grow_height.modle.ProgramHelper;
import com.selnevia.Grow_height.modle.Refreshable;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Activity_end_exercise extends AppCompatActivity implements  View.OnClickListener {

    private TextView timeText, bmiText, bmiCategoryText, heightLabel, motionCountText, dayText;
    private EditText heightInput, weightInput;
    private Button calculateButton;
    public static Refreshable refreshable;
    private TextView flashView;
    private PreferenceStore dataStore = null;
    private LinearLayout rootLayout;
    private String exerciseType;

    // True only when every day except each fourth one has reached 100
    private boolean isExerciseComplete() {
        // Morning and night plans have no 30-day progress: the step is zeroed (index 0 for
        // morning, 1 for night) and false is returned, so no reset happens.
        if (exerciseType.equals(ProgramHelper.ProgramType.morning+"")) {
            dataStore.setStep(0, exerciseType, 0);
            return false;
        }
        if (exerciseType.equals(ProgramHelper.ProgramType.night+"")) {
            dataStore.setStep(1, exerciseType, 0);
            return false;
        }
        boolean exerciseComplete = false;
        // Days 4, 8, … 28 are skipped, so 23 days are checked; the first day below 100 returns
        // false at once.
        for (int i = 1; i <= 30; i++) {
            if (i % 4 != 0) {
                if (100 == dataStore.getProgressAll(i, exerciseType)) {
                    exerciseComplete = true;
                } else {
                    return false;
                }
            }
        }
        return exerciseComplete;
    }

    /**
     * Only when the plan is complete, flashes the label and zeroes progress and step for days 1 to
     * 30 and calories for days 1 to 30 of this plan type.
     */
    private void resetExercise() {
        if (isExerciseComplete()) {
            YoYo.with(Techniques.Flash).playOn(flashView);
            for (int i = 1; i <= 30; i++) {
                dataStore.setProgressAt(i, exerciseType, 0);
                dataStore.setStep(i, exerciseType, 0);
                for (int j = 1; j <= 30; j++) {
                    dataStore.setCaloriesOverHeight(0, j, exerciseType);
                }
            }
        }
    }

    void initViews(){
        App.loadAd(Activity_end_exercise.this, null, App.AdType.Interstitial);
        Typeface fontface = ProgramHelper.getCountdownTypeface(this);
        flashView = findViewById(R.id.flash);
        flashView.setTypeface(fontface);
        rootLayout = findViewById(R.id.root_layout);
        rootLayout.setOnClickListener(this);
        weightInput = findViewById(R.id.weight_input_end_sc);
        heightInput = findViewById(R.id.height_input_end_sc);
        bmiText = findViewById(R.id.resultB_scene);
        bmiCategoryText = findViewById(R.id.result_scene);
        timeText = findViewById(R.id.time_text);
        heightLabel = findViewById(R.id.height_input_label);
        motionCountText = findViewById(R.id.motion_count);
        dayText = findViewById(R.id.day_text);
        dayText.setTypeface(fontface);
        heightLabel.setTypeface(fontface);
        calculateButton = findViewById(R.id.calculate_button);
        calculateButton.setOnClickListener(this);

        // attachBaseContext normally creates the store already; this check builds one only if it
        // is still null.
        if (dataStore == null)dataStore =new PreferenceStore(Activity_end_exercise.this);
        // The saved values prefill the form only if height, weight and BMI are all above zero, so
        // after a cleared calculation the fields stay empty; height is cut to whole centimetres.
        if (dataStore.getHeight()>0 && dataStore.getWeight()>0 &&  dataStore.getBmi()>0) {
            heightInput.setText(""+((int) dataStore.getHeight()));
            weightInput.setText(""+dataStore.getWeight());
            bmiText.setText(""+dataStore.getBmi());
        }
        // The category is shown even when the numbers are not, so after clearing it shows the
        // stored "...".
        bmiCategoryText.setText(dataStore.getResultBmi() + "");
        App.loadAd(Activity_end_exercise.this, null, App.AdType.native_small);
    }

    @Override
    protected void attachBaseContext(Context newBase){
        // Runs before onCreate, so the store is built from newBase, and the language is applied to
        // that context before it is wrapped.
        if (dataStore == null)dataStore =new PreferenceStore(newBase);
        ProgramHelper.setPreferences(dataStore);
        ProgramHelper.initSettings();
        ProgramHelper.setLocale(newBase, dataStore.getLanguage());
        // VERSION_CODES.P is API 28; API 29 and up use the ViewPump wrapper, older ones the
        // Calligraphy wrapper.
        super.attachBaseContext(Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? ViewPumpContextWrapper.wrap(newBase):CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // refreshable is static, so it refers to whichever screen last set it and may be null.
        if (refreshable != null) refreshable.refresh();
        ProgramHelper.showAds = true;
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.calculate_button) {
            // Input longer than four characters leaves the fields and stored values untouched.
            if (heightInput.length() > 4 || weightInput.length() > 4) {
                return;
            }
            // If either field is empty, both outputs show "..." and the stored height, weight and
            // BMI are reset to 0.
            if (weightInput.getText().length() != 0 && heightInput.getText().length() != 0) {
            } else {
                bmiText.setText("...");
                bmiCategoryText.setText("...");
                dataStore.setHeight(0);
                dataStore.setWeight(0);
                dataStore.setResultBmi("...");
                dataStore.setBmi(0);
                return;
            }
            String height = heightInput.getText().toString();
            String weight = weightInput.getText().toString();
            // Height is taken as whole centimetres and weight as a whole number; both must be
            // digits for parseInt.
            int heightValue = Integer.parseInt(height);
            float heightMeters = heightValue / 100.0f;
            float heightSquared = heightMeters * heightMeters;
            int weightValue = Integer.parseInt(weight);
            // Example: 170 cm and 65 gives 1.7 m, 2.89 squared and a BMI of about 22.49, which
            // falls in the normal band.
            float bmi = weightValue / heightSquared;
            bmiText.setText(bmi + "");
            String category = "";
            if (bmi < 18.5) {
                category = getString(R.string.underweight);
            } else if (bmi >= 18.5 && bmi < 25) {
                category = getString(R.string.normal);
            } else if (bmi >= 25 && bmi < 30) {
                category = getString(R.string.overweight);
            } else if (bmi >= 30 && bmi < 40) {
                category = getString(R.string.obese);
            } else if (bmi >= 40) {
                category = getString(R.string.severe_obesity);
            } else {
                category = getString(R.string.severe_obesity);
            }
            bmiCategoryText.setText(category);
            if (dataStore == null)dataStore =new PreferenceStore(Activity_end_exercise.this);
            // Stores height back in centimetres as a float, so 170 is saved as 170.0.
            dataStore.setHeight(heightMeters*100.0f);
            dataStore.setWeight(weightValue);
            dataStore.setBmi(bmi);
            dataStore.setResultBmi(category);
            // The keyboard is hidden only if some view holds focus.
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_exercise);
        initViews();
        String timeAll = "00:00";
        int currentDay = 0;
        long motionCount = 0;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            timeAll = extras.getString("timeAll");
            currentDay = extras.getInt("Day");
            motionCount = extras.getInt("AllMotion");
            exerciseType = extras.getString("type");
        }
        // Morning and night plans show the type name instead of "Day : n".
        String dayLabel = "Day : " + currentDay;
        if (exerciseType.equals("morning") || exerciseType.equals("night")) {
            dayLabel = exerciseType;
        }
        resetExercise();
        dayText.setText(dayLabel);
        timeText.setText(timeAll);
        motionCountText.setText(motionCount+"");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.destroyAd(App.AdType.native_small, this);
    }

    @Override
    protected void onPause() {
        // The reference is cleared before super.onPause and set again in onResume, so it points
        // at this screen only while it is in front.
        ProgramHelper.currentActivity =null;
        super.onPause();
        App.pauseAd(App.AdType.native_small, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ProgramHelper.currentActivity =this;
        App.resumeAd(App.AdType.native_small, this);
    }
}
