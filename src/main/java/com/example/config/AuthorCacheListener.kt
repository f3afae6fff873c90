/*
 * Glide listener for author images that reports failed remote loads, tells an optional Callback
 * about failure or success, and clears a stale local cache row. When a file: URL fails for a known
 * author, the first cached row for that author id is deleted later through ThreadUtils.post rather
 * than inside the failure callback. Both overrides return false, so Glide still runs the target's
 * own failure or success handling.
 */
package com.example.config

import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.toBitmap
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.example.config.model.AuthorCacheDao
import com.example.config.model.util.GreenDaoManager
import com.example.config.stats.ApiManager

open class AuthorCacheListener(private var authorId: Long?, private var url: String, private var callback: Callback?) :
    RequestListener<Drawable> {
    interface Callback {
        fun onFailure()
        fun onSuccess()
    }

    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        // Only positive ids with non-file URLs are reported; a failed file: URL is treated as a
        // stale local cache instead of a server error.
        if (authorId != null && authorId!! > 0 && !url.startsWith("file:")) {
            Logger.log("url,error", authorId.toString() + ',' + url)
            ApiManager.reportError("author", "" + authorId, DeviceId.getDeviceId(), "" + url, e?.localizedMessage ?: "")
        }
        callback?.onFailure()
        if (url.startsWith("file:") && authorId != null ) {
            // remove the cache
            ThreadUtils.post {
                deleteStaleCache(this)
            }
        }
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        // The drawable is converted to a bitmap only to log its byte count; a null resource logs
        // "null".
        val bitmap = resource?.toBitmap()
        Logger.log("img:Size:", bitmap?.byteCount.toString())
        callback?.onSuccess()
        return false
    }

    private fun deleteStaleCache(listener: AuthorCacheListener) {
        val authorCacheDAO = GreenDaoManager.getInstance().getmDaoSession().authorCacheDao
        val queryResult = authorCacheDAO?.queryBuilder()
            ?.where(AuthorCacheDao.Properties.AuthorId.eq(listener.authorId?.toString()))
            ?.build()
        val list = queryResult?.list()
        if (list?.isNotEmpty() == true) {
            Logger.log("url,delete", listener.authorId.toString() + ',' + listener.url)
            // Only the first matching row is deleted, even when the query returns several rows for
            // this author id.
            authorCacheDAO.delete(list[0])
        }
    }
}
