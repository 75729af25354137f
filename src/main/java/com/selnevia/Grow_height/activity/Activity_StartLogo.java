/*
 * Splash screen that picks the first real screen. While the tutorial flag is set, each start
 * stores the device language (or English) as the app language, then after the delay opens
 * Activity_GetHeight_Weight; once the flag is cleared it opens Activity_Main instead.
 */
package com.selnevia.Grow_height.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.modle.PreferenceStore;
import com.selnevia.Grow_height.modle.ProgramHelper;

import java.util.Locale;

/**
 * Splash screen. It opens the next screen 3500 ms after each start; a stop cancels that.
 */
public  class Activity_StartLogo extends AppCompatActivity {
	private PreferenceStore prefs;
	/**
	 * Posts to the looper of the thread that creates the activity; onStop passes a null token,
	 * which removes every pending post.
	 */
	private final Handler handler = new Handler();

	/**
	 * Runs only while the tutorial flag is set. A device language found in
	 * ProgramHelper.languageCodes is stored with its index; otherwise the else branch, reached
	 * only on the last index without a match, stores "en" and index 0. With three codes and no
	 * match, that happens at i = 2.
	 */
	private void checkLanguage() {
		if (prefs.isTutorShow()) {
			final String localeCode = Locale.getDefault().getLanguage();
			for (int i = 0; i < ProgramHelper.languageCodes.length; i++) {
				if (ProgramHelper.languageCodes[i].equals(localeCode)) {
					prefs.setLanguage(localeCode);
					prefs.setIndexLangLoseBelly(i);
					break;
				} else if (i >= ProgramHelper.languageCodes.length - 1) {
					prefs.setLanguage("en");
					prefs.setIndexLangLoseBelly(0);
				}
			}
			ProgramHelper.setPreferences(prefs);
		}

	}

	public void openNextScreen() {
		finish();
		startActivity(prefs.isTutorShow() ? new Intent(this, Activity_GetHeight_Weight.class)
				: new Intent(this, Activity_Main.class));
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_logo);
		final ImageView logoImage = findViewById(R.id.logo_image);
		YoYo.with(Techniques.Flash)
				.delay(400)
				.playOn(logoImage);
		prefs = new PreferenceStore(this);
	}


	@Override
	protected void onStart() {
		super.onStart();
		checkLanguage();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				openNextScreen();
			}
		}, 3500);
	}

	@Override
	protected void onStop() {
		super.onStop();
		handler.removeCallbacksAndMessages(null);
	}

}
