// Stand-in for the private upload module (com.sysavan.aliyunuploadsdk): folders for files on their way to an upload.
package com.sysavan.aliyunuploadsdk;

import android.content.Context;

public final class UploadFileUtils {
    private UploadFileUtils() {
    }

    public static String getOutputDir(Context context) {
        return UploadDirs.cache(context, "upload_output");
    }

    public static String getTempDir(Context context) {
        return UploadDirs.cache(context, "upload_temp");
    }

    public static String getImageCacheDir(Context context) {
        return UploadDirs.cache(context, "upload_image");
    }

    public static String getCacheDir(Context context) {
        return UploadDirs.cache(context, "upload_cache");
    }

    public static String getCoverDir(Context context) {
        return UploadDirs.cache(context, "upload_cover");
    }
}
