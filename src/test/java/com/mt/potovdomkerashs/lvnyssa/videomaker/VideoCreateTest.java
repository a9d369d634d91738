/*
 * Exercises video creation on Robolectric: prepareSession fills MyApplication with three photos,
 * the first theme's music copied to a file and 60 red frames ready on disk, and the tests then
 * start VideoCreateService and poll the main looper until they see a result. PhotoCreaterService
 * is never run; its static isImageComplate flag is set by hand to say whether the frame phase has
 * finished. The tests check the creating screen's progress text and its hand-off to MT_FinalVideo,
 * the MP4's frame count, duration, audio and pixels, and the My Videos and delete flows.
 */
package com.mt.potovdomkerashs.lvnyssa.videomaker;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.mt.potovdomkerashs.lvnyssa.R;
import com.mt.potovdomkerashs.lvnyssa.appwiseclass.HomeActivity;
import com.mt.potovdomkerashs.lvnyssa.videomaker.AllData.ImageData;
import com.mt.potovdomkerashs.lvnyssa.videomaker.AllData.MusicData;
import com.mt.potovdomkerashs.lvnyssa.videomaker.LayoutUtils.MyApplication;
import com.mt.potovdomkerashs.lvnyssa.videomaker.LayoutUtils.OnProgressReceiver;
import com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.ui.FileUtil;
import com.mt.potovdomkerashs.lvnyssa.videomaker.ViewersUtils.PhotoCreaterService;
import com.mt.potovdomkerashs.lvnyssa.videomaker.ViewersUtils.Themes.Themes1;
import com.mt.potovdomkerashs.lvnyssa.videomaker.ViewersUtils.VideoCreateService;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Picture;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VideoCreateTest {

    /**
     * Three photos, the theme's music and 60 red 64x64 frames (what PhotoCreaterService renders,
     * smaller) in the frames' folder, listed in video_images.
     */
    static MyApplication prepareSession() throws Exception {
        // Selection, music, frame choice and frame paths are all stored on the application
        // singleton.
        MyApplication app = MyApplication.getInstance();
        for (int i = 0; i < 3; i++) {
            // Three empty ImageData entries make the selection size three; the frames themselves
            // are written directly below.
            app.addSelectedImage(new ImageData());
        }
        File mp3 = new File(app.getCacheDir(), "temp.mp3");
        // Copies the first theme's raw music to temp.mp3 in 4 KB chunks; read returns -1 at the
        // end of the stream, which ends the loop.
        try (InputStream in = app.getResources().openRawResource(Themes1.values()[0].getThemeMusic());
             FileOutputStream out = new FileOutputStream(mp3)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        MusicData music = new MusicData();
        music.track_data = mp3.getAbsolutePath();
        app.setMusicData(music);
        // Sixty 64x64 red PNGs are written to the frame input folder, and their paths go into
        // video_images in order, frame_0 to frame_59.
        Bitmap red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        for (int i = 0; i < 60; i++) {
            File frame = new File(FileUtil.getImageInput(app), "frame_" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(frame)) {
                red.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            app.video_images.add(frame.getAbsolutePath());
        }
        return app;
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        boolean isDone = false;
        // Polls up to 600 times with a 50 ms sleep and a looper idle between polls, about 30
        // seconds at most; the assignment in the condition keeps the last answer, so the assert
        // fails on timeout.
        for (int i = 0; i < 600 && !(isDone = done.call()); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(isDone);
    }

    /** Runs VideoCreateService on a prepared session with its frames done; returns the video. */
    static File makeVideo() throws Exception {
        // Builds a fresh session, then waits for onProgressFinish to hand back the output path.
        MyApplication app = prepareSession();
        final String[] path = new String[1];
        app.setOnProgressReceiver(new OnProgressReceiver() {
            public void onImageProgressFrameUpdate(float progress) {
            }

            public void onVideoProgressFrameUpdate(float progress) {
            }

            public void onProgressFinish(String p) {
                path[0] = p;
            }
        });
        // Set before the service starts, because the frames already exist on disk.
        PhotoCreaterService.isImageComplate = true;
        Robolectric.buildService(VideoCreateService.class).create().startCommand(0, 1);
        // A null path[0] means the callback has not fired yet.
        waitFor(() -> path[0] != null);
        return new File(path[0]);
    }

    @Test
    public void framesAndMusicBecomeMp4_progressShownThenFinalVideoOpens() throws Exception {
        // Built before the service starts so that its tvProgress can be watched throughout.
        final Activity creating = Robolectric.buildActivity(MT_CreatingVideo.class).setup().get();
        final TextView tvProgress = creating.findViewById(R.id.tvProgress);
        MyApplication app = prepareSession();
        // Picks the gold frame overlay, whose border is checked later at the corner of the first
        // video frame.
        app.setFrame(R.drawable.frame_gold);
        // Left false so the frame phase stays open; the test sets it to true only once the
        // progress text shows 05%.
        PhotoCreaterService.isImageComplate = false;
        Robolectric.buildService(VideoCreateService.class).create().startCommand(0, 1);
        // Waits for the frames: 60 of 2 transitions x 30 is the whole image phase.
        waitFor(() -> tvProgress.getText().toString().equals("Preparing Video 05%"));
        PhotoCreaterService.isImageComplate = true;

        final Intent[] next = new Intent[1];
        // Polls for the next started activity and keeps it in next[0].
        waitFor(() -> (next[0] = shadowOf(creating).getNextStartedActivity()) != null);
        // Progress is expected to read 80% at the moment the final screen starts.
        assertEquals("Creating Video 80%", tvProgress.getText().toString());
        assertEquals(MT_FinalVideo.class.getName(), next[0].getComponent().getClassName());
        File video = new File(next[0].getStringExtra(Intent.EXTRA_TEXT));
        // The video is written to the video directory, and the frame input folder ends up empty.
        assertEquals(FileUtil.getVideoDirectory(), video.getParentFile());
        assertEquals(0, FileUtil.getImageInput(app).list().length);

        MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(video));
        // 60 frames over 4.0 seconds is 15 frames per second.
        assertEquals(60, demuxer.getVideoTrack().getMeta().getTotalFrames());
        assertEquals(4.0, demuxer.getVideoTrack().getMeta().getTotalDuration(), 0.01);
        // The audio track matches the video's 4 seconds, and any non-zero byte in its first frame
        // shows that sound was muxed in.
        DemuxerTrack audio = demuxer.getAudioTracks().get(0);
        assertEquals(4.0, audio.getMeta().getTotalDuration(), 0.01);
        ByteBuffer sound = audio.nextFrame().getData();
        boolean heard = false;
        while (sound.hasRemaining()) {
            heard |= sound.get() != 0;
        }
        assertTrue(heard);
        // Red photo inside, the gold frame's border at the corner (V: red +127, gold +28).
        Picture first = FrameGrab.getFrameFromFile(video, 0);
        // Plane 2 is 32 wide for a 64-wide 4:2:0 picture, so 16*32+16 is its centre and 32+1 is
        // row 1, column 1 near the corner.
        assertTrue(first.getPlaneData(2)[16 * 32 + 16] > 100);
        assertTrue(first.getPlaneData(2)[32 + 1] < 60);
    }

    @Test
    public void aCreatingScreenLeftWhileTheVideoIsMadeOpensItOnceBackInFront() throws Exception {
        ActivityController<MT_CreatingVideo> creating = Robolectric.buildActivity(MT_CreatingVideo.class).setup();
        prepareSession();
        PhotoCreaterService.isImageComplate = true;
        // The screen is backgrounded before the service runs, so the service finishes while the
        // screen is stopped.
        creating.pause().stop();
        final ServiceController<VideoCreateService> service =
                Robolectric.buildService(VideoCreateService.class).create().startCommand(0, 1);
        // Waits until the service stops itself, then runs one more second of main-looper time; the
        // stopped screen must not have started anything.
        waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(creating.get()).getNextStartedActivity());

        // Bringing the screen back to the front is expected to open MT_FinalVideo with a non-empty
        // video file.
        creating.restart().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(creating.get()).getNextStartedActivity();
        assertEquals(MT_FinalVideo.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(next.getStringExtra(Intent.EXTRA_TEXT)).length() > 0);
    }

    @Test
    public void backFromFinalVideoListsItInMyVideos_tapOpensIt() throws Exception {
        // Makes a real four-second video for the list to show.
        File video = makeVideo();
        Activity finalVideo = Robolectric.buildActivity(MT_FinalVideo.class,
                new Intent().putExtra(Intent.EXTRA_TEXT, video.getAbsolutePath())).setup().get();
        // Back from the final screen is expected to open the My Videos list.
        finalVideo.onBackPressed();
        Intent myVideosIntent = shadowOf(finalVideo).getNextStartedActivity();
        Activity myVideos = Robolectric.buildActivity(MT_MyVideos.class, myVideosIntent).setup().get();
        RecyclerView list = myVideos.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        Intent open = shadowOf(myVideos).getNextStartedActivity();
        assertEquals(MT_FinalVideo.class.getName(), open.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), open.getStringExtra(Intent.EXTRA_TEXT));
        // The tapped row passes the file name and the duration as mm:ss, so four seconds gives
        // 00:04.
        assertEquals(video.getName(), open.getStringExtra("Name"));
        assertEquals("00:04", open.getStringExtra("Duration"));
        // Back leads home, the screens behind being the spent selection's.
        myVideos.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(myVideos).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deleteInFinalVideoRemovesTheFileAndGoesHome() throws Exception {
        // An empty file is enough, since only its deletion is checked.
        File video = new File(FileUtil.getVideoDirectory(), "Video_1.mp4");
        new FileOutputStream(video).close();
        MT_FinalVideo finalVideo = Robolectric.buildActivity(MT_FinalVideo.class,
                new Intent().putExtra(Intent.EXTRA_TEXT, video.getAbsolutePath())).setup().get();
        // The first press is answered No and the file stays; the second press is answered Yes,
        // which removes the file and returns home.
        finalVideo.findViewById(R.id.deleteVideo).performClick();
        finalVideo.dialog.findViewById(R.id.no).performClick();
        assertTrue(video.exists());
        finalVideo.findViewById(R.id.deleteVideo).performClick();
        finalVideo.dialog.findViewById(R.id.yes).performClick();
        assertFalse(video.exists());
        assertEquals(HomeActivity.class.getName(), shadowOf(finalVideo).getNextStartedActivity().getComponent().getClassName());
    }
}
