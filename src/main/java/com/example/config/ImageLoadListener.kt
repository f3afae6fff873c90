/*
 * Glide listener that reports failed resource image loads by id and tells an optional Callback;
 * success is ignored, and returning false from both overrides lets Glide continue with the
 * target's normal handling.
 */
package com.example.config

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.example.config.stats.ApiManager

open class ImageLoadListener(private var resourceId: Long, private var url: String?, private var callback: Callback?) :
    RequestListener<Drawable> {
    interface Callback {
        fun onFailure()
    }

    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        if (resourceId > 0)
            // A null url is sent as the text "null", since string concatenation converts it; ids
            // of zero or below are not reported at all.
            ApiManager.reportErrorWithId("resource", resourceId, DeviceId.getDeviceId(), "" + url,"")
        callback?.onFailure()
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }

}
