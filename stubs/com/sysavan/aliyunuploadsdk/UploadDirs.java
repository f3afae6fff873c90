// Stand-in for the private upload module (com.sysavan.aliyunuploadsdk): the folders it works in, under the app's cache
// and files folders; each is made when first asked for.
package com.sysavan.aliyunuploadsdk;

import android.content.Context;

import java.io.File;

final class UploadDirs {
    private UploadDirs() {
    }

    static String cache(Context context, String name) {
        return make(new File(context.getCacheDir(), name));
    }

    static String make(File dir) {
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
