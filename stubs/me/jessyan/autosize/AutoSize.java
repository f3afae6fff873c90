// Stand-in for AutoSize (me.jessyan.autosize): records that the screen-adaptation library was started.
// Screens keep the system density here (no design-width rescaling).
package me.jessyan.autosize;

import android.app.Application;

public final class AutoSize {
    private static volatile boolean initialized;

    private AutoSize() {
    }

    public static void checkAndInit(Application application) {
        initialized = true;
    }

    public static boolean checkInit() {
        return initialized;
    }
}
