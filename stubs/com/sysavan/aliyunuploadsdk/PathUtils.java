// Stand-in for the private upload module (com.sysavan.aliyunuploadsdk): cache folders.
package com.sysavan.aliyunuploadsdk;

import android.content.Context;

public final class PathUtils {
    private PathUtils() {
    }

    public static String getTempDir(Context context) {
        return UploadDirs.cache(context, "upload_temp");
    }

    /** The app's external cache folder when asked for and present, else its internal one. */
    public static String getDiskCacheDir(Context context, boolean external) {
        if (external && context.getExternalCacheDir() != null) {
            return UploadDirs.make(context.getExternalCacheDir());
        }
        return UploadDirs.make(context.getCacheDir());
    }
}
