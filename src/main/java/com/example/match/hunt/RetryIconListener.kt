/*
 * Retries avatar loading through the rest of a girl's avatar list when Glide fails. On each
 * failure the listener advances its index and schedules RetryIconTask, which calls
 * fragment.loadIcon with the URL at that index. Retrying stops, returning false, when the list is
 * null or empty or the index passes its end.
 */
package com.example.match.hunt

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target
import com.example.config.AuthorCacheListener
import com.example.config.ThreadUtils
import com.example.config.model.Girl

class RetryIconListener(authorId: String,
                        private val list: ArrayList<Girl.AvatarBean>?,
                        private val fragment: MatchFragmentNew,
                        private val girl: Girl,
                        authorCacheTime: Long?): AuthorCacheListener(authorCacheTime, authorId, null) {

    // Index in list of the URL this request loads: each retry makes a new listener.
    private var retryCount = (list?.indexOfFirst { it.url == authorId } ?: 0).coerceAtLeast(0)

    override fun onLoadFailed(
        e: GlideException?,
        model: Any,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // Example: with 3 avatars and a failure at index 1, retryCount becomes 2, and because 2 <
        // 3, index 2 loads next; a failure at index 2 makes it 3 and stops. If authorId was not in
        // the list, the count starts at 0, so the first retry uses index 1.
        retryCount++
        if (list.isNullOrEmpty()) {
            return false
        }
        if (list.size <= retryCount) {
            return false
        }
        // The retry runs on the main thread 100 ms after this failure callback returns.
        ThreadUtils.runOnMainDelayed(RetryIconTask(fragment, list, this, girl), 100)
        return super.onLoadFailed(e, model, target, isFirstResource)
    }

    private class RetryIconTask(private val fragment: MatchFragmentNew,
                                private val list: ArrayList<Girl.AvatarBean>,
                                private val listener: RetryIconListener,
                                private val girl: Girl): Runnable {

        override fun run() {
            val i = listener.retryCount
            val avatarBean = list[i]
            fragment.loadIcon(avatarBean.url, girl, list)
        }
    }
}
