/*
 * Checks that CropActivity's crop view cuts out the rectangle dragged in picture coordinates, that
 * the rotate button turns the cut a quarter turn, and that Done without a picture shows a toast.
 * The test picture is written to the app's files folder and its path passed as the image_path
 * extra. drag converts picture coordinates to view coordinates through the view's image matrix, so
 * the test does not depend on how the picture is scaled on screen.
 */
package com.mt.potovdomkerashs.lvnyssa.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import com.mt.potovdomkerashs.lvnyssa.R;
import com.mt.potovdomkerashs.lvnyssa.appwiseclass.CropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropCustomImageViewTest {

    @Test
    public void dragCropsKnownRectangleAndRotateTurnsIt() throws Exception {
        // 100x80 white picture; at (10,20)-(40,40) a block whose left 10 columns are red, the rest green.
        Bitmap picture = Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        int[] block = new int[30 * 20];
        // i % 30 is the column inside the 30-wide block, so columns 0 to 9 are red and 10 to 29
        // green.
        for (int i = 0; i < block.length; i++) block[i] = i % 30 < 10 ? Color.RED : Color.GREEN;
        // Offset 0 and stride 30 read the block row by row, placing it at x 10 to 39 and y 20 to
        // 39.
        picture.setPixels(block, 0, 30, 10, 20, 30, 20);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CropActivity activity = Robolectric.buildActivity(CropActivity.class,
                new Intent().putExtra("image_path", file.getPath())).setup().get();
        // Runs the main-thread work queued while the activity started, before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        CropCustomImageView view = activity.findViewById(R.id.cropImageView);

        drag(view, 0, 0, 10, 20);     // top-left corner of the full-picture frame
        drag(view, 100, 80, 40, 40);  // bottom-right corner
        Bitmap cropped = view.getCroppedBitmap();
        // The frame now spans 10 to 40 across and 20 to 40 down: 30 by 20, exactly the block, red
        // at its left edge and green at its far corner.
        assertEquals(30, cropped.getWidth());
        assertEquals(20, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(0, 0));
        assertEquals(Color.GREEN, cropped.getPixel(29, 19));

        activity.findViewById(R.id.buttonRotateImage).performClick();
        cropped = view.getCroppedBitmap();
        // Width and height swap. The pixel checks match a clockwise quarter turn, which moves old
        // column x to new row x: red columns 0 to 9 become rows 0 to 9, and old column 10, which
        // is green, becomes row 10.
        assertEquals(20, cropped.getWidth());
        assertEquals(30, cropped.getHeight());
        assertEquals(Color.RED, cropped.getPixel(19, 9));     // left columns turned into the top rows
        assertEquals(Color.GREEN, cropped.getPixel(0, 10));
    }

    @Test
    public void doneWithoutPictureShowsFailToCrop() {
        // Without the image_path extra there is no picture, so Done must show only the
        // fail_to_crop toast and start nothing.
        CropActivity activity = Robolectric.buildActivity(CropActivity.class).setup().get();
        activity.findViewById(R.id.buttonDone).performClick();
        assertEquals(activity.getString(R.string.fail_to_crop), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void drag(CropCustomImageView view, float x0, float y0, float x1, float y1) {
        float[] p = {x0, y0, x1, y1};
        // mapPoints rewrites the array in place, turning both points from picture pixels into view
        // coordinates.
        view.getImageMatrix().mapPoints(p);
        // A down, one move and an up, 10 ms apart, make a single drag from the first point to the
        // second.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, p[2], p[3], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, p[2], p[3], 0));
    }
}
