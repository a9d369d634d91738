// Stand-in for Google's ads SDK (not served by any registry): no ad is ever fetched or shown.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
