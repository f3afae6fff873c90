/*
 * Singleton holding the app's navigation calls. Each function builds an Intent or Bundle for one
 * target screen and starts it from the caller's Context or Activity. Some entry points first shift
 * the analytics page chain in SensorsLogReporter, so the next screen is logged with updated
 * current, previous and trigger pages. startVideoCall and openLiveRoomFromGirl do not start a
 * screen themselves: they gate or convert their input, then delegate to openPlayVideo and
 * openLiveRoom. No intent adds FLAG_ACTIVITY_NEW_TASK, so the Context passed in must be one that
 * can start activities, such as an Activity.
 */
package lover.heart.date.sweet.sweetdate.share

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.example.config.CommonConfig
import com.example.config.config.LikeTabKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.SwipeEvents
import com.example.config.model.Girl
import com.example.config.model.MomentsUser
import com.example.config.model.liveroom.LiveRecommendItem
import com.example.config.model.liveroom.UserInfo
import com.example.other.LikeActivity
import com.example.other.VideoCallNotifier
import com.example.other.author.AuthorDetailActivity
import com.example.other.author.AuthorFragment
import com.example.other.call2.ActionCallback
import com.example.other.call2.GirlProfile
import com.example.other.call2.PopupFactory
import com.example.other.chat.detail.ChatDetailActivity
import com.example.other.chat.detail.ChatFragment
import com.example.other.liveroom.LiveRoomActivity
import com.brasabex.video.live.live.LiveActivity
import lover.heart.date.sweet.sweetdate.R
import lover.heart.date.sweet.sweetdate.backpack.AllBackPackActivity

/**
 * 统一的应用内导航管理器
 */
object Navigator {
    /**
     * 启动播放短视频的界面
     */
    fun openPlayVideo(activity: Activity, girl: Girl, type: String, index: Int, isOther: Boolean = false) {
        // Shifts the chain by one step. The old current page becomes the function, the old
        // previous page becomes the alternate previous, the old trigger becomes previous, and the
        // tab page becomes both current and trigger. The order matters because each getter must
        // read its value before a later setter overwrites it.
        SensorsLogReporter.setCurrentFunction(SensorsLogReporter.getCurrentPage())
        SensorsLogReporter.setCurrentPage(LogValues.getTabPage())
        SensorsLogReporter.setPreviousPageAlt(SensorsLogReporter.getPreviousPage())
        SensorsLogReporter.setPreviousPage(SensorsLogReporter.getTriggerPage())
        SensorsLogReporter.setTriggerPage(LogValues.getTabPage())

        val intent = Intent(activity, LiveActivity::class.java)
        intent.putExtra(LiveActivity.KEY_GIRL, girl)
        // Position is always -1 here. index (the backpack card's id) travels separately and only when it is not -1.
        intent.putExtra(LiveActivity.KEY_PAY_VIDEO_INDEX, -1)
        intent.putExtra(LiveActivity.KEY_ENTRANCE, "play_vertical")
        intent.putExtra(LiveActivity.KEY_AUTO_PLAY, true)
        intent.putExtra(LiveActivity.KEY_GENDER, "female")

        // A null or blank girl type is sent as "mock".
        if (girl.type.isNullOrBlank()) {
            intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, "mock")
        } else {
            intent.putExtra(LiveActivity.KEY_AUTHOR_TYPE, girl.type)
        }

        // Author id and udid fall back to each other: a blank authorId sends udid as the author
        // id, and a blank udid sends authorId as the udid. If both are blank, both extras carry
        // that blank or null value.
        if (girl.authorId.isNullOrBlank()) {
            intent.putExtra(LiveActivity.KEY_AUTHOR_ID, girl.udid)
        } else {
            intent.putExtra(LiveActivity.KEY_AUTHOR_ID, girl.authorId)
        }
        if (girl.udid.isNullOrBlank()) {
            intent.putExtra(LiveActivity.KEY_UDID, girl.authorId)
        } else {
            intent.putExtra(LiveActivity.KEY_UDID, girl.udid)
        }
        if (index != -1) {
            intent.putExtra(LiveActivity.KEY_CARD_ID, index)
        }

