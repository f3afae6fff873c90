// Stand-in for the easysdk H5 payment container (com.talnero.easysdk), used by the project's PreloadManager: the fields of a statistics event.
package com.talnero.easysdk.hybrid.stats;

import java.util.HashMap;
import java.util.Map;

public class EventParams {
    private final Map<String, String> values = new HashMap<>();

    public EventParams put(String key, String value) {
        values.put(key, value);
        return this;
    }

    /** A copy the caller may change. */
    public Map<String, String> toMap() {
        return new HashMap<>(values);
    }
}
