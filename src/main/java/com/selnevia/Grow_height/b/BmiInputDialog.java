/*
 * Collects height and weight in a plain Android dialog, saves them to a PreferenceStore together
 * with a signed weight change and the computed BMI, and passes that BMI to the caller. The
 * constructor registers the store with ProgramHelper; onCreate sets up the window, then initViews
 * binds the fields and pre-fills them from the stored values. Save runs saveRecord, which keeps
 * the dialog open and shows a toast when either field is empty; cancel only dismisses.
 */
package com.selnevia.Grow_height.b;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.modle.PreferenceStore;
import com.selnevia.Grow_height.modle.ProgramHelper;

public class BmiInputDialog extends Dialog implements View.OnClickListener {


    /**
     * Last computed BMI; only saveRecord assigns it.
     */
    private  int bmi;
    private PreferenceStore userData;
    private LinearLayout rootLayout;
    private TextView saveButton;
    private TextView cancelButton;
    private EditText heightInput;
    private EditText weightInput;
    private Activity activity;
    private BmiListener listener;

    public BmiInputDialog(Activity activity, BmiListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;


        if (userData == null)
            userData = new PreferenceStore(activity);

        ProgramHelper.setPreferences(userData);
        ProgramHelper.initSettings();

    }

    private void saveRecord() {

        if (heightInput.length() > 0 && weightInput.length() > 0) {

            if (userData == null)
                userData = new PreferenceStore(activity);

            // The old weight must be read before setWeight overwrites it, or the change would
            // always come out as +0.
            int previousWeight = userData.getWeight();

            userData.setHeight(Integer.parseInt(heightInput.getText().toString()));
            userData.setWeight(Integer.parseInt(weightInput.getText().toString()));
            // Worked example: a stored 70 and a new 68 give change 2 stored as "-2"; a new 73
            // gives "+3"; an equal weight falls into the else branch and stores "+0".
            int change;
            String sign = "-";
            if (previousWeight > userData.getWeight()) {
                change = previousWeight - userData.getWeight();
            } else {
                change = userData.getWeight() - previousWeight;
                sign = "+";
            }

            userData.setWeightChange(sign + change);

            // calcBmi takes weight first, then height, both parsed again from the text fields.
            bmi = ProgramHelper.calcBmi(Integer.parseInt(weightInput.getText().toString()), Integer.parseInt(heightInput.getText().toString()));

            // The listener runs before setBmi, so a listener that reads the BMI back from the
            // store still sees the previous value.
            listener.onBmiSaved(bmi);

            userData.setBmi(bmi);
            Toast.makeText(activity, " Your BMI has been saved ", Toast.LENGTH_LONG).show();
            dismiss();

        } else {
            Toast.makeText(activity, "Empty Field !! ", Toast.LENGTH_LONG).show();
        }
    }


    private void initViews() {

        rootLayout = (LinearLayout) findViewById(R.id.root_layout_dialog_data);
        heightInput = (EditText) findViewById(R.id.editText_height);
        weightInput = (EditText) findViewById(R.id.editText_bmi);
        saveButton = (TextView) findViewById(R.id.save_dialog_data);
        cancelButton = (TextView) findViewById(R.id.cancel_dialog_data);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        if (userData == null) {
            userData = new PreferenceStore(activity);
        }

        // Stored values of zero or below leave the field empty instead of showing 0; a stored
        // height of 170 is shown as "170".
        String oldHeight = "" + (userData.getHeight() > 0 ? (int) userData.getHeight() : "") + "";
        String oldWeight = "" + (userData.getWeight() > 0 ? userData.getWeight() : "") + "";
        heightInput.setText(oldHeight);
        weightInput.setText(oldWeight);

        // Asks for the soft keyboard to be shown when the dialog window takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.save_dialog_data:

                saveRecord();
                break;

            case R.id.cancel_dialog_data:

                dismiss();
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView; Android throws if a feature is
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.layout_dialog_bmi);

        // Clears the default window background and stretches the window to full width, with its
        // height following the content.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        initViews();
    }

    public interface BmiListener {
        void onBmiSaved(int bmiNumber);
    }
}
