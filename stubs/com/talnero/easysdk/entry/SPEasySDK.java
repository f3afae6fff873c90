// Stand-in for the easysdk H5 payment container (com.talnero.easysdk): start-up; keeps the application context and app id.
package com.talnero.easysdk.entry;

import android.app.Application;

import com.talnero.easysdk.common.runtime.context.ContextHolder;

public final class SPEasySDK {
    private static String appId;

    private SPEasySDK() {
    }

    public static void init(Application application, String id) {
        ContextHolder.setContext(application);
        appId = id;
    }
}
