// Stand-in for the private upload module (com.sysavan.aliyunuploadsdk): folders for compressed files.
package com.sysavan.aliyunuploadsdk;

import android.content.Context;

public final class UploadDirUtil {
    private UploadDirUtil() {
    }

    public static String getCompressDir(Context context) {
        return UploadDirs.cache(context, "upload_compress");
    }

    public static String getCacheDir(Context context) {
        return UploadDirs.cache(context, "upload_cache");
    }
}
