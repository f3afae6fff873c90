// Stand-in for the easysdk H5 payment container (com.talnero.easysdk), used by the project's PreloadManager: debug log.
package com.talnero.easysdk.common.runtime.log;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
