// Stand-in for the easysdk H5 payment container (com.talnero.easysdk), used by the project's PreloadManager: the request for the preload list.
package com.talnero.easysdk.data.request;

import com.talnero.easysdk.data.entity.PreloadResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PreloadRequest {
    private String url;
    private Map<String, String> params = new HashMap<>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params != null ? params : new HashMap<>();
    }

    /** The parsed answer, or null when the body is missing or not JSON. */
    public Object parseResponse(String body) {
        if (body == null) {
            return null;
        }
        try {
            return new PreloadResponse(new JSONObject(body));
        } catch (JSONException e) {
            return null;
        }
    }
}
