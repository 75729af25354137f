// Stand-in for the unserved YouTube Android Player API: why a player could not be set up.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
