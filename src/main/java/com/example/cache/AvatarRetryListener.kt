/*
 * Watches one Glide avatar request and, on failure, loads the next URL in the author's avatar
 * list. retryIndex starts at the position of imageUrl in that list. Each retry makes a fresh
 * listener through IconUrlCache.loadAvatars, so the walk carries on from where the last attempt
 * stopped. Past the end of the list, the author's AuthorCache record is removed in the background.
 */
package com.example.cache

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.example.config.AuthorCacheListener
import com.example.config.ThreadUtils
import com.example.config.model.Girl

class AvatarRetryListener(
    imageUrl: String, private val imageUrls: ArrayList<Girl.AvatarBean>?,
    private val cache: IconUrlCache, private val authorId: String?, private val view: ImageView,
    private val options: RequestOptions, private val transition: DrawableTransitionOptions, idNumber: Long
) : AuthorCacheListener(idNumber, imageUrl, null) {

    // Index in imageUrls of the URL this request loads: each retry makes a new listener.
    private var retryIndex = (imageUrls?.indexOfFirst { it.url == imageUrl } ?: 0).coerceAtLeast(0)
    
    override fun onLoadFailed(
        e: GlideException?, 
        model: Any, 
        target: Target<Drawable>, 
        isFirstResource: Boolean
    ): Boolean {
        // Example: list [a, b, c] with imageUrl b gives index 1, so this failure moves to 2 and
        // loads c; with imageUrl c it moves to 3, which is past the end.
        retryIndex++
        if (imageUrls != null && imageUrls.isNotEmpty() && imageUrls.size > retryIndex) {
            // The next URL is taken now, so the posted retry does not depend on this listener's
            // later state.
            val nextUrl = imageUrls[retryIndex].url
            ThreadUtils.postDelayed({ retryAvatar(cache, nextUrl, authorId, imageUrls, view, options, transition) }, 100L)
            return super.onLoadFailed(e, model, target, isFirstResource)
        }
        ThreadUtils.runInBackground { removeAuthorFromCache(cache,authorId) }
        return false
    }

    companion object {
        private fun retryAvatar(
            cache: IconUrlCache, url: String, authorId: String?, imageUrls: ArrayList<Girl.AvatarBean>,
            view: ImageView, options: RequestOptions, transition: DrawableTransitionOptions
        ) {
            cache.loadAvatars(url, authorId, imageUrls, view, options, transition)
        }

        private fun removeAuthorFromCache(cache: IconUrlCache, authorId: String?) {
            cache.removeAuthor(authorId)
        }
    }
}
