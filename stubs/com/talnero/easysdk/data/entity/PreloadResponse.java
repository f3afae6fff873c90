// Stand-in for the easysdk H5 payment container (com.talnero.easysdk), used by the project's PreloadManager: the server's answer to a preload request:
// {"code":0,"version":"...","files":[{"url":"...","md5":"..."}]}.
package com.talnero.easysdk.data.entity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PreloadResponse {
    private final boolean success;
    private final String version;
    private final List<PreloadFile> files = new ArrayList<>();

    public PreloadResponse(JSONObject json) {
        success = json != null && json.optInt("code", -1) == 0;
        version = json != null ? json.optString("version") : "";
        JSONArray array = json != null ? json.optJSONArray("files") : null;
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject file = array.optJSONObject(i);
                if (file != null) {
                    files.add(new PreloadFile(file.optString("url"), file.optString("md5")));
                }
            }
        }
    }

    public boolean isSuccess() {
        return success;
    }

    /** A newer version than the one saved last time needs its files fetched. */
    public boolean needPreload() {
        return !files.isEmpty() && !version.equals(com.talnero.easysdk.hybrid.settings.PreloadVersion.get());
    }

    public String getVersion() {
        return version;
    }

    public List<PreloadFile> getFiles() {
        return files;
    }

    @Override
    public String toString() {
        return "PreloadResponse{success=" + success + ", version=" + version + ", files=" + files + "}";
    }

    public static class PreloadFile {
        private final String url;
        private final String md5;

        public PreloadFile(String url, String md5) {
            this.url = url;
            this.md5 = md5;
        }

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }

        @Override
        public String toString() {
            return url;
        }
    }
}
