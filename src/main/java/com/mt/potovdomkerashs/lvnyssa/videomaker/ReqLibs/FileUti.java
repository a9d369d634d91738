package com.mt.potovdomkerashs.lvnyssa.videomaker.ReqLibs;

import com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.ui.FileUtil;

import java.io.File;

/**
 * Temporary files of the video editor (the theme music copied out of the app) and the time format
 * of its players.
 */
public class FileUti {
    public static final File TEMP_DIRECTORY = new File(FileUtil.getAppDirectory(), ".temp");
    public static final File TEMP_DIRECTORY_AUDIO = new File(TEMP_DIRECTORY, ".temp_audio");

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static void deleteTempDir() {
        deleteFile(TEMP_DIRECTORY);
    }

    /**
     * Milliseconds as "mm:ss"; 83000 gives "01:23".
     */
    public static String getDuration(long millis) {
        long seconds = millis / 1000;
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
