/*
 * Loads the image named by the "image_path" extra into a free-ratio crop view that can also rotate
 * by 90 degrees. On Done, the cropped bitmap is written as a JPEG to the app's private files
 * directory under the name AdClass.temp and registered with MediaStore. One of two editors then
 * opens, chosen by the "category_name" preference that the home screen sets. Back returns to
 * SubCategories_Frame_Image_withRoom instead of the previous screen.
 */
package com.mt.potovdomkerashs.lvnyssa.appwiseclass;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.mt.potovdomkerashs.lvnyssa.R;
import com.mt.potovdomkerashs.lvnyssa.dpmaker.DpMakerPhotoEditing;
import com.mt.potovdomkerashs.lvnyssa.extra.AdClass;
import com.mt.potovdomkerashs.lvnyssa.extra.CropCustomImageView;
import com.mt.potovdomkerashs.lvnyssa.photoframe.PhotoFramePhotoEditing;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class CropActivity extends Activity {
    private String TAG = "Developer";
    private CropCustomImageView mCropView;
    private Bitmap cropped;
    AdClass adClass = new AdClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_cropping);

        /************************************************
         *
         * Crop Image View Settings Start From Here
         *
         *************************************************/
        mCropView = (CropCustomImageView) findViewById(R.id.cropImageView);
        findViewById(R.id.buttonDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null crop result shows the fail_to_crop toast and stays on this screen, so no
                // editor opens without an image.
                cropped = mCropView.getCroppedBitmap();
                if (cropped != null) {
                    // The image is saved before navigating. saveImage catches every exception, so
                    // the editor still opens if saving fails.
                    saveImage(cropped);
                    String categoryName = adClass.sharedPreferenceReturningString(CropActivity.this, "category_name");
                    moveToWhichActivity(categoryName);
                } else {
                    Toast.makeText(CropActivity.this, R.string.fail_to_crop, Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.buttonRotateImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCropView.rotateImage(CropCustomImageView.RotateDegrees.ROTATE_90D);
            }
        });
        /************************************************
         *
         * Crop Image View Settings Ends From Here
         *
         *************************************************/


        Intent intent = getIntent();
        if (intent.hasExtra("image_path")) {
            String imgPath = intent.getStringExtra("image_path");
            Log.e(TAG, "Image Path From Other Activity is :---- " + imgPath);
            // decodeFile returns null when the path cannot be read or decoded, and that null goes
            // to the crop view unchanged; a readable image is decoded at full size, with no
            // sampling options.
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            mCropView.setImageBitmap(bitmap);

        } else {
            Log.e(TAG, "Image Path From Other Activity is Null .......  ): ): ");
        }
        // The free ratio lets the crop frame take any width-to-height proportion.
        mCropView.setCropMode(CropCustomImageView.CropMode.RATIO_FREE);

    }

    private void moveToWhichActivity(String categoryName) {
        // Only "Photo Frame" (what HomeActivity stores), in any letter case, goes to
        // PhotoFramePhotoEditing. Every other value, including an empty one, goes to DpMakerPhotoEditing.
        if (categoryName.equalsIgnoreCase("Photo Frame")) {
            Intent cropImage = new Intent(getApplicationContext(), PhotoFramePhotoEditing.class);
            startActivity(cropImage);
        } else {
            Intent cropImage = new Intent(getApplicationContext(), DpMakerPhotoEditing.class);
            startActivity(cropImage);
        }
    }

    private void saveImage(Bitmap bitmap) {
        OutputStream outputStream = null;
        String filePath = getFilesDir().getAbsolutePath();
        File dir = new File(filePath + "/");
        if (!dir.exists())
            dir.mkdir();
        // FileOutputStream truncates an existing file, so each crop replaces the previous file of
        // the same name rather than adding a new one.
        String fileName = AdClass.temp +".jpg";
        File file = new File(dir, fileName);
        try {
            outputStream = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality setting, keeping the most detail at the cost
            // of file size.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

            ContentValues content = new ContentValues();
            // The MediaStore row points DATA at this private path and uses the file's
            // last-modified time, in milliseconds, as DATE_TAKEN.
            content.put(MediaStore.Images.Media.DATA, file.getPath());
            content.put(MediaStore.Images.Media.DATE_TAKEN, file.lastModified());
            getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);
            getApplication().getContentResolver().notifyChange(Uri.parse("file://" + file.getPath()), null);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() already finishes this activity; with CLEAR_TOP plus SINGLE_TOP, an
        // existing SubCategories_Frame_Image_withRoom in the task is reused through onNewIntent
        // and the activities above it are closed.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), SubCategories_Frame_Image_withRoom.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
        finish();
    }

}
