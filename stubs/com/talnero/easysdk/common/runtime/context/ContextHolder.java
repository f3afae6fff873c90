// Stand-in for the easysdk H5 payment container (com.talnero.easysdk), used by the project's PreloadManager: the application context.
package com.talnero.easysdk.common.runtime.context;

import android.content.Context;

public final class ContextHolder {
    private static Context context;

    private ContextHolder() {
    }

    public static void setContext(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }
}
