/*
 * Builds a four-card main menu: program cards for Under18 (0) and Over18 (1), a nutrition card (2)
 * and a bottom card with morning and night entries (3). The view type equals the position, so
 * onCreateViewHolder picks the layout from it and each holder keeps it as the position it uses for
 * clicks. Taps reach MenuViewHolder.onClick, which clears ProgramHelper.isPremium and reports to
 * the shared listener. It then starts a screen chosen by the tapped view and card, setting
 * ProgramHelper.currentProgram on the way. loadHeaderHeight should run before binding, because
 * card heights come from it.
 */
package com.selnevia.Grow_height.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.activity.Activity_ListDays;
import com.selnevia.Grow_height.activity.Activity_about;
import com.selnevia.Grow_height.activity.Activity_food;
import com.selnevia.Grow_height.activity.Activity_menu_Exercise;
import com.selnevia.Grow_height.modle.ProgramHelper;
import com.github.ybq.android.spinkit.SpinKitView;

public class MenuAdapter2 extends RecyclerView.Adapter<MenuAdapter2.MenuViewHolder> {

    /**
     * The field is static, so all instances share it and the adapter built last receives every
     * click.
     */
    private static OnItemClickListener itemClickListener;
    private Activity activity;
    private MenuViewHolder lastHolder;
    /**
     * Percent done for the two program cards at indexes 0 and 1, and index 2 is never read.
     * setProgressValues replaces the whole array with the caller's one.
     */
    private Float[] progressValues = new Float[3];
    /**
     * Stays 0 until loadHeaderHeight is called, and cards bound before then get zero height.
     */
    private int headerHeight;


    public MenuAdapter2(Activity activity, OnItemClickListener listener) {
        this.activity = activity;
        itemClickListener = listener;
    }

