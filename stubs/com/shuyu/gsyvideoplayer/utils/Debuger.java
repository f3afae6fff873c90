// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not rebuilt here: debug log.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public final class Debuger {
    private static final String TAG = "GSYVideoPlayer";

    private Debuger() {
    }

    public static void printfError(String log) {
        Log.e(TAG, String.valueOf(log));
    }
}
