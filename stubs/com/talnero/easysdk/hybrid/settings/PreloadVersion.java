// Stand-in for the easysdk H5 payment container (com.talnero.easysdk), used by the project's PreloadManager: the version of the last complete preload.
package com.talnero.easysdk.hybrid.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnero.easysdk.common.runtime.context.ContextHolder;

public final class PreloadVersion {
    private static final String KEY = "preload_version";

    private PreloadVersion() {
    }

    private static SharedPreferences prefs() {
        return ContextHolder.getContext().getSharedPreferences("sp_preload", Context.MODE_PRIVATE);
    }

    public static void save(String version) {
        prefs().edit().putString(KEY, version).apply();
    }

    public static String get() {
        return prefs().getString(KEY, "");
    }
}
