/*
 * Watches one Glide icon request and, on failure, posts a reload of another URL from urls 100 ms
 * later through IconUrlCache.loadIcon. Unlike the author listeners, it touches no stored record.
 * Running out of URLs just returns false and leaves the failure to Glide.
 */
package com.example.cache

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.example.config.ImageLoadListener
import com.example.config.ThreadUtils

class IconRetryListener(
    testUrl: String, 
    private val urls: ArrayList<String>?,
    private val cache: IconUrlCache, 
    private val id: Int, 
    private val view: ImageView,
    private val requestOption: RequestOptions, 
    private val transitionOptions: DrawableTransitionOptions,
    iconId: Long
) : ImageLoadListener(iconId, testUrl, null) {

    /**
     * Starts at 0, so a first failure moves to urls[1]; a list of one URL, or none, never retries.
     */
    private var retryIndex = 0
    
    override fun onLoadFailed(
        e: GlideException?,
        model: Any,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        retryIndex++
        // 列表中还有后续URL时延迟重试
        if (!urls.isNullOrEmpty() && urls.size > retryIndex) {
            ThreadUtils.postDelayed({ retryLoad(cache, urls, this, id, view, requestOption, transitionOptions) }, 100L)
            return super.onLoadFailed(e, model, target, isFirstResource)
        }
        return false
    }
    
    companion object {
        private fun retryLoad(
            cache: IconUrlCache, 
            urls: ArrayList<String>, 
            listener: IconRetryListener,
            id: Int, 
            view: ImageView, 
            requestOption: RequestOptions,
            transitionOptions: DrawableTransitionOptions
        ) {
            // retryIndex is read when the posted task runs; the guard checked before posting
            // already kept it within urls.
            cache.loadIcon(urls[listener.retryIndex], id, urls, view, requestOption, transitionOptions)
        }
    }
}
