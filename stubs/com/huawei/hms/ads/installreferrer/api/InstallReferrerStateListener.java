// Stands for the listener of Huawei's Ads Install Referrer SDK (not served by the registries here).
// Branch's StoreReferrerHuaweiAppGallery names it; the JVM's verifier, unlike ART's, loads it when Branch reads
// that class's fields. Only the interface is here: without Huawei's client class Branch never asks AppGallery.
package com.huawei.hms.ads.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
