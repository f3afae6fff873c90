/*
 * Shows short, long or centred toasts. Each public method drops empty messages and hands the
 * display to MainThreads.runOnUiThread, and the private helpers build the Toast with the
 * application context. postDebugToast shows anything only when the debug flag is set.
 */
package com.example.config

import android.text.TextUtils
import android.view.Gravity
import android.widget.Toast

import com.example.config.config.ConfigKeys

object ToastUtils {

    /**
     * 显示短时间Toast
     * @param msg 消息内容
     */
    private fun showShortToast(msg: String) {
        Toast.makeText(
            ActivityTracker.getAppContext(),
            msg,
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * 显示居中Toast
     * @param msg 消息内容
     */
    private fun showCenteredToast(msg: String) {
        val toast = Toast.makeText(
            ActivityTracker.getAppContext(),
            msg,
            Toast.LENGTH_SHORT
        )
        // Centres the toast with no x or y offset.
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }

    /**
     * 显示长时间Toast
     * @param msg 消息内容
     */
    private fun showLongToast(msg: String) {
        Toast.makeText(
            ActivityTracker.getAppContext(),
            msg,
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * 调试模式下显示Toast
     * @param msg 消息内容
     */
    fun postDebugToast(msg: String) {
        if (ConfigKeys.CacheKeyDefaults.isDebug()) {
            postToast(msg)
        }
    }

    /**
     * 通过资源ID显示Toast
     * @param msgResId 字符串资源ID
     */
    fun postToastResId(msgResId: Int) {
        // The string is resolved on the caller's thread before posting; an empty resource string
        // is dropped like any other empty message.
        postToast(ActivityTracker.getAppContext().getString(msgResId))
    }

    /**
     * 显示短时间Toast（异步）
     * @param msg 消息内容
     */
    fun postToast(msg: String) {
        // Empty text is dropped silently instead of showing a blank toast.
        if (!TextUtils.isEmpty(msg)) {
            MainThreads.runOnUiThread { showShortToast(msg) }
        }
    }

    /**
     * 显示居中Toast（异步）
     * @param msg 消息内容
     */
    fun postCenteredToast(msg: String) {
        if (!TextUtils.isEmpty(msg)) {
            MainThreads.runOnUiThread { showCenteredToast(msg) }
        }
    }

    /**
     * 显示长时间Toast（异步）
     * @param msg 消息内容
     */
    fun postLongToast(msg: String) {
        if (!TextUtils.isEmpty(msg)) {
            MainThreads.runOnUiThread { showLongToast(msg) }
        }
    }
}
