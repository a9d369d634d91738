package com.mt.potovdomkerashs.lvnyssa.videomaker;

import com.mt.potovdomkerashs.lvnyssa.videomaker.ReqLibs.FileUti;

/**
 * Made by MT_FinalVideo's "next" when the video is done: deletes the editor's temporary files
 * (the theme music copied out of the app); the rendered frames are cleared by MT_FinalVideo.
 */
public class DeleteFileJava {
    public DeleteFileJava() {
        FileUti.deleteTempDir();
    }
}
