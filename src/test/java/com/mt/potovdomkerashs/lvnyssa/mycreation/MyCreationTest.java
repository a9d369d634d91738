/*
 * Checks the My Creation screen opened from Home: it lists a saved picture and a saved video,
 * shares the picture through a chooser and plays the video in MT_FinalVideo. Both files are
 * written into the folders FileUtil returns before Home is built, so they exist when the screen
 * opens. The test expects the picture in the first row and the video in the second.
 */
package com.mt.potovdomkerashs.lvnyssa.mycreation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.mt.potovdomkerashs.lvnyssa.R;
import com.mt.potovdomkerashs.lvnyssa.appwiseclass.HomeActivity;
import com.mt.potovdomkerashs.lvnyssa.videomaker.MT_FinalVideo;
import com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.ui.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MyCreationTest {

    @Test
    public void homeOpensMyCreation_pictureTapSharesIt_videoTapPlaysIt() throws Exception {
        // Granted so Home's button opens the screen instead of asking for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File picture = new File(FileUtil.getCreationDirectory(), "framed.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File video = new File(FileUtil.getVideoDirectory(), "Video_1.mp4");
        // An empty file is enough, because only its presence and path are checked.
        new FileOutputStream(video).close();

        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.textview_my_creation).performClick();
        // The intent Home queued is used to build the screen, as the system would.
        Activity myCreation = Robolectric.buildActivity(MyCreation.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = myCreation.findViewById(R.id.recyclerView);
        // One row for each file written above.
        assertEquals(2, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick();
        Intent chooser = shadowOf(myCreation).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture is shared as a content URI from the app's file provider, not a raw file
        // path. The URI's path keeps the file's folder and name.
        assertEquals("com.mt.potovdomkerashs.lvnyssa.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/MyCreation/framed.jpg"));

        list.getChildAt(1).performClick();
        Intent open = shadowOf(myCreation).getNextStartedActivity();
        assertEquals(MT_FinalVideo.class.getName(), open.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), open.getStringExtra(Intent.EXTRA_TEXT));
    }
}
