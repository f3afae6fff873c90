// Stand-in for the easysdk H5 payment container (com.talnero.easysdk), used by the project's PreloadManager: whether a page may preload now: not before
// its minimum interval has passed since its last preload.
package com.talnero.easysdk.hybrid.policy;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnero.easysdk.common.runtime.context.ContextHolder;

public class PreloadPolicy {
    private final int type;
    private final int id;
    private final long intervalSeconds;

    public PreloadPolicy(int type, int id, long intervalSeconds) {
        this.type = type;
        this.id = id;
        this.intervalSeconds = intervalSeconds;
    }

    private static SharedPreferences prefs() {
        return ContextHolder.getContext().getSharedPreferences("sp_preload_policy", Context.MODE_PRIVATE);
    }

    private static String key(int type, int id) {
        return type + "_" + id;
    }

    public boolean isEnabled() {
        long last = prefs().getLong(key(type, id), 0L);
        return System.currentTimeMillis() - last >= intervalSeconds * 1000L;
    }

    /** Records that the page was preloaded now. */
    public static void update(int type, int id) {
        prefs().edit().putLong(key(type, id), System.currentTimeMillis()).apply();
    }
}
