/*
 * Watches one Glide avatar request, reports its outcome to an optional callback and, on failure,
 * moves on through the author's list of avatar URLs. A failure raises retryIndex. While the list
 * still has an entry at that index, a retry is posted 100 ms later through
 * IconUrlCache.loadAvatars, which attaches an AvatarRetryListener, so later attempts do not reach
 * callback. Once no entry is left, the author's stored AuthorCache record is removed on a
 * background thread.
 */
package com.example.cache

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.example.config.AuthorCacheListener
import com.example.config.ThreadUtils
import com.example.config.model.Girl

class AvatarCallbackRetryListener(
    imageUrl: String, private val callback: AuthorCacheListener.Callback?, private val imageUrls: ArrayList<Girl.AvatarBean>?,
    private val cache: IconUrlCache, private val authorId: String?, private val view: ImageView,
    private val options: RequestOptions, private val transition: DrawableTransitionOptions, idNumber: Long
) : AuthorCacheListener(idNumber, imageUrl, null) {

    /**
     * Starts at 0 wherever imageUrl sits in imageUrls, so a first failure aims at imageUrls[1].
     */
    private var retryIndex = 0
    
    override fun onResourceReady(
        resource: Drawable?, 
        model: Any, 
        target: Target<Drawable>, 
        dataSource: DataSource, 
        isFirstResource: Boolean
    ): Boolean {
        callback?.onSuccess()
        return super.onResourceReady(resource, model, target, dataSource, isFirstResource)
    }

    override fun onLoadFailed(
        e: GlideException?, 
        model: Any, 
        target: Target<Drawable>, 
        isFirstResource: Boolean
    ): Boolean {
        callback?.onFailure()
        retryIndex++
        if (imageUrls != null && imageUrls.isNotEmpty() && imageUrls.size > retryIndex) {
            // Glide does not allow a load to be started from inside its own request callbacks, so
            // the retry is posted instead; the lambda reads retryIndex when it runs, not when it
            // is posted.
            ThreadUtils.postDelayed({ retryAvatarCallback(this, imageUrls, cache, authorId, view, options, transition) }, 100L)
            return super.onLoadFailed(e, model, target, isFirstResource)
        }
        ThreadUtils.runInBackground { removeAuthorFromCache(cache,authorId) }
        // Returning false leaves the failure to Glide, so the target can show the request's error
        // drawable if it has one.
        return false
    }

    companion object {
        private fun retryAvatarCallback(
            listener: AvatarCallbackRetryListener, imageUrls: ArrayList<Girl.AvatarBean>, 
            cache: IconUrlCache, authorId: String?,
            view: ImageView, options: RequestOptions, transition: DrawableTransitionOptions
        ) {
            if (listener.retryIndex < imageUrls.size) {
                cache.loadAvatars(imageUrls[listener.retryIndex].url, authorId, imageUrls, view, options, transition)
            }
        }

        private fun removeAuthorFromCache(cache: IconUrlCache, authorId: String?) {
            cache.removeAuthor(authorId)
        }
    }
}
