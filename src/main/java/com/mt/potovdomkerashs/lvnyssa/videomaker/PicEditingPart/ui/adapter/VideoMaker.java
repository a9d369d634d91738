package com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.ui.adapter;

import android.content.Context;

/**
 * Holds the application context for code that has none at hand, such as LayoutUtil.ScreenUtil.
 */
public class VideoMaker {
    public static Context context;

    public static void create(Context context) {
        VideoMaker.context = context;
    }
}
