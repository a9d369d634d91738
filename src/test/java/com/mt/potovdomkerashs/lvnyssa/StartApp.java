package com.mt.potovdomkerashs.lvnyssa;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The host's part, as a user's device would do it: puts the pictures of the folder -Dphotos on
 * the device, starts the launcher activity Splash, grants the permissions, lets time pass, taps
 * the views named in -Dtaps (ids, comma-separated), follows each screen that opens, prints its
 * name and writes a PNG of the last one to -Dscreen.
 * Not part of the test suite: run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Android starts the manifest's providers; here the host does.
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        File[] photos = new File(System.getProperty("photos", "")).listFiles();
        if (photos != null) {
            File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
            pictures.mkdirs();
            for (File photo : photos) {
                Files.copy(photo.toPath(), new File(pictures, photo.getName()).toPath());
            }
        }
        Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        screen = follow(screen);
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty()) continue;
            View view = screen.findViewById(app.getResources().getIdentifier(tap, "id", app.getPackageName()));
            System.out.println("Tap: " + tap);
            view.performClick();
            screen = follow(screen);
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        String out = System.getProperty("screen", "screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture: " + out);
    }

    /** Lets 5 seconds pass and opens the screen the current one started, if any. */
    private Activity follow(Activity screen) throws Exception {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next == null) return screen;
        Activity opened = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Screen: " + opened.getClass().getSimpleName());
        return follow(opened);
    }
}
