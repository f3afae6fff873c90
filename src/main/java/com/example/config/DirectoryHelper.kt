/*
 * Resolves per-category storage directories under a root path that initRootPath must set first.
 * Each directory is created on demand, and its path is returned with a trailing separator.
 */
package com.example.config

import android.content.Context
import android.text.TextUtils
import java.io.File

object DirectoryHelper {

    private var rootPath: String? = null
    private const val TAG = "DirsUtils"

    fun getDirectory(id: String): String {
        var path = rootPath

        // With rootPath "/files/", "VIDEO" gives "/files/video/", and any other id, such as
        // "logs", gives "/files/logs/".
        path = when (id) {
            "VIDEO" -> "${rootPath}video${File.separator}"
            "PIC" -> "${rootPath}pic${File.separator}"
            "CHOSEN_MEDIA" -> "${rootPath}chosen_media${File.separator}"
            else -> rootPath + "$id${File.separator}"
        }

        if (!TextUtils.isEmpty(path) && !path.endsWith(File.separator)) {
            path += File.separator
        }

        val dir = File(path)
        if (!dir.exists()) {
            try {
                dir.mkdirs()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return path
    }

    fun initRootPath(context: Context) {
        // getExternalFilesDir returns null when external storage is unavailable, so the app cache
        // directory is used instead.
        val path = context.getExternalFilesDir(null) ?: context.cacheDir
        rootPath = "${path?.absolutePath ?: "null"}${File.separator}"
        AppLogger.log(TAG, "rootPath $rootPath")
    }
}
