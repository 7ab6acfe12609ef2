// Stand-in for the YouTube Android Player API's YouTubePlayer: the calls the app makes on a player.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    void setPlayerStyle(PlayerStyle style);

    /** Loads the video without playing it. */
    void cueVideo(String videoId);

    enum PlayerStyle {
        MINIMAL
    }

    /** What made the player; YouTubePlayerSupportFragment is one. */
    interface Provider {
    }

    interface OnInitializedListener {

        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
