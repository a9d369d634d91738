package com.mt.potovdomkerashs.lvnyssa.videomaker.ViewersUtils;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.mt.potovdomkerashs.lvnyssa.videomaker.AllData.ImageData;
import com.mt.potovdomkerashs.lvnyssa.videomaker.LayoutUtils.MyApplication;
import com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.ui.FileUtil;
import com.mt.potovdomkerashs.lvnyssa.videomaker.ViewersUtils.Themes.Themes1;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Renders the slideshow's frames: for each pair of consecutive selected photos, 30 frames of the
 * theme's transition, saved as JPEG files in the frames' folder and listed in order in
 * MyApplication.video_images. Starts are handled one after another. A run goes on after the frames
 * already listed, redoes them from the first transition a drag touched (min_pos), and stops when
 * bbreak is set or another theme was chosen (whose own start follows).
 */
public class PhotoCreaterService extends IntentService {
    private static final int FRAMES = 30;
    /**
     * Width and height of a frame; a multiple of 16 for the H.264 encoder.
     */
    private static final int VIDEO_SIZE = 480;
    public static volatile boolean isImageComplate = false;
    private MyApplication application;

    public PhotoCreaterService() {
        super("PhotoCreaterService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isImageComplate = false;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        application = MyApplication.getInstance();
        String theme = intent.getStringExtra("selected_theme");
        Themes1 themes = Themes1.valueOf(theme);
        File folder = FileUtil.getImageInput(this);
        ArrayList<ImageData> images = application.getSelectedImages();
        Bitmap frame = Bitmap.createBitmap(VIDEO_SIZE, VIDEO_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        int i = application.video_images.size() / FRAMES;
        while (isSameRun(theme)) {
            if (application.min_pos != Integer.MAX_VALUE) {
                // A photo moved at min_pos changes the transitions into and out of it.
                i = Math.min(i, Math.max(application.min_pos - 1, 0));
                application.min_pos = Integer.MAX_VALUE;
            }
            if (i >= images.size() - 1) {
                break;
            }
            Bitmap first = loadPhoto(images.get(i).imagePath);
            Bitmap second = loadPhoto(images.get(i + 1).imagePath);
            int j = 0;
            for (; j < FRAMES && isSameRun(theme) && application.min_pos == Integer.MAX_VALUE; j++) {
                canvas.drawColor(Color.BLACK);
                themes.drawTransition(canvas, first, second, j / (float) (FRAMES - 1));
                int index = i * FRAMES + j;
                File file = new File(folder, String.format("frame_%05d.jpg", index));
                try (FileOutputStream outputStream = new FileOutputStream(file)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                } catch (IOException e) {
                    Log.e("Developer", "Frame not saved : " + e);
                }
                if (index < application.video_images.size()) {
                    application.video_images.set(index, file.getAbsolutePath());
                } else if (index == application.video_images.size()) {
                    application.video_images.add(file.getAbsolutePath());
                } else {
                    // The frames were cleared for a new run, which is queued after this one.
                    return;
                }
            }
            if (j == FRAMES) {
                i++;
            }
        }
        isImageComplate = isSameRun(theme);
    }

    private boolean isSameRun(String theme) {
        return !MyApplication.bbreak && theme.equals(application.getCurrentTheme());
    }

    /**
     * The photo scaled to fit a square frame, centred on black (all black if it can't be read).
     */
    private Bitmap loadPhoto(String path) {
        Bitmap fitted = Bitmap.createBitmap(VIDEO_SIZE, VIDEO_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(fitted);
        canvas.drawColor(Color.BLACK);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / VIDEO_SIZE);
        options.inJustDecodeBounds = false;
        Bitmap photo = BitmapFactory.decodeFile(path, options);
        if (photo == null) {
            Log.e("Developer", "Photo not read : " + path);
            return fitted;
        }
        float scale = Math.min((float) VIDEO_SIZE / photo.getWidth(), (float) VIDEO_SIZE / photo.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((VIDEO_SIZE - photo.getWidth() * scale) / 2, (VIDEO_SIZE - photo.getHeight() * scale) / 2);
        canvas.drawBitmap(photo, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        photo.recycle();
        return fitted;
    }
}
