/*
 * Shows a single exercise card in a plain dialog, choosing a right-to-left or left-to-right card
 * layout from ProgramHelper.isRtlLanguage. onCreate sets the content and calls setupViews, which
 * inflates the card, binds the public views, sizes the image from the card width and applies
 * fonts; callers fill those public views and the item field from outside. The status image stops
 * the host activity's animation and saves item through ProgramHelper into App.database, and the
 * close text dismisses.
 */
package com.selnevia.Grow_height.b;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.activity.Activity_menu_Exercise;
import com.selnevia.Grow_height.modle.App;
import com.selnevia.Grow_height.modle.PreferenceStore;
import com.selnevia.Grow_height.modle.ProgramHelper;
import com.selnevia.Grow_height.modle.cls_var;

public class ExerciseDialog extends Dialog implements View.OnClickListener {

    private View itemView;
    private PreferenceStore userData;
    public TextView headerView;
    public TextView titleView;
    public TextView subtitleView;
    public ImageView imageView;
    public ImageView actionView;
    /**
     * Starts as an empty cls_var; whatever the caller stores here is what the status click saves.
     */
    public cls_var item;
    private AppCompatActivity activity;

    public ExerciseDialog(AppCompatActivity activity) {
        super(activity);

        this.activity = activity;
        this.item = new cls_var();

        if (userData == null)
            userData = new PreferenceStore(activity);

        ProgramHelper.setPreferences(userData);
        ProgramHelper.initSettings();

    }

    private void setupViews() {

        LinearLayout rootView = (LinearLayout) findViewById(R.id.Linearlayout_dialog_card_container);

        headerView = (TextView) findViewById(R.id.textView_dialog_Photowow_description);
        // Clearing first keeps exactly one card in the container even if setupViews runs again.
        rootView.removeAllViews();

        if (ProgramHelper.isRtlLanguage) {
            itemView = getLayoutInflater().inflate(R.layout.json_dialog_card_rtl_item, null);

            rootView.setHorizontalGravity(Gravity.END);
            headerView.setGravity(Gravity.RIGHT);

        } else {

            itemView = getLayoutInflater().inflate(R.layout.json_dialog_card_ltr_item, null);

            rootView.setHorizontalGravity(Gravity.START);
            headerView.setGravity(Gravity.LEFT);

        }

        rootView.addView(itemView);

        // These lookups come after addView so that IDs inside the inflated card can be found from
        // the dialog.
        subtitleView = (TextView) findViewById(R.id.textView_dialog_title);
        titleView = (TextView) findViewById(R.id.textView_dialog_card_description);
        imageView = (ImageView) findViewById(R.id.imageView_dialog_exercise);
        TextView closeText = (TextView) findViewById(R.id.TextView_dialog_close);
        actionView = (ImageView) findViewById(R.id.ImageView_daialog_status);
        actionView.setOnClickListener(this);
        closeText.setOnClickListener(this);

        int cardWidth = ProgramHelper.getCardWidth(activity);
        // The image becomes a square 90 units narrower than the card; a card width of 600 gives
        // 510 by 510.
        imageView.getLayoutParams().height = cardWidth - 90;
        imageView.getLayoutParams().width = cardWidth - 90;
        Typeface typeface = ProgramHelper.getCountdownTypeface(getContext());
        ProgramHelper.applyFontToView(getContext(), headerView);
        ProgramHelper.applyFontToView(getContext(), closeText);
        subtitleView.setTypeface(typeface);
        titleView.setTypeface(typeface);

    }

    /**
     * Grows the image to 90 more than the card width, so 600 gives 690 by 690; imageView stays
     * null until onCreate has run setupViews, so this must only be called after the dialog is
     * created.
     */
    public void resizeImage() {
        int cardWidth = ProgramHelper.getCardWidth(activity);
        imageView.getLayoutParams().height = cardWidth + 90;
        imageView.getLayoutParams().width = cardWidth + 90;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.TextView_dialog_close:
                ExerciseDialog.this.dismiss();
                break;

            // The cast requires the dialog's host to be an Activity_menu_Exercise; any other
            // activity throws ClassCastException on this click.
            case R.id.ImageView_daialog_status:
                ((Activity_menu_Exercise) activity).stopAnimation();
                ProgramHelper.saveItem(App.database, item);
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.layout_exercise_dialog);

        setupViews();

    }
}
