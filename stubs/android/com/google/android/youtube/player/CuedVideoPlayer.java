/*
 * Stand-in for the YouTube Android Player API's player: plays nothing; it keeps the cued video id
 * and shows it as text.
 */
package com.google.android.youtube.player;

import android.widget.TextView;

public class CuedVideoPlayer implements YouTubePlayer {

    private final TextView view;
    private PlayerStyle playerStyle;
    private String cuedVideoId;

    CuedVideoPlayer(TextView view) {
        this.view = view;
    }

    @Override
    public void setPlayerStyle(PlayerStyle style) {
        playerStyle = style;
    }

    @Override
    public void cueVideo(String videoId) {
        cuedVideoId = videoId;
        view.setText(videoId);
    }
}
