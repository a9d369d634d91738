package com.mt.potovdomkerashs.lvnyssa.videomaker.AllData;

/**
 * One photo of the device: its file path.
 */
public class ImageData {
    public String imagePath;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
