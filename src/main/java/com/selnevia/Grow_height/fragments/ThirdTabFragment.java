/*
 * Shows the stored height, weight, BMI, BMI category, weight change, exercise count and total time
 * from PreferenceStore. It rereads them on every resume and whenever a refresh is requested. The
 * update button opens BmiInputDialog, and Activity_settings gets this fragment as its Refreshable
 * so that changes made there redraw the figures.
 */
package com.selnevia.Grow_height.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.activity.Activity_settings;
import com.selnevia.Grow_height.b.BmiInputDialog;
import com.selnevia.Grow_height.modle.PreferenceStore;
import com.selnevia.Grow_height.modle.ProgramHelper;
import com.selnevia.Grow_height.modle.Refreshable;

/**
 * Chart tab: the user's stored figures, and the dialog that updates height and weight.
 */
public class ThirdTabFragment extends Fragment implements Refreshable {

    private TextView heightText, weightText, bmiText, bmiCategoryText, weightChangeText, motionsText, timeText;

    public static ThirdTabFragment newInstance() {
        return new ThirdTabFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_third_tab, container, false);
        heightText = (TextView) view.findViewById(R.id.text_height);
        weightText = (TextView) view.findViewById(R.id.text_weight);
        bmiText = (TextView) view.findViewById(R.id.text_bmi);
        bmiCategoryText = (TextView) view.findViewById(R.id.text_bmi_category);
        weightChangeText = (TextView) view.findViewById(R.id.text_weight_change);
        motionsText = (TextView) view.findViewById(R.id.text_motions);
        timeText = (TextView) view.findViewById(R.id.text_time);

        view.findViewById(R.id.button_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BmiInputDialog(getActivity(), new BmiInputDialog.BmiListener() {
                    @Override
                    public void onBmiSaved(int bmiNumber) {
                        // The dialog stores the BMI after telling us, so read the figures afterwards.
                        heightText.post(new Runnable() {
                            @Override
                            public void run() {
                                refresh();
                            }
                        });
                    }
                }).show();
            }
        });

        // The static field holds only the most recently created view.
        Activity_settings.refreshable = this;
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reading on every resume picks up values changed while another screen was in front.
        refresh();
    }

    @Override
    public void refresh() {
        // Skips the work before onCreateView has found the views, and after the fragment has left
        // its activity, when getActivity can be null.
        if (heightText == null || !isAdded()) return;
        PreferenceStore prefs = new PreferenceStore(getActivity());
        // The cast drops any fraction, so a stored 172.8 shows as "172 cm".
        heightText.setText((int) prefs.getHeight() + " cm");
        weightText.setText(prefs.getWeight() + " kg");
        bmiText.setText("" + prefs.getBmi());
        bmiCategoryText.setText(prefs.getResultBmi());
        weightChangeText.setText(prefs.getWeightChange() + " kg");
        motionsText.setText("" + prefs.getCounterMotion());
        // The stored time is milliseconds as text; hours are folded into the minutes.
        int[] time = ProgramHelper.splitDuration(Long.parseLong(prefs.getCounterTime()));
        // For 3,723,000 ms, splitDuration gives {1, 2, 3}, so 1 * 60 + 2 = 62 minutes and 3
        // seconds show as "62:03".
        timeText.setText(ProgramHelper.formatHourMinute(time[0] * 60 + time[1], time[2]));
    }
}
