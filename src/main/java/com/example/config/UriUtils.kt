package com.example.config

import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * A file path for a picked media Uri: a file Uri's own path, the media store's data column, or
 * else a copy of the content in the cache.
 */
object UriUtils {
    fun getPath(context: Context, uri: Uri?): String? {
        if (uri == null) return null
        if ("file".equals(uri.scheme, true)) return uri.path
        val path = runCatching {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { c ->
                if (c.moveToFirst()) c.getString(0) else null
            }
        }.getOrNull()
        if (!path.isNullOrEmpty()) return path
        return MediaFileHelper.copyUriToTempFile(context, uri)
    }
}

typealias UriPathUtil = UriUtils
