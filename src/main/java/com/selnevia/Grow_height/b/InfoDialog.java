/*
 * Blocks the app with a dialog that back press and outside touches cannot close, offering two
 * actions: opening a stored link or ending the process. e() inflates the layout, installs a
 * PreferenceStore in ProgramHelper, aligns the message text by language direction and reads the
 * link from the store; h() then attaches handlers that use that link.
 */
package com.selnevia.Grow_height.b;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.modle.PreferenceStore;
import com.selnevia.Grow_height.modle.ProgramHelper;

/**
 * Non-cancelable dialog that either opens the store link saved in the
 * preferences or exits the app.
 */


public class InfoDialog extends com.flyco.dialog.b.a.a<InfoDialog> {

    private Activity activity;
    /**
     * Empty until e() reads the stored link; the click handlers read this field at click time, not
     * when they are attached.
     */
    private String link = "";
    private TextView linkText;
    private TextView exitText;
    private LinearLayout linkLayout;
    private TextView valueText;
    private PreferenceStore userData;

    public InfoDialog(Activity activity) {
        super(activity);

        this.activity = activity;
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public View e() {

        k(.85f);

        View view = View.inflate(c, R.layout.layout_dialog_info, null);

        linkText = (TextView) view.findViewById(R.id.TextView_Dialog_Confirm_yes);
        exitText = (TextView) view.findViewById(R.id.TextView_Dialog_Confirm_no);
        valueText = (TextView) view.findViewById(R.id.textView_dialog_info);
        linkLayout = (LinearLayout) view.findViewById(R.id.LinearLayout_dialog_link);

        if (userData == null) {
            userData = new PreferenceStore(getContext());
        }

        ProgramHelper.setPreferences(userData);
        ProgramHelper.initSettings();


        if (ProgramHelper.isRtlLanguage)
            valueText.setGravity(Gravity.RIGHT);

        else {
            valueText.setGravity(Gravity.LEFT);

        }

        this.link = userData.getStorLink();

        return view;
    }

    @Override
    public void h() {

        // The row and its text both open the same link and neither dismisses, so the dialog stays
        // up after the link is launched.
        linkLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ProgramHelper.openUrl(activity, link);
            }
        });

        linkText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ProgramHelper.openUrl(activity, link);
            }
        });

        exitText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ends the whole process with status 0 rather than just closing the dialog.
                System.exit(0);
            }
        });

    }
}