        // Example: with type "like", KEY_PAGE is "like_page" by default, but stays "like" when
        // isOther is true.
        if (!isOther) {
            intent.putExtra(LiveActivity.KEY_PAGE, type + "_page")
        } else {
            intent.putExtra(LiveActivity.KEY_PAGE, type)
        }

        activity.startActivity(intent)
    }

    /**
     * 启动视频通话确认流程
     */
    fun startVideoCall(activity: Activity, girl: Girl, type: String, view: View, index: Int) {
        // The confirm popup is offered only when both CommonConfig checks pass. Otherwise the
        // video opens directly with no confirmation.
        if (CommonConfig.instance.isMessageWithinLimit() && CommonConfig.instance.checkPageUnlock("coinsPerVideoCall")) {
            val profile = GirlProfile().apply { applyGirl(girl) }

            val popupWindow = PopupFactory.createConfirmPopup(
                activity,
                profile,
                VideoCallCallback(activity, girl, type, index)
            )

            // When createConfirmPopup returns null, nothing is shown and no video opens, because
            // in this branch openPlayVideo is reached only through the callback's onDismiss.
            if (popupWindow != null) {
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0)
            }
        } else {
            openPlayVideo(activity, girl, type, index)
        }
    }

    /** 内部类：处理视频通话确认后的回调 */
    private class VideoCallCallback(private val activity: Activity, private val girl: Girl, private val type: String, private val index: Int) : ActionCallback {
        /**
         * Both events report an empty author id when authorId is null. Each dismissal reported to
         * this callback opens the video with the original arguments.
         */
        override fun onShow() {
            SensorsLogReporter.reportConnectingCancel(girl.authorId ?: "", SwipeEvents.videoMatch)
        }
        override fun onDismiss() {
            openPlayVideo(activity, girl, type, index)
            SensorsLogReporter.reportConnectingGotIt(girl.authorId ?: "", SwipeEvents.videoMatch)
        }
    }

    /**
     * 启动背包界面
     */
    fun openBackpack(context: Context, type: String) {
        // The type string is passed through unchanged under the literal key "FRAGMENTTYPE".
        val intent = Intent(context, AllBackPackActivity::class.java).apply {
            putExtra("FRAGMENTTYPE", type)
        }
        context.startActivity(intent)
    }

    /**
     * 启动喜欢列表界面
     */
    fun openLikeList(context: Context) {
        // openLikeList and openLikedByList open the same LikeActivity and differ only in the
        // pageType value: the I-like page key here, the like-me page key below.
        val intent = Intent(context, LikeActivity::class.java).apply {
            putExtras(Bundle().apply {
                putString(LikeActivity.pageType, LikeTabKeys.getILikePage())
            })
        }
        context.startActivity(intent)
    }

    /**
     * 显示谁喜欢我
     */
    fun openLikedByList(context: Context) {
        val intent = Intent(context, LikeActivity::class.java).apply {
            putExtras(Bundle().apply {
                putString(LikeActivity.pageType, LikeTabKeys.getLikeMePage())
            })
        }
        context.startActivity(intent)
    }

    /**
     * 启动官方消息聊天
     */
    fun openOfficialChat(context: Context) {
        // Nickname and locale may be null when configData or officialAccount is absent. Only the
        // avatar falls back to an empty string.
        val intent = Intent(context, ChatDetailActivity::class.java).apply {
            putExtras(Bundle().apply {
                putString(ChatDetailActivity.argParam1, CommonConfig.instance.getOfficialUdid())
                putString(ChatDetailActivity.argParam2, CommonConfig.instance.configData?.officialAccount?.nickname)
                putString(ChatDetailActivity.argParam3, CommonConfig.instance.configData?.officialAccount?.avatar ?: "")
                putString(ChatDetailActivity.argParam7, CommonConfig.instance.configData?.officialAccount?.locale)
                putString(ChatDetailActivity.argParam11, "chatGirl")
                putString(ChatDetailActivity.argParam12, "female")
                putBoolean(ChatDetailActivity.vAccountParam, true)
            })
        }
        context.startActivity(intent)
    }

    /** A "pushChat" message list request: the chat that the push names. */
    fun openPushChat(context: Context) {
        // Delegates to openChat, so nothing opens when getZegoRoomId() returns null.
        openChat(context)
    }

    /** A "pushNotice" message list request: the official account's notices. */
    fun openPushNotice(context: Context) {
        openOfficialChat(context)
    }

    /** 启动与AI女友热聊的消息聊天 */
    fun openChat(context: Context) {
        // The chat opens only when getZegoRoomId() returns non-null, and that id becomes
        // argParam1. argParam11 holds the Int 20 here, while openOfficialChat puts a String under
        // the same key.
        CommonConfig.instance.getZegoRoomId()?.let {
            val intent = Intent(context, ChatDetailActivity::class.java).apply {
                putExtras(Bundle().apply {
                    putString(ChatDetailActivity.argParam1, it)
                    putString(ChatDetailActivity.argParam2, context.getString(R.string.ai_girl))
                    putInt(ChatDetailActivity.argParam11, 20)
                    putString(ChatDetailActivity.argParam10, "chatGirl")
                    putString(ChatDetailActivity.argParam12, "female")
                })
            }
            context.startActivity(intent)
        }
    }

    /**
     * 启动直播间
     */
    fun openLiveRoomFromGirl(girl: Girl, context: Context, inputChanncel: String) {
        // 构造 LiveRecommendItem
        val item = LiveRecommendItem().apply {
            streamerInfo = UserInfo().apply {
                // isNullOrEmpty is used here, so a blank but non-empty udid such as " " is kept.
                // openPlayVideo's isNullOrBlank checks would replace it with authorId.
                if (girl.udid.isNullOrEmpty()) {
                    udid = girl.authorId
                } else {
                    udid = girl.udid
                }

                nickname = girl.nickname
                avatar = girl.avatar
                gender = girl.gender
                age = girl.age
            }
        }

        // 复用现有导航方法
        openLiveRoom(item, context, inputChanncel)
    }

    fun openLiveRoom(item: LiveRecommendItem, context: Context, inputChanncel: String) {
        VideoCallNotifier.finishLiveRoomActivities()

        context.startActivity(
            Intent(context, LiveRoomActivity::class.java).apply {
                putExtras(Bundle().apply {
                    // The item is passed as a Serializable, so LiveRecommendItem and its nested
                    // UserInfo travel by Java serialization.
                    putSerializable(LiveRoomActivity.ITEM_KEY, item)
                    putString(LiveRoomActivity.CHANNEL_KEY, inputChanncel)
                })
            }
        )
    }

    /**
     * 启动作者详情页
     */
    fun openUserDetail(context: Context, item: MomentsUser) {
        // Only the "chatGirl" and "real" user types open the detail page; any other type,
        // including null, does nothing. chatGirl passes udid, avatar and name and first updates
        // the analytics page chain. real passes only the device id and leaves analytics unchanged.
        if (item.userType == "chatGirl") {
            // Unlike openPlayVideo, the function and both previous fields are set to the fixed
            // page origin instead of being shifted from the current values.
            SensorsLogReporter.setCurrentFunction(LogValues.getPageOrigin())
            SensorsLogReporter.setCurrentPage(LogValues.getTabPageAlt())
            SensorsLogReporter.setPreviousPageAlt(LogValues.getPageOrigin())
            SensorsLogReporter.setPreviousPage(LogValues.getPageOrigin())
            SensorsLogReporter.setTriggerPage(LogValues.getTabPageAlt())
            val bundle = Bundle().apply {
                putString(AuthorFragment.ARG_AUTHOR_UDID, item.udid)
                putString(AuthorFragment.ARG_AUTHOR_AVATOR, item.avatar)
                putString(AuthorFragment.ARG_AUTHOR_NAME, item.nickname)
                putString(
                    AuthorFragment.ARG_AUTHOR_TYPE,
                    item.userType
                )
            }
            val intent = Intent(context, AuthorDetailActivity::class.java).apply {
                putExtras(bundle)
            }
            context.startActivity(intent)
        } else if (item.userType == "real") {
            val bundle = Bundle().apply {
                putString(AuthorFragment.ARG_DEVICE_ID, item.deviceId)
                putString(
                    AuthorFragment.ARG_AUTHOR_TYPE,
                    item.userType
                )
            }
            val intent = Intent(context, AuthorDetailActivity::class.java).apply {
                putExtras(bundle)
            }
            context.startActivity(intent)
        }
    }
}
