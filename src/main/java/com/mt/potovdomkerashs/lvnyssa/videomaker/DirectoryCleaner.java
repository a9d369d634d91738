package com.mt.potovdomkerashs.lvnyssa.videomaker;

import java.io.File;

/**
 * Empties a folder: everything in it, sub-folders too, is deleted; the folder itself stays.
 */
public class DirectoryCleaner {
    private final File directory;

    public DirectoryCleaner(File directory) {
        this.directory = directory;
    }

    public void clean() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                new DirectoryCleaner(file).clean();
            }
            file.delete();
        }
    }
}
