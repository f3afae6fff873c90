// Stand-in for the easysdk H5 payment container (com.talnero.easysdk), used by the project's PreloadManager: reads a stream or file as UTF-8 text.
package com.talnero.easysdk.base.core.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class FileHasher {
    private FileHasher() {
    }

    public static String readStream(InputStream in, boolean close) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        } finally {
            if (close) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static String readFile(File file, boolean close) {
        try {
            return readStream(new FileInputStream(file), true);
        } catch (IOException e) {
            return null;
        }
    }
}
