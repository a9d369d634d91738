/*
 * Drives the first screens under Robolectric and checks which activity each one starts: the
 * splash's timed hand-off to the start page, the start button to Home, Home's buttons with and
 * without granted permissions, and Back from Home. Started intents are read from each activity's
 * shadow queue, and getNextStartedActivity removes them one at a time, so earlier intents must be
 * drained before a later one is checked.
 */
package com.mt.potovdomkerashs.lvnyssa.appwiseclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.mt.potovdomkerashs.lvnyssa.R;
import com.mt.potovdomkerashs.lvnyssa.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartPagesTest {

    @Test
    public void splashOpensStartPageAfterFourSecondsAndStartOpensHome() {
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        // 3.9 s of looper time is not enough, so nothing has started yet. The next 200 ms bring
        // the total to 4.1 s, which places the splash delay between those two bounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MT_ExitPage.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash must finish itself once it has handed over to the start page.
        assertTrue(splash.isFinishing());

        Activity start = Robolectric.buildActivity(MT_ExitPage.class).setup().get();
        start.findViewById(R.id.exit_page_start).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeButtonWithoutPermissionsAsksForThemAndOpensNothing() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The empty loop below drains every intent queued while Home started, so the checks that
        // follow see only what the tap starts.
        ShadowActivity shadow = shadowOf(home);
        while (shadow.getNextStartedActivity() != null) ;
        // Home's start has asked already: the tap must ask again.
        ShadowActivity.PermissionsRequest before = shadow.getLastRequestedPermission();
        home.findViewById(R.id.textview_dp_maker).performClick();
        // A different request object proves the tap made a request of its own and did not leave
        // the start-up one in place.
        assertNotSame(before, shadow.getLastRequestedPermission());
        assertTrue(Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        Intent started;
        // Activity.requestPermissions launches the system permission screen with an
        // ACTION_REQUEST_PERMISSIONS intent, so only those intents may be queued. Any other intent
        // would mean the button opened a screen without the permissions.
        while ((started = shadow.getNextStartedActivity()) != null) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started.getAction());
        }
    }

    @Test
    public void photoFrameFindsThePhotosOnceTheDialogGrantsThePermissions() throws Exception {
        // A 4x4 PNG is written under the shared storage's DCIM folder before Home is built, so a
        // photo exists there when the button is tapped.
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dcim, "photo.png"))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // The dialog's answer is simulated in two steps: the shadow application grants what Home
        // asked for, then Home gets the result callback. The new int array is all zeros, and 0 is
        // PERMISSION_GRANTED, so every entry reads as granted.
        shadowOf(home.getApplication()).grantPermissions(request.requestedPermissions);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        home.findViewById(R.id.textview_photo_frame).performClick();
        Intent started;
        // Skips the permission-screen intents that Home's start and the tap may have queued, and
        // stops at the first other intent.
        do {
            started = shadow.getNextStartedActivity();
        } while (started != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.getAction()));
        assertEquals(SubCategories_Names.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void backFromHomeOpensAboutPage() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Back on Home must start the about page and finish Home.
        home.onBackPressed();
        assertEquals(MT_AboutPage.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
