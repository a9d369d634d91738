package com.mt.potovdomkerashs.lvnyssa.util;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;

/**
 * Asks for a native ad for a screen; when none is filled the screen shows without it.
 */
public class NativeAds {
    public void nativeAdMobCalled(final String unitId, Activity activity, final boolean largeAd) {
        AdLoader adLoader = new AdLoader.Builder(activity, unitId).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Developer", "Native ad " + unitId + (largeAd ? " (large)" : "") + " not loaded : " + errorCode);
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
