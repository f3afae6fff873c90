package com.example.other.chat.lkme

import com.example.config.model.GirlList
import com.example.other.VideoCallNotifier
import com.hwangjr.rxbus.RxBus

/**
 * Handles a loaded like list: it registers girls not yet in likeMeList, notifies for the first of
 * them, shows the full list and posts unread updates.
 */
class LkmePresenterImpl(var view: LkmeView) : LkmePresenter {
    /**
     * Grows by 10 for each non-empty page and is never reset here.
     */
    var offset = 0 //记录偏移量

    override fun onError() {
        view.checkError()
        view.hideRefresh()
    }

    override fun onSuccess(item: GirlList) {
        item.itemList?.run {
            val tempList = ArrayList(this)
            try {
                // Relies on Girl equality to drop girls already seen.
                tempList.removeAll(VideoCallNotifier.likeMeList)
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
            if (!tempList.isEmpty()) {
                VideoCallNotifier.likeMeList.addAll(tempList)
                val girl = tempList[0]
                if (girl != null) {
                    VideoCallNotifier.showLikedNotification(girl)
                }
            }
            view.replaceList(this)
            if (this.size > 0) {
                offset += 10
            } else
                setHasMore(true)
            // Posts the page size as a string, e.g. "3".
            RxBus.get().post("UPDATE_LKME_UNREAD", item.itemList?.size.toString())
            RxBus.get().post("UPDATE_UNREAD_MSG_COUNT", "s")
        }
        // Runs even when itemList is null.
        view.hideRefresh()
    }

    fun setHasMore(hasMore: Boolean) {
    }

}
