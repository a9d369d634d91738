/*
 * Declares callbacks for a change in background-work state and for completion.
 */
package com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.asyncloader;

public interface IDoBackGround {
    void onDoBackGround(boolean isDoingBackground);

    void onCompleted();
}
