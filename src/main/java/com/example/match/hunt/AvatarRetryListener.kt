package com.example.match.hunt

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target
import com.example.config.AuthorCacheListener
import com.example.config.MainThreads
import com.example.config.model.Girl

/**
 * Thumbnail listener that reacts to a failed load by reloading through the adapter with another
 * avatar.
 */
class AvatarRetryListener(
    model: String,
    private val avatarList: ArrayList<Girl.AvatarBean>?,
    private val adapter: HuntAdapter,
    private val girl: Girl,
    private val holder: HuntAdapter.ViewHolder,
    authorId: Long?
) : AuthorCacheListener(authorId, model, null) {

    /**
     * Index in avatarList of the URL this request loads. Each retry builds a new listener
     * through the adapter, which starts at the index of its own URL.
     */
    private var retryCount = (avatarList?.indexOfFirst { it.url == model } ?: 0).coerceAtLeast(0)


    // Loads the avatar at the current retry index into the thumbnail.
    private fun retryAvatar(
        adapter: HuntAdapter,
        avatarList: ArrayList<Girl.AvatarBean>,
        imageViewTarget: AvatarRetryListener,
        girl: Girl,
        holder: HuntAdapter.ViewHolder,
    ) {
        // retryCount is read when the posted task runs.
        adapter.loadUserAvatar(
            avatarList[imageViewTarget.retryCount].url, girl, holder, avatarList
        )

    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {

        // On failure, try the next avatar of the list after a short delay.
        retryCount++

        if (avatarList.isNullOrEmpty()) {
            return false
        }

        // The count is raised first, so the first failure loads index 1. A list of one entry never
        // retries, and false leaves the failure to Glide.
        if (avatarList.size <= retryCount) {
            return false
        }

        // Posting starts the new load after this Glide callback has returned.
        MainThreads.postDelayed({
            retryAvatar(
                adapter, avatarList, this@AvatarRetryListener, girl, holder
            )
        }, 100)


        return super.onLoadFailed(e, model, target, isFirstResource)
    }


}
