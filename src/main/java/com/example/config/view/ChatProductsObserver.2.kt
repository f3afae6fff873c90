package com.example.config.view

import com.example.config.CommonConfig
import com.example.config.SpUtils
import com.example.config.config.ConfigKeys
import com.example.config.model.ChatProducts
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 获取 ChatProducts 后重置购买弹窗计数并记录下次弹出时间
 */
internal class ChatProductsObserver : Observer<ChatProducts> {

    override fun onSubscribe(d: Disposable) {
    }

    /**
     * Runs only on a successful fetch: the popup count restarts at 0 and the next pop time is now
     * plus serverTime seconds, e.g. serverTime 3600 gives one hour from now.
     */
    override fun onNext(chatProducts: ChatProducts) {
        SpUtils.getInstance().putInt(ConfigKeys.Popup.getPopCountKey(), 0)
        SpUtils.getInstance().putLong(ConfigKeys.getNextPopTimeKey(),System.currentTimeMillis()+CommonConfig.getInstance().serverTime*1000)
        CommonConfig.getInstance().applyChatProducts(chatProducts)
    }

    /**
     * Errors are dropped, so the stored popup count is left at or above the threshold.
     */
    override fun onError(e: Throwable) {
    }

    override fun onComplete() {
    }
}
