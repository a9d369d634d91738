package com.mt.potovdomkerashs.lvnyssa.videomaker.PicEditingPart.asyncloader;

import android.os.AsyncTask;

/**
 * Runs each callback's workToDo on a background thread, then reports to all of them on the main
 * thread.
 */
public class AsyncTaskLoader extends AsyncTask<AsyncCallBack, Integer, Boolean> {
    public static AsyncTaskLoader asyncTaskLoader;
    AsyncCallBack[] _params;

    /**
     * Creates one shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static AsyncTaskLoader getInstand() {
        if (asyncTaskLoader == null)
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
