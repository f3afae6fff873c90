// Stand-in for the OpenMediation ad SDK (com.openmediation.sdk), not rebuilt here: no ad ever fills.
package com.openmediation.sdk.nativead;

import com.openmediation.sdk.utils.error.Error;

public interface NativeAdListener {
    void onNativeAdLoaded(String placementId, AdInfo info);

    void onNativeAdLoadFailed(String placementId, Error error);

    void onNativeAdImpression(String placementId, AdInfo info);

    void onNativeAdClicked(String placementId, AdInfo info);
}
