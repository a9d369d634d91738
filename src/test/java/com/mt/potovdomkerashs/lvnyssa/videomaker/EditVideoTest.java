/*
 * Drives the video editor's preview, theme, frame, duration and music controls, and renders frames
 * by starting PhotoCreaterService by hand. State flows through the MyApplication object: addPhoto
 * adds photos to its selection, the editor queues a service intent naming the theme, render runs
 * that service until its static completion flag is set, and the rendered frame files are read back
 * from video_images. Pixel checks sample the centre of a frame and allow a tolerance on each
 * colour channel.
 */
package com.mt.potovdomkerashs.lvnyssa.videomaker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mt.potovdomkerashs.lvnyssa.R;
import com.mt.potovdomkerashs.lvnyssa.videomaker.AllData.ImageData;
import com.mt.potovdomkerashs.lvnyssa.videomaker.LayoutUtils.MyApplication;
import com.mt.potovdomkerashs.lvnyssa.videomaker.ViewersUtils.PhotoCreaterService;
import com.mt.potovdomkerashs.lvnyssa.videomaker.ViewersUtils.Themes.Themes1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EditVideoTest {
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Every media source reports 4000 ms and prepares without delay, so the players behave as
        // if real audio were loaded.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        MyApplication.factoryReset();
        // A static field keeps its value between tests. Clearing it makes render wait for this
        // test's own rendering.
        PhotoCreaterService.isImageComplate = false;
        // Red is photo 0 and blue is photo 1, and each test checks its frames against that order.
        addPhoto("red", Color.RED);
        addPhoto("blue", Color.BLUE);
    }

    @Test
    public void framesPassFromPhotoToPhotoAndThemeTapRendersTheNewTheme() throws Exception {
        MT_EditVideo activity = startEditor();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("Fade", start.getStringExtra("selected_theme"));
        render(start);
        // Two photos give 30 frames, with frame 0 showing red and frame 29 blue.
        assertEquals(30, app.video_images.size());
        assertColor(Color.RED, pixel(0));
        assertColor(Color.BLUE, pixel(29));
        int fadeMiddle = pixel(15);
        // Fade blends both photos halfway through, so the middle frame carries strong red and
        // strong blue parts.
        assertTrue(Color.red(fadeMiddle) > 80 && Color.blue(fadeMiddle) > 80);

        RecyclerView themes = activity.findViewById(R.id.RcViewThemes);
        themes.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Themes1.Slide, app.selected_theme);
        // Picking a theme drops the frames already rendered.
        assertTrue(app.video_images.isEmpty());
        File music = new File(app.getMusicData().track_data);
        byte[] slideMusic = read(activity.getResources().openRawResource(R.raw.theme_slide));
        // The music file is polled until its length matches the raw resource, then compared byte
        // for byte.
        waitFor(() -> music.length() == slideMusic.length);
        assertArrayEquals(slideMusic, read(new FileInputStream(music)));

        // The theme tap queued a new service start that names Slide.
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals("Slide", restart.getStringExtra("selected_theme"));
        render(restart);
        assertEquals(30, app.video_images.size());
        assertColor(Color.RED, pixel(0));
        // Slide already shows the second photo at frame 15, unlike the Fade blend.
        assertColor(Color.BLUE, pixel(15));
        assertColor(Color.BLUE, pixel(29));
    }

    @Test
    public void dragRendersTheMovedPhotosAgain() throws Exception {
        // A third photo, green, makes 60 frames: frame 29 ends on blue and frame 59 on green.
        addPhoto("green", Color.GREEN);
        MT_EditVideo activity = startEditor();
        render(shadowOf(app).getNextStartedService());
        assertColor(Color.BLUE, pixel(29));
        assertColor(Color.GREEN, pixel(59));

        RecyclerView strip = activity.findViewById(R.id.rcViewSelectedImage);
        // Moving item 1 to position 2 swaps blue and green, and min_pos records 1 as the lowest
        // position to render again.
        activity.callback.onMoved(strip, strip.findViewHolderForAdapterPosition(1), 1,
                strip.findViewHolderForAdapterPosition(2), 2, 0, 0);
        assertEquals(1, app.min_pos);
        render(shadowOf(app).getNextStartedService());
        // Rendering resets min_pos to Integer.MAX_VALUE, and the frames now show green before
        // blue.
        assertEquals(Integer.MAX_VALUE, app.min_pos);
        assertEquals(60, app.video_images.size());
        assertColor(Color.GREEN, pixel(29));
        assertColor(Color.BLUE, pixel(59));
    }

    @Test
    public void pickedSongBecomesTheMusic() throws Exception {
        // The song is a copy of the Slide theme's music placed under the shared Music folder, so
        // the song list finds it.
        File song = new File(Environment.getExternalStorageDirectory(), "Music/My Song.mp3");
        song.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(read(app.getResources().openRawResource(R.raw.theme_slide)));
        }
        ActivityController<MT_EditVideo> controller = Robolectric.buildActivity(MT_EditVideo.class).setup();
        MT_EditVideo activity = controller.get();
        // The editor creates its player asynchronously, so the test polls for it and keeps it to
        // check its release later.
        waitFor(() -> player(activity) != null);
        MediaPlayer themePlayer = player(activity);
        activity.findViewById(R.id.select_music).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, request.requestCode);

        MT_SongSelection songs = Robolectric.buildActivity(MT_SongSelection.class, request.intent).setup().get();
        ListView list = songs.findViewById(R.id.songList);
        assertEquals(1, list.getCount());
        shadowOf(list).performItemClick(0);
        assertTrue(songs.isFinishing());
        // Tapping the only song finishes the picker with RESULT_OK and stores the song's path and
        // its title, which is the file name without the extension.
        assertEquals(Activity.RESULT_OK, shadowOf(songs).getResultCode());
        assertEquals(song.getAbsolutePath(), app.getMusicData().track_data);
        assertEquals("My Song", app.getMusicData().track_Title);

        // Hands the picker's result to the editor, as the system would on return.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(app.fromSdcard_audio);
        // The theme's player is released when the song's replaces it, and the song's with the screen.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(themePlayer).getState());
        MediaPlayer songPlayer = player(activity);
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(songPlayer).getState());
    }

    private static MediaPlayer player(MT_EditVideo activity) {
        // Reads the private mediaPlayer field by reflection; it is null until the editor creates a
        // player.
        return ReflectionHelpers.getField(activity, "mediaPlayer");
    }

    @Test
    public void durationDialogAndFrameTapChangeThePreview() throws Exception {
        MT_EditVideo activity = startEditor();
        activity.findViewById(R.id.frame_timing).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Idles so the dialog's list lays out its rows before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView durations = dialog.findViewById(R.id.DurationRcViews);
        // Position 4 of the duration list is the 3.0 second entry.
        TextView threeSeconds = (TextView) durations.findViewHolderForAdapterPosition(4).itemView;
        assertEquals("3.0 Second", threeSeconds.getText().toString());
        threeSeconds.performClick();
        assertEquals(3f, app.getSecond(), 0);
        // Choosing a duration sets it on the application and closes the dialog.
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.select_frame).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView frames = activity.findViewById(R.id.RcViewThemes);
        // Position 1 of the frame list puts frame_gold over the preview: gold at the corner,
        // transparent in the middle.
        frames.findViewHolderForAdapterPosition(1).itemView.performClick();
        ImageView ivFrame = activity.findViewById(R.id.ivFrame);
        Bitmap overlay = ((BitmapDrawable) ivFrame.getDrawable()).getBitmap();
        assertColor(0xFFD4AF37, overlay.getPixel(5, 5));
        assertEquals(0, Color.alpha(overlay.getPixel(overlay.getWidth() / 2, overlay.getHeight() / 2)));
        assertEquals(R.drawable.frame_gold, app.getFrame());

        shadowOf(Looper.getMainLooper()).idle();
        // Position 0 removes the overlay, and getFrame then reports -1.
        frames.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(ivFrame.getDrawable());
        assertEquals(-1, app.getFrame());
    }

    /** Starts the preview and waits for its theme music to be copied out and set. */
    private MT_EditVideo startEditor() throws Exception {
        MT_EditVideo activity = Robolectric.buildActivity(MT_EditVideo.class).setup().get();
        waitFor(() -> app.getMusicData() != null);
        return activity;
    }

    private void render(Intent intent) throws Exception {
        // Builds the service on the intent the editor queued, then calls create and startCommand
        // with flags 0 and start id 1, as the system would.
        Robolectric.buildService(PhotoCreaterService.class, intent).create().startCommand(0, 1);
        waitFor(() -> PhotoCreaterService.isImageComplate);
    }

    private void waitFor(BooleanSupplier condition) throws Exception {
        // At most 600 rounds of running due main-looper tasks and sleeping 50 ms, about 30 s of
        // real time; idle does not advance the simulated clock. The final idle runs callbacks
        // posted as the condition became true, before the caller asserts.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void addPhoto(String name, int color) throws Exception {
        // Each photo is a 200x150 PNG of one colour in the public Pictures folder, added to the
        // application's selection in call order.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name + ".png");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageData imageData = new ImageData();
        imageData.setImagePath(file.getAbsolutePath());
        app.addSelectedImage(imageData);
    }

    /** The centre pixel of a rendered frame. */
    private int pixel(int frame) {
        return BitmapFactory.decodeFile(app.video_images.get(frame)).getPixel(240, 240);
    }

    private static void assertColor(int expected, int actual) {
        // Passes when red, green and blue each differ by less than 40; alpha is ignored. On
        // failure the message shows the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
                && Math.abs(Color.green(expected) - Color.green(actual)) < 40
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    private static byte[] read(InputStream in) throws Exception {
        // try-with-resources closes the stream whether or not reading succeeds.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }
}
