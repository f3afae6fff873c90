/*
 * Follows one chat message's video and cover upload. While progress is reported, a true flagMap
 * entry for the local path cancels both uploads. Each finished upload writes its URL into the
 * item's JSON content, stores the item under key in chatItems and asks the presenter to update it.
 * A failure is ignored when the flag is set; otherwise it hides loading, shows a toast and resends
 * the cover.
 */
package com.example.other.chat.detail

import com.sysavan.aliyunuploadsdk.UploadManager
import com.example.config.CommonConfig
import com.example.config.Logger
import com.example.config.ToastUtils
import com.example.config.model.ChatContentModel
import com.example.config.model.ChatItem

internal class VideoAndCoverUploadCallback(
    private val item: ChatItem,
    private val key: String,
    private val fragment: ChatFragment
) : UploadManager.UploadCallback {
    override fun onUploadProgress(uploadedSize: Long, totalSize: Long) {
        Logger.log("upload", "progress$uploadedSize")
        val flag = CommonConfig.getInstance().flagMap.get(item.localPath)
        // A missing flag counts as false, so uploads continue unless the flag is explicitly true.
        if (flag ?: false) {
            UploadManager.getInstance().cancelUpload(item.localPath)
            UploadManager.getInstance().cancelUpload(item.localCoverPath)
        }
    }

    override fun onCoverUploaded(url: String) {
        Logger.log("upload", "onUploadVideoSucceed$url")
        // Each callback re-reads item.content, so whichever upload finishes second keeps the field
        // the first one wrote.
        val chatContentModel = CommonConfig.getInstance().gson!!.fromJson(item.content, ChatContentModel::class.java)
        chatContentModel.cover = url
        val content = CommonConfig.getInstance().gson!!.toJson(chatContentModel)
        item.content = content
        CommonConfig.getInstance().chatItems.put(key, item)
        fragment.presenter?.updateMsg(item)
    }

    override fun onVideoUploaded(url: String) {
        Logger.log("upload", "onUploadVideoSucceed$url")
        val chatContentModel = CommonConfig.getInstance().gson!!.fromJson(item.content, ChatContentModel::class.java)
        chatContentModel.playUrl = url
        val content = CommonConfig.getInstance().gson!!.toJson(chatContentModel)
        item.content = content
        CommonConfig.getInstance().chatItems.put(key, item)
        fragment.presenter?.updateMsg(item)
    }

    override fun onUploadFailed(message: String) {
        val flag = CommonConfig.getInstance().flagMap.get(item.localPath)
        // A cancelled upload ends here quietly, with no toast and no resend.
        if (flag ?: false) return
        fragment.hideLoading()
        ToastUtils.postToast("Send failed")
        fragment.resendCover(key, item.localCoverPath, item)
        Logger.log("upload", "onUploadFailed:$message")
    }
}
