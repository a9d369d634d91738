package com.mt.potovdomkerashs.lvnyssa.videomaker.LayoutUtils;

/**
 * Told by VideoCreateService how far the video is, in percent, and where it was written.
 */
public interface OnProgressReceiver {
    void onImageProgressFrameUpdate(float progress);

    void onVideoProgressFrameUpdate(float progress);

    void onProgressFinish(String path);
}
