// Stand-in for the unserved YouTube Android Player API: the player handed to a successful initialize.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void a(String videoId);

    void L();

    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
