/*
 * Shows the page named by the "url_youtube" extra in a WebView with JavaScript and file access
 * enabled, hiding the progress bar when a page finishes loading. Connectivity is checked once at
 * create: with no network active or connecting, the WebView is hidden and nothing loads.
 * FullscreenChromeClient lays a video's custom view over the whole window and restores the saved
 * UI flags and orientation when it is hidden. attachBaseContext applies the stored language and
 * font wrapper, and ProgramHelper.currentActivity is set on start and cleared on pause.
 */
package com.selnevia.Grow_height.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.modle.PreferenceStore;
import com.selnevia.Grow_height.modle.ProgramHelper;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public  class Activity_WebView extends AppCompatActivity {

	private String url;
	private ProgressBar progressBar;
	private WebView webView;
	private PreferenceStore prefs;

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

	/**
	 * On each finished page the activity title becomes the page title and the progress bar is
	 * hidden; it is never shown again for later pages.
	 */
	class PageLoadClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			setTitle(view.getTitle());
			progressBar.setVisibility(View.GONE);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
	}

	/**
	 * Tracks the one custom view on screen; its fields are meaningful only between
	 * onShowCustomView and onHideCustomView.
	 */
	private class FullscreenChromeClient extends WebChromeClient {
		private View customView;
		private int originalSystemUiVisibility;
		private int originalOrientation;
		private CustomViewCallback customViewCallback;

		FullscreenChromeClient() {
		}

		/**
		 * A poster bitmap is returned only while a custom view is shown; otherwise null.
		 */
		public Bitmap getDefaultVideoPoster() {
			return customView == null ? null : BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.video_poster);
		}

		/**
		 * Undoes onShowCustomView in reverse: removes the view, restores the saved UI flags and
		 * orientation, then tells the WebView the view is gone and drops the callback.
		 */
		public void onHideCustomView() {
			((FrameLayout) getWindow().getDecorView()).removeView(customView);
			customView = null;
			getWindow().getDecorView().setSystemUiVisibility(originalSystemUiVisibility);
			setRequestedOrientation(originalOrientation);
			customViewCallback.onCustomViewHidden();
			customViewCallback = null;
		}

		/**
		 * A second show while one view is already up hides the current view and returns without
		 * showing the new one.
		 */
		public void onShowCustomView(View view, CustomViewCallback callback) {
			if (customView != null) {
				onHideCustomView();
				return;
			}
			customView = view;
			// The current flags and orientation are saved before anything changes so
			// onHideCustomView can put them back.
			originalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
			originalOrientation = getRequestedOrientation();
			customViewCallback = callback;
			((FrameLayout) getWindow().getDecorView()).addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			getWindow().getDecorView().setSystemUiVisibility(3846);
		}
	}

	/**
	 * After the activity finishes, ProgramHelper.backFromMotionDetail is set for code elsewhere to
	 * read.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		ProgramHelper.backFromMotionDetail = true;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Without extras, url stays null and is still handed to loadUrl when a network is
			// present.
			url = extras.getString("url_youtube");
		}
		progressBar = findViewById(R.id.progress_bar);
		webView = findViewById(R.id.web_view);
		progressBar.setVisibility(View.VISIBLE);

		webView.setWebViewClient(new PageLoadClient());
		webView.setWebChromeClient(new FullscreenChromeClient());

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);

		loadPageIfConnected();
	}

	/**
	 * Checks once per create; a connection that appears later does not trigger a load.
	 */
	private void loadPageIfConnected() {
		ConnectivityManager cm = (ConnectivityManager) getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
			// network available
			webView.loadUrl(url);
		} else {
			// network not available
			webView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		ProgramHelper.currentActivity = null;
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		ProgramHelper.currentActivity = this;
	}

}
