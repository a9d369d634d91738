package com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.ui;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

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
     * The files on external storage whose lower-case names match pattern, folder by folder in name
     * order; hidden folders and the app's own folder are left out.
     */
    public static ArrayList<File> findDeviceFiles(String pattern) {
        ArrayList<File> found = new ArrayList<>();
        findFiles(Environment.getExternalStorageDirectory(), pattern, found);
        return found;
    }

    private static void findFiles(File dir, String pattern, ArrayList<File> found) {
        File[] files = dir.listFiles();
        if (files == null || dir.equals(getAppDirectory())) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                if (!file.getName().startsWith(".")) {
                    findFiles(file, pattern, found);
                }
            } else if (file.getName().toLowerCase().matches(pattern)) {
                found.add(file);
            }
        }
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
