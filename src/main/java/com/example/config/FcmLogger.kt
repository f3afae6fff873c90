package com.example.config

/**
 * Messages of the push and match code: logged under one tag, or shown as toasts (the debug one
 * only in debug mode).
 */
object FcmLogger {
    private const val TAG = "fcm"

    fun log(msg: String?) = Logger.log(TAG, msg)

    fun postToast(msg: String) = ToastUtils.postToast(msg)

    fun postDebugToast(msg: String) = ToastUtils.postDebugToast(msg)
}
