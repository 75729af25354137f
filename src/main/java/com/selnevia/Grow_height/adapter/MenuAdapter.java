/*
 * Builds a single menu card and turns clicks on it into navigation. onBindViewHolder hides some
 * sections and sets the card height, icon and title. It registers the holder as the click handler
 * for the whole card, and the holder's constructor does the same for the action button. On a click
 * the holder clears ProgramHelper.isPremium, notifies the shared listener, and then starts either
 * the about screen or the dress exercise menu, with the dress program type stored in ProgramHelper
 * and in the intent. setItemHeight should be called before binding, or the card height stays 0.
 */
package com.selnevia.Grow_height.adapter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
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

import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.activity.Activity_about;
import com.selnevia.Grow_height.activity.Activity_menu_Exercise_Dress;
import com.selnevia.Grow_height.modle.ProgramHelper;
import com.github.ybq.android.spinkit.SpinKitView;

/**
 * Builds the premium-style menu card. getItemCount() returns 1, so only position 0 is ever bound.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    /**
     * Static, so every holder of every MenuAdapter calls the listener passed to the most recently
     * constructed adapter.
     */
    private static OnItemClickListener listener;
    private Activity activity;
    private MenuViewHolder holder;
    /**
     * Holds pixels read by setItemHeight, and stays 0 until that method runs.
     */
    private int itemHeight;

    public MenuAdapter(Activity activity, OnItemClickListener onItemClickListener) {
        this.activity = activity;
        listener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position as the view type gives each row its own type. onCreateViewHolder passes it on as the
     * holder's position, which decides which screen launchActivity opens.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(MenuViewHolder menuViewHolder, int position) {
        // Section three and the badge icon are hidden on every bind, whatever the position.
        menuViewHolder.sectionThree.setVisibility(View.GONE);
        menuViewHolder.badgeIcon.setVisibility(View.GONE);
        menuViewHolder.cardView.getLayoutParams().height = this.itemHeight;
        // The holder handles clicks on itemView as well as on the action button. onClick tells them apart
        // by view id.
        menuViewHolder.itemView.setOnClickListener(menuViewHolder);
        // FIT_END scales the image to fit and aligns it to the end edge of the view.
        menuViewHolder.iconView.setScaleType(ImageView.ScaleType.FIT_END);
        if (position == 0) {
            menuViewHolder.iconView.setImageResource(R.drawable.body_parts);
            menuViewHolder.titleText.setText(this.activity.getString(R.string.dress_mode));
        } else if (position == 1) {
            menuViewHolder.iconView.setImageResource(R.drawable.unlock2);
            menuViewHolder.footerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    @TargetApi(9)
    @SuppressLint("NewApi")
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType equals the position, so each holder is created knowing which row it serves.
        View view = LayoutInflater.from(this.activity).inflate(R.layout.cell_menu_premium, parent, false);
        this.holder = new MenuViewHolder(view, viewType);
        return this.holder;
    }

    public void setItemHeight(int width, int height) {
        // width and height are ignored. getDimension returns pixels as a float, and the cast
        // truncates it.
        this.itemHeight = (int) this.activity.getResources().getDimension(R.dimen.menu_item_height);
    }

    class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CardView cardView;
        public TextView badgeText;
        private TextView detailText;
        private TextView priceText;
        private LinearLayout sectionOne;
        private LinearLayout sectionTwo;
        private LinearLayout sectionThree;
        private LinearLayout headerLayout;
        private LinearLayout footerLayout;
        private ImageView iconView;
        private ImageView badgeIcon;
        private TextView dateText;
        private TextView subtitleText;
        private TextView titleText;
        private TextView valueText;
        /**
         * Fixed at creation from viewType and not updated on rebind. launchActivity reads it
         * instead of the adapter position.
         */
        private int position;
        private TextView actionButton = null;
        /**
         * All four fonts are read from assets each time a holder is created.
         */
        private Typeface countdownFont = Typeface.createFromAsset(MenuAdapter.this.activity.getAssets(), "fonts/countdown.ttf");
        private Typeface avenirFont = Typeface.createFromAsset(MenuAdapter.this.activity.getAssets(), "fonts/AvenirLTStd-Roman.otf");
        private Typeface titleFont = Typeface.createFromAsset(MenuAdapter.this.activity.getAssets(), "fonts/titr.ttf");
        private Typeface iranFont = Typeface.createFromAsset(MenuAdapter.this.activity.getAssets(), "fonts/iran_sans.ttf");
        public SpinKitView loadingView;

        private MenuViewHolder(View view, int position) {
            super(view);
            this.position = position;
            this.cardView = (CardView) view.findViewById(R.id.cardCellPremium);
            this.headerLayout = (LinearLayout) view.findViewById(R.id.LayoutHeader);
            this.dateText = (TextView) view.findViewById(R.id.menuDate);
            this.valueText = (TextView) view.findViewById(R.id.menuValue);
            this.priceText = (TextView) view.findViewById(R.id.txtPrice);
            this.iconView = (ImageView) view.findViewById(R.id.menuIcon);
            this.valueText.setTypeface(this.iranFont);
            // The action container is hidden on every card when the holder is built.
            view.findViewById(R.id.LayoutActionCont).setVisibility(View.GONE);
            this.loadingView = (SpinKitView) view.findViewById(R.id.frmLoading);
            this.loadingView.setVisibility(View.GONE);
            this.sectionOne = (LinearLayout) view.findViewById(R.id.Section1);
            this.sectionTwo = (LinearLayout) view.findViewById(R.id.Section2);
            this.sectionThree = (LinearLayout) view.findViewById(R.id.menuLayoutSection3Cont);
            this.titleText = (TextView) view.findViewById(R.id.txtTitle);
            this.footerLayout = (LinearLayout) view.findViewById(R.id.LayoutFooter);
            this.badgeText = (TextView) view.findViewById(R.id.menuAdd);
            this.badgeText.setVisibility(View.GONE);
            this.subtitleText = (TextView) view.findViewById(R.id.txtSubTitle);
            this.detailText = (TextView) view.findViewById(R.id.txtDetail);
            this.badgeIcon = (ImageView) view.findViewById(R.id.imgAdd);
            // Button is a subclass of TextView, so the field's declared type accepts it.
            this.actionButton = (Button) view.findViewById(R.id.btnAction);
            this.actionButton.setOnClickListener(this);
            this.actionButton.setTypeface(this.iranFont);
            this.titleText.setTypeface(this.countdownFont);
            this.subtitleText.setTypeface(this.avenirFont);
            this.detailText.setTypeface(this.avenirFont);
            Typeface typeface;
            // Right-to-left languages get the title font and a right-aligned footer. Others get
            // the countdown font and a left-aligned footer.
            if (ProgramHelper.isRtlLanguage) {
                typeface = titleFont;
                this.footerLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            } else {
                typeface = countdownFont;
                this.footerLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
            this.titleText.setTypeface(typeface);
            this.priceText.setTypeface(typeface);
            this.dateText.setTypeface(typeface);
        }

        /**
         * With a stored position of 0 or 1, showAbout chooses Activity_about and its absence
         * chooses Activity_menu_Exercise_Dress.
         */
        private void launchActivity(boolean showAbout) {
            Intent intent = null;
            if (this.position <= 1 && showAbout) {
                intent = new Intent(MenuAdapter.this.activity, Activity_about.class);
            } else if (this.position <= 1) {
                intent = new Intent(MenuAdapter.this.activity, Activity_menu_Exercise_Dress.class);
            }
            // Both targets receive the dress program name as the "gettypeSteps" extra. The static
            // currentProgram is also set before startActivity, so the next screen can read it
            // either way.
            intent.putExtra("gettypeSteps", ProgramHelper.ProgramType.dress.toString());
            ProgramHelper.currentProgram = ProgramHelper.ProgramType.dress;
            // The thread is created but not started.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MenuAdapter.this.notifyDataSetChanged();
                }
            });
            MenuAdapter.this.activity.startActivity(intent);
        }

        @Override
        public void onClick(View view) {
            // The premium flag is cleared before the listener runs and before the next screen
            // starts.
            ProgramHelper.isPremium = false;
            // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row's position is
            // not currently known.
            MenuAdapter.listener.onItemClick(view, getAdapterPosition());
            // Only the action button leads to the about screen. Any other click on the card leads
            // to the dress menu.
            if (view.getId() == R.id.btnAction) {
                launchActivity(true);
            } else {
                launchActivity(false);
            }
        }
    }

    /**
     * Receives the clicked view and its adapter position before the adapter starts the next
     * screen.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
