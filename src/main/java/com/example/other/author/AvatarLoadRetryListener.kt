/*
 * Retries a failed Glide avatar load with the next URL in the author's avatar list. The start
 * index is the position of the URL being loaded. Each failure moves one slot forward. While a next
 * slot exists, after 100 ms it asks the fragment to load that URL. When the list runs out, it
 * stops retrying.
 */
package com.example.other.author

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target
import com.example.config.AuthorCacheListener
import com.example.config.MainThreads
import com.example.config.model.Girl

internal class AvatarLoadRetryListener(
    url: String, private val avatars: ArrayList<Girl.AvatarBean>?,
    private val fragment: AuthorFragment,
    authorId: Long?
) : AuthorCacheListener(authorId, url, null) {
    // Index in avatars of the URL this request loads: each retry makes a new listener.
    private var retryCount = (avatars?.indexOfFirst { it.url == url } ?: 0).coerceAtLeast(0)

    override fun onLoadFailed(
        e: GlideException?,
        model: Any,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // The count moves before the bounds check. For a list of 3 with url at index 1, the count
        // goes to 2; since 3 > 2 the retry loads index 2. If url is absent, the count starts at 0
        // and the first retry loads index 1.
        retryCount++
        if (avatars == null || avatars.isEmpty() || avatars.size <= retryCount) {
            // Returning false leaves the failure to Glide's default handling, so the target shows
            // its error state.
            return false
        }
        // Retry with the next avatar of the list
        MainThreads.postDelayed({ reloadAvatarIcon(fragment, avatars, this) }, 100)
        return super.onLoadFailed(e, model, target, isFirstResource)
    }

    private fun reloadAvatarIcon(
        fragment: AuthorFragment,
        avatars: ArrayList<Girl.AvatarBean>?,
        listener: AvatarLoadRetryListener
    ) {
        // Reads the count already advanced in onLoadFailed.
        fragment.loadIcon(avatars!![listener.retryCount].url, avatars)
    }
}
