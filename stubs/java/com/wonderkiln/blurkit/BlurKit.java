// Stand-in for BlurKit (not served by any registry): the app only initialises it and blurs
// nothing, so init keeps the context and does no more.
package com.wonderkiln.blurkit;

import android.content.Context;

public class BlurKit {
    private static Context context;

    public static void init(Context context) {
        BlurKit.context = context.getApplicationContext();
    }
}
