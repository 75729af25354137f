// Stand-in for the unserved YouTube Android Player API: with no YouTube service here, initialize always reports SERVICE_MISSING.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING));
    }
}
