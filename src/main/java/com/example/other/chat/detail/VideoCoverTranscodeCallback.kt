/*
 * Luban compression listener for a video cover that uploads the compressed file on success and the
 * original path on error.
 */
package com.example.other.chat.detail

import com.example.config.Logger
import com.example.config.ToastUtils
import com.example.config.model.ChatItem
import java.io.File
import kotlin.jvm.internal.Ref
import top.zibin.luban.OnCompressListener

internal class VideoCoverTranscodeCallback(
    private val chatFragment: ChatFragment,
    private val coverPath: Ref.ObjectRef<String>,
    private val key: String,
    private val item: ChatItem
) : OnCompressListener {
    override fun onSuccess(file: File?) {
        // A null file falls back to the uncompressed path held in the reference cell.
        chatFragment.uploadVideoCover(file?.path ?: coverPath.element, key, "", item)
    }

    override fun onStart() {
        ToastUtils.postDebugToast("start transcode")
    }

    override fun onError(error: Throwable?) {
        // Both the log and the toast tolerate a null error, printing null in its place.
        Logger.log("transcod2:", error?.localizedMessage.toString())
        ToastUtils.postToast("transcode img failed:${error?.localizedMessage}")
        chatFragment.uploadVideoCover(coverPath.element, key, "", item)
    }
}
