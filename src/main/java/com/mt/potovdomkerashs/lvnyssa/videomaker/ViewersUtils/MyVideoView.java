/*
 * Passes VideoView's pause and start calls on to a listener, if one is set, after the player has
 * acted on them. With no listener, both calls behave as plain VideoView calls.
 */
package com.mt.potovdomkerashs.lvnyssa.videomaker.ViewersUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells its listener when it is paused or started.
 */
public class MyVideoView extends VideoView {
    private PlayPauseListner listner;

    public interface PlayPauseListner {
        void onVideoPause();

        void onVideoPlay();
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any earlier listener; null turns the reports off.
     */
    public void setOnPlayPauseListner(PlayPauseListner listner) {
        this.listner = listner;
    }

    @Override
    public void pause() {
        super.pause();
        if (listner != null) {
            listner.onVideoPause();
        }
    }

    @Override
    public void start() {
        super.start();
        if (listner != null) {
            listner.onVideoPlay();
        }
    }
}
