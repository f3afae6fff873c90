// Stand-in for the OpenMediation ad SDK (com.openmediation.sdk), not rebuilt here: no ad ever fills.
package com.openmediation.sdk.banner;

import android.os.Handler;
import android.os.Looper;

import com.openmediation.sdk.utils.error.Error;

/**
 * Never loads a banner, unlike the SDK: each load posts a no-fill failure on the main thread, and
 * adSize is ignored.
 */
public class BannerAd {
    private final String placementId;
    private BannerAdListener listener;
    private AdSize adSize = AdSize.BANNER;

    public BannerAd(String placementId, BannerAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd() {
        final BannerAdListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onBannerAdLoadFailed(placementId, Error.noFill()));
        }
    }

    public void destroy() {
        listener = null;
    }
}
