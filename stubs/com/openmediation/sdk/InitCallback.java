// Stand-in for the OpenMediation ad SDK (com.openmediation.sdk), not rebuilt here: no ad ever fills.
package com.openmediation.sdk;

import com.openmediation.sdk.utils.error.Error;

public interface InitCallback {
    void onSuccess();

    void onError(Error error);
}
