/*
 * Shows the finished image from the app's private files directory and offers share, home and next
 * actions. The "category_name" preference picks the file: "Photo Frame" in any letter case selects
 * AdClass.photoframe_folder_name plus ".jpg", and any other value selects
 * AdClass.dpMaker_folder_name plus ".jpg". A fresh interstitial is built and requested in each
 * onStart. The home button and back show it when it has loaded, and its onAdClosed listener
 * performs the same HomeActivity navigation that runs when no ad is ready.
 */
package com.mt.potovdomkerashs.lvnyssa.appwiseclass;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.mt.potovdomkerashs.lvnyssa.R;
import com.mt.potovdomkerashs.lvnyssa.extra.AdClass;
import com.mt.potovdomkerashs.lvnyssa.util.NativeAds;

import java.io.File;

public class FrameSavePage extends Activity {
	ImageView imageView;
    File file = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frame_save_page);

		// A builder with no detections enabled replaces the VM policy for the whole process, so no
		// VM-policy violation is detected or penalized afterwards.
		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        new NativeAds().nativeAdMobCalled("YOUR_NATIVE_AD_UNIT_ID", FrameSavePage.this,true);

        imageView = (ImageView) findViewById(R.id.outPut);
		AdClass adClass = new AdClass();
        String category_name = adClass.sharedPreferenceReturningString(FrameSavePage.this, "category_name");
        // Any exception in this block, such as one from a null category name, is caught and
        // printed and leaves file null; the share button then shows its error toast instead of
        // sharing.
        try {
            if (category_name.equalsIgnoreCase("Photo Frame")) {
                file = new File(getFilesDir().getAbsolutePath() + "/", AdClass.photoframe_folder_name + ".jpg");
            } else {
                file = new File(getFilesDir().getAbsolutePath() + "/", AdClass.dpMaker_folder_name + ".jpg");
            }
            Log.e("Developer","Final saved image path is " + file.getAbsolutePath());
            // file is set even when the image does not exist, so only this check reports a missing
            // file; the share button's null check still passes.
            if (file.exists()) {
                // A Uri parsed from a bare path has no scheme, so ImageView loads the drawable
                // directly from the path string.
                imageView.setImageURI(Uri.parse(file.toString()));
            } else {
                Toast.makeText(FrameSavePage.this, "File Not Found", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
		findViewById(R.id.spshare).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (file != null) {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("image/*");
				// The authority must match a FileProvider declared in the manifest, and the file
				// must lie under one of its configured paths, or getUriForFile throws
				// IllegalArgumentException.
				i.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(FrameSavePage.this,
						"com.mt.potovdomkerashs.lvnyssa.fileprovider", file));
				// The read grant lets the app picked in the chooser open the content URI without
				// holding storage permission itself.
				i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name)+"\n"+" https://play.google.com/store/apps/details?id="+getApplication().getPackageName());
				try {
                    startActivity(Intent.createChooser(i, "Share via"));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), "Please Connect To Internet", Toast.LENGTH_LONG).show();
                }
				}else {
                    Toast.makeText(FrameSavePage.this, "Unable To get File, Please Check Your Creation Folder", Toast.LENGTH_SHORT).show();
                }
			}
		});
		findViewById(R.id.sphome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad is shown only once it has loaded; the move to HomeActivity then happens
                // in the onAdClosed listener set up in onStart.
                if (interstitialAd.isLoaded() && interstitialAd != null) {
                    interstitialAd.show();
                }else {
                    Intent i = new Intent(getApplicationContext(),HomeActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                    finish();
                }
            }
        });

		findViewById(R.id.spnext).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // CLEAR_TOP with SINGLE_TOP reuses an existing MT_ExitPage in the task and closes
                // the screens above it; this page finishes as well.
                Intent i = new Intent(getApplicationContext(),MT_ExitPage.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finish();
			}
		});
	}

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("ActivityLifeCycle : ",""+getClass().getName()+" : onStart() ");
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        // A new InterstitialAd is created and requested on every start, so coming back to this
        // screen loads a fresh ad; the listener is attached before show can be called, since show
        // waits for isLoaded.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AdClass.interstitialAd_unit_1);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Intent i = new Intent(getApplicationContext(), HomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finish();
            }
        });
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("ActivityLifeCycle : ",""+getClass().getName()+" : onRestart() ");
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("ActivityLifeCycle : ",""+getClass().getName()+" : onResume() ");
    }
    @Override
    protected void onPause() {
        super.onPause();
        Log.e("ActivityLifeCycle : ",""+getClass().getName()+" : onPause() ");
    }
    @Override
    protected void onStop() {
        super.onStop();
        Log.e("ActivityLifeCycle : ",""+getClass().getName()+" : onStop() ");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("ActivityLifeCycle : ",""+getClass().getName()+" : onDestroy() ");
    }
    private InterstitialAd interstitialAd;
    @Override
    public void onBackPressed () {
        // super.onBackPressed() finishes this activity before the ad is shown or HomeActivity is
        // started.
        super.onBackPressed();
        if (interstitialAd.isLoaded() && interstitialAd != null) {
            interstitialAd.show();
        }else {
            Intent mainIntent = new Intent(getApplicationContext(), HomeActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(mainIntent);
            finish();
        }

    }
}
