/*
 * Compression listener that posts a debug toast on start and does nothing with the result file. On
 * error it logs the message and shows a failure toast; a null error logs the text "null".
 */
package com.example.other.chat.detail

import com.example.config.Logger
import com.example.config.ToastUtils
import top.zibin.luban.OnCompressListener
import java.io.File

internal class TranscodeCallback : OnCompressListener {
    override fun onStart() {
        ToastUtils.postDebugToast("start transcode")
    }

    override fun onSuccess(file: File) {}

    override fun onError(e: Throwable?) {
        Logger.log("transcod2:", e?.localizedMessage.toString())
        ToastUtils.postToast("transcode img failed:" + e?.localizedMessage)
    }
}
