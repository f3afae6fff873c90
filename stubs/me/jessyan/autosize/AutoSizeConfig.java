// Stand-in for AutoSize (me.jessyan.autosize): the library's global switches.
package me.jessyan.autosize;

import android.app.Activity;

public final class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    private boolean stop;
    private boolean customFragment;

    private AutoSizeConfig() {
    }

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    /** Turns adaptation off; the given activity keeps the system density. */
    public void stop(Activity activity) {
        stop = true;
    }

    public boolean isStop() {
        return stop;
    }

    public boolean isCustomFragment() {
        return customFragment;
    }

    public AutoSizeConfig setCustomFragment(boolean customFragment) {
        this.customFragment = customFragment;
        return this;
    }
}
