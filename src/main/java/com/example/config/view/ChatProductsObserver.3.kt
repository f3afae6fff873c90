package com.example.config.view

import com.example.config.CacheUtils
import com.example.config.CommonConfig
import com.example.config.config.ConfigKeys
import com.example.config.model.ChatProducts
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Handles the special-products fetch started when the popup count reaches notifyCount.
 */
internal class ChatProductsObserver : Observer<ChatProducts> {
    override fun onComplete() {}

    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: ChatProducts) {
        // The count resets only on success; onError leaves it unchanged.
        CacheUtils.instances.putInt2(ConfigKeys.Popup.popupCountKey, 0)
        CacheUtils.instances.putLong2(
            ConfigKeys.chatProductsTimeKey,
            System.currentTimeMillis() + CommonConfig.instance.serverTime * 1000
        )
        CommonConfig.instance.saveChatProducts(t)
    }

    override fun onError(e: Throwable) {}
}
