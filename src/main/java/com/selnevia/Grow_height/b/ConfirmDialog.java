/*
 * Asks a yes-or-no question and reports the answer through ConfirmListener before closing. The
 * constructor hands a new PreferenceStore to ProgramHelper; e() inflates the layout and keeps the
 * two buttons, and h() attaches their handlers, so it depends on e() having run.
 */
package com.selnevia.Grow_height.b;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.modle.PreferenceStore;
import com.selnevia.Grow_height.modle.ProgramHelper;

public class ConfirmDialog extends com.flyco.dialog.b.a.a<ConfirmDialog> {
    private PreferenceStore userData;
    private ConfirmListener listener;
    private TextView yesButton;
    private TextView noButton;

    public interface ConfirmListener
    {
        void onConfirm(boolean agreed);
    }

    public ConfirmDialog(final AppCompatActivity activity, ConfirmListener listener)
    {
        super(activity);

        this.listener = listener;

        // The field is still null here because nothing assigns it earlier, so each dialog creates
        // its own store.
        if (userData == null)
            userData = new PreferenceStore(activity);

        ProgramHelper.setPreferences(userData);
        ProgramHelper.initSettings();
    }

    @Override
    public View e() {

        k(0.85f);

        View view = View.inflate(c, R.layout.layout_dialog_confirm, null);

        yesButton = (TextView) view.findViewById(R.id.TextView_Dialog_Confirm_yes);
        noButton = (TextView) view.findViewById(R.id.TextView_Dialog_Confirm_no);

        return view;
    }

    @Override
    public void h() {

        // Yes reports true and no reports false; in both cases the listener is called before
        // dismiss.
        yesButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onConfirm(true);
                ConfirmDialog.this.dismiss();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onConfirm(false);
                ConfirmDialog.this.dismiss();
            }
        });
    }
}
