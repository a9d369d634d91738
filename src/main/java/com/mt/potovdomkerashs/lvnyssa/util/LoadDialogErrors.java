/*
 * Builds and shows an AlertDialog in one call; nothing is kept, so the caller has no handle to
 * close it.
 */
package com.mt.potovdomkerashs.lvnyssa.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * An error message with an OK button.
 */
public class LoadDialogErrors {
    /**
     * An ordinary method with a return type, not a constructor, so it must be called on an
     * instance.
     */
    public void LoadDialog(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
