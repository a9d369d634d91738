package com.mt.potovdomkerashs.lvnyssa.photoframe;

import com.mt.potovdomkerashs.lvnyssa.dpmaker.DpMakerPhotoEditing;
import com.mt.potovdomkerashs.lvnyssa.extra.AdClass;

/**
 * The photo-frame editor: the DP maker editor saving under AdClass.photoframe_folder_name.
 */
public class PhotoFramePhotoEditing extends DpMakerPhotoEditing {
    @Override
    protected String outputName() {
        return AdClass.photoframe_folder_name;
    }
}
