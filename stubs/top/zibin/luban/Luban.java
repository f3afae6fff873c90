// Stand-in for Luban (top.zibin.luban), an image compressor. Compresses for real with Android's Bitmap API:
// the image is down-sampled until its long side is at most 1280 px and written as JPEG (quality 60) into the
// target folder. Images the filter refuses, or smaller than ignoreBy KB, come back as they are.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private Object source;
        private int ignoreKb = 100;
        private String targetDir;
        private CompressionPredicate predicate;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(String path) {
            source = path;
            return this;
        }

        public Builder load(File file) {
            source = file.getAbsolutePath();
            return this;
        }

        public Builder load(Uri uri) {
            source = uri;
            return this;
        }

        public Builder ignoreBy(int sizeKb) {
            ignoreKb = sizeKb;
            return this;
        }

        public Builder setTargetDir(String dir) {
            targetDir = dir;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        /** Compresses on a worker thread and reports on the main thread. */
        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            final OnCompressListener target = listener;
            if (target != null) {
                main.post(target::onStart);
            }
            new Thread(() -> {
                try {
                    final File result = compress();
                    if (target != null) {
                        main.post(() -> target.onSuccess(result));
                    }
                } catch (final Throwable e) {
                    if (target != null) {
                        main.post(() -> target.onError(e));
                    }
                }
            }, "Luban").start();
        }

        private File compress() throws IOException {
            if (source == null) {
                throw new IOException("nothing to compress");
            }
            String path = source instanceof Uri ? source.toString() : (String) source;
            // Without a target folder, output goes straight into the cache folder, whereas Luban
            // uses a subfolder of it.
            File outDir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            if (!outDir.exists() && !outDir.mkdirs()) {
                throw new IOException("cannot create " + outDir);
            }
            if (predicate != null && !predicate.apply(path)) {
                return asFile(path, outDir);
            }
            long length = length();
            if (length <= (long) ignoreKb * 1024) {
                return asFile(path, outDir);
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = open()) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                throw new IOException("not an image: " + path);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            int longSide = Math.max(bounds.outWidth, bounds.outHeight);
            // Only powers of two are tried, so a 5000 px long side steps through 1, 2 and 4 (5000
            // / 4 = 1250, at most 1280), unlike Luban, which picks its sample size from the
            // image's aspect ratio.
            while (longSide / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            // No EXIF orientation is read, so a rotated JPEG is written unrotated, whereas Luban
            // turns such images upright.
            try (InputStream in = open()) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                throw new IOException("cannot decode " + path);
            }
            File out = new File(outDir, System.currentTimeMillis() + "" + (int) (Math.random() * 1000) + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
            } finally {
                bitmap.recycle();
            }
            return out;
        }

        private InputStream open() throws IOException {
            if (source instanceof Uri) {
                InputStream in = context.getContentResolver().openInputStream((Uri) source);
                if (in == null) {
                    throw new IOException("cannot open " + source);
                }
                return in;
            }
            return new FileInputStream((String) source);
        }

        private long length() throws IOException {
            if (source instanceof String) {
                return new File((String) source).length();
            }
            long total = 0;
            try (InputStream in = open()) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    total += n;
                }
            }
            return total;
        }

        /** The source untouched, as a file: a content Uri is copied into the target folder first. */
        private File asFile(String path, File outDir) throws IOException {
            if (source instanceof String) {
                return new File(path);
            }
            String name = ((Uri) source).getLastPathSegment();
            File out = new File(outDir, System.currentTimeMillis() + "_" + (name == null ? "image" : name.replace('/', '_').toLowerCase(Locale.ROOT)));
            try (InputStream in = open(); OutputStream os = new FileOutputStream(out)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    os.write(buffer, 0, n);
                }
            }
            return out;
        }
    }
}
