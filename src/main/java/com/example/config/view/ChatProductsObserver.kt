/*
 * Receives the charge-list fetch that the coin popup's onDismiss starts once its close counter
 * reaches the limit. Only onNext acts: it resets the counter, sets an expiry and saves the
 * products.
 */
package com.example.config.view

import com.example.config.CommonConfig
import com.example.config.SpUtils
import com.example.config.config.ConfigKeys
import com.example.config.model.ChatProducts
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

// ========== Rx Observer ==========
internal class ChatProductsObserver : Observer<ChatProducts> {
    override fun onSubscribe(d: Disposable) {
    }
    override fun onNext(value: ChatProducts) {
        SpUtils.instances.putInt(ConfigKeys.Keys.lastShowCount, 0)
        // Expiry is now plus serverTime seconds, so 600 means ten minutes. An error leaves the
        // counter unreset, and the next close fetches again.
        SpUtils.instances.putLong(ConfigKeys.CacheKeyDefaults.chargeListExpireTime, System.currentTimeMillis() + CommonConfig.instance.serverTime*1000)
        CommonConfig.instance.saveChatProducts(value)
    }
    override fun onError(e: Throwable) {
    }
    override fun onComplete() {
    }
}
