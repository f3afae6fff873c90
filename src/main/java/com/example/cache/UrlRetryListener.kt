/*
 * Watches one Glide request started by IconUrlCache.loadUrls and, on failure, posts a reload of
 * the next plain URL string 100 ms later through the same method, which attaches a fresh listener.
 * When urls has no entry at the new index, the author's AuthorCache record is removed on a
 * background thread. Returning false then lets Glide handle the failure.
 */
package com.example.cache

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.example.config.AuthorCacheListener
import com.example.config.Logger
import com.example.config.ThreadUtils

class UrlRetryListener(
    imageUrl: String, private val urls: ArrayList<String>?, private val cache: IconUrlCache,
    private val authorId: String?, private val view: ImageView, private val options: RequestOptions,
    private val transition: DrawableTransitionOptions, idNumber: Long
) : AuthorCacheListener(idNumber, imageUrl, null) {
    
    /**
     * Kept only so failures can be logged with the URL that failed.
     */
    private val iconUrl = imageUrl

    /**
     * Starts at 0 wherever imageUrl sits in urls, so a first failure loads urls[1].
     */
    private var retryIndex = 0
    
    override fun onLoadFailed(
        e: GlideException?, 
        model: Any, 
        target: Target<Drawable>, 
        isFirstResource: Boolean
    ): Boolean {
        Logger.d("url,4-1", iconUrl)
        retryIndex++
        if (urls != null && urls.isNotEmpty() && urls.size > retryIndex) {
            // Read now, at failure time, and captured by the posted task.
            val nextUrl = urls[retryIndex]
            ThreadUtils.postDelayed({ retryUrl(cache, nextUrl, authorId, urls, view, options, transition) }, 100L)
            return super.onLoadFailed(e, model, target, isFirstResource)
        }
        ThreadUtils.runInBackground { removeAuthorFromCache(cache,authorId) }
        return false
    }

    companion object {
        private fun retryUrl(
            cache: IconUrlCache, url: String, authorId: String?, urls: ArrayList<String>,
            view: ImageView, options: RequestOptions, transition: DrawableTransitionOptions
        ) {
            cache.loadUrls(url, authorId, urls, view, options, transition)
        }

        private fun removeAuthorFromCache(cache: IconUrlCache, authorId: String?) {
            cache.removeAuthor(authorId)
        }
    }
}
