// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not rebuilt here: which cache the video manager plays through.
package com.shuyu.gsyvideoplayer.cache;

public final class CacheFactory {
    private static Class<?> cacheManager;

    private CacheFactory() {
    }

    public static void setCacheManager(Class<?> manager) {
        cacheManager = manager;
    }

    public static Class<?> getCacheManager() {
        return cacheManager;
    }
}
