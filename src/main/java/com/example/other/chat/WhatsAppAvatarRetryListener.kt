/*
 * Retries a failed avatar load for a MsgWhatsAppViewHolder with the next URL in the avatar list.
 * adapter.loadWhatsAppAvatarCircle is called with that URL 100 ms later. A null or empty list, or
 * no entry at the new index, returns false and does not reach the superclass.
 */
package com.example.other.chat

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target
import com.example.config.AuthorCacheListener
import com.example.config.MainThreads
import com.example.config.model.Girl

class WhatsAppAvatarRetryListener(
    authorName: String,
    private val list: ArrayList<Girl.AvatarBean>?,
    private val adapter: ChatAdapter,
    private val holder: MsgWhatsAppViewHolder,
    id: Long?
) :
    AuthorCacheListener(id, authorName, null) {
    // Index in list of the URL this request loads: each retry makes a new listener.
    private var retryCount = (list?.indexOfFirst { it.url == authorName } ?: 0).coerceAtLeast(0)
    override fun onLoadFailed(
        e: GlideException?,
        model: Any,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // For a one-entry list, the first failure makes retryCount 1, equal to the size, so no
        // retry is posted.
        retryCount++
        if (list.isNullOrEmpty()) {
            return false
        }
        if (list.size <= retryCount) {
            return false
        }
        // MainThreads runs the retry after 100 ms instead of starting the new load inside this
        // failure callback.
        MainThreads.postDelayed(
            { retryLoadWhatsAppAvatarCircle(adapter, list, this, holder) },
            100
        )
        return super.onLoadFailed(e, model, target, isFirstResource)
    }

    private fun retryLoadWhatsAppAvatarCircle(
        adapter: ChatAdapter,
        list: ArrayList<Girl.AvatarBean>,
        listener: WhatsAppAvatarRetryListener,
        holder: MsgWhatsAppViewHolder
    ) {
        val url = list[listener.retryCount].url
        adapter.loadWhatsAppAvatarCircle(url, holder, list)
    }

}
