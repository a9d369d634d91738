/*
 * Loads one photo scaled down to save memory and shows it in a square preview over the current
 * background colour, with BackgroundFragment hosted for the colour choice. setPhotoBackground is
 * the one place the colour changes: it updates both the preview and the value that saveAndReturn
 * later paints. Saving builds a square bitmap as large as the photo's longer side and writes it as
 * a JPEG in the Edited folder of the app directory. Only then is the result returned; a failure to
 * decode or write is shown as a toast instead.
 */
package com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.mt.potovdomkerashs.lvnyssa.R;
import com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.ui.BackgroundFragment;
import com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.ui.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Puts one selected photo ("image_path") on a background colour picked in BackgroundFragment.
 * Done saves the photo centred on a square of that colour and answers 1001 with the saved file
 * ("uri_new") and the photo's place in the selection ("position").
 */
public class PhotoEditorActivity extends FragmentActivity {
    private Bitmap photo;
    /**
     * White until a colour is picked, so pressing Done without a choice pads the photo with white.
     */
    private int backgroundColor = Color.WHITE;
    private int position;
    private View flEditorPhoto;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_photo_editor);
        // Defaults to 0 when the caller passes no index; it is only sent back in the result.
        this.position = getIntent().getIntExtra("position", 0);
        this.photo = decodePhoto(getIntent().getStringExtra("image_path"));
        if (this.photo == null) {
            Toast.makeText(this, "Unable to open this photo", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        this.flEditorPhoto = findViewById(R.id.flEditorPhoto);
        // A square preview, as the saved picture is square.
        this.flEditorPhoto.getLayoutParams().height = getResources().getDisplayMetrics().widthPixels;
        ((ImageView) findViewById(R.id.ivEditorPhoto)).setImageBitmap(this.photo);
        // Paints the starting colour so the preview and the saved output match from the start.
        setPhotoBackground(this.backgroundColor);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.flBackgroundFragment, new BackgroundFragment()).commit();
        }
        findViewById(R.id.editor_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoEditorActivity.this.saveAndReturn();
            }
        });
    }

    /**
     * Decodes the photo at most about 1280 pixels on its longer side.
     */
    private Bitmap decodePhoto(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits. A 4000 x 3000 photo tries 4000, then
        // 2000, then 1000, and decodes at a quarter of its size, about 1000 x 750. An unreadable
        // file reports no size above 1280, so the loop stops at once and the second decode returns
        // null, which onCreate handles.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1280) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public void setPhotoBackground(int color) {
        this.backgroundColor = color;
        this.flEditorPhoto.setBackgroundColor(color);
    }

    private void saveAndReturn() {
        // The square's side is the longer edge, so the photo fits without scaling. A 1000 x 750
        // photo is drawn at (0, 125), with 125-pixel bands above and below.
        int side = Math.max(this.photo.getWidth(), this.photo.getHeight());
        Bitmap edited = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(edited);
        // Filled first, so the colour shows only where the photo does not cover the square.
        canvas.drawColor(this.backgroundColor);
        canvas.drawBitmap(this.photo, (side - this.photo.getWidth()) / 2f, (side - this.photo.getHeight()) / 2f, null);
        File dir = new File(FileUtil.getAppDirectory(), "Edited");
        dir.mkdirs();
        // A millisecond timestamp gives each save its own file name.
        File file = new File(dir, "edited_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream whether or not writing succeeds.
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            edited.compress(Bitmap.CompressFormat.JPEG, 95, outputStream);
        } catch (IOException e) {
            Log.e("Developer", "Edited photo not saved : " + e.getMessage());
            Toast.makeText(this, "Unable to save the photo", Toast.LENGTH_SHORT).show();
            // When the write fails, the editor stays open with no result set, so Done can be
            // pressed again.
            return;
        }
        // 1001 is this screen's own result code. The position sends back the index that was
        // received, so the caller can put the edited file back in the same slot.
        setResult(1001, new Intent().putExtra("uri_new", file.getAbsolutePath()).putExtra("position", this.position));
        finish();
    }
}
