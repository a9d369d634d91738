package com.mt.potovdomkerashs.lvnyssa.extra;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The app's settings (default shared preferences), the names of its files, and its ad units.
 */
public class AdClass {
    /**
     * File names in the app's files folder, without ".jpg": the crop result, the two editors'
     * saved pictures, and the folder of downloaded server pictures.
     */
    public static String temp = "temp_crop";
    public static String photoframe_folder_name = "photo_frame";
    public static String dpMaker_folder_name = "dp_maker";
    public static String downloadFile = "downloads";

    public static String interstitialAd_unit_1 = "YOUR_INTERSTITIAL_AD_UNIT_ID_1";
    public static String interstitialAd_unit_2 = "YOUR_INTERSTITIAL_AD_UNIT_ID_2";

    public void sharedPreferenceAcceptingString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Returns "" when nothing is stored under key.
     */
    public String sharedPreferenceReturningString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public void sharedPrefepenceAceptingBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public void sharedPrefepenceAceptingInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static void StartAppWall(Activity activity) {
        showAppWall(activity, interstitialAd_unit_1);
    }

    public static void ExitAppWall(Activity activity) {
        showAppWall(activity, interstitialAd_unit_2);
    }

    /**
     * Loads a full-screen ad and shows it once it has loaded.
     */
    private static void showAppWall(Activity activity, String adUnitId) {
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Developer", "App wall not loaded : " + errorCode);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
