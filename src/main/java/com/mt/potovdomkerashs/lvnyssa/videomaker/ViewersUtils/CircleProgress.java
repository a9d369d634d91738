/*
 * Draws a round-capped arc of three quarters of a circle and turns it by redrawing itself. While
 * spinning, each onDraw moves the start angle on and asks for the next draw 16 ms later, so the
 * loop lives in the draw calls and ends at the first draw after stopAnim().
 */
package com.mt.potovdomkerashs.lvnyssa.videomaker.ViewersUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc shown while the video is being made; startAnim() sets it turning, stopAnim()
 * stops it.
 */
public class CircleProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float startAngle = 0;
    private boolean isSpinning = false;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.parseColor("#FF4081"));
    }

    public void startAnim() {
        isSpinning = true;
        invalidate();
    }

    public void stopAnim() {
        isSpinning = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a twelfth of the shorter side, and the oval is inset by a whole stroke; a
        // 240-pixel view gets a stroke of 20 and an oval from 20 to 220.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(oval, startAngle, 270, false, paint);
        if (isSpinning) {
            // 6 degrees every 16 ms: one turn a second.
            startAngle = (startAngle + 6) % 360;
            postInvalidateDelayed(16);
        }
    }
}
