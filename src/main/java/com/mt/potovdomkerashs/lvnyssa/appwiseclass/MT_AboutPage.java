/*
 * Builds the about screen: it looks up the installed version name through the package manager,
 * shows it under the app name, and wires two buttons. Start reopens HomeActivity with
 * FLAG_ACTIVITY_CLEAR_TOP and finishes this page; Exit closes the task's screens with
 * finishAffinity.
 */
package com.mt.potovdomkerashs.lvnyssa.appwiseclass;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.mt.potovdomkerashs.lvnyssa.R;

/**
 * Shown when Back leaves Home: the app's name and version; Start goes back to Home, Exit closes
 * the app.
 */
public class MT_AboutPage extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_page);
        // Stays empty when the package lookup fails, so the label then reads "Version " with
        // nothing after it.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Developer", "No package info : " + e.getMessage());
        }
        ((TextView) findViewById(R.id.about_app_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.about_version)).setText("Version " + version);
        findViewById(R.id.about_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                // CLEAR_TOP removes the activities above an existing HomeActivity in the task
                // instead of stacking a second Home on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.about_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes this activity and the ones below it in the task that share its
                // affinity, which closes the app's screens.
                finishAffinity();
            }
        });
    }
}
