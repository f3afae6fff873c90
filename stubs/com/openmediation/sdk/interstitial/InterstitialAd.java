// Stand-in for the OpenMediation ad SDK (com.openmediation.sdk), not rebuilt here: no ad ever fills.
package com.openmediation.sdk.interstitial;

import android.os.Handler;
import android.os.Looper;

import com.openmediation.sdk.utils.error.Error;

public class InterstitialAd {
    private static InterstitialAdListener listener;

    public static void setAdListener(InterstitialAdListener adListener) {
        listener = adListener;
    }

    /** Nothing is ever loaded, so no interstitial is ready. */
    public static boolean isReady() {
        return false;
    }

    public static void showAd() {
        final InterstitialAdListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onInterstitialAdShowFailed(null, Error.noFill()));
        }
    }
}
