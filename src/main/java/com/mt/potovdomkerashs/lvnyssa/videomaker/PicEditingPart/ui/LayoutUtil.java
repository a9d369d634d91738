/*
 * Builds views placed by margins inside a FrameLayout and caches the default display's size.
 * createImageView and createLayer return children of the requested size, offset by left and top
 * margins from a centred position. ScreenUtil reads the display's width, height and metrics once
 * through VideoMaker.context and serves them from a lazily created singleton.
 */
package com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.ui;

import android.content.Context;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.ui.adapter.VideoMaker;

public class LayoutUtil {
 public static ImageView createImageView(Context context, int left, int top, int width, int height){
        ImageView imageView = new ImageView(context);
        FrameLayout.LayoutParams layoutParms = new FrameLayout.LayoutParams( width,  height);
        layoutParms.leftMargin = left;
        layoutParms.topMargin = top;
        // With centre gravity, FrameLayout centres the child and then shifts it right by
        // leftMargin and down by topMargin; a 200-wide child in a 1000-wide parent with left 50
        // starts at x = 400 + 50 = 450.
        layoutParms.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParms);
        // FIT_XY stretches the image to the exact width and height, ignoring aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
    public static FrameLayout createLayer(Context context, int left, int top, int width, int height){
        FrameLayout layer = new FrameLayout(context);
        FrameLayout.LayoutParams linLayoutParam = new FrameLayout.LayoutParams(width, height);
        linLayoutParam.leftMargin = left;
        linLayoutParam.topMargin = top;
        linLayoutParam.gravity = Gravity.CENTER;
        layer.setLayoutParams(linLayoutParam);
        return layer;
    }

    public static class ScreenUtil {
        private DisplayMetrics mMetrics = null;
        private PowerManager.WakeLock mWakeLock = null;
        private int mScreenWidth, mScreenHeight;



        private ScreenUtil() {
            mMetrics = new DisplayMetrics();
            // VideoMaker.context must be set before the first getInstance call, or this
            // constructor fails.
            WindowManager wm = (WindowManager)VideoMaker.context.getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay();
            // Captured once, so later rotation or window changes are not reflected in getWidth and
            // getHeight.
            mScreenWidth = d.getWidth();
            mScreenHeight = d.getHeight();
            d.getMetrics(mMetrics);
        }
        private static final String TAG = "LayoutUtil$ScreenUtil";
        private static ScreenUtil mInstance;
        /**
         * Not synchronized; the first caller builds the instance that every later call returns.
         */
        public static ScreenUtil getInstance() {
            if (mInstance == null) {
                mInstance = new ScreenUtil();
            }
            return mInstance;
        }

        public int getHeight() {
            return mScreenHeight;
        }

        public int getWidth() {
            return mScreenWidth;
        }

    }
}
