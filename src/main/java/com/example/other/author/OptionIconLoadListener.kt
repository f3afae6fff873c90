/*
 * Handles a failed option icon load. It marks the fragment's avatar as failed. If the presenter
 * holds a girl, it asks the fragment to reload the option icon after 100 ms.
 */
package com.example.other.author

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.target.Target
import com.example.config.AuthorCacheListener
import com.example.config.MainThreads

internal class OptionIconLoadListener(url: String, private val fragment: AuthorFragment, authorId: Long?) : AuthorCacheListener(authorId, url, null) {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // Set on every failure, even when no retry follows.
        fragment.avatarLoadFailed = true
        // presenter must be non-null; with no girl nothing is scheduled.
        fragment.presenter!!.girl?.let {
            MainThreads.postDelayed({ this.reloadOptionIcon(fragment) }, 100)
        }
        return super.onLoadFailed(e, model, target, isFirstResource)
    }

    private fun reloadOptionIcon(fragment: AuthorFragment) {
        fragment.loadOptionIcon()
    }
}
