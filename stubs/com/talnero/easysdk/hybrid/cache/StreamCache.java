// Stand-in for the easysdk H5 payment container (com.talnero.easysdk), used by the project's PreloadManager: a file cache of downloaded
// page resources, by key, in the app's cache folder.
package com.talnero.easysdk.hybrid.cache;

import com.talnero.easysdk.common.runtime.context.ContextHolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class StreamCache {
    private static final StreamCache INSTANCE = new StreamCache();

    private StreamCache() {
    }

    public static StreamCache getInstance() {
        return INSTANCE;
    }

    private File file(String key) {
        File dir = new File(ContextHolder.getContext().getCacheDir(), "sp_stream_cache");
        dir.mkdirs();
        return new File(dir, key);
    }

    /** The cached content, or null when nothing is stored under the key. */
    public InputStream get(String key) throws IOException {
        File f = file(key);
        return f.isFile() ? new FileInputStream(f) : null;
    }

    /** Stores the stream's content under the key and closes the stream. */
    public void put(String key, InputStream in) throws IOException {
        File tmp = new File(file(key).getPath() + ".tmp");
        try (InputStream source = in; OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = source.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        if (!tmp.renameTo(file(key))) {
            throw new IOException("cannot store " + key);
        }
    }

    public void putString(String key, String value) throws IOException {
        put(key, new ByteArrayInputStream(value.getBytes(StandardCharsets.UTF_8)));
    }

    public void remove(String key) {
        file(key).delete();
    }
}
