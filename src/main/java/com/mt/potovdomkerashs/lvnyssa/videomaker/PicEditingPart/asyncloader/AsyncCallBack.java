/*
 * A callback for AsyncTaskLoader whose work, completion and cancel hooks all do nothing; it only
 * holds the object passed to its constructor.
 */
package com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.asyncloader;

public class AsyncCallBack extends IAsyncLoaderCallBack {
    Object object;
    public AsyncCallBack(Object object){
        this.object = object;
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void workToDo() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onCancelled(boolean isCancel) {

    }
}
