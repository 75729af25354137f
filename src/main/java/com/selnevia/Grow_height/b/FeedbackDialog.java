/*
 * Offers a yes image and a no image and reports the choice through FeedbackListener. e() inflates
 * the layout, keeps the images and the public title text, and installs a PreferenceStore in
 * ProgramHelper; h() then attaches the handlers to those images.
 */
package com.selnevia.Grow_height.b;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.modle.PreferenceStore;
import com.selnevia.Grow_height.modle.ProgramHelper;

/**
 * Asks the user a yes/no question; answering "no" also
 * notifies the listener that the dialog was closed.
 */


public class FeedbackDialog extends com.flyco.dialog.b.a.a<FeedbackDialog> {

    private PreferenceStore userData;
    private FeedbackListener listener;
    private ImageView yesImage;
    private ImageView noImage;
    /**
     * Public, so callers can set the question text once e() has bound it.
     */
    public TextView titleText;

    public interface FeedbackListener {
        void onChoice(boolean value);
        void onClose();
    }

    public FeedbackDialog(Activity activity, FeedbackListener listener) {
        super(activity);

        this.listener = listener;
    }

    @Override
    public View e() {

        k(.85f);

        View view = View.inflate(c, R.layout.layout_dialog_feedback, null);

        yesImage = (ImageView) view.findViewById(R.id.ImageView_dialog_feedback_yes);
        noImage = (ImageView) view.findViewById(R.id.ImageView_dialog_feedback_no);
        titleText = (TextView) view.findViewById(R.id.textVIew_dialog_feedback_title);

        if (userData == null) {
            userData = new PreferenceStore(getContext());
        }
        ProgramHelper.setPreferences(userData);
        ProgramHelper.initSettings();

        return view;
    }

    @Override
    public void h() {

        yesImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onChoice(true);
                FeedbackDialog.this.dismiss();

            }
        });

        // No calls onChoice(false), dismisses, then calls onClose, in that order; yes only calls
        // onChoice(true) and dismisses, so onClose never follows a yes.
        noImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                listener.onChoice(false);
                FeedbackDialog.this.dismiss();
                listener.onClose();
            }
        });
    }

}
