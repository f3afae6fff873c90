package com.example.other.play

import android.view.View
import com.example.config.AuthorCacheListener

/**
 * 打点动画回调（作者缓存结果通知）
 */
class DotAnimationCallback(private val activity: PlayVideoNewActivity) : AuthorCacheListener.Callback {

    /**
     * Success and failure both make the dots visible, so a cache failure never hides them.
     */
    override fun onSuccess() {
        activity.dotAnimationSetVisibility(View.VISIBLE)
    }

    override fun onFailure() {
        activity.dotAnimationSetVisibility(View.VISIBLE)
    }
}
