/*
 * Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment: once its view is
 * made, it hands a player to the listener's onInitializationSuccess.
 */
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private YouTubePlayer.OnInitializedListener onInitializedListener;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    /** The key is not checked; nothing is fetched. */
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        onInitializedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView playerView = new TextView(inflater.getContext());
        if (onInitializedListener != null) {
            onInitializedListener.onInitializationSuccess(this, new CuedVideoPlayer(playerView), false);
        }
        return playerView;
    }
}
