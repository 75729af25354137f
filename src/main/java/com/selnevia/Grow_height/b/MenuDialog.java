/*
 * Presents a menu of fixed actions, namely rating the app, exiting, opening two market pages and
 * opening a developer or fallback link, followed by rows built at runtime from AdRepository. e()
 * inflates the layout, keeps the rows, right-aligns the title for right-to-left languages and
 * starts a slide-in animation on the rate row; h() attaches the fixed handlers and calls
 * populateAds. populateAds takes the ads whose showInDialog value is "false" and adds one tappable
 * row for each one not marked inactive.
 */
package com.selnevia.Grow_height.b;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.ads.AdConfig;
import com.selnevia.Grow_height.ads.AdRepository;
import com.selnevia.Grow_height.ads.cls_varAds;
import com.selnevia.Grow_height.modle.ProgramHelper;

import java.util.ArrayList;
import java.util.List;

/** Menu dialog with rate, exit and app links, plus a list of promoted apps the user can open **/


public class MenuDialog extends com.flyco.dialog.b.a.a<MenuDialog> {

    /**
     * Loop position and ad total used by populateAds; both are reassigned on each call.
     */
    int adIndex = 0;
    int adCount;
    private Activity activity;
    private LinearLayout firstLayout;
    private LinearLayout exitLayout;
    private LinearLayout secondLayout;
    private LinearLayout thirdLayout;
    private LinearLayout adContainer;
    private TextView linkText;

    public MenuDialog(Activity activity) {
        super(activity);

        this.activity = activity;
    }

    @Override
    public View e() {

        k(0.85f);

        View view = View.inflate(c, R.layout.layout_dialog_menu, null);

        firstLayout = (LinearLayout) view.findViewById(R.id.linearLayout_exit_no);
        exitLayout = (LinearLayout) view.findViewById(R.id.linearLayout_exit_yes);
        secondLayout = (LinearLayout) view.findViewById(R.id.linearLayout_second);
        thirdLayout = (LinearLayout) view.findViewById(R.id.linearLayout_third);
        TextView titleText = (TextView) view.findViewById(R.id.dialog_catalog_TextView);
        linkText = (TextView) view.findViewById(R.id.textView_dialog_developer_link);
        adContainer = (LinearLayout) view.findViewById(R.id.Linearlayout_dialog_menu_ad_container);

        if (ProgramHelper.isRtlLanguage) {
            titleText.setGravity(Gravity.RIGHT);
            titleText.setTextSize(12);
        }

        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_left_in);
        firstLayout.startAnimation(animation);

        ProgramHelper.initSettings();

        return view;
    }


    @Override
    public void h() {

        // This row, bound to the exit-no ID, rates the app and then closes the menu.
        firstLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                ProgramHelper.rateApp(activity);
                MenuDialog.this.dismiss();
            }
        });

        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.exit(0);
                MenuDialog.this.dismiss();
            }
        });

        /*dynamic ads list*/
        populateAds();


        secondLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each link row plays a bounce animation on the tapped view while its market page
                // opens.
                YoYo.with(Techniques.Bounce).playOn(v);
                ProgramHelper.openMarketPage(activity, ProgramHelper.loseBellyfatPackage);

            }
        });

        thirdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YoYo.with(Techniques.Bounce).playOn(v);
                ProgramHelper.openMarketPage(activity, ProgramHelper.buttocksWorkoutPackage);
            }
        });

        linkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                YoYo.with(Techniques.Bounce).playOn(v);
                // Only the exact string "true" in AdConfig.showFlag selects fallbackUrl; any other
                // value opens developerPageUrl.
                String url = AdConfig.showFlag.equals("true") ? AdConfig.fallbackUrl : ProgramHelper.developerPageUrl;

                ProgramHelper.openUrl(activity, url);
            }
        });

    }

    private void populateAds() {
        // With a null or empty list the method does nothing, so the container keeps whatever the
        // layout already holds.
        if (AdRepository.adList != null && AdRepository.adList.size() > 0) {
            adCount = AdRepository.adList.size();
            List<cls_varAds> dialogAds = new ArrayList<>();

            for (int i = 0; i < adCount; i++) {
                String showInDialog = AdRepository.adList.get(i).getShowInDialog();

                // Only an exact "false" admits an ad here; "true" entries are the ones AdDialog
                // picks from, and any other value appears in neither dialog.
                if (showInDialog.equals("false"))
                    dialogAds.add(AdRepository.adList.get(i));

            }

            // Removing old rows first means a second call to populateAds rebuilds the list instead
            // of appending duplicates.
            adContainer.removeAllViews();
            adIndex = 0;

            // Worked example: filtered ads A with active "true", B with "false" and C with "true"
            // produce two rows, A then C, in list order.
            while (adIndex < dialogAds.size()) {
                cls_varAds ad = dialogAds.get(adIndex);

                String active = ad.getActive();

                // An ad whose active value is "false" is skipped; active ads after it still show.
                if (active.equals("false")) {
                    adIndex++;
                    continue;

                }String img = ProgramHelper.toAbsoluteUrl(ad.getImage());


                LayoutInflater inflater = LayoutInflater.from(getContext());

                @SuppressLint("InflateParams")
                View layout = inflater.inflate(R.layout.layout_dialog_ad_item, null, false);

                TextView titleView = (TextView) layout.findViewById(R.id.textView_dialog_offer_title);
                TextView descView = (TextView) layout.findViewById(R.id.textView_dialog_offer_hint);
                ImageView adImage = (ImageView) layout.findViewById(R.id.imageView_dicalog_ad_image);
                LinearLayout adLayout = (LinearLayout) layout.findViewById(R.id.linearLayout_dialog_offer_row);

                // The row is attached before its text and image are filled; each row's click
                // handler captures its own ad, so a tap opens that ad's link without closing the
                // menu.
                adContainer.addView(layout);

                titleView.setText(ad.getTitle());
                descView.setText(ad.getDescription());

                Glide.with(getContext()).load(img).into(adImage);

                adLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ProgramHelper.openUrl(activity, ad.getLink());
                    }
                });

                adIndex++;

            }

        }
    }
}
