/*
 * Handles Glide results for chat images and avatars. When a load fails and its URL contains the
 * checked substring, the URL goes to refreshPlayUrl on an IO thread. A reply with code 0 loads the
 * returned URL into the ImageView that fits the holder and message type, and sometimes also stores
 * it in the adapter's authorAvator. Other failures put a default drawable on image and video
 * messages. Every failure is reported through ApiManager, and both callbacks return false.
 */
package com.example.other.chat

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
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
 * Holds the failed URL, the holder that showed it and its message, plus the adapter whose
 * authorAvator and compositeDisposable it updates.
 */
class AvatarLoadListener(
    private val url: String?,
    private val holder: RecyclerView.ViewHolder,
    private val msg: ChatItem,
    private val adapter: ChatAdapter
) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        // The refresh is asynchronous, so the error report and the return below happen before any
        // reply arrives.
        if (url?.contains("akamai") == true) {
            // The request runs on an IO thread and its callbacks on the main thread, where views
            // may be changed.
            ApiManager.api
                .refreshPlayUrl(DeviceId.getDeviceId(), url ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    handleRefreshResponse(holder, msg, adapter, response)
                }, { throwable ->
                    onRefreshError(holder, msg, throwable)
                }, {
                    onRefreshDone()
                }, { disposable ->
                    addDisposable(adapter, disposable)
                })
        } else {
            try {
                // Only ChatViewHolder image and video messages get the fallback, and any exception
                // while setting it is swallowed.
                if (holder is ChatViewHolder) {
                    if (msg.msgType == "video" || msg.msgType == "image") {
                        holder.img?.setImageResource(R.drawable.default_icon_round)
                    }
                }
            } catch (throwable: Throwable) {
            }
        }
        // A null url becomes the text "null" through string concatenation, and a null message id
        // is sent as 0.
        ApiManager.reportErrorWithId(
            "resource",
            msg.id ?: 0L,
            DeviceId.getDeviceId(),
            "" + url,
            ""
        )
        // Returning false lets Glide go on with its usual failure handling for the target.
        return false
    }

    private fun handleRefreshResponse(
        holder: RecyclerView.ViewHolder,
        msg: ChatItem,
        adapter: ChatAdapter,
        response: RefreshResponse
    ) {
        try {
            // Any other reply code leaves every view unchanged.
            if (response.code == 0) {
                // For example, a ChatViewHolder with msgType "text" stores the new URL in
                // authorAvator and loads it into icon, while "image" loads into img and leaves
                // authorAvator alone.
                val target = when {
                    holder is ChatViewHolder -> {
                        when (msg.msgType) {
                            "image", "video" -> holder.img
                            "like", "text" -> {
                                adapter.authorAvator = response.data ?: ""
                                holder.icon
                            }

                            else -> holder.icon
                        }
                    }

                    holder is ChatVideoCallViewHolder -> {
                        adapter.authorAvator = response.data ?: ""
                        holder.icon
                    }

                    holder is MsgWhatsAppViewHolder -> {
                        ImageLoader2.with(ActivityTracker.appContext)
                            .load(ImageUrlModel(response.data))
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.whatsappIcon)
                        adapter.authorAvator = response.data ?: ""
                        // The load into whatsappIcon is already done, so null skips the shared
                        // load below.
                        null
                    }

                    else -> ImageView(ActivityTracker.appContext)
                }
                // This load has no listener, so a failure of the refreshed URL does not start
                // another refresh.
                target?.let {
                    ImageLoader2.with(ActivityTracker.appContext)
                        .load(ImageUrlModel(response.data))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(it)
                }
            }
        } catch (throwable: Throwable) {
        }
    }

    /**
     * A failed refresh call gives the same fallback as a failure whose URL lacks the substring.
     */
    private fun onRefreshError(holder: RecyclerView.ViewHolder, msg: ChatItem, error: Throwable) {
        try {
            if (holder is ChatViewHolder) {
                if (msg.msgType == "video" || msg.msgType == "image") {
                    holder.img?.setImageResource(R.drawable.default_icon_round)
                }
            }
        } catch (throwable: Throwable) {
        }
    }

    private fun onRefreshDone() { //ignore
    }

    /**
     * Lets the adapter dispose the pending request; nothing is added while compositeDisposable is
     * null.
     */
    private fun addDisposable(adapter: ChatAdapter, disposable: Disposable) {
        adapter.compositeDisposable?.add(disposable)
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // False lets Glide set the loaded drawable on the target as usual.
        return false
    }
}
