/*
 * Fetches a preload manifest for a page, downloads the files it lists into a shared stream cache
 * keyed by URL, and later serves those cached bytes to a WebView instead of the network.
 * tryPreload gates on the item and a policy, and doPreload fetches the manifest. prepareDownload
 * drops files whose cached copy already matches the manifest md5, and startDownload fetches the
 * rest on a background task through downloadFile. Zip archives are verified and unpacked, and each
 * entry is checked against a "hash" list inside the archive before being cached under its own URL.
 * The policy record is updated when no preload is needed, nothing is missing, or every download
 * succeeds; the version is saved only in the last two cases.
 */
package com.talnero.easysdk.preload;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.talnero.easysdk.base.core.utils.FileHasher;
import com.talnero.easysdk.base.core.utils.TaskExecutor;
import com.talnero.easysdk.base.core.utils.digest.CacheKeys;
import com.talnero.easysdk.common.runtime.context.ContextHolder;
import com.talnero.easysdk.common.runtime.log.Logger;
import com.talnero.easysdk.data.entity.PreloadItem;
import com.talnero.easysdk.data.entity.PreloadResponse;
import com.talnero.easysdk.data.request.PreloadRequest;
import com.talnero.easysdk.hybrid.cache.StreamCache;
import com.talnero.easysdk.hybrid.policy.PreloadPolicy;
import com.talnero.easysdk.hybrid.settings.PreloadVersion;
import com.talnero.easysdk.hybrid.stats.EventParams;
import com.talnero.easysdk.hybrid.stats.EventReporter;
import com.talnero.easysdk.network.http.RequestExecutor;
import com.talnero.easysdk.tools.UrlHelper;
import com.talnero.easysdk.tools.file.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreloadManager {

    private static String TAG = "SPPreload.Manager";

    private static PreloadManager instance;

    /**
     * Creates the shared instance lazily, taking the class lock only while the field is still
     * null.
     */
    public static PreloadManager getInstance() {
        if (instance == null) {
            synchronized (PreloadManager.class) {
                if (instance == null) {
                    instance = new PreloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Requests the manifest only if the item exists, enables preload for this scene, has a
     * nonempty preload URL, and the policy built for this id is enabled. doPreload runs on the
     * calling thread; only the file downloads move to a background task.
     */
    public void tryPreload(String scene, int id, PreloadItem preloadItem) {
        if (preloadItem != null && preloadItem.isPreloadEnabled(scene) && !TextUtils.isEmpty(preloadItem.getPreloadUrl())) {
            // The 1 here matches the first argument of every PreloadPolicy.update call in this
            // class, so the same policy record is checked and later updated.
            PreloadPolicy policy = new PreloadPolicy(1, id, preloadItem.getPolicyConfig(id));
            if (policy.isEnabled()) {
                doPreload(id, preloadItem);
            } else {
                Logger.log(TAG, "disable preload for policy");
            }
        } else {
            Logger.log(TAG, "disable preload");
        }
    }

    /**
     * Returning null lets the WebView load the request from the network as usual.
     */
    @TargetApi(21)
    public WebResourceResponse shouldInterceptRequest(Context context, WebResourceRequest request) {
        if (request != null && request.getUrl() != null) {
            return getCachedResponse(context, request.getUrl().toString());
        }
        return null;
    }

    /**
     * Looks up the cache entry under the key derived from the full URL and, on a hit, wraps the
     * stream in a response whose MIME type is guessed from the URL's extension; for a URL ending
     * in .css the extension is css and the type text/css. An empty URL, a miss or any exception
     * gives null.
     */
    public WebResourceResponse getCachedResponse(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        WebResourceResponse response = null;
        try {
            String key = CacheKeys.fromUrl(url);
            InputStream input = StreamCache.getInstance().get(key);
            if (input != null) {
                Logger.log(TAG, "intercept hit cache  url=" + url);
                String fileType = MimeTypeMap.getFileExtensionFromUrl(url);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileType);
                response = new WebResourceResponse(mimeType, "", input);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    private void doPreload(int id, PreloadItem item) {
        try {
            Logger.log(TAG, "start preload. url=" + (item != null ? item.getPreloadUrl() : "empty"));
            // These defaults are what gets reported when the manifest request fails or no preload
            // is needed.
            String preloadVersion = "";
            boolean isPreloadSuccess = false;

            String url = item.getPreloadUrl();
            PreloadRequest request = new PreloadRequest();
            request.setUrl(item.getPreloadUrl());
            request.setParams(item.getPreloadParams());

            // The manifest request's result is awaited and parsed here; the cast assumes this
            // request type parses into a PreloadResponse.
            PreloadResponse response = (PreloadResponse) request.parseResponse(RequestExecutor.create(request).execute());
            if (response != null && response.isSuccess()) {
                // A successful manifest that asks for no preload still counts as success and
                // refreshes the policy, but leaves the saved version unchanged.
                if (response.needPreload()) {
                    preloadVersion = response.getVersion();
                    Logger.log(TAG, "get preload success: " + response.toString());

                    prepareDownload(id, response);
                } else {
                    Logger.log(TAG, "update policy");
                    PreloadPolicy.update(1, id);
                }
                isPreloadSuccess = true;
            } else {
                Logger.log(TAG, "get preload failed. " + (response != null ? response.toString() : "unknown error"));
            }

            // is_preload_success reflects only the manifest outcome; downloads started by
            // prepareDownload finish later on a background task and are not part of this event.
            EventParams params = new EventParams();
            params.put("is_preload_success", isPreloadSuccess ? "true" : "false");
            params.put("preload_version", preloadVersion);
            Map<String, String> map = params.toMap();
            map.put("url", UrlHelper.format(url));
            EventReporter.getInstance().report(ContextHolder.getContext(), "VE_Stub", "/Counter/Preload/0", map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a map from cache key to file entry for files that still need fetching. Entries that
     * are null or lack a URL or md5 are skipped, and two entries with the same URL share one key,
     * so the later one replaces the earlier.
     */
    private void prepareDownload(int id, PreloadResponse response) {
        try {
            Map<String, PreloadResponse.PreloadFile> urlMap = new HashMap<>();
            for (int i = 0; i < response.getFiles().size(); i++) {
                PreloadResponse.PreloadFile item = response.getFiles().get(i);
                if (item != null && !TextUtils.isEmpty(item.getUrl()) && !TextUtils.isEmpty(item.getMd5())) {
                    String url = item.getUrl();
                    String key = CacheKeys.fromUrl(url);

                    InputStream cache = StreamCache.getInstance().get(key);
                    if (item.getUrl().endsWith(".zip")) {
                        // a zip entry in the cache holds only the md5 of the archive
                        if (TextUtils.isEmpty(key) || (cache != null && item.getMd5().equals(FileHasher.readStream(cache, true)))) {
                            Logger.log(TAG, "cache has file don't need download. " + item.getUrl());
                        } else {
                            urlMap.put(key, item);
                        }
                    } else {
                        // Non-zip entries hold the file content itself, so the md5 of the cached
                        // stream is compared with the manifest value.
                        if (TextUtils.isEmpty(key) || (cache != null && item.getMd5().equals(CacheKeys.md5(cache)))) {
                            Logger.log(TAG, "cache has file don't need download. " + item.getUrl());
                        } else {
                            urlMap.put(key, item);
                        }
                    }
                }
            }
            // With nothing to fetch, the policy and version are recorded at once, since the cache
            // already matches this manifest.
            if (urlMap.size() > 0) {
                startDownload(id, response, urlMap);
            } else {
                Logger.log(TAG, "update policy");
                PreloadPolicy.update(1, id);

                Logger.log(TAG, "update preload version. " + response.getVersion());
                PreloadVersion.save(response.getVersion());

                Logger.log(TAG, "don't need to download file");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs every download in sequence inside one background task; the callback ignores any
     * exception thrown by execute.
     */
    private void startDownload(final int id, final PreloadResponse response, final Map<String, PreloadResponse.PreloadFile> files) {
        if (files == null || files.size() == 0) {
            return;
        }
        Logger.log(TAG, "doWork tid=" + Thread.currentThread().getId());
        TaskExecutor.execute(new TaskExecutor.Task2() {
            @Override
            public void callback(Exception exception) {
            }

            @Override
            public void execute() throws Exception {
                boolean isAllSuccess = true;
                for (Map.Entry<String, PreloadResponse.PreloadFile> entry : files.entrySet()) {
                    // The map key is the cache key from CacheKeys.fromUrl, not the URL; the real
                    // URL comes from the file entry inside downloadFile.
                    String url = entry.getKey();
                    PreloadResponse.PreloadFile file = entry.getValue();
                    Logger.log(TAG, "start url=" + file);
                    if (!downloadFile(url, file)) {
                        isAllSuccess = false;
                    }
                }
                // A single failed file leaves the policy and saved version unchanged, and a later
                // prepareDownload lists any file whose cache entry is still missing or mismatched.
                if (isAllSuccess) {
                    Logger.log(TAG, "update policy");
                    PreloadPolicy.update(1, id);

                    Logger.log(TAG, "update preload version. " + response.getVersion());
                    PreloadVersion.save(response.getVersion());
                }
            }
        });
    }

    /**
     * Saves the archive to a temp file, checks its md5 against the expected value when one is
     * given, unpacks it, and caches each entry named in the archive's hash list under that entry's
     * own URL. Returns true only when the hash list exists, is nonempty, parses, and every listed
     * name is present with a matching md5.
     */
    private boolean unzipToCache(InputStream stream, String hashFileHash) {
        boolean isSuccess = false;
        String zipFilePath = FileUtils.saveToTempFile(stream);
        boolean fileOk = TextUtils.isEmpty(hashFileHash);
        if (!fileOk) {
            String fileHash = CacheKeys.fileMd5(zipFilePath);
            Logger.log(TAG, "zipFilePath=" + zipFilePath + " downloadFileHash=" + fileHash);
            if (!TextUtils.isEmpty(fileHash) && fileHash.equals(hashFileHash)) {
                fileOk = true;
            } else {
                fileOk = false;
            }
        }
        Logger.log(TAG, "onDealZipUrl zipFilePath=" + zipFilePath + " isFileOk=" + fileOk);
        // A mismatched archive is rejected before anything is unpacked or cached.
        if (!fileOk) {
            return false;
        }
        Pair<String, List<String>> result = FileUtils.unzip(zipFilePath);
        if (result != null && result.second != null && !TextUtils.isEmpty(result.first)) {
            // the archive lists name, md5 and url of every entry in its "hash" file
            File hashFile = new File(result.first, "hash");
            if (hashFile.exists()) {
                String hashFileStr = FileHasher.readFile(hashFile, true);
                if (!TextUtils.isEmpty(hashFileStr)) {
                    try {
                        boolean allMatch = true;
                        Map<String, String> fileMap = new HashMap<String, String>();
                        for (int i = 0; i < result.second.size(); i++) {
                            String path = result.second.get(i);
                            // Maps each path relative to the extraction folder to its full path;
                            // with folder /tmp/p, the entry /tmp/p/js/app.js is stored as
                            // js/app.js, which is the form a hash-list name must take.
                            fileMap.put(path.replace(result.first + File.separator, ""), path);
                        }

                        // The hash list must be a JSON array of objects; optString turns a missing
                        // name, md5 or url into an empty string.
                        JSONArray jsonArray = new JSONArray(hashFileStr);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String name = object.optString("name");
                            String md5 = object.optString("md5");
                            String url = object.optString("url");
                            if (fileMap.containsKey(name)) {
                                String filePath = fileMap.get(name);
                                String fileHash = CacheKeys.fileMd5(filePath);

                                if (!TextUtils.isEmpty(fileHash) && fileHash.equals(md5)) {
                                    // Keying by the entry's own URL is what lets getCachedResponse
                                    // find it when the WebView requests that URL.
                                    StreamCache.getInstance().put(CacheKeys.fromUrl(url), new FileInputStream(new File(filePath)));
                                } else {
                                    Logger.log(TAG, "unzip has is not equal. " + url + " fileHash=" + fileHash + " md5=" + md5);
                                    allMatch = false;
                                }
                            } else {
                                Logger.log(TAG, "unzip failed.  fileName=" + name);
                                allMatch = false;
                            }
                        }
                        // One missing or mismatched entry fails the whole archive, although
                        // entries already put into the cache stay there.
                        isSuccess = allMatch;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Logger.log(TAG, "unzip failed.  hashFile is empty. hashFile=" + hashFile.getAbsolutePath());
                }
            } else {
                Logger.log(TAG, "unzip failed.  hashFile doesn't exist. hashFile=" + hashFile.getAbsolutePath());
            }

            Logger.log(TAG, "delete the zip folder. path=" + result.first);
            // The extraction folder is removed whether or not the entries matched.
            FileUtils.deleteDir(new File(result.first));
        }
        new File(zipFilePath).delete();
        return isSuccess;
    }

    /**
     * Fetches one file with a plain GET, a 15 second connect and 30 second read timeout, and
     * redirects followed; any status other than 200 returns false. The finally block disconnects
     * on every path, including the early return.
     */
    private boolean downloadFile(String key, PreloadResponse.PreloadFile item) {
        boolean isSuccess = false;
        if (item == null) {
            return false;
        }

        HttpURLConnection httpUrl = null;
        try {
            boolean isZip = item.getUrl().endsWith(".zip");
            URL url = new URL(item.getUrl());
            httpUrl = (HttpURLConnection) url.openConnection();
            httpUrl.setConnectTimeout(15 * 1000);
            httpUrl.setReadTimeout(30 * 1000);
            httpUrl.setDoInput(true);
            httpUrl.setRequestMethod("GET");
            httpUrl.setInstanceFollowRedirects(true);
            if (HttpURLConnection.HTTP_OK != httpUrl.getResponseCode()) {
                Logger.log(TAG, "download failed. url=" + item.getUrl());
                return isSuccess;
            }

            InputStream input = httpUrl.getInputStream();
            if (isZip) {
                isSuccess = unzipToCache(input, item.getMd5());
                if (isSuccess) {
                    // Storing the archive md5 under the archive's key is what prepareDownload
                    // compares on the next run to skip a repeat download.
                    StreamCache.getInstance().putString(key, item.getMd5());
                }
                Logger.log(TAG, "unzip isSuccess=" + isSuccess);
            } else {
                // The body is cached first and then re-read from the cache to hash, so the check
                // covers what was actually stored.
                StreamCache.getInstance().put(key, input);
                if (!TextUtils.isEmpty(item.getMd5())) {
                    try {
                        String md5 = CacheKeys.md5(StreamCache.getInstance().get(key));
                        if (!item.getMd5().equals(md5)) {
                            Logger.log(TAG, "invalid file and remove it from cache. " + item.getUrl() + " md5=" + item.getMd5() + " calcMd5=" + md5);
                            // A mismatched file is removed so a later run downloads it again; if
                            // hashing throws, the entry stays and the result remains false.
                            StreamCache.getInstance().remove(key);
                        } else {
                            isSuccess = true;
                        }
                    } catch (Exception e) {

                    }
                } else {
                    // With no expected md5, the stored file is accepted unchecked; in this flow
                    // prepareDownload only passes entries with a nonempty md5.
                    isSuccess = true;
                }
            }
            Logger.log(TAG, "download successed, save to cache. url=" + item.getUrl());
        } catch (Exception e) {
            Logger.log(TAG, "download exp=" + e.getMessage() + ". url=" + item.getUrl());
        } finally {
            if (httpUrl != null) {
                httpUrl.disconnect();
            }
        }
        return isSuccess;
    }

}
