/*
 * The LoadDialog method, an ordinary method because it has a return type, creates and shows a
 * progress dialog the user can't cancel; DismissDialog closes it later.
 */
package com.mt.potovdomkerashs.lvnyssa.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The "please wait" dialog shown while data loads.
 */
public class LoadDialog {
    private ProgressDialog progressDialog;

    /**
     * Each call replaces the stored dialog, so DismissDialog afterwards closes only the latest
     * one.
     */
    public void LoadDialog(Activity activity) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void DismissDialog() {
        // The null check lets DismissDialog run safely before any dialog was shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
