package com.example.other.call

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target
import com.example.config.ImageLoadListener
import com.example.config.MainThreads

class CoverLoadListener(
    url: String,
    private val loadList: ArrayList<String>,
    private val adapter: AuthorImagesAdapter,
    private val itemId: Long?,
    private val holder: AuthorImageViewHolder,
    resourceId: Long,
) : ImageLoadListener(
    resourceId,
    url,
    null
) {
    private var retryCount: Int = 0

    override fun onLoadFailed(
        e: GlideException?,
        model: Any,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // Counts failures; once every URL in loadList has been used, returning false hands the
        // failure to the target.
        retryCount++
        if (loadList.size <= retryCount) return false
        // Retries after 100 ms with the next URL: the first failure tries loadList[1].
        MainThreads.postDelayed({
            retryLoadCover(adapter, loadList, this, itemId, holder)
        }, 100)
        return super.onLoadFailed(e, model, target, isFirstResource)
    }

    private fun retryLoadCover(
        adapter: AuthorImagesAdapter,
        loadList: ArrayList<String>,
        listener: CoverLoadListener,
        itemId: Long?,
        holder: AuthorImageViewHolder
    ) {
        // A holder rebound to another item in the meantime is left to that item's own load.
        val images = adapter.images
        val pos = holder.adapterPosition
        if (pos < 0 || images.isEmpty() || images[pos % images.size].id?.toLong() != itemId) return
        // Indexed by this listener's count, which stays below loadList.size here.
        val url = loadList[listener.retryCount]
        // The next listener starts at zero, so it receives only the URLs from this one onward.
        adapter.loadCover(url, ArrayList(loadList.subList(listener.retryCount, loadList.size)), itemId, holder)
    }
}
