/*
 * Turns the LoadingView show and hide callbacks into calls that open the no-coin popup for the
 * current girl. The two calls differ only in the final flag.
 */
package com.example.other.play

import com.brasabex.video.live.live.LiveActivity

import com.example.config.base.LoadingView

// 弹出没魔豆弹窗，showLoading 传 1，hideLoading 传 0
class NoCoinPopupListener internal constructor(private val activity: LiveActivity) : LoadingView {
        override fun showLoading() {
            // The interface's default handling runs first, then the popup opens.
            super.showLoading()
            // authorId is forced with !!, so a null girl or authorId throws a
            // NullPointerException. A missing first avatar falls back to an empty URL.
            activity.showNoCoinPopu(
                activity.girl?.authorId!!, activity.girl?.avatarList?.firstOrNull()?.url ?: "", 1
            )
        }

        override fun hideLoading() {
            super.hideLoading()
            activity.showNoCoinPopu(
                activity.girl?.authorId!!, activity.girl?.avatarList?.firstOrNull()?.url ?: "", 0
            )
        }
    }
