package com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.ui;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage: the rendered frames of the video being made, the videos
 * made, and the pictures the editors saved.
 */
public class FileUtil {
    public static final String APP_FOLDER = "PhotoSlideShowWithMusic";

    public static File getAppDirectory() {
        return new File(Environment.getExternalStorageDirectory(), APP_FOLDER);
    }

    /**
     * The rendered frames; MT_FinalVideo clears this folder once a video is done.
     */
    public static File getImageInput(Context context) {
        File dir = new File(getAppDirectory(), "zzzzz");
        dir.mkdirs();
        return dir;
    }

    public static File getVideoDirectory() {
        File dir = new File(getAppDirectory(), "Videos");
        dir.mkdirs();
        return dir;
    }

    public static File getCreationDirectory() {
        File dir = new File(getAppDirectory(), "MyCreation");
        dir.mkdirs();
        return dir;
    }

    /**
     * Deletes the files directly inside dir; the folder itself and any sub-folder stay.
     */
    public static void deleteFileInDir(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
