/*
 * Shows the introduction for one program type, Under18, Over18 or dress, parsed from the
 * "gettypeSteps" extra by ProgramHelper.parseProgramType, setting the header image, age line and
 * texts for that type. The start button records the type in ProgramHelper.currentProgram and opens
 * Activity_menu_Exercise_Dress for dress or Activity_ListDays for the others, then finishes. A
 * banner ad is loaded during binding, resumed on start, paused on pause and destroyed with the
 * activity. The header content and image fade as the app bar collapses.
 */
package com.selnevia.Grow_height.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.modle.App;
import com.selnevia.Grow_height.modle.PreferenceStore;
import com.selnevia.Grow_height.modle.ProgramHelper;
import com.google.android.material.appbar.AppBarLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public  class Activity_about extends AppCompatActivity {

	private ProgramHelper.ProgramType type = null;
	private String typeSteps;
	private AppBarLayout appBar;
	private LinearLayout headerContent;
	private ImageView headerImage;
	private RelativeLayout dressButton;
	private PreferenceStore prefs;

	/**
	 * type must be set before this runs: switching on a null enum throws NullPointerException. The
	 * three cases differ only in image, age label and body text; footer and small text are the
	 * same.
	 */
	private void bindContent() {
		TextView ageInfo = (TextView) findViewById(R.id.tvInsideSet);
		TextView infoText = (TextView) findViewById(R.id.tvInsideStage);
		TextView smallInfoText = (TextView) findViewById(R.id.tvInsideStageNo);
		TextView infoSource = (TextView) findViewById(R.id.tvSourceInfo);
		headerImage = (ImageView) findViewById(R.id.tv_image);
		dressButton = (RelativeLayout) findViewById(R.id.btnStartMainDress);
		TextView chapterTitle = (TextView) findViewById(R.id.tvChapterNo);
		chapterTitle.setText(getString(R.string.title_about_dress) + "...");
		appBar = (AppBarLayout) findViewById(R.id.app_bar);
		headerContent = (LinearLayout) findViewById(R.id.header_content);
		
		// The age line gets the countdown typeface, while the other three texts get the font
		// chosen by ProgramHelper.applyFontToView.
		ageInfo.setTypeface(ProgramHelper.getCountdownTypeface(this));
		ProgramHelper.applyFontToView(this, infoText);
		ProgramHelper.applyFontToView(this, smallInfoText);
		ProgramHelper.applyFontToView(this, infoSource);


		switch (type) {
			case Under18:
				headerImage.setImageResource(R.drawable.c_1);
				ageInfo.setText(getString(R.string.choose_age) + " : " + getString(R.string.selectionA));
				infoText.setText(getText(R.string.lorem_ipsum_under_18));
				smallInfoText.setText(getText(R.string.contains));
				infoSource.setText(getString(R.string.Source1Footer));
				break;
			case Over18:
				headerImage.setImageResource(R.drawable.over18);
				ageInfo.setText(getString(R.string.choose_age) + " : " + getString(R.string.selectionB));
				infoText.setText(getText(R.string.lorem_ipsum_over_18));
				smallInfoText.setText(getText(R.string.contains));
				infoSource.setText(getString(R.string.Source1Footer));
				break;
			case dress:
				headerImage.setImageResource(R.drawable.bg_dress);
				ageInfo.setText(getString(R.string.choose_age) + " : " + getString(R.string.dress));
				infoText.setText(getText(R.string.lorem_ipsum_dress));
				smallInfoText.setText(getText(R.string.contains));
				infoSource.setText(getString(R.string.Source1Footer));
				break;
		}
		App.loadAd(this, "", App.AdType.banner);
		// For a right-to-left language the three text blocks are right-aligned; the age line keeps
		// its layout gravity.
		if (ProgramHelper.isRtlLanguage) {
			infoText.setGravity(Gravity.RIGHT);
			smallInfoText.setGravity(Gravity.RIGHT);
			infoSource.setGravity(Gravity.RIGHT);
		}
	}


	@Override
	protected void attachBaseContext(Context newBase) {
		if (prefs == null)
			prefs = new PreferenceStore(newBase);
		ProgramHelper.setPreferences(prefs);
		ProgramHelper.initSettings();
		ProgramHelper.setLocale(newBase, prefs.getLanguage());
		super.attachBaseContext(Build.VERSION.SDK_INT > Build.VERSION_CODES.P
				? ViewPumpContextWrapper.wrap(newBase)
				: CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Without extras, typeSteps stays null and is passed as is to parseProgramType.
			typeSteps = extras.getString("gettypeSteps");
		}
		type = ProgramHelper.parseProgramType(typeSteps);

		bindContent();
		dressButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking also records this screen's program as ProgramHelper.currentProgram. This
				// screen finishes after starting the next one.
				Intent intent;
				if ((ProgramHelper.currentProgram = type).equals(ProgramHelper.ProgramType.dress)) {
					intent = new Intent(getApplicationContext(),
							Activity_menu_Exercise_Dress.class);
					intent.putExtra("gettypeSteps",ProgramHelper.ProgramType.dress.toString());
				} else {
					intent = new Intent(getApplicationContext(),
							Activity_ListDays.class);
					intent.putExtra("gettypeSteps", type.toString());
				}
				startActivity(intent);
				finish();
			}
		});





		appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			// collapsed flips only when the collapse percentage crosses 20, in either direction;
			// totalScrollRange caches the bar's range.
			private boolean collapsed;
			private int totalScrollRange;

			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {

				// percentage is getY() over the scroll range, from 0 down to -1 as the bar
				// collapses; at -0.25 both header views get alpha 0.75.
				final float boundedOffset = appBarLayout.getY();
				float percentage = boundedOffset / appBarLayout.getTotalScrollRange();
				headerContent.setAlpha(1.0f - (-percentage));
				headerImage.setAlpha(1.0f - (-percentage));



				// The range is read on the first callback and then kept; if it was 0 then, it is
				// read again on the next callback.
				if (totalScrollRange == 0) {
					totalScrollRange = appBarLayout.getTotalScrollRange();
				}

				// Integer division: a range of 400 with offset -100 gives 25, setting collapsed;
				// offset -60 gives 15 and clears it.
				int percentageApp = (Math.abs(offset) * 100 / totalScrollRange);
				if (percentageApp >= 20 && !collapsed) {
					collapsed = true;
				}

				if (percentageApp < 20 && collapsed) {
					collapsed = false;
				}

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys the banner loaded in bindContent when the screen goes away.
		App.destroyAd(App.AdType.banner, this);
	}

	@Override
	protected void onPause() {
		ProgramHelper.currentActivity = null;
		super.onPause();
		// Banner is paused here and resumed in onStart, not onResume.
		App.pauseAd(App.AdType.banner, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set in onStart and cleared in onPause, so after a pause it stays null until the next
		// start.
		ProgramHelper.currentActivity = this;
		App.resumeAd(App.AdType.banner, this);
	}


}
