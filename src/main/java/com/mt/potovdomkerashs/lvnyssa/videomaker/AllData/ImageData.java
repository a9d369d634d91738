package com.mt.potovdomkerashs.lvnyssa.videomaker.AllData;

/**
 * One photo of the device: its file path and the album (folder) it was found in.
 */
public class ImageData {
    public String imagePath;
    public String folderName;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
