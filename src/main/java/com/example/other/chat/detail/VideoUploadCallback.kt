/*
 * Upload listener for a chat video. On success it writes the returned video id into the item's
 * JSON content, caches and sends the item, and logs a chat task. On failure it resends via the
 * cover unless the item's local path is flagged; progress ticks cancel both uploads while flagged.
 */
package com.example.other.chat.detail

import com.sysavan.aliyunuploadsdk.UploadManager
import com.example.config.CommonConfig
import com.example.config.Logger
import com.example.config.ToastUtils
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.ChatContentModel
import com.example.config.model.ChatItem
import org.json.JSONObject

internal class VideoUploadCallback(
    private val item: ChatItem,
    private val chatFragment: ChatFragment,
    private val key: String,
    private val coverUrl: String
) :
    UploadManager.UploadCallback {
    override fun onUploadStarted(info: String?) {

    }

    override fun onVideoUploadSucceed(vid: String?) {
        Logger.log(chatFragment.TAG, "onUploadVideoSucceed$vid")
        // Round-trips the content through Gson so only imageUrl changes; a null gson instance
        // makes !! throw.
        val chatContentModel = CommonConfig.instance.gson!!.fromJson(
            item.content,
            ChatContentModel::class.java
        )
        chatContentModel.imageUrl = vid
        val content = CommonConfig.instance.gson!!.toJson(chatContentModel)
        item.content = content
        // The item is cached under key before sending, so the stored copy already holds the video
        // id.
        CommonConfig.instance.chatItems[key] = item
        chatFragment.presenter?.sendMsg(item)
        val jsonObject = JSONObject()
        try {
            jsonObject.put("author_id_str", chatFragment.authorId)
            jsonObject.put("page_url", chatFragment.PAGE_URL)
            jsonObject.put(LogKeys.Instance.girlCountry(), chatFragment.girl?.locale)
            UiLogHandler.Instance.get().postTask(SensorsLogConst.Tasks.CHAT, jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Loading is hidden after sending and logging, even if building the log throws.
        chatFragment.hideLoading()
    }

    override fun onUploadFailed(error: String) {
        chatFragment.hideLoading()
        // A flagged local path skips the failure toast and the resend.
        if (CommonConfig.instance.flagMap[item.localPath] == true) {
            return
        }
        ToastUtils.postToast("Send failed")
        chatFragment.resendCover(key, coverUrl, item)
        Logger.log(chatFragment.TAG, "onUploadFailed:$error")
    }

    override fun onUploadProgress(uploadedSize: Long, totalSize: Long) {
        if (CommonConfig.instance.flagMap[item.localPath] == true) {
            // While the path is flagged, each progress tick cancels both the video and cover
            // uploads by their local paths.
            UploadManager.getInstance().cancelUpload(item.localPath)
            UploadManager.getInstance().cancelUpload(item.localCoverPath)
        }
        Logger.log(chatFragment.TAG, "progress$uploadedSize")
    }
}
