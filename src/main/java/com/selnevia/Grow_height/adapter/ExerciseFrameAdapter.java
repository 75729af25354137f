/*
 * Shows each exercise entry as a row with a looping image animation, a count and a label.
 * onCreateViewHolder picks the right-to-left or left-to-right cell layout from
 * ProgramHelper.isRtlLanguage, and the holder sets fonts and alignment to match. onBindViewHolder
 * passes each entry to bindItem, which sizes the views, picks the frame duration and unit suffix,
 * and then has loadFrames build an AnimationDrawable from asset bitmaps. The fields imageSize,
 * frameDuration and unitSuffix are shared by all rows and rewritten on every bind just before they
 * are read. setWidth should be called before rows are bound, because the image size is derived
 * from it.
 */
package com.selnevia.Grow_height.adapter;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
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
import com.selnevia.Grow_height.activity.Activity_menu_Exercise;
import com.selnevia.Grow_height.modle.ProgramHelper;
import com.selnevia.Grow_height.modle.cls_var;

import java.util.ArrayList;
import java.util.List;

public class ExerciseFrameAdapter extends RecyclerView.Adapter<ExerciseFrameAdapter.FrameViewHolder> {
    /**
     * Supplies assets, resources and the inflater. reloadExercises casts it to
     * Activity_menu_Exercise, so it must be that type whenever an entry has no images.
     */
    private AppCompatActivity activity = null;
    private ArrayList<cls_var> items;
    private int imageSize;
    /**
     * Set only by setWidth and 0 until then, which makes every image 90 pixels square.
     */
    private int width;

    public ExerciseFrameAdapter(AppCompatActivity activity, ArrayList<cls_var> list) {
        this.activity = activity;
        // Copying means later changes to the caller's list do not change the rows shown here. A
        // null list makes addAll throw.
        this.items = new ArrayList<>();
        this.items.addAll(list);
    }

    class FrameViewHolder extends RecyclerView.ViewHolder {
        private TextView numberText = null;
        private TextView unitText = null;
        private LinearLayout contentLayout = null;
        private ImageView imageView;
        private Typeface countdownFont;

        FrameViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imgExercise);
            numberText = (TextView) view.findViewById(R.id.txtCounter);
            unitText = (TextView) view.findViewById(R.id.txtSubCtr);
            contentLayout = (LinearLayout) view.findViewById(R.id.counterLayout);
            // Both fonts are read from assets each time a holder is created.
            countdownFont = Typeface.createFromAsset(ExerciseFrameAdapter.this.activity.getAssets(), "fonts/countdown.ttf");
            Typeface titleFont = Typeface.createFromAsset(ExerciseFrameAdapter.this.activity.getAssets(), "fonts/titr.ttf");
            unitText.setTypeface(countdownFont, Typeface.BOLD);
            unitText.setTextSize(16.0f);
            // The right-to-left branch returns early, so the settings below apply only to
            // left-to-right layouts.
            if (ProgramHelper.isRtlLanguage) {
                numberText.setTypeface(titleFont, Typeface.BOLD);
                numberText.setGravity(Gravity.RIGHT);
                unitText.setGravity(Gravity.RIGHT);
                numberText.setTextSize(18.0f);
                return;
            }
            numberText.setTypeface(countdownFont, Typeface.NORMAL);
            numberText.setTextSize(18.0f);
            unitText.setGravity(Gravity.LEFT);
        }
    }

    private void resizeViews(FrameViewHolder holder) {
        // Integer division, so a width of 1080 gives 216 + 90 = 306 pixels for the row height and
        // the square image.
        this.imageSize = (this.width / 5) + 90;
        holder.contentLayout.getLayoutParams().height = this.imageSize;
        holder.imageView.getLayoutParams().height = this.imageSize;
        holder.imageView.getLayoutParams().width = this.imageSize;
    }

    /**
     * The cast throws ClassCastException if the hosting activity is any other class.
     */
    private void reloadExercises() {
        ((Activity_menu_Exercise) this.activity).loadExercises();
    }

    /**
     * frameDuration and unitSuffix are written by updateFrameDuration and read later in the same
     * bind by bindItem and loadFrames.
     */
    private int frameDuration;
    private String unitSuffix;
    /**
     * Warm-up types get 260 ms per frame and the suffix "S". All other types get 1400 ms and "X".
     */
    private void updateFrameDuration(int type) {
        int duration;
        if (ProgramHelper.isWarmupAction(type)) {
            this.unitSuffix = "S";
            duration = 260;
        } else {
            this.unitSuffix = "X";
            duration = 1400;
        }
        this.frameDuration = duration;
    }

    private void bindItem(FrameViewHolder holder, cls_var item, int position) {
        // An entry with no images asks the activity to reload and leaves the holder untouched, so
        // a recycled row keeps what it showed before.
        if (item.images.size() == 0) {
            reloadExercises();
            return;
        }
        resizeViews(holder);
        // This must run before loadFrames, because addFrame reads frameDuration, and before the
        // label text, which appends unitSuffix.
        updateFrameDuration(item.type);
        // Concatenating with "" makes the count a String. Passing a bare int to setText would be
        // taken as a string resource id.
        holder.numberText.setText("" + item.count);
        holder.unitText.setText(item.label + this.unitSuffix);
        loadFrames(holder, item.images, position);
    }

    /**
     * list is the entry's own images list, so the loop reads the same paths through
     * items.get(position).
     */
    private void loadFrames(FrameViewHolder frameViewHolder, List<String> list, final int position) {
        final AnimationDrawable animationDrawable = new AnimationDrawable();
        // Not one-shot, so the frames loop until stopped.
        animationDrawable.setOneShot(false);
        for (int i = 0; i < list.size(); i++) {
            Bitmap bitmap = ProgramHelper.loadBitmapFromAssets(this.activity, this.items.get(position).images.get(i));
            animationDrawable.addFrame(new BitmapDrawable(this.activity.getResources(), bitmap), this.frameDuration);
        }
        frameViewHolder.imageView.setImageDrawable(animationDrawable);
        // A single frame is left static. Otherwise start is posted to the view's message queue, so
        // it runs after this bind returns.
        if (list.size() == 1) {
            animationDrawable.stop();
        } else {
            frameViewHolder.imageView.post(new Runnable() {
                @Override
                public void run() {
                    animationDrawable.start();
                }
            });
        }
    }

    /**
     * height is ignored.
     */
    public void setWidth(int width, int height) {
        this.width = width;
    }

    @Override
    public int getItemCount() {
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
    public void onBindViewHolder(FrameViewHolder frameViewHolder, int position) {
        // Null entries are skipped, so the holder keeps its earlier content.
        if (getItem(position) != null) {
            bindItem(frameViewHolder, getItem(position), position);
        }
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The layout is chosen only by the language flag. viewType is not used.
        if (ProgramHelper.isRtlLanguage) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.cell_counter_rtl, parent, false);
        } else {
            view = LayoutInflater.from(this.activity).inflate(R.layout.cell_counter_ltr, parent, false);
        }
        return new FrameViewHolder(view);
    }
}