    /**
     * Shows the alert text and left icon on the card whose program is ProgramHelper.currentProgram
     * and hides them on the other. The shake plays only while ProgramHelper.isPremium is true, and
     * onClick resets that flag.
     */
    private void updateVisibility(MenuViewHolder holder, ProgramHelper.ProgramType type) {
        if (ProgramHelper.currentProgram == type) {
            holder.alertText.setVisibility(View.VISIBLE);
            holder.alertText.setText(activity.getString(R.string.only_one_devs));
            holder.leftIcon.setVisibility(View.VISIBLE);
            if (ProgramHelper.isPremium) {
                YoYo.with(Techniques.Shake)
                        .playOn(holder.alertText);
            }
        } else {
            holder.alertText.setVisibility(View.GONE);
            holder.leftIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Fixed rows: 0 and 1 are programs, 2 is nutrition and 3 is the morning and night card.
        return 4;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public void setProgressValues(Float[] progressValues) {
        this.progressValues = progressValues;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(final MenuViewHolder holder, int position) {

        if (position < 3) {
            // Position 2 is skipped because its holder never looks up rightLayout or rightIcon, so
            // both are null there.
            if (position != 2) {

                holder.rightLayout.setVisibility(View.GONE);
                holder.rightIcon.setVisibility(View.GONE);
            }

            holder.card.getLayoutParams().height = headerHeight;

            // A tap on a card body lands in the default branch of onClick. Position 3 has no
            // whole-row listener, only its morning and night layouts.
            holder.itemView.setOnClickListener(holder);
            holder.icon.setScaleType(ImageView.ScaleType.FIT_END);
        } else {
            // The bottom card is half the header height plus 20, so a header of 300 gives 170.
            holder.cardContent.getLayoutParams().height = (headerHeight / 2) + 20;
        }

        switch (position) {
            case 0:
                holder.titleText.setText(activity.getString(R.string.menu_devsp1));
                holder.icon.setImageResource(R.drawable.ic_devs_1);
                // updateVisibility is called only for positions 0 and 1, whose holders have a
                // leftIcon.
                updateVisibility(holder, ProgramHelper.ProgramType.Under18);
                break;
            case 1:
                holder.titleText.setText(activity.getString(R.string.menu_devsp2));
                holder.icon.setImageResource(R.drawable.ic_devs_2);
                updateVisibility(holder, ProgramHelper.ProgramType.Over18);
                break;
            case 2:
                holder.alertText.setVisibility(View.VISIBLE);
                holder.alertText.setTextSize(20f);
                holder.headingText.setText(activity.getString(R.string.menu_nutrition));
                holder.valueText.setText(activity.getString(R.string.menu_nutrition_value));
                holder.icon.setScaleType(ImageView.ScaleType.FIT_END);
                break;
        }

        // Only the program cards have a progress bar and percent text. A value of 42.5 shows as
        // "42.5%", and a null one as 0 and "0%".
        if (position < 2) {
            // program progress percentage
            holder.progressBar.setProgress(progressValues[position] != null ? progressValues[position] : 0f);
            holder.percentText.setText(progressValues[position] != null ? progressValues[position] + "%" : "0%");
        }
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // Types 0 and 1 share the program layout, 2 uses the nutrition layout and anything from 3
        // on uses the bottom layout.
        if (viewType < 3) {
            if (viewType == 2)
                view = LayoutInflater.from(activity).inflate(R.layout.item_main_nutrition, parent, false);
            else view = LayoutInflater.from(activity).inflate(R.layout.item_main, parent, false);

        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.item_main_bottom, parent, false);
        }

        // viewType is passed on so the holder looks up only the views its layout has.
        lastHolder = new MenuViewHolder(view, viewType);

        return lastHolder;
    }


    public void loadHeaderHeight(int screenWidth, int screenHeight) {
        // The height comes from a dimension resource, converted to pixels and truncated to int.
        headerHeight = (int) activity.getResources().getDimension(R.dimen.main_header_height);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Typeface countdownFont, iranSansFont, avenirFont, titleFont;
        private ImageView icon = null, rightIcon, leftIcon;
        private TextView titleText = null, subtitleText = null, alertText = null, percentText,
                headingText = null, valueText = null;
        private TextView startButton = null;
        private int position;
        private LinearLayout centerLayout, bottomLayout, cardContent, rightLayout, leftLayout,
                morningLayout, nightLayout;
        private RoundCornerProgressBar progressBar;
        private CardView card;
        public SpinKitView spinner;
        public TextView hiddenText;

        private MenuViewHolder(View itemView, int viewType) {
            super(itemView);

            // Every holder loads its four typefaces from assets.
            avenirFont = Typeface.createFromAsset(activity.getAssets(), "fonts/AvenirLTStd-Roman.otf");
            titleFont = Typeface.createFromAsset(activity.getAssets(), "fonts/titr.ttf");
            countdownFont = Typeface.createFromAsset(activity.getAssets(), "fonts/countdown.ttf");
            iranSansFont = Typeface.createFromAsset(activity.getAssets(), "fonts/iran_sans.ttf");

            // This stored view type is the row position that openNextScreen later branches on.
            position = viewType;
            card = (CardView) itemView.findViewById(R.id.cardview);
            cardContent = (LinearLayout) itemView.findViewById(R.id.cardContent);

            if (viewType < 3) {
                headingText = (TextView) itemView.findViewById(R.id.headerText);
                valueText = (TextView) itemView.findViewById(R.id.headerValueText);
                alertText = (TextView) itemView.findViewById(R.id.alertText);
                icon = (ImageView) itemView.findViewById(R.id.menuIcon);

                // The value text always uses the iran_sans font, whatever the language direction.
                valueText.setTypeface(iranSansFont);

                Typeface typeface;
                // views of the two program cards
                if (viewType != 2) {

                    progressBar = (RoundCornerProgressBar) itemView.findViewById(R.id.progress);
                    spinner = (SpinKitView) itemView.findViewById(R.id.spinKit);

                    spinner.setVisibility(View.GONE);

                    leftLayout = (LinearLayout) itemView.findViewById(R.id.leftLayout);
                    centerLayout = (LinearLayout) itemView.findViewById(R.id.centerLayout);
                    rightLayout = (LinearLayout) itemView.findViewById(R.id.rightLayout);
                    titleText = (TextView) itemView.findViewById(R.id.menuTitle);
                    bottomLayout = (LinearLayout) itemView.findViewById(R.id.menuBottomLayout);

                    hiddenText = (TextView) itemView.findViewById(R.id.hiddentext);
                    hiddenText.setVisibility(View.GONE);

                    subtitleText = (TextView) itemView.findViewById(R.id.subtitle);
                    percentText = (TextView) itemView.findViewById(R.id.PercentText);

                    leftIcon = (ImageView) itemView.findViewById(R.id.leftIcon);
                    rightIcon = (ImageView) itemView.findViewById(R.id.rightIcon);

                    // The start button reports its own id to onClick, so it opens the about screen
                    // instead of the day list.
                    startButton = (Button) itemView.findViewById(R.id.startButton);
                    startButton.setOnClickListener(this);

                    startButton.setTypeface(iranSansFont);
                    titleText.setTypeface(countdownFont);
                    subtitleText.setTypeface(avenirFont);
                    percentText.setTypeface(avenirFont);

                    // Right-to-left languages align the bottom row to the right and give the title
                    // the title font. Otherwise the row is aligned left and the title keeps the
                    // countdown font.
                    if (ProgramHelper.isRtlLanguage) {
                        typeface = titleFont;
                        bottomLayout.setGravity(Gravity.RIGHT
                                | Gravity.CENTER_VERTICAL);
                    } else {
                        typeface = countdownFont;
                        bottomLayout.setGravity(Gravity.LEFT
                                | Gravity.CENTER_VERTICAL);
                    }

                    // setting typefaces
                    titleText.setTypeface(typeface);
                } else {
                    // nutrition card (position 2)
                    if (ProgramHelper.isRtlLanguage)
                        typeface = titleFont;
                    else typeface = countdownFont;
                }

                // Both program and nutrition cards end with the same font choice for the alert and
                // heading texts.
                alertText.setTypeface(typeface);
                headingText.setTypeface(typeface);

            } else {

                // The bottom card listens only on its two halves, and each half leads to
                // openMenuExercise.
                morningLayout = (LinearLayout) itemView.findViewById(R.id.morningLayout);
                nightLayout = (LinearLayout) itemView.findViewById(R.id.nightLayout);

                morningLayout.setOnClickListener(this);
                nightLayout.setOnClickListener(this);
            }
        }

        /**
         * Morning sends day 0 and night sends day 1, and any other type sends no day extra. The
         * type becomes ProgramHelper.currentProgram before the screen starts.
         */
        private void openMenuExercise(ProgramHelper.ProgramType type) {
            Intent intent = new Intent(activity, Activity_menu_Exercise.class);
            if (type.equals(ProgramHelper.ProgramType.morning)) {
                intent.putExtra("day", 0);
            } else if (type.equals(ProgramHelper.ProgramType.night)) {
                intent.putExtra("day", 1);
            }
            ProgramHelper.currentProgram = type;
            intent.putExtra("type", type.toString());
            activity.startActivity(intent);
        }

        /**
         * isSubScreen is true only for the start button, so program cards open Activity_about from
         * it and Activity_ListDays from the card body. The nutrition card opens Activity_food.
         * Positions 0 and 1 also pass their program type as "gettypeSteps" and make it the current
         * program.
         */
        private void openNextScreen(boolean isSubScreen) {
            Intent intent = null;

            if (position <= 1 && isSubScreen) {
                intent = new Intent(activity, Activity_about.class);
            } else {
                if (position <= 1) {
                    intent = new Intent(activity, Activity_ListDays.class);
                } else if (position == 2) {
                    intent = new Intent(activity, Activity_food.class);
                }
            }

            switch (position) {
                case 0:
                    intent.putExtra("gettypeSteps", ProgramHelper.ProgramType.Under18.toString());
                    ProgramHelper.currentProgram = ProgramHelper.ProgramType.Under18;
                    break;
                case 1:
                    intent.putExtra("gettypeSteps", ProgramHelper.ProgramType.Over18.toString());
                    ProgramHelper.currentProgram = ProgramHelper.ProgramType.Over18;
                    break;
            }

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });

            activity.startActivity(intent);
        }

        @Override
        public void onClick(View v) {
            // The flag is cleared on every tap, so updateVisibility won't shake the alert on later
            // binds unless it is set again.
            ProgramHelper.isPremium = false;

            // The listener hears every tap, with the adapter position, before the next screen
            // starts.
            itemClickListener.onItemClick(v, getAdapterPosition());

            // The view id picks the target: the start button, the morning or night half, or any
            // other view, which here is a program or nutrition card body.
            switch (v.getId()) {
                case R.id.startButton:
                    openNextScreen(true);
                    break;
                case R.id.morningLayout:
                    openMenuExercise(ProgramHelper.ProgramType.morning);
                    break;
                case R.id.nightLayout:
                    openMenuExercise(ProgramHelper.ProgramType.night);
                    break;
                default:
                    openNextScreen(false);
                    break;
            }
        }
    }
}
