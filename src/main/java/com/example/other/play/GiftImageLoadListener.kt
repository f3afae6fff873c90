/*
 * Glide request listener for chat gift images that recovers from load failures. When the failed
 * URL contains the checked host substring, it asks the API for a refreshed URL on the IO scheduler
 * and, back on the main thread, reloads the image from the new address or shows the error
 * drawable; other URLs get the error drawable at once. Every failure is also reported with the
 * chat item id and URL, and the refresh subscription is added to the activity's composite
 * disposable so it is disposed with the activity.
 */
package com.example.other.play

import com.brasabex.video.live.live.LiveActivity

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.example.config.ActivityTracker
import com.example.config.DeviceId
import com.example.config.ImageLoader2
import com.example.config.ImageUrlModel
import com.example.config.model.ChatItem
import com.example.config.model.RefreshResponse
import com.example.config.stats.ApiManager
import com.example.other.R
import io.reactivex.disposables.Disposable

/**
 * Glide 图片加载监听（加载失败时刷新 akamai 地址重试）
 */
class GiftImageLoadListener(
    private val url: String?,
    private val imageView: ImageView,
    private val chatItem: ChatItem,
    private val activity: LiveActivity,
) : RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable?>?,
        isFirstResource: Boolean,
    ): Boolean {
        // Only URLs with this substring are refreshed; a null url goes straight to the error
        // image.
        if (url != null && url!!.contains("akamai")) {
            ApiManager.api
                .refreshPlayUrl(DeviceId.getDeviceId(), url!!)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { response -> loadGiftImage(imageView, response) },
                    { throwable -> showErrorImage(imageView, throwable) },
                    { onRefreshEmpty() },
                    { disposable -> addDisposable(activity, disposable) },
                )
        } else {
            try {
                imageView.setImageResource(R.drawable.error)
            } catch (_: Throwable) {
            }
        }
        // Sent for both branches; a missing item id is reported as 0 and a null url as the text
        // "null" through the string concatenation.
        ApiManager.reportErrorWithId(
            "resource",
            chatItem.id ?: 0L,
            DeviceId.getDeviceId(),
            "" + url,
            "",
        )
        // Returning false lets Glide still apply the request's own error handling to the target.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable?>?,
        dataSource: DataSource?,
        isFirstResource: Boolean,
    ): Boolean {
        return false
    }

    private fun loadGiftImage(imageView: ImageView, response: RefreshResponse) {
        try {
            // A non-zero code leaves the current image unchanged; response.data becomes the new
            // image address.
            if (response.code == 0) {
                ImageLoader2.with(ActivityTracker.getAppContext())
                    .load(ImageUrlModel(response.data))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(R.drawable.show_blur)
                    .error(R.drawable.error)
                    .into(imageView!!)
            }
        } catch (_: Throwable) {
        }
    }

    private fun showErrorImage(imageView: ImageView, e: Throwable) {
        try {
            imageView.setImageResource(R.drawable.error)
        } catch (_: Throwable) {
        }
    }

    private fun addDisposable(activity: LiveActivity, disposable: Disposable) {
        activity.compositeDisposable?.add(disposable)
    }

    private fun onRefreshEmpty() {
        // No-op
    }
}
