/*
 * Robolectric tests of the frame editors, run from the sub-category grid. openGrid stores one
 * downloaded frame in Room, selects a category through preferences and taps the frame. Each test
 * then feeds the editor a gallery photo or a camera shot, or opens a greetings card.
 * assertFramedAndShown checks the saved JPEG's size and colours, the copy in the creation folder,
 * the save page and the shared stream. After each test, the singletons that keep the old test's
 * folders or threads are reset.
 */
package com.mt.potovdomkerashs.lvnyssa.appwiseclass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.mt.potovdomkerashs.lvnyssa.R;
import com.mt.potovdomkerashs.lvnyssa.dpmaker.DpMakerPhotoEditing;
import com.mt.potovdomkerashs.lvnyssa.extra.AdClass;
import com.mt.potovdomkerashs.lvnyssa.photoframe.PhotoFramePhotoEditing;
import com.mt.potovdomkerashs.lvnyssa.room.CardItems;
import com.mt.potovdomkerashs.lvnyssa.room.DatabaseClient;
import com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.ui.FileUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FrameEditingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each test has its own files folder, so the one Room database must be reopened there; and
     * Robolectric quits Picasso's dispatcher thread after a test, so its singleton must go too.
     */
    @After
    public void dropSingletons() throws Exception {
        // The database is closed before its holder is nulled, so the next getInstance builds a new
        // one rather than reusing one tied to the old folder.
        DatabaseClient.getInstance(app).getAppDatabase().close();
        clear(DatabaseClient.class, "mInstance");
        clear(Picasso.class, "singleton");
        clearFileProviderRoots();
    }

    /** FileProvider keeps the roots it found first, and each test's folders are new. */
    private static void clearFileProviderRoots() throws Exception {
        // sCache is FileProvider's private static map; getDeclaredField throws if the field is not
        // there, failing the test.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * Nulls a static field by reflection; the null target passed to set works only because the
     * field is static.
     */
    private static void clear(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Robolectric's MediaStore shadow answers getBitmap with a blank 100x100; this runs Android's own. */
    @Implements(MediaStore.Images.Media.class)
    public static class RealGetBitmap {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
            // The @Direct reflector call skips the shadow, so the real method decodes the picked
            // file's own pixels.
            return reflector(Media.class).getBitmap(resolver, uri);
        }

        @ForType(MediaStore.Images.Media.class)
        interface Media {
            @Static @Direct Bitmap getBitmap(ContentResolver resolver, Uri uri);
        }
    }

    @Test
    @Config(shadows = RealGetBitmap.class)
    public void galleryPhotoIsFramedAndSavedForDpMaker() throws Exception {
        Activity grid = openGrid("DP Maker");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Choose from Library
        Intent pick = shadowOf(grid).getNextStartedActivity();
        // The 40x40 red photo is smaller than the 100x100 frame, so the size check later shows
        // that the photo was scaled to the frame.
        File photo = png(new File(app.getFilesDir(), "gallery.png"), solid(40, 40, Color.RED));
        // The result comes back with a file Uri as its data, as a gallery pick would.
        shadowOf(grid).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Activity editor = start(shadowOf(grid).getNextStartedActivity(), DpMakerPhotoEditing.class);
        editor.findViewById(R.id.editSave).performClick();
        assertFramedAndShown(editor, AdClass.dpMaker_folder_name);
    }

    @Test
    public void cameraPhotoGoesThroughCropToPhotoFrameSave() throws Exception {
        Activity grid = openGrid("Photo Frame");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Take Photo
        Intent camera = shadowOf(grid).getNextStartedActivity();
        // The editor reads the shot from the path it passed as EXTRA_OUTPUT, so the test writes
        // the photo there itself, creating the folder first.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shot.getParentFile().mkdirs();
        png(shot, solid(40, 40, Color.RED));
        // A camera result carries no data; the app is left to read the output file.
        shadowOf(grid).receiveResult(camera, Activity.RESULT_OK, null);

        Activity editor = start(shadowOf(grid).getNextStartedActivity(), PhotoFramePhotoEditing.class);
        editor.findViewById(R.id.editCrop).performClick();
        Intent crop = shadowOf(editor).getNextStartedActivity();
        // The crop screen gets the shot's own path.
        assertEquals(shot.getPath(), crop.getStringExtra("image_path"));
        Activity cropper = start(crop, CropActivity.class);
        cropper.findViewById(R.id.buttonDone).performClick();

        // Pressing Done returns to the photo-frame editor with the cropped picture.
        Activity cropped = start(shadowOf(cropper).getNextStartedActivity(), PhotoFramePhotoEditing.class);
        cropped.findViewById(R.id.editSave).performClick();
        assertFramedAndShown(cropped, AdClass.photoframe_folder_name);
    }

    @Test
    public void wishesCardOpensWithItsPicture() throws Exception {
        Activity grid = openGrid("Greetings Cards");
        Activity page = start(shadowOf(grid).getNextStartedActivity(), WhisesCardSavePage.class);
        // 100 is the width of the frame bitmap stored by openGrid, so the card shows the
        // downloaded picture.
        assertEquals(100, ((ImageView) page.findViewById(R.id.wishesCard)).getDrawable().getIntrinsicWidth());
    }

    /** A grid of one downloaded frame (blue border, clear middle), its picture tapped. */
    private Activity openGrid(String category) throws Exception {
        Bitmap frame = solid(100, 100, Color.BLUE);
        // Writes zeros, which are fully transparent, into the 60x60 square at (20, 20). This
        // leaves a 20-pixel blue border around a clear middle.
        frame.setPixels(new int[60 * 60], 0, 60, 20, 20, 60, 60);
        final CardItems row = new CardItems();
        row.setCid("5");
        row.setServer_id("1");
        row.setImage_url(png(new File(app.getFilesDir(), "frame.png"), frame).getPath());
        row.setLastDate(new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
        // The insert runs on its own thread, and join waits for it, so the row is stored before
        // the grid reads the table.
        Thread insert = new Thread(() -> DatabaseClient.getInstance(app).getAppDatabase().dataDao().insertCardItems(row));
        insert.start();
        insert.join();
        new AdClass().sharedPreferenceAcceptingString(app, "category_name", category);
        // The cid of 5 matches the row's cid, so the grid lists this row.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("cid", 5).apply();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Robolectric installs no manifest provider; Android would start Picasso's.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        Activity grid = Robolectric.buildActivity(SubCategories_Frame_Image_withRoom.class).setup().get();
        RecyclerView list = grid.findViewById(R.id.recyclerView);
        // Runs the main looper for up to 200 rounds of 10 ms until the list has a child. If none
        // appears, getChildAt(0) is null and the test fails there.
        for (int i = 0; i < 200 && list.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.getChildAt(0).findViewById(R.id.itemview_photoframe).performClick();
        return grid;
    }

    private void assertFramedAndShown(Activity editor, String name) throws Exception {
        // The editor saves under the category's folder name in the app's files folder.
        File file = new File(app.getFilesDir(), name + ".jpg");
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        // The saved picture has the frame's width of 100, not the photo's 40.
        assertEquals(100, saved.getWidth());
        // The point (50, 50) lies in the frame's clear middle and shows the red photo; (5, 5) lies
        // in the blue border.
        assertClose(Color.RED, saved.getPixel(50, 50));
        assertClose(Color.BLUE, saved.getPixel(5, 5));
        assertTrue(FileUtil.getCreationDirectory().list().length > 0);

        Activity page = start(shadowOf(editor).getNextStartedActivity(), FrameSavePage.class);
        assertEquals(100, ((ImageView) page.findViewById(R.id.outPut)).getDrawable().getIntrinsicWidth());

        // Share hands the saved picture on through the app's FileProvider.
        clearFileProviderRoots();
        // Created after the roots are cleared, the provider resolves its paths against this test's
        // folders.
        Robolectric.buildContentProvider(FileProvider.class).create();
        page.findViewById(R.id.spshare).performClick();
        // The share intent wraps the send intent in EXTRA_INTENT, as a chooser does.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        try (InputStream in = app.getContentResolver().openInputStream((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM))) {
            // The stream behind the shared Uri must match the saved file byte for byte.
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
    }

    private static void assertClose(int expected, int actual) {
        // Sums the differences of the three colour channels and ignores alpha, allowing for JPEG's
        // small colour shifts. Red 0xFF0000 read back as 0xF80302 differs by 7 + 3 + 2 = 12, so it
        // passes.
        int diff = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(actual), diff < 30);
    }

    /**
     * Checks that the intent targets the expected screen before building that screen with the
     * intent.
     */
    private static Activity start(Intent intent, Class<? extends Activity> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static Bitmap solid(int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static File png(File file, Bitmap bitmap) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
