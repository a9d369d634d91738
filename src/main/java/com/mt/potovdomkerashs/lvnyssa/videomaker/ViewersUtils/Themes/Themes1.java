package com.mt.potovdomkerashs.lvnyssa.videomaker.ViewersUtils.Themes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.mt.potovdomkerashs.lvnyssa.R;

/**
 * The slideshow themes. Each draws its own transition from one photo to the next and has its own
 * music (a raw resource).
 */
public enum Themes1 {
    /**
     * The next photo fades in over the current one.
     */
    Fade(R.raw.theme_fade) {
        @Override
        public void drawTransition(Canvas canvas, Bitmap first, Bitmap second, float progress) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(first, 0, 0, paint);
            paint.setAlpha(Math.round(progress * 255));
            canvas.drawBitmap(second, 0, 0, paint);
        }
    },
    /**
     * The next photo slides in from the right, pushing the current one out to the left.
     */
    Slide(R.raw.theme_slide) {
        @Override
        public void drawTransition(Canvas canvas, Bitmap first, Bitmap second, float progress) {
            float offset = progress * canvas.getWidth();
            canvas.drawBitmap(first, -offset, 0, null);
            canvas.drawBitmap(second, canvas.getWidth() - offset, 0, null);
        }
    };

    private final int music;

    Themes1(int music) {
        this.music = music;
    }

    public int getThemeMusic() {
        return music;
    }

    /**
     * Draws one frame of the transition: progress 0 shows the first photo, 1 the second. Both
     * bitmaps are the canvas' size.
     */
    public abstract void drawTransition(Canvas canvas, Bitmap first, Bitmap second, float progress);
}
