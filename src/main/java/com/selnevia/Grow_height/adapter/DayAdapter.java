/*
 * Shows a fixed 30-day exercise plan as a list of cards and routes taps on them. Each bind colours
 * the card of the remembered selected day. It then draws a check mark, a progress ring fed by
 * setProgressValues, or a rest icon, and labels the first day of each week. A tap saves the
 * position through PreferenceStore and rebinds every row to move the highlight. onDayClicked then
 * opens the rest screen, asks before restarting a finished day, or opens Activity_menu_Exercise
 * with the day number and program type. setCellSize must run before rows are created, since
 * onCreateViewHolder sizes the ring, icon and chart area from it.
 */
package com.selnevia.Grow_height.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.activity.ActivityRest_day;
import com.selnevia.Grow_height.activity.Activity_menu_Exercise;
import com.selnevia.Grow_height.b.ConfirmDialog;
import com.selnevia.Grow_height.modle.PreferenceStore;
import com.selnevia.Grow_height.modle.ProgramHelper;
import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.ArrayList;
import java.util.List;

public class DayAdapter extends RecyclerView.Adapter<DayAdapter.DayViewHolder> {

    private final AppCompatActivity activity;
    private Intent intent;
    private PreferenceStore dataManager;
    /**
     * Zero-based position, read from PreferenceStore when the adapter is built and written back on
     * every tap, so the highlight survives a new adapter.
     */
    private int selectedIndex; // the value that was selected before or the value that was
    // selected by user-click
    private List<Float> progressValues;
    private ProgramHelper.ProgramType sessionType;

    private DayViewHolder lastHolder;
    private int currentWeek;
    /**
     * Both already include the 20 added by setCellSize, and both stay 0 until it is called, which
     * would collapse the ring and icon.
     */
    private int cellWidth, cellHeight;

    public DayAdapter(AppCompatActivity activity, ProgramHelper.ProgramType type) {
        this.activity = activity;
        this.dataManager = new PreferenceStore(activity);
        this.selectedIndex = dataManager.getPositionSelect();
        sessionType = type;
    }

    /**
     * Day numbers here are one-based. The program type goes out as its enum name, so the receiving
     * screen gets it as a string.
     */
    private void openExercise(int dayNumber) {
        intent = new Intent(activity, Activity_menu_Exercise.class);
        intent.putExtra("day", dayNumber);
        intent.putExtra("type", sessionType.toString());
        activity.startActivity(intent);
    }

    /**
     * The ring and icon get a fifth of the cell and the chart area a quarter plus 40. For example,
     * setCellSize(180, 230) stores 200 and 250, which gives a ring 40 tall and 50 wide and a chart
     * area 200 / 4 + 40 = 90 tall.
     */
    private void resizeViews(DayViewHolder holder) {
        holder.progressRing.getLayoutParams().height = cellWidth / 5;
        holder.progressRing.getLayoutParams().width = cellHeight / 5;

        holder.icon.getLayoutParams().height = cellWidth / 5;
        holder.icon.getLayoutParams().width = cellHeight / 5;

        holder.chartLayout.getLayoutParams().height = cellWidth / 4 + 40;

    }

