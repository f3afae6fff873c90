/*
 * Handles Glide load results for a chat item's image. On failure, a URL containing akamai is
 * refreshed through refreshPlayUrl with the device id, and the new address is loaded into the same
 * view. If the refresh fails, or for any other URL, the error image is shown. Every failure is
 * also reported with the item id (0 if null).
 */
package com.example.other.liveroom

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
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Glide 请求监听器。
 */
class GlideRequestListener(
    private val url: String?,
    private val view: ImageView,
    private val item: ChatItem,
    private val activity: LiveRoomActivity
) : RequestListener<Drawable> {

    /**
     * 加载失败时的回调。
     */
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        // A null url fails this check, so it shows the error image directly.
        if (url?.contains("akamai") == true) {
            // The request runs on the io scheduler and delivers on the main thread, because both
            // handlers touch the ImageView.
            val api = ApiManager.api
            val id = DeviceId.getDeviceId()

            // akamai 地址加载失败时刷新地址后重新加载
            api.refreshPlayUrl(id, url ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    showRecommendImage(view, response)
                }, { e2 ->
                    showErrorImage(view, e2)
                }, {
                    // Completion needs no action, since the response is handled in the success
                    // lambda.
                    doNothing()
                }, { disposable ->
                    addDisposable(activity, disposable)
                })
        } else {
            try {
                // Errors here are ignored, so the failure report below still runs.
                view?.setImageResource(R.drawable.error)
            } catch (ignore: Throwable) {
            }
        }

        // 上报错误
        ApiManager.reportErrorWithId(
            "resource", item.id ?: 0L, DeviceId.getDeviceId(),
            "" + url, ""
        )
        // Returning false leaves the failure for Glide to handle normally.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false lets Glide deliver the drawable to the target as usual.
        return false
    }

    companion object {
        /**
         * 用刷新后的地址加载图片。
         */
        private fun showRecommendImage(image: ImageView, response: RefreshResponse) {
            try {
                // Only code 0 counts as success; any other code leaves the view unchanged.
                if (response.code == 0) {
                    ImageLoader2.with(ActivityTracker.getAppContext())
                        .load(ImageUrlModel(response.data))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .placeholder(R.drawable.show_blur)
                        .error(R.drawable.error)
                        .into(image)
                }
            } catch (ignore: Throwable) {
            }
        }

        /**
         * 显示错误图片。
         */
        private fun showErrorImage(image: ImageView, e: Throwable) {
            try {
                image.setImageResource(R.drawable.error)
            } catch (ignore: Throwable) {
            }
        }

        /**
         * 什么都不做的空操作。
         */
        private fun doNothing() {
        }

        /**
         * 将 Disposable 添加到 CompositeDisposable 中。
         */
        private fun addDisposable(activity: LiveRoomActivity, d: Disposable) {
            // If compositeDisposable is null, the disposable is dropped and the request is not
            // disposed with the activity.
            activity.compositeDisposable?.add(d)
        }
    }
}
