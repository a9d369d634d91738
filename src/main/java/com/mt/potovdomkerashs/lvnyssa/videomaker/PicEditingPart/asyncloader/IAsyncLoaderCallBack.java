/*
 * AsyncTaskLoader runs workToDo for each callback on a background thread, then calls onComplete or
 * a cancel hook.
 */
package com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.asyncloader;

public abstract class IAsyncLoaderCallBack {
    public abstract void workToDo();

    public abstract void onComplete();

    public abstract void onCancelled(boolean isCancel);

    public abstract void onCancelled();
}
