/*
 * Asks the user to pick one of two options and reports the pick to ChoiceListener as a boolean
 * before closing. e() inflates the layout, keeps the two option rows and the public title and
 * message texts, and installs a PreferenceStore in ProgramHelper; h() attaches the row handlers.
 */
package com.selnevia.Grow_height.b;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.modle.PreferenceStore;
import com.selnevia.Grow_height.modle.ProgramHelper;

/**
 * Dialog that prompts the user to choose one
 * item among two items
 */


public class PromptDialog extends com.flyco.dialog.b.a.a<PromptDialog> {

    private PreferenceStore userData;
    /**
     * Called from both rows without a null check, so a null listener fails on the first tap.
     */
    ChoiceListener listener;
    private LinearLayout noLayout;
    private LinearLayout yesLayout;
    /**
     * Public, so callers can set the prompt's wording once e() has bound these views.
     */
    public TextView titleText;
    public TextView messageText;

    public PromptDialog(Activity activity, ChoiceListener listener) {
        super(activity);

        this.listener = listener;
    }

    @Override
    public View e() {

        k(0.85f);

        View view = View.inflate(c, R.layout.layout_dialog_prompt, null);

        // The row with the female ID is yesLayout and reports true; the row with the male ID is
        // noLayout and reports false.
        noLayout = (LinearLayout) view.findViewById(R.id.LinearLayout_dialog_prompt_male);
        yesLayout = (LinearLayout) view.findViewById(R.id.LinearLayout_dialog_prompt_female);
        titleText = (TextView) view.findViewById(R.id.TextView_dialog_prompt_title);
        messageText = (TextView) view.findViewById(R.id.TextView_dialog_prompt_message);

        if (userData == null) userData = new PreferenceStore(getContext());
        ProgramHelper.setPreferences(userData);
        ProgramHelper.initSettings();

        return view;

    }

    @Override
    public void h() {

        yesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onChoice(true);
                PromptDialog.this.dismiss();

            }
        });

        noLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                listener.onChoice(false);
                PromptDialog.this.dismiss();
            }
        });
    }

    public interface ChoiceListener {
        void onChoice(boolean agreed);
    }
}
