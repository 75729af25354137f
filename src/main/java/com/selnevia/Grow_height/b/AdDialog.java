/*
 * Shows one ad picked at random from the shared AdRepository list, using only entries whose
 * showInDialog and active values are both "true". e() inflates the layout and stores the views in
 * fields, and h() reads those fields to fill in the chosen ad and attach click handlers, so e()
 * has to run before h(). Each of the four tappable controls calls the listener's onAction; only
 * the ad row also opens the ad's link.
 */
package com.selnevia.Grow_height.b;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.ads.AdRepository;
import com.selnevia.Grow_height.ads.cls_varAds;
import com.selnevia.Grow_height.modle.ProgramHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Displays a randomly chosen ad to the user; clicking on it
 * opens the ad's link.
 */


public class AdDialog extends com.flyco.dialog.b.a.a<AdDialog> {

    private LinearLayout adLayout;
    private TextView titleView;
    private TextView descView;
    private TextView closeButton;
    private TextView laterButton;
    private ImageView adImage;
    private ImageView closeImage;
    private Activity activity;
    /**
     * Called from every click handler without a null check, so a null listener fails on the first
     * tap.
     */
    private AdListener listener;

    public interface AdListener {
        void onAction();
    }

    public AdDialog(Activity activity, AdListener listener) {
        super(activity);

        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public View e() {

        k(.85f);

        View view = View.inflate(c, R.layout.layout_dialog_ad, null);

        adLayout = (LinearLayout) view.findViewById(R.id.linearLayout_dialog_offer_row);
        titleView = (TextView) view.findViewById(R.id.textView_dialog_offer_title);
        descView = (TextView) view.findViewById(R.id.textView_dialog_offer_hint);
        laterButton = (TextView) view.findViewById(R.id.textView_dialog_offer_no_thanks);
        closeButton = (TextView) view.findViewById(R.id.Button_dialog_ad_close);
        closeImage = (ImageView) view.findViewById(R.id.imageView_dialog_offer_red);
        adImage = (ImageView) view.findViewById(R.id.imageView_dialog_offer_image);

        ProgramHelper.initSettings();

        return view;
    }

    @Override
    public void h() {

        // The repository list is read afresh on each h() call, so changes made to it appear the
        // next time the dialog is built.
        int size = AdRepository.adList.size();
        List<cls_varAds> candidates = new ArrayList<>();

        // Both flags are compared as text: only the exact string "true" for each admits an ad, so
        // values such as "True" or "1" leave it out.
        for (int i = 0; i < size; i++) {

            String showInDialog = AdRepository.adList.get(i).getShowInDialog();
            String active = AdRepository.adList.get(i).getActive();

            if (showInDialog.equals("true") && active.equals("true")) {
                candidates.add(AdRepository.adList.get(i));
            }

        }

        Random random = new Random();
        // nextInt needs a positive bound, so at least one candidate must exist; with none it
        // throws IllegalArgumentException, which is why Activity_Main shows this dialog only
        // while AdRepository.isAdsEnabled(). A new Random is made on every call, so each call may
        // pick a different ad.
        final int index = random.nextInt(candidates.size());

        // Held in a final local so the ad row's click handler, which runs after h() returns, opens
        // the link of this same pick.
        final cls_varAds ad = candidates.get(index);

        titleView.setText(ad.getTitle());
        descView.setText(ad.getDescription());

        String imageUrl = ProgramHelper.toAbsoluteUrl(ad.getImage());

        Glide.with(getContext()).load(imageUrl).into(adImage);

        // The ad row opens the link with the stored activity first, then notifies the listener and
        // dismisses.
        adLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ProgramHelper.openUrl(activity, ad.getLink());
                listener.onAction();
                AdDialog.this.dismiss();
            }
        });

        laterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onAction();
                AdDialog.this.dismiss();
            }
        });

        // The close text and close image dismiss before calling onAction, the reverse of the later
        // button's order, and neither opens the link.
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                listener.onAction();
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                listener.onAction();
            }
        });

    }

}
