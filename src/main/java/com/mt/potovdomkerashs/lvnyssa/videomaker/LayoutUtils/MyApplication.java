package com.mt.potovdomkerashs.lvnyssa.videomaker.LayoutUtils;

import android.app.ActivityManager;
import android.content.Context;

import com.mt.potovdomkerashs.lvnyssa.videomaker.AllData.ImageData;
import com.mt.potovdomkerashs.lvnyssa.videomaker.AllData.MusicData;
import com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.ui.App;
import com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.ui.FileUtil;
import com.mt.potovdomkerashs.lvnyssa.videomaker.ViewersUtils.Themes.Themes1;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * The manifest's application. Holds the photo-to-video session: the device's albums, the selected
 * photos in order, the rendered frames, and the theme, frame, duration and music chosen for the
 * video.
 */
public class MyApplication extends App {
    private static MyApplication instance;
    /**
     * Raised when the selection changed under a running render, so PhotoCreaterService stops.
     */
    public static boolean bbreak = false;
    public static boolean isBreak = false;

    /**
     * Album (folder) name to the photos in it.
     */
    public HashMap<String, ArrayList<ImageData>> allAlbum = new HashMap<>();
    private ArrayList<String> allFolder = new ArrayList<>();
    private final ArrayList<ImageData> selectedImages = new ArrayList<>();
    /**
     * Paths of the rendered frames, in playing order.
     */
    public final ArrayList<String> video_images = new ArrayList<>();
    /**
     * The lowest selection index a drag has touched since the last render began.
     */
    public int min_pos = Integer.MAX_VALUE;
    public boolean isEdit_modeenable = false;
    public boolean fromSdcard_audio = false;
    public Themes1 selected_theme = Themes1.values()[0];
    private int frame = -1;
    private float second = 2.0f;
    private MusicData musicData;
    private OnProgressReceiver onProgressReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Puts the choices of a video back to a new video's: the first theme, no frame, 2 seconds a
     * photo, the theme's own music, no frames rendered.
     */
    public static void factoryReset() {
        MyApplication application = getInstance();
        application.selected_theme = Themes1.values()[0];
        application.frame = -1;
        application.second = 2.0f;
        application.fromSdcard_audio = false;
        application.isEdit_modeenable = false;
        application.min_pos = Integer.MAX_VALUE;
        application.video_images.clear();
        bbreak = false;
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the image files on external storage into albums, one album a folder, sorted by name.
     * The app's own folder is left out.
     */
    public void getFolderList() {
        allAlbum = new HashMap<>();
        for (File file : FileUtil.findDeviceFiles(".*\\.(jpg|jpeg|png)$")) {
            String folderName = file.getParentFile().getName();
            ImageData imageData = new ImageData();
            imageData.setImagePath(file.getAbsolutePath());
            if (!allAlbum.containsKey(folderName)) {
                allAlbum.put(folderName, new ArrayList<ImageData>());
            }
            allAlbum.get(folderName).add(imageData);
        }
        allFolder = new ArrayList<>(allAlbum.keySet());
        Collections.sort(allFolder);
    }

    public ArrayList<String> getAllFolder() {
        return allFolder;
    }

    public ArrayList<ImageData> getImageByAlbum(String folderName) {
        ArrayList<ImageData> images = allAlbum.get(folderName);
        return images == null ? new ArrayList<ImageData>() : images;
    }

    public ArrayList<ImageData> getSelectedImages() {
        return selectedImages;
    }

    public void addSelectedImage(ImageData imageData) {
        selectedImages.add(imageData);
    }

    /**
     * Takes the last selected copy of this photo out of the selection.
     */
    public void removeSelectedImage(ImageData imageData) {
        for (int i = selectedImages.size() - 1; i >= 0; i--) {
            if (selectedImages.get(i).imagePath.equals(imageData.imagePath)) {
                selectedImages.remove(i);
                return;
            }
        }
    }

    public boolean isSelected(ImageData imageData) {
        for (ImageData selected : selectedImages) {
            if (selected.imagePath.equals(imageData.imagePath)) {
                return true;
            }
        }
        return false;
    }

    public void ReplaceSelectedImage(ImageData imageData, int position) {
        selectedImages.set(position, imageData);
    }

    public void clearAllSelection() {
        selectedImages.clear();
    }

    public String getCurrentTheme() {
        return selected_theme.toString();
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }

    public MusicData getMusicData() {
        return musicData;
    }

    public void setMusicData(MusicData musicData) {
        this.musicData = musicData;
    }

    public float getSecond() {
        return second;
    }

    public void setSecond(float second) {
        this.second = second;
    }

    public OnProgressReceiver getOnProgressReceiver() {
        return onProgressReceiver;
    }

    public void setOnProgressReceiver(OnProgressReceiver onProgressReceiver) {
        this.onProgressReceiver = onProgressReceiver;
    }
}
