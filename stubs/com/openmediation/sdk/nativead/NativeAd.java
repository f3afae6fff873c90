// Stand-in for the OpenMediation ad SDK (com.openmediation.sdk), not rebuilt here: no ad ever fills.
package com.openmediation.sdk.nativead;

import android.os.Handler;
import android.os.Looper;

import com.openmediation.sdk.utils.error.Error;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps listeners per placement but never requests an ad: loadAd posts one no-fill failure to each
 * listener registered for that placement.
 */
public class NativeAd {
    private static final Map<String, List<NativeAdListener>> LISTENERS = new HashMap<>();

    public static synchronized void addAdListener(String placementId, NativeAdListener listener) {
        List<NativeAdListener> list = LISTENERS.get(placementId);
        if (list == null) {
            list = new ArrayList<>();
            LISTENERS.put(placementId, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public static synchronized void removeAdListener(String placementId, NativeAdListener listener) {
        List<NativeAdListener> list = LISTENERS.get(placementId);
        if (list != null) {
            list.remove(listener);
        }
    }

    public static synchronized void loadAd(String placementId) {
        List<NativeAdListener> list = LISTENERS.get(placementId);
        if (list == null) {
            return;
        }
        final List<NativeAdListener> targets = new ArrayList<>(list);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (NativeAdListener listener : targets) {
                listener.onNativeAdLoadFailed(placementId, Error.noFill());
            }
        });
    }

    /**
     * Both methods do nothing here.
     */
    public static void registerNativeAdView(String placementId, NativeAdView adView, AdInfo info) {
    }

    public static void destroy(String placementId, AdInfo info) {
    }
}