    /**
     * Days listed in ProgramHelper.restDays go straight to the rest screen without checking
     * progress. A finished day (progress 100) asks first and only restarts if the user confirms.
     * Anything else opens directly.
     */
    private void onDayClicked(final int position) {
        int dayNumber = position + 1;
        for (int i = 0; i < ProgramHelper.restDays.length; i++) {
            if (ProgramHelper.restDays[i] == dayNumber) {
                intent = new Intent(activity, ActivityRest_day.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                return;
            }
        }

        // Progress is a percentage, so exactly 100 marks a finished day. If the dialog is
        // declined, the day's stored data stays as it was and no screen opens.
        if (dataManager.getProgressAll(dayNumber, sessionType.toString()) == 100) {
            new ConfirmDialog(activity, new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm(boolean answer) {
                    if (answer) {
                        // Progress and step are both cleared before opening, so the exercise
                        // screen starts the day again from its first step.
                        dataManager.setProgressAt(dayNumber, sessionType.toString(), 0);
                        dataManager.setStep(dayNumber, sessionType.toString(), 0);
                        openExercise(dayNumber);
                    }
                }
            }).show();
        } else {
            openExercise(dayNumber);
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        // The right-to-left layout is chosen once, when the holder is created, from the global
        // language flag.
        if (ProgramHelper.isRtlLanguage) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_day2_rtl, parent, false);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.item_day2, parent, false);
        }
        lastHolder = new DayViewHolder(view);
        resizeViews(lastHolder);

        return lastHolder;
    }

    public void setProgressValues(List<Float> progressValues) {
        // The values are copied into a new list, so later changes to the caller's list don't reach
        // the rings until this is called again. A null argument throws from addAll.
        this.progressValues = new ArrayList<Float>();
        this.progressValues.addAll(progressValues);
    }

    public void setCellSize(int cellWidth, int cellHeight) {
        this.cellWidth = cellWidth + 20;
        this.cellHeight = cellHeight + 20;
    }

    @Override
    public int getItemCount() {
        // Always 30 rows, day 1 to day 30, whatever the size of progressValues.
        return 30;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Using the position as the view type gives each of the 30 rows its own holder. Per-row
        // state set in onBindViewHolder, such as a GONE bottom layout or a captured position,
        // therefore never moves to another day.
        return position;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(final DayViewHolder holder, final int position) {

        // highlight the selected day
        if (selectedIndex == position) {
            holder.card.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.green));
        } else {
            holder.card.setCardBackgroundColor(ContextCompat.getColor(activity, R.color.old_white));
        }
        final int dayNumber = position + 1;
        holder.dayText.setText(dayNumber + "");

        // Day 1 and every day not divisible by 4 get progress, while days 4, 8, 12 and so on show
        // the rest icon. This uses dayNumber % 4 alone, apart from the ProgramHelper.restDays
        // check made on click.
        if (position == 0 || dayNumber % 4 != 0) {
            holder.icon.setVisibility(View.INVISIBLE);
            holder.progressRing.setVisibility(View.VISIBLE);

            if (dataManager.getProgressAll(dayNumber, sessionType.toString()) == 100) {
                holder.progressRing.setVisibility(View.INVISIBLE);
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(R.drawable.ic_check_white_24dp);
            } else {
                holder.progressRing.setBackgroundColor(ContextCompat.getColor(activity, R.color.darkred));
                holder.progressRing.setShowText(true);
                holder.progressRing.setUnfinishedStrokeColor(ContextCompat.getColor(activity, R.color.green_light));
                holder.progressRing.setFinishedStrokeWidth(12f);
                holder.progressRing.setUnfinishedStrokeWidth(2f);
                if (progressValues != null) {
                    // progressValues needs an entry for each of the 30 positions, and a null entry
                    // shows as 0.
                    holder.progressRing.setProgress(progressValues.get(position) != null
                            ? progressValues.get(position)
                            : 0f);
                }
                holder.progressRing.setMax(100);
            }
        } else {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.ic_rest);
            holder.progressRing.setVisibility(View.INVISIBLE);
        }

        // Positions 0, 7, 14, 21 and 28 start a week, and position % 6 + 1 maps them to weeks 1,
        // 2, 3, 4 and 5.
        if (position % 7 == 0) {
            // show the week label on the first day of each week

            currentWeek = (position % 6) + 1;
            holder.weekText.setVisibility(View.VISIBLE);
            holder.weekText.setText(activity.getString(R.string.week) + "" + currentWeek);

        } else
            holder.bottomLayout.setVisibility(View.GONE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The position is saved before the click is handled. notifyDataSetChanged rebinds
                // all rows, so the previously selected day goes back to the plain colour.
                dataManager.setPositionSelect(position);

                selectedIndex = position;
                notifyDataSetChanged();

                onDayClicked(position);
            }
        });
    }

    class DayViewHolder extends RecyclerView.ViewHolder {

        private Typeface countdownFont, titleFont, bodyFont;
        private DonutProgress progressRing = null;
        private LinearLayout chartLayout;
        private LinearLayout bottomLayout;
        private ImageView icon = null;
        private TextView titleText = null;
        private TextView dayText = null;
        private TextView weekText;
        private CardView card;

        DayViewHolder(View itemView) {

            super(itemView);

            // Each holder loads its three typefaces from assets itself, so every new row pays for
            // three asset reads.
            countdownFont = Typeface.createFromAsset(activity.getAssets(), "fonts/countdown.ttf");
            titleFont = Typeface.createFromAsset(activity.getAssets(), "fonts/titr.ttf");
            bodyFont = Typeface.createFromAsset(activity.getAssets(), "fonts/Akrobat-Bold.otf");

            progressRing = (DonutProgress) itemView.findViewById(R.id.circularBar);

            icon = (ImageView) itemView.findViewById(R.id.icon);

            titleText = (TextView) itemView.findViewById(R.id.title);
            dayText = (TextView) itemView.findViewById(R.id.dayText);
            chartLayout = (LinearLayout) itemView.findViewById(R.id.chartLayout);
            bottomLayout = (LinearLayout) itemView.findViewById(R.id.bottomLayout);
            weekText = (TextView) itemView.findViewById(R.id.weekText);


            // Right-to-left languages use the title font for the week, title and day texts.
            // Otherwise title and day use the countdown font and the week label the bold body
            // font.
            Typeface typeface = (ProgramHelper.isRtlLanguage) ? titleFont : countdownFont;

            if (ProgramHelper.isRtlLanguage) {
                weekText.setTypeface(typeface);
            } else {
                weekText.setTypeface(bodyFont);
            }

            titleText.setTypeface(typeface);
            dayText.setTypeface(typeface);


            card = (CardView) itemView.findViewById(R.id.dayCard);

            // The size is in scaled pixels, and it is applied once per holder because no bind
            // changes it.
            titleText.setTextSize(20);
        }
    }

}
