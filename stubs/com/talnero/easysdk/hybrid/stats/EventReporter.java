// Stand-in for the easysdk H5 payment container (com.talnero.easysdk), used by the project's PreloadManager: statistics events. No statistics service is
// reached from here; events go to the log.
package com.talnero.easysdk.hybrid.stats;

import android.content.Context;

import com.talnero.easysdk.common.runtime.log.Logger;

import java.util.Map;

public final class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    private EventReporter() {
    }

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void report(Context context, String category, String path, Map<String, String> params) {
        Logger.log("SPEventReporter", category + " " + path + " " + params);
    }
}
