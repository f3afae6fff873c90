// Stand-in for the easysdk H5 payment container (com.talnero.easysdk), used by the project's PreloadManager: what may be preloaded: its address, parameters,
// the scenes it is enabled in, and each page's policy (the minimum seconds between preloads).
package com.talnero.easysdk.data.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PreloadItem {
    private final String preloadUrl;
    private final Map<String, String> preloadParams;
    private final Set<String> scenes;
    private final Map<Integer, Long> intervals;

    public PreloadItem(String preloadUrl, Map<String, String> preloadParams, Set<String> scenes,
                       Map<Integer, Long> intervals) {
        this.preloadUrl = preloadUrl;
        this.preloadParams = preloadParams != null ? preloadParams : new HashMap<>();
        this.scenes = scenes != null ? scenes : new HashSet<>();
        this.intervals = intervals != null ? intervals : new HashMap<>();
    }

    public boolean isPreloadEnabled(String scene) {
        return scenes.contains(scene);
    }

    public String getPreloadUrl() {
        return preloadUrl;
    }

    public Map<String, String> getPreloadParams() {
        return preloadParams;
    }

    /** Minimum seconds between two preloads of the page with this id (0: any time). */
    public long getPolicyConfig(int id) {
        Long interval = intervals.get(id);
        return interval != null ? interval : 0L;
    }
}
