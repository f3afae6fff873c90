// Stand-in for the easysdk H5 payment container (com.talnero.easysdk), used by the project's PreloadManager: MD5 digests: cache keys of URLs, and checksums of streams and files.
package com.talnero.easysdk.base.core.utils.digest;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CacheKeys {
    private CacheKeys() {
    }

    public static String fromUrl(String url) {
        if (url == null) {
            return null;
        }
        MessageDigest digest = newDigest();
        return hex(digest.digest(url.getBytes(StandardCharsets.UTF_8)));
    }

    /** Reads the stream to its end and closes it. */
    public static String md5(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        MessageDigest digest = newDigest();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return hex(digest.digest());
    }

    public static String fileMd5(String path) {
        try {
            return md5(new FileInputStream(path));
        } catch (IOException e) {
            return null;
        }
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
