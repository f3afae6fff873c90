/*
 * Provides file helpers for media and assets: it copies asset files into a folder on a background
 * thread, builds timestamped image file paths, totals file and folder sizes, and turns a content
 * Uri into a local path. On API levels above 28 that last step copies the content into a temp file
 * off the main thread and hands back the path on the main thread. The helpers also take the path
 * part of a URL and look up or insert a MediaStore image row for a file. The only shared state is
 * basePath, which is cached on the first createImageFile call and then reused.
 */
package com.example.config

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import com.tencent.bugly.crashreport.CrashReport
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MediaFileHelper {
    companion object {
        /**
         * Set once from the "Camera" directory and never cleared, so later calls keep the first
         * directory found.
         */
        private var basePath: String? = null

        /**
         * 在子线程中将 assets 中的文件拷贝到目标文件夹
         * @param dir 目标文件夹路径
         * @param files 文件列表
         * @param loadSuccess 拷贝完成回调
         */
        fun copyAssetsAsync(
            context: Context,
            dir: String,
            files: Array<String>,
            loadSuccess: Function0<Unit>
        ) {
            // loadSuccess runs on this new thread, not the main thread, so callers must post UI
            // work themselves.
            Thread {
                copyAssetsToDir(files, loadSuccess, dir, context)
            }.start()
        }

        /**
         * 创建图片路径
         */
        fun createImageFile(folderName: String): File? {
            // Only the folder is created; the returned image file itself is not. A null is
            // returned if any step throws.
            return try {
                if (basePath == null) {
                    basePath = DirectoryHelper.getDirectory("Camera")
                }
                // This is plain string concatenation, so folderName needs a leading separator
                // unless basePath already ends with one.
                var file = File(basePath + folderName)
                if (!file.exists()) {
                    file.mkdirs()
                }
                // The name has second resolution, so two calls within the same second return the
                // same path.
                var timeStamp: String? =
                    SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
                var imageFileName: String? = "IMG_$timeStamp.jpg"
                var image: File? = File(file.absolutePath + File.separator + imageFileName)
                image
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }

        /**
         * 计算文件大小
         * @param path 文件地址
         * @return 返回文件大小
         */
        fun getFileSize(path: String): Long {
            // An empty path or a missing file counts as size 0.
            if (TextUtils.isEmpty(path)) return 0
            val file = File(path)
            if (!file.exists()) return 0

            // For a folder, the folder's own length is added to the recursive sum of its children.
            var size: Long = file.length()
            if (file.isDirectory) {
                val list = file.listFiles()
                if (list != null) {
                    for (f in list) {
                        try {
                            size += getFileSize(f.absolutePath)
                        } catch (e: StackOverflowError) {
                            e.printStackTrace()
                            return 0
                        } catch (e: OutOfMemoryError) {
                            e.printStackTrace()
                            return 0
                        }
                    }
                }
            }
            return size
        }

        private fun loadUriPathAsync(
            context: Context,
            uri: Uri,
            error: Function0<Unit>,
            callback: Function1<String?, Unit>
        ) {
            // This runs on a background thread. copyUriToTempFile catches its own errors and
            // returns null, so the callback can receive null, and error fires only for exceptions
            // outside the copy, on this background thread.
            try {
                val temp: String? = copyUriToTempFile(context, uri)
                MainThreads.runOnMainThread {
                    notifyPathLoaded(callback, temp)
                }
            } catch (e: Exception) {
                CrashReport.postCatchedException(e)
                error()
            }
        }

        private fun notifyPathLoaded(callback: Function1<String?, Unit>, temp: String?) {
            callback(temp)
        }

        fun getPathFromUriAsync(
            context: Context,
            uri: Uri,
            callback: Function1<String?, Unit>,
            error: Function0<Unit>
        ) {
            // Above API 28, the content is copied to a temp file asynchronously. Otherwise
            // UriUtils resolves the path, and the callback runs synchronously on the caller's
            // thread.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                MainThreads.runInBackground {
                    loadUriPathAsync(context, uri, error, callback)
                }
            } else {
                callback(UriUtils.getPath(context, uri))
            }
        }

        fun getUrlPath(path: String?): String? {
            var newPath = path
            try {
                if (newPath != null && newPath.isNotEmpty()) {
                    var url = URL(newPath)
                    return url.path ?: path
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            return newPath
        }

        fun getMediaUri(context: Context, videoFile: File): Uri? {
            try {
                val path = videoFile.absolutePath
                // This searches the images collection for a row whose DATA column equals the
                // file's absolute path.
                val cursor = context.contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    arrayOf(MediaStore.Images.Media._ID),
                    MediaStore.Images.Media.DATA + "=? ",
                    arrayOf(path),
                    null
                )
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
                        val baseUri = Uri.parse("content://media/external/images/media")
                        return Uri.withAppendedPath(baseUri, "" + id)
                    } else {
                        // When no row matches, a new row is inserted only if the file exists, and
                        // the insert result (possibly null) is returned; otherwise the result is
                        // null.
                        if (videoFile.exists()) {
                            val values = ContentValues()
                            values.put(MediaStore.Images.Media.DATA, path)
                            return context.contentResolver.insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                values
                            )
                        } else {
                            return null
                        }
                    }
                } finally {
                    // The cursor is closed on every return path inside the try, including the
                    // insert path.
                    cursor?.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * 将 uri 指向的内容拷贝到临时文件，返回临时文件路径，失败返回 null
         */
        fun copyUriToTempFile(context: Context, uri: Uri): String? {
            // Each call creates a new file named from the current milliseconds, and nothing here
            // deletes it, so the caller owns the cleanup.
            val destPath: String =
                DirectoryHelper.getDirectory("IMAGESRC") + File.separator + "im" + System.currentTimeMillis() + ".bat"
            var `is`: InputStream? = null
            var os: FileOutputStream? = null
            return try {
                `is` = context.contentResolver?.openInputStream(uri)
                val file = File(destPath)
                file.createNewFile()
                os = FileOutputStream(file)

                // 将文件流写入临时文件中
                val buf = ByteArray(1024)
                // If the resolver gives no stream, the empty file is still created and its path is
                // returned.
                if (`is` != null) {
                    var len = 0
                    // The content is copied in 1 KB chunks until read returns -1.
                    while ((`is`!!.read(buf).also { len = it }) != -1) {
                        os.write(buf, 0, len)
                    }
                }
                destPath
            } catch (e: Exception) {
                e.printStackTrace()
                CrashReport.postCatchedException(e)
                null
            } finally {
                try {
                    `is`?.close()
                    os?.close()
                } catch (ignore: Exception) {
                }
            }
        }

        private fun copyAssetsToDir(
            files: Array<String>,
            loadSuccess: Function0<Unit>,
            savePath: String,
            context: Context
        ) {
            // A single 4 KB buffer is reused for every file.
            var buf: ByteArray = ByteArray(1024 * 4)
            //遍历操作每条数据
            for (file in files) {
                try {
                    val curFile = File("$savePath/$file")
                    // Files already present are skipped, so repeated calls copy only the missing
                    // ones.
                    if (curFile.exists()) {
                        continue
                    }
                    // The asset name serves as the relative path in both the assets and the target
                    // folder, so any subfolder must already exist in savePath.
                    val bis: InputStream = context.assets.open(file)
                    try {
                        FileOutputStream("$savePath/$file").use { bos ->
                            // 将bis写入bos
                            var length = bis.read(buf)
                            while (length > 0) {
                                bos.write(buf, 0, length)
                                length = bis.read(buf)
                            }
                        }
                    } catch (e: IOException) {
                        // The partial output is removed so that a later run does not skip it as if
                        // it were already copied.
                        curFile.delete()
                        throw e
                    } finally {
                        bis.close()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    // The first IO failure stops the remaining copies, and loadSuccess is never
                    // called.
                    return
                }
            }
            // This is reached only when every file was copied or already existed.
            loadSuccess()
        }
    }
}
