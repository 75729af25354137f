/*
 * Shows a numbered list of steps, each with one image from assets, a "step" label and a shared
 * description. onCreateViewHolder picks the right-to-left or left-to-right cell layout, and the
 * holder sets fonts and alignment to match. Each bind resizes the row from the width given to
 * setWidth and decodes that entry's image. setWidth should be called before binding, or rows use
 * the minimum size.
 */
package com.selnevia.Grow_height.adapter;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.modle.ProgramHelper;
import com.selnevia.Grow_height.modle.cls_var;

import java.util.ArrayList;

public class StepAdapter extends RecyclerView.Adapter<StepAdapter.StepViewHolder> {
    private AppCompatActivity activity = null;
    private ArrayList<cls_var> items;
    private int imageSize;
    /**
     * Set only by setWidth. At 0, rows are 110 pixels tall.
     */
    private int width;

    class StepViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText = null;
        private TextView subtitleText = null;
        private LinearLayout contentLayout = null;
        private ImageView imageView;
        private Typeface countdownFont;

        StepViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.imgExercise);
            this.titleText = (TextView) view.findViewById(R.id.txtCounter);
            this.subtitleText = (TextView) view.findViewById(R.id.txtSubCtr);
            this.contentLayout = (LinearLayout) view.findViewById(R.id.counterLayout);
            // Both fonts are read from assets each time a holder is created.
            this.countdownFont = Typeface.createFromAsset(StepAdapter.this.activity.getAssets(), "fonts/countdown.ttf");
            Typeface titleFont = Typeface.createFromAsset(StepAdapter.this.activity.getAssets(), "fonts/titr.ttf");
            this.subtitleText.setTypeface(countdownFont, Typeface.BOLD);
            this.subtitleText.setTextSize(10.0f);
            // The right-to-left branch returns early, so the left-to-right settings below are
            // skipped.
            if (ProgramHelper.isRtlLanguage) {
                this.titleText.setTypeface(titleFont, Typeface.BOLD);
                this.titleText.setGravity(Gravity.RIGHT);
                this.subtitleText.setGravity(Gravity.RIGHT);
                this.titleText.setTextSize(18.0f);
                return;
            }
            this.titleText.setTypeface(countdownFont, Typeface.NORMAL);
            this.titleText.setTextSize(18.0f);
            this.subtitleText.setGravity(Gravity.LEFT);
        }
    }

    public StepAdapter(AppCompatActivity activity, ArrayList<cls_var> list) {
        this.activity = activity;
        // This copy keeps later changes to the caller's list from changing these rows. A null
        // list makes addAll throw.
        this.items = new ArrayList<>();
        this.items.addAll(list);
    }

    private void resizeViews(StepViewHolder holder) {
        // Integer division, so a width of 1080 gives 216 + 110 = 326 pixels for the row height and
        // the square image.
        this.imageSize = (this.width / 5) + 110;
        holder.contentLayout.getLayoutParams().height = this.imageSize;
        holder.imageView.getLayoutParams().height = this.imageSize;
        holder.imageView.getLayoutParams().width = this.imageSize;
    }

    @Override
    public int getItemCount() {
        // items is always set by the constructor, so the null check only falls back to 0.
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public cls_var getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public void onBindViewHolder(StepViewHolder stepViewHolder, int position) {
        resizeViews(stepViewHolder);
        // The bitmap is loaded again from assets on every bind. The adapter keeps no cache.
        Bitmap bitmap = ProgramHelper.loadBitmapFromAssets(this.activity, this.items.get(position).imagePath);
        stepViewHolder.imageView.setImageBitmap(bitmap);
        // Numbering starts at 1, so position 0 shows the step label followed by " 1".
        stepViewHolder.titleText.setText(this.activity.getString(R.string.step) + " " + (position + 1));
        // Every row shows the same description text.
        stepViewHolder.subtitleText.setText(this.activity.getString(R.string.steps_des));
    }

    @Override
    public StepViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The layout is chosen only by the language flag. viewType is not used.
        if (ProgramHelper.isRtlLanguage) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.cell_counter_rtl, parent, false);
        } else {
            view = LayoutInflater.from(this.activity).inflate(R.layout.cell_counter_ltr, parent, false);
        }
        return new StepViewHolder(view);
    }

    /**
     * height is ignored.
     */
    public void setWidth(int width, int height) {
        this.width = width;
    }
}
