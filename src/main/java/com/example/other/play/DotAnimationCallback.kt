/*
 * Author-cache listener that makes the activity's dot animation visible once the cache lookup
 * ends, whether it succeeded or failed.
 */
package com.example.other.play

import com.brasabex.video.live.live.LiveActivity

import android.view.View
import com.example.config.AuthorCacheListener

/**
 * 打点动画回调（作者缓存结果通知）
 */
class DotAnimationCallback(private val activity: LiveActivity) : AuthorCacheListener.Callback {

    override fun onSuccess() {
        activity.dotAnimationSetVisibility(View.VISIBLE)
    }

    override fun onFailure() {
        activity.dotAnimationSetVisibility(View.VISIBLE)
    }
}
