/*
 * Retries a failed cover load for a ChatViewHolder with the next URL in coverList. After 100 ms,
 * adapter.loadCover is called with that URL and the same id. Once the list is used up, false is
 * returned without calling the superclass.
 */
package com.example.other.chat

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target
import com.example.config.ImageLoadListener
import com.example.config.MainThreads

class CoverRetryListener(
    private val id: Long,
    url: String, private val coverList: ArrayList<String>,
    private val adapter: ChatAdapter,
    private val holder: ChatViewHolder
) :
    ImageLoadListener(id, url, null) {
    // Index in coverList of the URL this request loads: each retry makes a new listener.
    private var retryCount = coverList.indexOf(url).coerceAtLeast(0)
    override fun onLoadFailed(
        e: GlideException?,
        model: Any,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        retryCount++
        if (coverList.size <= retryCount) {
            return false
        }
        MainThreads.postDelayed(
            { retryLoadCover(adapter, coverList, this, id, holder) },
            100
        )
        return super.onLoadFailed(e, model, target, isFirstResource)
    }

    private fun retryLoadCover(
        adapter: ChatAdapter,
        coverList: ArrayList<String>,
        listener: CoverRetryListener,
        id: Long,
        holder: ChatViewHolder
    ) {
        val url = coverList[listener.retryCount]
        adapter.loadCover(url, coverList, id, holder)
    }

}
