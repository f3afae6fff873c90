// Stand-in for the private upload module (com.sysavan.aliyunuploadsdk): uploads files. No cloud storage is reached from
// here: an upload sends each file to the backend stand-in (PUT <api.base.url>files/<name>, the URL the app's ApiManager
// is pointed at), which serves it back there, and hands back that http URL. Events go to the main thread. A video with a cover reports the video through
// onVideoUploadSucceed and the cover through onCoverUploadSucceed; a single file reports onUploadSucceed.
// Each event has the other names callers implement as defaults that pass it on, so a caller overrides
// whichever name it uses and gets each event once.
package com.sysavan.aliyunuploadsdk;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class UploadManager {

    public interface UploadCallback {
        default void onUploadStarted(String uploadId) {
            onUploadStart(uploadId);
        }

        default void onUploadStart(String uploadId) {
            onStart(uploadId);
        }

        default void onStart(String uploadId) {
        }

        default void onUploadProgress(long uploadedSize, long totalSize) {
            onProgress(uploadedSize, totalSize);
        }

        default void onProgress(long uploadedSize, long totalSize) {
        }

        default void onUploadFailed(String message) {
            onFailure(message);
        }

        default void onFailure(String message) {
        }

        default void onUploadInfo(String info) {
        }

        /** The video of a video-with-cover upload. */
        default void onVideoUploadSucceed(String url) {
            onVideoUploaded(url);
        }

        default void onVideoUploaded(String url) {
            onVideoSuccess(url);
        }

        default void onVideoSuccess(String url) {
            onUploadSucceed(url);
        }

        /** The cover of a video-with-cover upload. */
        default void onCoverUploadSucceed(String url) {
            onCoverUploaded(url);
        }

        default void onCoverUploaded(String url) {
            onImageSuccess(url);
        }

        default void onImageSuccess(String url) {
        }

        /** A single uploaded file (and, by default, the video of a video-with-cover upload). */
        default void onUploadSucceed(String url) {
            onSuccess(url);
        }

        default void onSuccess(String url) {
        }
    }

    /** The same events as UploadCallback, under the name some callers use. */
    public interface UploadListener extends UploadCallback {
    }

    private static final UploadManager INSTANCE = new UploadManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<>());
    private ExecutorService worker;

    private UploadManager() {
    }

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
    }

    public void prepare() {
        init();
    }

    /** Forgets earlier cancels, so paths cancelled before can be uploaded again. */
    public void reset() {
        cancelled.clear();
    }

    /** Stops the uploads that have not finished; they report a failure. */
    public synchronized void release() {
        if (worker != null) {
            worker.shutdownNow();
            worker = null;
        }
    }

    public void cancel(String path) {
        if (path != null) {
            cancelled.add(path);
        }
    }

    public void cancelUpload(String path) {
        cancel(path);
    }

    /** A video with its cover when videoPath is set, else the single file at imagePath. */
    public void upload(String videoPath, String imagePath, UploadCallback callback) {
        if (TextUtils.isEmpty(videoPath)) {
            start(null, imagePath, callback);
        } else {
            start(videoPath, imagePath, callback);
        }
    }

    public void uploadFile(String dir, String path, UploadCallback callback) {
        start(null, path, callback);
    }

    public void uploadImage(String dir, String path, UploadCallback callback) {
        start(null, path, callback);
    }

    public void uploadVideoWithCover(String videoPath, String coverPath, UploadCallback callback) {
        start(videoPath, coverPath, callback);
    }

    private void start(final String videoPath, final String filePath, final UploadCallback callback) {
        init();
        final String uploadId = UUID.randomUUID().toString();
        main.post(() -> callback.onUploadStarted(uploadId));
        ExecutorService executor;
        synchronized (this) {
            executor = worker;
        }
        executor.execute(() -> {
            try {
                String server = System.getProperty("api.base.url");
                if (server == null) {
                    throw new IOException("no upload server: api.base.url is not set");
                }
                String area = server + (server.endsWith("/") ? "" : "/") + "files/";
                if (videoPath != null) {
                    final String videoUrl = send(videoPath, area, callback);
                    final String coverUrl = TextUtils.isEmpty(filePath) ? null : send(filePath, area, callback);
                    main.post(() -> {
                        callback.onVideoUploadSucceed(videoUrl);
                        if (coverUrl != null) {
                            callback.onCoverUploadSucceed(coverUrl);
                        }
                    });
                } else {
                    final String url = send(filePath, area, callback);
                    main.post(() -> callback.onUploadSucceed(url));
                }
            } catch (final Exception e) {
                main.post(() -> callback.onUploadFailed(e.getMessage() != null ? e.getMessage() : e.toString()));
            }
        });
    }

    private String send(String path, String area, final UploadCallback callback) throws IOException {
        if (TextUtils.isEmpty(path)) {
            throw new IOException("no file to upload");
        }
        File source = path.startsWith("file://") ? new File(Uri.parse(path).getPath()) : new File(path);
        if (!source.isFile()) {
            throw new IOException("file not found: " + path);
        }
        String target = area + UUID.randomUUID() + "_" + URLEncoder.encode(source.getName(), "UTF-8");
        final long total = source.length();
        long done = 0;
        HttpURLConnection put = (HttpURLConnection) new URL(target).openConnection();
        try {
            put.setRequestMethod("PUT");
            put.setDoOutput(true); // buffered, not streamed: a kept-alive connection the server has closed is retried once
            try (InputStream in = new FileInputStream(source); OutputStream out = put.getOutputStream()) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (cancelled.contains(path) || Thread.currentThread().isInterrupted()) {
                        throw new IOException("upload cancelled: " + path);
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    final long sent = done;
                    main.post(() -> callback.onUploadProgress(sent, total));
                }
            }
            if (put.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("upload refused: HTTP " + put.getResponseCode());
            }
        } finally {
            put.disconnect();
        }
        return target;
    }
}
