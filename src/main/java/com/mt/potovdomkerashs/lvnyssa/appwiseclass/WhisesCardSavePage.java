/*
 * Reads a file path from the default shared preferences, shows that image file, and offers share
 * and home buttons. The share button checks the file again and sends it as a FileProvider content
 * URI through an ACTION_SEND chooser. Home returns to HomeActivity and finishes this page.
 */
package com.mt.potovdomkerashs.lvnyssa.appwiseclass;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.mt.potovdomkerashs.lvnyssa.R;

import java.io.File;

/**
 * Shows the wishes card chosen in the grid (stored as "img_path_from_local_storage"), with share
 * and home.
 */
public class WhisesCardSavePage extends Activity {
    /**
     * Set once in onCreate and read again by the share listener, which checks it again because the
     * file can be removed while the page is open.
     */
    File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whises_card_save_page);

        file = new File(PreferenceManager.getDefaultSharedPreferences(this).getString("img_path_from_local_storage", ""));
        if (file.exists()) {
            ((ImageView) findViewById(R.id.wishesCard)).setImageURI(Uri.fromFile(file));
        } else {
            Toast.makeText(this, "File Not Found", Toast.LENGTH_SHORT).show();
        }

        findViewById(R.id.wishesShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!file.exists()) {
                    Toast.makeText(WhisesCardSavePage.this, "File Not Found", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("image/*");
                // The authority must match a provider declared as <package>.fileprovider, and the
                // file must lie under a path that provider exposes, or getUriForFile throws
                // IllegalArgumentException.
                i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(WhisesCardSavePage.this,
                        getPackageName() + ".fileprovider", file));
                // Lets the receiving app read the content URI, which it could not open otherwise.
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(Intent.createChooser(i, "Share via"));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), "No app can share this card", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.wishesHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Together with CLEAR_TOP, SINGLE_TOP makes an existing HomeActivity get
                // onNewIntent instead of being recreated.
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finish();
            }
        });
    }
}
