/*
 * Shows a title, an info text and a YouTube clip that are passed in as intent extras. onCreate
 * binds and styles the text views, reads the extras, takes the video id from the "v" query
 * parameter of the clip address and then starts the embedded player. If the player cannot
 * initialize, the screen shows a toast, closes, and hands the clip address to Activity_WebView.
 * attachBaseContext sets preferences, locale and font wrapping before the layout is inflated, and
 * the resume and pause callbacks set and clear ProgramHelper.currentActivity.
 */
package com.selnevia.Grow_height.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.selnevia.Grow_height.R;
import com.selnevia.Grow_height.modle.LinkConfig;
import com.selnevia.Grow_height.modle.PreferenceStore;
import com.selnevia.Grow_height.modle.ProgramHelper;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Activity_youtube_google extends YouTubeBaseActivity {

    TextView textViewTitle;
    TextView textViewInfo;

    /**
     * videoId is taken from clipUrl in onCreate; the player uses videoId, while the web fallback
     * uses the full clipUrl.
     */
    private String videoId,clipUrl;

    private PreferenceStore preferences;

    private void bindViews() {
        this.textViewTitle = (TextView) findViewById(R.id.infoo_activity_tv_title);
        this.textViewInfo = (TextView) findViewById(R.id.infoo_activity_tv_info);

        this.textViewTitle.setTypeface(ProgramHelper.getCountdownTypeface(this));
        ProgramHelper.applyFontToView(this, this.textViewInfo);

        // The info text aligns right for right-to-left languages and left otherwise.
        this.textViewInfo.setGravity(ProgramHelper.isRtlLanguage ? Gravity.RIGHT : Gravity.LEFT);


    }

    private void playVideo() {

        // Any exception while finding the view or starting initialization is swallowed, so the
        // text stays on screen without a video.
        try {
            YouTubePlayerView youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
            youTubePlayerView.initialize(LinkConfig.baseUrl, new YouTubePlayer.OnInitializedListener() {
                @Override
                public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
                    youTubePlayer.a(videoId);
                    youTubePlayer.L();
                }

                @Override
                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                    Toast.makeText(getApplicationContext(), youTubeInitializationResult.toString() + "Not Find Youtue App [ Install Youtube Application] ", Toast.LENGTH_LONG).show();
                    finish();
                    // Fall back to the web view when the YouTube player is unavailable
                    Intent intent = new Intent(Activity_youtube_google.this, Activity_WebView.class);
                    // The string concatenation turns a null clipUrl into the text "null" instead
                    // of passing a null extra.
                    intent.putExtra("url_youtube", ""+clipUrl);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    Activity_youtube_google.this.startActivity(intent);
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so the store is built from the incoming base context.
        if (preferences == null) preferences = new PreferenceStore(newBase);
        ProgramHelper.setPreferences(preferences);
        ProgramHelper.initSettings();
        ProgramHelper.setLocale(newBase, preferences.getLanguage());
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        } else {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The static flag is set after finishing, which records on ProgramHelper that the user
        // came back from this screen.
        ProgramHelper.backFromMotionDetail = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infoo);
        bindViews();

        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is filled in and the player is never initialized.
        if(bundle!=null) {
            String title = bundle.getString("title");
            String info = bundle.getString("info");
            clipUrl = bundle.getString("clip");
            Uri uri = Uri.parse(clipUrl);
            // For a clip address whose query is "v=abc123", this gives "abc123".
            videoId = uri.getQueryParameter("v");

            textViewTitle.setText(title);
            textViewInfo.setText(info);

            playVideo();

        }
    }

    @Override
    protected void onPause() {
        ProgramHelper.currentActivity = null;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ProgramHelper.currentActivity = this;
    }
}
