// Stand-in for the OpenMediation ad SDK (com.openmediation.sdk), not rebuilt here: no ad ever fills.
package com.openmediation.sdk.banner;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
