/*
 * Drives the photo-selection flow on Robolectric: the home screen, album and photo picking in
 * MT_SelectPhotos, drag reordering in MT_ArrangePhotos, a round trip through PhotoEditorActivity
 * and the hand-off to MT_EditVideo. setUp writes three small single-colour images into two folders
 * of fake external storage, so the albums and their counts are known in advance. Both tests read
 * the selection through MyApplication, so the order of taps sets the expected order of paths.
 */
package com.mt.potovdomkerashs.lvnyssa.videomaker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mt.potovdomkerashs.lvnyssa.R;
import com.mt.potovdomkerashs.lvnyssa.appwiseclass.HomeActivity;
import com.mt.potovdomkerashs.lvnyssa.videomaker.AllData.ImageData;
import com.mt.potovdomkerashs.lvnyssa.videomaker.LayoutUtils.MyApplication;
import com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.PhotoEditorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SelectArrangeTest {
    /**
     * The Robolectric application cast to MyApplication; the helpers read album lists and the
     * current selection from it.
     */
    private MyApplication app;
    private File beach0, beach1, party0;

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Granted before any activity is built, so the screens find these permissions already
        // held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File root = Environment.getExternalStorageDirectory();
        // Two photos in DCIM/Beach and one in Party; the test later expects albums labelled "Beach
        // (2)" and "Party (1)".
        beach0 = photo(new File(root, "DCIM/Beach"), "b0.jpg", Color.BLUE);
        beach1 = photo(new File(root, "DCIM/Beach"), "b1.png", Color.GREEN);
        party0 = photo(new File(root, "Party"), "p0.jpg", Color.YELLOW);
    }

    /** A 40x20 photo of one colour. */
    private static File photo(File dir, String name, int color) throws Exception {
        // Called for each photo; for the second Beach file the folder already exists, and mkdirs
        // just returns false.
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file extension picks the encoder, so b1.png is a PNG and the .jpg files are JPEG
            // at quality 100.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    private static void click(RecyclerView recyclerView, int position) {
        // Idling first lets the RecyclerView lay out and bind the holder, since
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out;
        // idling afterwards runs any work the click posted before the next assertion.
        shadowOf(getMainLooper()).idle();
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Finds the file by absolute path in the album as the app orders it, so the test does not rely
     * on that order; returns -1 if the file is absent.
     */
    private int indexIn(String album, File file) {
        ArrayList<ImageData> images = app.getImageByAlbum(album);
        for (int i = 0; i < images.size(); i++) {
            if (images.get(i).imagePath.equals(file.getAbsolutePath())) return i;
        }
        return -1;
    }

    /**
     * Asserts that the selection holds exactly these paths in this order; with no arguments it
     * asserts that the selection is empty.
     */
    private void assertSelection(String... paths) {
        ArrayList<ImageData> selected = app.getSelectedImages();
        assertEquals(paths.length, selected.size());
        for (int i = 0; i < paths.length; i++) assertEquals(paths[i], selected.get(i).imagePath);
    }

    @Test
    public void photosOfTwoAlbumsAreChosenReorderedEditedAndPassedToThePreview() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The photo/video button should start MT_SelectPhotos; its intent is kept and used to
        // build that screen.
        home.findViewById(R.id.textview_photo_video).performClick();
        Intent toSelect = shadowOf(home).getNextStartedActivity();
        assertEquals(MT_SelectPhotos.class.getName(), toSelect.getComponent().getClassName());

        MT_SelectPhotos select = Robolectric.buildActivity(MT_SelectPhotos.class, toSelect).setup().get();
        RecyclerView albums = select.findViewById(R.id.rvAlbums);
        RecyclerView photos = select.findViewById(R.id.rvAlbumImages);
        shadowOf(getMainLooper()).idle();
        assertEquals(2, albums.getAdapter().getItemCount());
        assertEquals("Beach (2)", ((TextView) albums.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        assertEquals("Party (1)", ((TextView) albums.findViewHolderForAdapterPosition(1).itemView).getText().toString());
        // The photo grid starts on the first album, Beach, so it shows two items.
        assertEquals(2, photos.getAdapter().getItemCount());
        // Taps beach1, then beach0, then beach0 again; only beach1 remains, so a repeat tap
        // removes the photo rather than adding it twice.
        click(photos, indexIn("Beach", beach1));
        click(photos, indexIn("Beach", beach0));
        click(photos, indexIn("Beach", beach0)); // a second tap unselects
        assertSelection(beach1.getAbsolutePath());
        // Switching to Party shows its single photo; the Beach choice is still held in the
        // application's selection.
        click(albums, 1);
        assertEquals(1, photos.getAdapter().getItemCount());
        click(photos, 0);
        click(albums, 0);
        // Re-selecting beach0 after returning to Beach adds it at the end, and its tile shows the
        // tvSelected mark.
        click(photos, indexIn("Beach", beach0));
        assertEquals(View.VISIBLE, photos.findViewHolderForAdapterPosition(indexIn("Beach", beach0))
                .itemView.findViewById(R.id.tvSelected).getVisibility());
        // With three photos chosen, Next moves on to arranging, and the selection keeps tap order:
        // beach1, party0, beach0.
        select.findViewById(R.id.select_photos_next).performClick();
        Intent toArrange = shadowOf(select).getNextStartedActivity();
        assertEquals(MT_ArrangePhotos.class.getName(), toArrange.getComponent().getClassName());
        assertSelection(beach1.getAbsolutePath(), party0.getAbsolutePath(), beach0.getAbsolutePath());

        MT_ArrangePhotos arrange = Robolectric.buildActivity(MT_ArrangePhotos.class, toArrange).setup().get();
        RecyclerView grid = arrange.findViewById(R.id.VideoAlbum);
        shadowOf(getMainLooper()).idle();
        assertEquals(3, grid.getAdapter().getItemCount());
        // With photos present, the empty-list placeholder is hidden.
        assertEquals(View.GONE, arrange.findViewById(R.id.LinearEmptylist).getVisibility());
        // The drag of the first photo onto the second, as ItemTouchHelper reports it.
        arrange.callback.onMoved(grid, grid.findViewHolderForAdapterPosition(0), 0,
                grid.findViewHolderForAdapterPosition(1), 1, 0, 0);
        // Moving position 0 onto 1 swaps the first two entries, so beach1, party0, beach0 becomes
        // party0, beach1, beach0, and min_pos is expected to be 0.
        assertSelection(party0.getAbsolutePath(), beach1.getAbsolutePath(), beach0.getAbsolutePath());
        assertEquals(0, app.min_pos);

        // Tapping the third tile opens the editor for a result with request code 100 and beach0's
        // path as image_path.
        click(grid, 2);
        ShadowActivity.IntentForResult toEditor = shadowOf(arrange).getNextStartedActivityForResult();
        assertEquals(100, toEditor.requestCode);
        assertEquals(beach0.getAbsolutePath(), toEditor.intent.getStringExtra("image_path"));
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, toEditor.intent).setup().get();
        // Background position 2 is taken to be red, as the pixel checks below confirm.
        click((RecyclerView) editor.findViewById(R.id.recyclerView_background), 2); // red
        editor.findViewById(R.id.editor_done).performClick();
        // Done is expected to return 1001 with the edited position and the new file's path under
        // uri_new.
        assertEquals(1001, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(2, result.getIntExtra("position", -1));
        String edited = result.getStringExtra("uri_new");
        Bitmap picture;
        try (FileInputStream in = new FileInputStream(edited)) {
            picture = BitmapFactory.decodeStream(in);
        }
        // The 40x20 photo comes back as 40x40; rows 10 to 29 hold the photo, so the pixel at y=3
        // lies in the red background and the centre (20, 20) lies in the blue photo.
        assertEquals(40, picture.getWidth());
        assertEquals(40, picture.getHeight());
        int border = picture.getPixel(20, 3), middle = picture.getPixel(20, 20);
        assertTrue(Color.red(border) > 200 && Color.blue(border) < 60);
        assertTrue(Color.blue(middle) > 200 && Color.red(middle) < 60);

        // Delivering the editor's result to the arrange screen replaces the third entry with the
        // edited file, leaving the first two in place.
        shadowOf(arrange).receiveResult(toEditor.intent, 1001, result);
        assertSelection(party0.getAbsolutePath(), beach1.getAbsolutePath(), edited);
        // Finishing the arrangement starts MT_EditVideo and leaves isEdit_modeenable false.
        arrange.findViewById(R.id.arrange_photo_done_next).performClick();
        Intent toPreview = shadowOf(arrange).getNextStartedActivity();
        assertEquals(MT_EditVideo.class.getName(), toPreview.getComponent().getClassName());
        assertFalse(app.isEdit_modeenable);
    }

    @Test
    public void nextWithFewerThanTwoPhotosStays_arrangesHomeEmptiesTheSelection() {
        // Called before the screen is built, since the clicks below need photos at grid positions
        // 0 and 1.
        app.getFolderList();
        MT_SelectPhotos select = Robolectric.buildActivity(MT_SelectPhotos.class).setup().get();
        // Round 0 presses Next with nothing selected and round 1 with one photo; each time no
        // activity starts, the screen stays open and a toast asks for two, and then one more photo
        // is tapped, leaving two selected.
        for (int selected = 0; selected < 2; selected++) {
            select.findViewById(R.id.select_photos_next).performClick();
            assertNull(shadowOf(select).getNextStartedActivity());
            assertFalse(select.isFinishing());
            assertEquals("Select at least two photos", ShadowToast.getTextOfLatestToast());
            click((RecyclerView) select.findViewById(R.id.rvAlbumImages), selected);
        }

        assertEquals(2, app.getSelectedImages().size());
        MT_ArrangePhotos arrange = Robolectric.buildActivity(MT_ArrangePhotos.class).setup().get();
        // The arrange screen is expected to show an action bar with a visible Up item.
        assertTrue(arrange.getActionBar().isShowing());
        assertTrue(shadowOf(arrange).getOptionsMenu().findItem(android.R.id.home).isVisible());
        // Up leads to HomeActivity and empties the selection.
        shadowOf(arrange).clickMenuItem(android.R.id.home);
        assertEquals(HomeActivity.class.getName(), shadowOf(arrange).getNextStartedActivity().getComponent().getClassName());
        assertSelection();

        // A new arrange screen with an empty selection shows the placeholder and hides the grid.
        arrange = Robolectric.buildActivity(MT_ArrangePhotos.class).setup().get();
        assertEquals(View.VISIBLE, arrange.findViewById(R.id.LinearEmptylist).getVisibility());
        assertEquals(View.GONE, arrange.findViewById(R.id.VideoAlbum).getVisibility());
    }
}
