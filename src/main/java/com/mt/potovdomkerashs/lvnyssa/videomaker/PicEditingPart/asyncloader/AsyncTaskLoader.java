package com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.asyncloader;

import android.os.AsyncTask;

/**
 * Runs each callback's workToDo on a background thread, then reports to all of them on the main
 * thread.
 */
public class AsyncTaskLoader extends AsyncTask<AsyncCallBack, Integer, Boolean> {
    public static AsyncTaskLoader asyncTaskLoader;
    /**
     * Empty until doInBackground starts, so a task cancelled before it ran reports to no one.
     */
    AsyncCallBack[] _params = new AsyncCallBack[0];

    /**
     * Returns the shared instance while it has not been executed, and a new one once it has, since
     * a task runs only once.
     */
    public static AsyncTaskLoader getInstance() {
        if (asyncTaskLoader == null || asyncTaskLoader.getStatus() != Status.PENDING)
            asyncTaskLoader = new AsyncTaskLoader();
        return asyncTaskLoader;
    }

    @Override
    protected Boolean doInBackground(AsyncCallBack... params) {
        // Kept so the cancel and completion callbacks reach the same callbacks that were run.
        _params = params;
        for (AsyncCallBack p : params) {
            p.workToDo();
        }
        return true;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        for (AsyncCallBack p : _params)
            p.onCancelled();
    }

    @Override
    protected void onCancelled(Boolean aBoolean) {
        super.onCancelled(aBoolean);
        for (AsyncCallBack p : _params)
            p.onCancelled(aBoolean);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // Every callback gets onComplete, and the Boolean result is not passed on.
        for (AsyncCallBack p : _params)
            p.onComplete();
    }
}
