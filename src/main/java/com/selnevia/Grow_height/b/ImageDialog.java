/*
 * Shows a titled picture with a description in a plain dialog whose card layout follows
 * ProgramHelper.isRtlLanguage. The constructor registers a PreferenceStore with ProgramHelper,
 * onCreate sets the content and calls setupViews to bind and size the views, and showItem fills
 * them afterwards. The only click handled is the close text, which dismisses.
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

import com.bumptech.glide.Glide;
import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.modle.PreferenceStore;
import com.selnevia.Grow_height.modle.ProgramHelper;

/**
 * Displays an image dialog with a title and a description.
 */


public class ImageDialog extends Dialog implements View.OnClickListener {

    private AppCompatActivity activity;
    private PreferenceStore userData;
    private TextView titleView;
    private TextView subtitleView;
    private TextView descView;

    private ImageView photoView;

    public ImageDialog(AppCompatActivity activity) {
        super(activity);

        this.activity = activity;

        if (userData == null) {
            userData = new PreferenceStore(activity);
        }
        ProgramHelper.setPreferences(userData);
        ProgramHelper.initSettings();

    }

    private void setupViews() {
        LinearLayout rootView = (LinearLayout) findViewById(R.id.Linearlayout_dialog_card_container);
        View child;

        descView = (TextView) findViewById(R.id.textView_dialog_Photowow_description);
        // The container is emptied before the chosen card is added, so it always holds a single
        // card.
        rootView.removeAllViews();

        if (ProgramHelper.isRtlLanguage) {
            child = getLayoutInflater().inflate(R.layout.json_dialog_card_rtl_item, null);
            rootView.setHorizontalGravity(Gravity.END);
            descView.setGravity(Gravity.RIGHT);
        } else {
            child = getLayoutInflater().inflate(R.layout.json_dialog_card_ltr_item, null);
            rootView.setHorizontalGravity(Gravity.START);
            descView.setGravity(Gravity.LEFT);
        }

        rootView.addView(child);

        // Looked up after addView so that IDs inside the inflated card are reachable from the
        // dialog.
        titleView = (TextView) findViewById(R.id.textView_dialog_title);
        subtitleView = (TextView) findViewById(R.id.textView_dialog_card_description);
        photoView = (ImageView) findViewById(R.id.imageView_dialog_photo);
        TextView closeText = (TextView) findViewById(R.id.TextView_dialog_close);
        closeText.setOnClickListener(this);

        int cardWidth = ProgramHelper.getCardWidth(activity);
        // The photo becomes a square 100 units narrower than the card; a card width of 600 gives
        // 500 by 500.
        photoView.getLayoutParams().height = cardWidth - 100;
        photoView.getLayoutParams().width = cardWidth - 100;

        Typeface typeface = ProgramHelper.getCountdownTypeface(getContext());
        ProgramHelper.applyFontToView(getContext(), descView);
        ProgramHelper.applyFontToView(getContext(), closeText);

        titleView.setTypeface(typeface);
        subtitleView.setTypeface(typeface);
    }

    /**
     * Works only after onCreate has bound the views, since the fields are null before that.
     * subject goes to titleView and hintDesc to descView, subtitleView is left unchanged, and img
     * reaches Glide as an int, which Glide loads as a resource ID.
     */
    public void showItem(final String subject, final String hintDesc, final int img) {

        titleView.setText(subject);
        descView.setText(hintDesc);
        Glide.with(activity).load(img).into(photoView);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.TextView_dialog_close:
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.layout_image_dialog);

        setupViews();
    }

}
