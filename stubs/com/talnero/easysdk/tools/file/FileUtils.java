// Stand-in for the easysdk H5 payment container (com.talnero.easysdk), used by the project's PreloadManager: temporary files and zip archives.
package com.talnero.easysdk.tools.file;

import android.util.Pair;

import com.talnero.easysdk.common.runtime.context.ContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class FileUtils {
    private FileUtils() {
    }

    /** Writes the stream to a new temporary file; its path, or null on failure. */
    public static String saveToTempFile(InputStream in) {
        try {
            File tmp = File.createTempFile("sp_", ".tmp", ContextHolder.getContext().getCacheDir());
            try (InputStream source = in; OutputStream out = new FileOutputStream(tmp)) {
                copy(source, out);
            }
            return tmp.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /** Unpacks the archive into a new folder beside it: the folder and the unpacked files' paths. */
    public static Pair<String, List<String>> unzip(String zipPath) {
        if (zipPath == null) {
            return null;
        }
        File dir = new File(zipPath + "_unzip");
        List<String> files = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(zip, out);
                }
                files.add(target.getAbsolutePath());
            }
        } catch (IOException e) {
            deleteDir(dir);
            return null;
        }
        return new Pair<>(dir.getAbsolutePath(), files);
    }

    public static void deleteDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        dir.delete();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
