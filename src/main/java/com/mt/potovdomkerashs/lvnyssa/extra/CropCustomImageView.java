/*
 * Keeps the crop frame in the bitmap's pixel coordinates and converts it to view coordinates
 * through getImageMatrix only for drawing and hit-testing. onTouchEvent decides on ACTION_DOWN
 * which part is dragged. On each ACTION_MOVE it divides the finger's view delta by the display
 * scale and hands it to moveFrame, which clamps the frame to the bitmap. setImageBitmap resets the
 * frame to the whole picture, rotateImage turns the frame with the picture, and getCroppedBitmap
 * copies the framed pixels.
 */
package com.mt.potovdomkerashs.lvnyssa.extra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView (fit-center) with a crop frame over the picture. A touch near a corner drags that
 * corner, a touch inside the frame moves it. The frame is kept in image pixels, so
 * getCroppedBitmap cuts exactly that part of the (rotated) picture.
 */
public class CropCustomImageView extends ImageView {

    /**
     * Only free-ratio cropping exists, so corner drags change width and height independently.
     */
    public enum CropMode {RATIO_FREE}

    public enum RotateDegrees {
        ROTATE_90D(90);
        /**
         * Degrees given to Matrix.postRotate; positive values turn clockwise on screen.
         */
        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }
    }

    private Bitmap mBitmap;
    /**
     * Crop frame in bitmap pixels, null while no bitmap is set; rotateImage and the touch code
     * change it in place.
     */
    private RectF mCropRect;
    private CropMode mCropMode = CropMode.RATIO_FREE;
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadowPaint = new Paint();
    /**
     * Distance in view pixels from a frame edge that still counts as touching it: 24dp, which is
     * 72px at density 3.
     */
    private final float mTouchPadding;
    // -1 none, 0 move, 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right
    private int mTouchArea = -1;
    /**
     * View position of the previous touch event, so each move applies only the change since then.
     */
    private float mLastX, mLastY;

    public CropCustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTouchPadding = 24 * density;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
        mFramePaint.setColor(Color.WHITE);
        // Semi-transparent black that dims the picture outside the frame.
        mShadowPaint.setColor(0x88000000);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmap = bm;
        // Each new bitmap starts with the frame covering all of it, e.g. 0,0 to 800,600 for an
        // 800x600 picture.
        mCropRect = bm == null ? null : new RectF(0, 0, bm.getWidth(), bm.getHeight());
        super.setImageBitmap(bm);
    }

    public void setCropMode(CropMode mode) {
        mCropMode = mode;
        invalidate();
    }

    public void rotateImage(RotateDegrees degrees) {
        if (mBitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.value);
        // With filter true the result is smoothed; for 90 degrees the new bitmap has its width and
        // height swapped.
        Bitmap rotated = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
        // Turn the frame with the picture, so it keeps holding the same part of it.
        RectF bounds = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        // Rotating about the origin moves the picture into negative x, and bounds now hold where
        // it lands: an 800x600 picture turned 90 degrees spans x -600..0 and y 0..800.
        matrix.mapRect(bounds);
        // Shifting by the negative corner moves the rotated bounds to start at 0,0, matching the
        // pixel layout createBitmap produced.
        matrix.postTranslate(-bounds.left, -bounds.top);
        // Traced with the 800x600 example, a frame from 0,0 to 100,50 maps to x -50..0, y 0..100,
        // and after the 600 shift to x 550..600, y 0..100.
        matrix.mapRect(mCropRect);
        mBitmap = rotated;
        super.setImageBitmap(rotated);
        invalidate();
    }

    public Bitmap getCroppedBitmap() {
        if (mBitmap == null) {
            return null;
        }
        int left = Math.round(mCropRect.left);
        int top = Math.round(mCropRect.top);
        // At least 1 because createBitmap rejects a zero width or height; e.g. edges at 10.4 and
        // 10.45 both round to 10, and the width becomes 1.
        int width = Math.max(1, Math.round(mCropRect.right) - left);
        int height = Math.max(1, Math.round(mCropRect.bottom) - top);
        return Bitmap.createBitmap(mBitmap, left, top, width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCropRect == null) {
            return;
        }
        // getImageMatrix maps bitmap pixels into the view, so the shading and outline line up with
        // the picture as drawn.
        RectF image = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        RectF frame = new RectF(mCropRect);
        getImageMatrix().mapRect(image);
        getImageMatrix().mapRect(frame);
        // Four bands cover the picture outside the frame: full-width strips above and below it,
        // then the left and right pieces level with the frame, so no area is shaded twice.
        canvas.drawRect(image.left, image.top, image.right, frame.top, mShadowPaint);
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, mShadowPaint);
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, mShadowPaint);
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, mShadowPaint);
        // The white outline is drawn last, on top of the shading.
        canvas.drawRect(frame, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCropRect == null) {
            // Without a bitmap the view takes no touches, so a parent can handle them.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF frame = new RectF(mCropRect);
                getImageMatrix().mapRect(frame);
                boolean nearLeft = Math.abs(x - frame.left) <= mTouchPadding;
                boolean nearRight = Math.abs(x - frame.right) <= mTouchPadding;
                boolean nearTop = Math.abs(y - frame.top) <= mTouchPadding;
                boolean nearBottom = Math.abs(y - frame.bottom) <= mTouchPadding;
                // Corners are tested before the inside, so a touch within the padding of a corner
                // grabs that corner even when it lies inside the frame. When the frame is smaller
                // than the padding, the earlier test wins, e.g. top-left over top-right. A touch
                // outside the frame and away from the corners sets -1, and the later moves then
                // change nothing.
                if (nearLeft && nearTop) mTouchArea = 1;
                else if (nearRight && nearTop) mTouchArea = 2;
                else if (nearLeft && nearBottom) mTouchArea = 3;
                else if (nearRight && nearBottom) mTouchArea = 4;
                else if (frame.contains(x, y)) mTouchArea = 0;
                else mTouchArea = -1;
                mLastX = x;
                mLastY = y;
                // Stops a scrolling parent from taking over the gesture once it starts, even when
                // the touch missed the frame.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // mapRadius(1) gives the matrix's scale, e.g. 0.5 when a 2000px-wide picture is
                // fitted into 1000px; a 30px finger move then becomes 60 bitmap pixels.
                float scale = getImageMatrix().mapRadius(1f);
                float dx = (x - mLastX) / scale;
                float dy = (y - mLastY) / scale;
                mLastX = x;
                mLastY = y;
                moveFrame(dx, dy);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchArea = -1;
                return true;
        }
        return false;
    }

    private void moveFrame(float dx, float dy) {
        float w = mBitmap.getWidth();
        float h = mBitmap.getHeight();
        RectF r = mCropRect;
        if (mTouchArea == 0) {
            // A move clamps the shift so no edge leaves the bitmap and the size stays the same: a
            // frame at left 20 asked to move by -50 moves only by -20.
            dx = Math.max(-r.left, Math.min(dx, w - r.right));
            dy = Math.max(-r.top, Math.min(dy, h - r.bottom));
            r.offset(dx, dy);
            return;
        }
        // A corner drag moves only the two edges of that corner, and each edge stays inside the
        // bitmap and at least 1 pixel from the opposite edge; dragging the left edge of 100..300
        // by +250 stops at 299.
        if (mTouchArea == 1 || mTouchArea == 3) r.left = Math.max(0, Math.min(r.left + dx, r.right - 1));
        if (mTouchArea == 2 || mTouchArea == 4) r.right = Math.min(w, Math.max(r.right + dx, r.left + 1));
        if (mTouchArea == 1 || mTouchArea == 2) r.top = Math.max(0, Math.min(r.top + dy, r.bottom - 1));
        if (mTouchArea == 3 || mTouchArea == 4) r.bottom = Math.min(h, Math.max(r.bottom + dy, r.top + 1));
    }
}
