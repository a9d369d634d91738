/*
 * Decodes two bitmaps in onCreate, the user's photo and the frame overlay, and keeps them in
 * fields that the save button later composes into one JPEG. Crop passes the photo path to
 * CropActivity and finishes this page. Subclasses change only the output file name, by overriding
 * outputName.
 */
package com.mt.potovdomkerashs.lvnyssa.dpmaker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.mt.potovdomkerashs.lvnyssa.R;
import com.mt.potovdomkerashs.lvnyssa.appwiseclass.CropActivity;
import com.mt.potovdomkerashs.lvnyssa.appwiseclass.FrameSavePage;
import com.mt.potovdomkerashs.lvnyssa.extra.AdClass;
import com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.ui.FileUtil;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows the user's photo under the chosen frame. The photo is the "image_path" extra, or the crop
 * result <filesDir>/<AdClass.temp>.jpg when CropActivity opens this page (it passes no extra).
 * Save draws the photo stretched to the frame's size with the frame on top, writes it where
 * FrameSavePage reads it and a copy into the creation folder, then opens FrameSavePage.
 */
public class DpMakerPhotoEditing extends Activity {
    String TAG = "Developer";
    String imagePath;
    Bitmap photo;
    Bitmap frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editing);

        Intent intent = getIntent();
        if (intent.hasExtra("image_path")) {
            imagePath = intent.getStringExtra("image_path");
        } else {
            imagePath = new File(getFilesDir(), AdClass.temp + ".jpg").getAbsolutePath();
        }
        // When no frame path is stored or the file can't be decoded, frame ends up null and
        // saveImage then uses the photo's own size.
        String framePath = new AdClass().sharedPreferenceReturningString(this, "img_path_from_local_storage");
        Log.e(TAG, "Editing photo " + imagePath + " in frame " + framePath);
        // decodeFile returns null for a missing or unreadable file; saveImage checks photo for
        // that, while the ImageView just shows nothing.
        photo = BitmapFactory.decodeFile(imagePath);
        frame = BitmapFactory.decodeFile(framePath);
        ((ImageView) findViewById(R.id.editPhoto)).setImageBitmap(photo);
        ((ImageView) findViewById(R.id.editFrame)).setImageBitmap(frame);

        findViewById(R.id.editCrop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), CropActivity.class).putExtra("image_path", imagePath));
                // Finishing here avoids leaving a stale editor under the one the crop screen opens
                // afterwards.
                finish();
            }
        });
        findViewById(R.id.editSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
    }

    /**
     * The name (without ".jpg") of the file in getFilesDir() that FrameSavePage reads.
     */
    protected String outputName() {
        return AdClass.dpMaker_folder_name;
    }

    private void saveImage() {
        if (photo == null) {
            Toast.makeText(this, "Unable to load image", Toast.LENGTH_SHORT).show();
            return;
        }
        // The output takes the frame's size so the frame is drawn at 1:1. For example, a 1080x1080
        // frame over a 3000x2000 photo gives 1080x1080, with the photo scaled by 0.36 across and
        // 0.54 down, so its aspect ratio is not kept.
        int width = frame != null ? frame.getWidth() : photo.getWidth();
        int height = frame != null ? frame.getHeight() : photo.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // A null source rect draws the whole photo into the destination rect, and
        // FILTER_BITMAP_FLAG smooths the scaling.
        canvas.drawBitmap(photo, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        if (frame != null) {
            // Drawn second so the frame covers the photo, whose pixels show only through the
            // frame's transparent parts.
            canvas.drawBitmap(frame, 0, 0, null);
        }
        try {
            // Fixed name, so each save replaces the previous file that FrameSavePage reads.
            writeJpeg(result, new File(getFilesDir(), outputName() + ".jpg"));
            // The timestamp gives each save its own file in the creation folder, which MyCreation
            // lists.
            writeJpeg(result, new File(FileUtil.getCreationDirectory(), outputName() + "_" + System.currentTimeMillis() + ".jpg"));
        } catch (Exception e) {
            Log.e(TAG, "Unable to save image, " + e);
            Toast.makeText(this, "Unable to save image", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only when both writes succeed; if either throws, the page stays open with a
        // toast, and the first file may already be rewritten.
        startActivity(new Intent(getApplicationContext(), FrameSavePage.class));
    }

    private void writeJpeg(Bitmap bitmap, File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        // Quality 100 is the highest JPEG quality setting.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.flush();
        out.close();
    }
}
