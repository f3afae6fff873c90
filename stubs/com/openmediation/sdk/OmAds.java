// Stand-in for the OpenMediation ad SDK (com.openmediation.sdk), not rebuilt here: no ad ever fills.
package com.openmediation.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class OmAds {

    public enum AD_TYPE {
        BANNER,
        NATIVE,
        INTERSTITIAL,
        REWARDED_VIDEO,
        SPLASH
    }

    public static void init(InitConfiguration configuration, InitCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onSuccess);
        }
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
