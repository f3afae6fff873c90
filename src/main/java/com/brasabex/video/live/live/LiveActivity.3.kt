package com.brasabex.video.live.live

import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.config.ActivityTracker
import com.example.config.CommonConfig
import com.example.config.DensityUtils
import com.example.config.GiftResources
import com.example.config.Logger
import com.example.config.TaskLogger
import com.example.config.singleClick
import com.example.config.adapter.GiftMenuAdapter
import com.example.config.base.BasePayActivity
import com.example.config.config.EventNames
import com.example.config.config.CallTypeKeys
import com.example.config.config.GiftEntryTypes
import com.example.config.config.MatchModeKeys
import com.example.config.config.RoutePaths
import com.example.config.databinding.DiscountCardCallingBinding
import com.example.config.databinding.DiscountCardWaitingBinding
import com.example.config.dialog.PhoneNumberDialog
import com.example.config.game.sud.SudMGPController
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.PageNames
import com.example.config.log.umeng.log.SensorsLogConst.Tasks
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.CommandModel
import com.example.config.model.VideoCallBean
import com.example.config.model.gift.GiftMenuModel
import com.example.config.model.gift.GiftModel
import com.example.config.view.SpaceItemDecoration
import com.example.config.view.KeyboardHeightListener
import com.example.other.VideoCallNotifier
import com.example.other.chat.ChatTipAdapter
import com.example.other.gift.GiftTipView
import com.example.other.lottery.LotteryPopup
import com.hwangjr.rxbus.RxBus
import com.brasabex.video.live.R
import com.youth.banner.Banner
import app.ui.popup.AuthorPresenter
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class LiveActivity : BasePayActivity(), PresenterView<LivePresenter>, KeyboardHeightListener {
    lateinit var adapter: ChatTipAdapter

    private var giftMenuAdatper: GiftMenuAdapter? = null

    //礼物主动邀请
    private var giftInviteControl: GiftTipView? = null

    private var currentData: VideoCallBean? = null

    companion object {
        val TAG = LiveActivity::class.java.name
        // 最近一次显示时间（单位：毫秒）
        var gameAnimateLastShowTm = 0L
        // 设置的最小间隔（单位：毫秒）
        val gameAnimateShowMinInterval = 5 * 60 * 1000L
    }

    private var discountCardCallingBinding: DiscountCardCallingBinding? = null
    private var discountCardWaitingBinding: DiscountCardWaitingBinding? = null
    private var gameController: LotteryPopup? = null

    /**
     * Commands arrive as JSON text. A null command is ignored. Any throw from parsing or from a
     * handler is caught at the end of this method and dropped, so one bad command stops only its
     * own branch.
     */
    private fun handleCustomCommand(command: String?) {
        if (command != null) {
            try {
                val commandModel = ActivityTracker.getGson()?.fromJson(command, CommandModel::class.java)
                commandModel?.let {
                    when {
                        commandModel.type == EventNames.message -> {
                            val authorId = commandModel.data?.anotherId
                            val chatId = commandModel.data?.chatId
                            val hideMsgWindow = commandModel.data?.hideMsgWindow

                            presenter.sendSayHello(authorId, chatId, hideMsgWindow)
                        }
                        commandModel.type == EventNames.likeMe -> {
                            CommonConfig.getInstance().loadGiftWall()
                        }

                        commandModel.type == EventNames.videoCall -> {
                            CommonConfig.getInstance().handleVideoCommand(commandModel)
                        }

                        //离开房间流程
                        commandModel.type == EventNames.leaveRoom -> {
                            // currentData must be set before this log runs, because girlId is
                            // forced non-null. If it is null, the throw lands in the outer catch
                            // and imLeaveRoom is never reached.
                            TaskLogger.logTask(
                                Tasks.LEAVE_ROOM,
                                mapOf(
                                    "task_name" to "leave_room",
                                    "author_id_str" to currentData?.girlId!!,
                                    "if_charge" to if (!getIsFree()) 1 else 0,
                                )
                            )
                            // A leave command for anyone other than the current partner is
                            // ignored. The return exits this whole method, not just this branch.
                            if (currentData?.girlId != commandModel.data.anotherId) return
                            imLeaveRoom()
                        }
                        commandModel.type == EventNames.addSpecial -> {
                            CommonConfig.getInstance().refreshConfig()
                        }
                        //有新增商品
                        commandModel.type == EventNames.refreshProducts -> {
                            CommonConfig.getInstance().reloadConfig()
                        }
                        commandModel.type == EventNames.notification -> {
                            val uriString = commandModel.data.uri
                            val uriPath: String? =
                                if (uriString != null && uriString.isNotEmpty())
                                    Uri.parse(uriString).path
                                else null
                            // During a payZego call, only notifications whose uri path is
                            // buyPopWindow are shown. A null or empty uri gives a null path, so it
                            // is dropped too.
                            if (videoCallType == "payZego" &&
                                uriPath != RoutePaths.buyPopWindow
                            ) {
                                return
                            }
                            VideoCallNotifier.showPopupNotification(
                                commandModel.data.message,
                                commandModel.data.uri
                            )
                        }
                        //绑定手机号
                        commandModel.type == EventNames.enterPhoneNumber -> {
                            // The dialog is added under the "PhoneNumberDialog" tag in the
                            // activity's fragment manager.
                            PhoneNumberDialog.createInstance(commandModel.data?.message, commandModel.data?.phone).
                                show(supportFragmentManager, "PhoneNumberDialog")
                        }
                        //购买成功
                        commandModel.type == EventNames.refreshCoins -> {
                            // The purchase is handled as a video chat for both the call type and
                            // the match mode, along with the current call type.
                            CommonConfig.getInstance().handlePurchase(
                                commandModel = commandModel,
                                callTypeKey = CallTypeKeys.videoChat,
                                matchModeKey = MatchModeKeys.videoChat,
                                videoCallType = videoCallType
                            )
                        }
                        // 新的匹配
                        commandModel.type == EventNames.newMatch -> {
                            // A new match is started only when no call is in progress and the
                            // activity has not stopped. The order is end, then start, then reset.
                            if (currentData == null && !hasStop) {
                                presenter.endMatch()
                                presenter.startMatch()
                                presenter.resetMatch()
                            }
                            Logger.e(TAG, commandModel.type)
                        }
                        //尝试开始转盘抽奖
                        commandModel.type == EventNames.tryStartSpin -> {
                            // The command is forwarded unchanged under the "TRY_START_SPIN" tag.
                            RxBus.get().post("TRY_START_SPIN", commandModel)
                        }

                        //询问是否有礼物赠送
                        commandModel.type == EventNames.askForGift -> {
                            commandModel.data?.let {
                                val giftId = it.giftId
                                // The gift is looked up once, when the command arrives, and the
                                // click callback reads that result. If no gift has that id,
                                // tapping the invite sends nothing.
                                val giftModel = Ref.ObjectRef<GiftModel?>()
                                giftModel.element = GiftResources.findGiftById(giftId)
                                giftInviteControl?.show(
                                    commandModel.data?.desc, commandModel.data?.giftId, commandModel.data?.showSeconds
                                ) {
                                    giftModel.element?.let { gift -> checkAvailableNumSendGift(gift) }
                                }
                            }
                        }

                        //特权 VIP 权益获取
                        commandModel.type == EventNames.privilegeUpgrade -> {
                            // The popup is attached to whichever activity is current, which may
                            // not be this one. If there is none, the command is dropped.
                            ActivityTracker.getCurrentActivity()?.let {
                                AuthorPresenter.showPrivilegePop(it, {}, {}, data = commandModel)
                                    .showAtView(it.window.decorView)
                            }
                        }

                        //付费弹窗
                        commandModel.type == EventNames.popWoindow -> {
                            ActivityTracker.getCurrentActivity()?.let {
                                AuthorPresenter.showGoldPop(
                                    context = it,
                                    action = {},
                                    buyClickHandler = {},
                                    data = commandModel
                                ).showAtLocation(
                                    it.window.decorView,
                                    Gravity.CENTER,
                                    0,
                                    0
                                )
                            }
                        }

                        //免费礼物
                        commandModel.type == EventNames.freeGift -> {
                            ActivityTracker.getCurrentActivity()?.let {
                                AuthorPresenter.createConfirmPopup(
                                    it, "",
                                    commandModel.data?.msg ?: "", ""
                                ) {}.showAtView(it.window.decorView)
                            }
                        }

                        //社区消息
                        commandModel.type == EventNames.momentActionMessage -> {
                            CommonConfig.getInstance().setMuted2(true)
                            // The same unread count is passed as remaining seconds and, as a
                            // string, to the square notification event.
                            CommonConfig.getInstance().setRemainingSeconds(commandModel.data.noViewMessageCount)
                            // 社区未读消息数
                            RxBus.get().post("SQUARE_NOTIFICATION_NUM", commandModel.data.noViewMessageCount.toString())
                        }

                        // 小游戏邀请
                        commandModel.type == EventNames.enterGame -> {
                            // The dialog is shown over this activity's container. Accepting it
                            // opens the game with the id that the callback gives back.
                            SudMGPController.getInstance().showOpenGameDialog(
                                this,
                                commandModel,
                                currentSudMgId,
                                findViewById<ConstraintLayout>(R.id.container)
                            ) {
                                openSudGame(it)
                            }
                        }

                        // 关闭小游戏邀请
                        commandModel.type == EventNames.leaveGame -> {
                            // Accepting the dialog closes the running game.
                            SudMGPController.getInstance().showCloseGameDialog(
                                this,
                                commandModel,
                                currentSudMgId,
                                findViewById<ConstraintLayout>(R.id.container)
                            ) {
                                closeSudGame()
                            }
                        }

                        commandModel.type == EventNames.sendBackpackCard -> {
                            // The flag is written to the config before the event is posted. If
                            // configData is null the flag is skipped, but the red-dot event is
                            // still posted.
                            CommonConfig.getInstance().configData?.backpackRedTips = true
                            RxBus.get().post("UPDATE_BACK_PACK_RED_DOT", true)
                        }

                        // 新人7日活动可领取奖励
                        commandModel.type == EventNames.newcomerTaskFinish -> {
                            commandModel ?: return
                            // A command without data ends here, with no log event and no VIP
                            // change.
                            val data = commandModel.data ?: return
                            val jsonObject = JSONObject()
                            // If building or posting the log event fails, the VIP update below
                            // still runs.
                            try {
                                jsonObject.put(LogKeys.effectDay, data.effectDay ?: "")
                                jsonObject.put(LogKeys.taskType, data.taskType ?: "")
                                jsonObject.put(LogKeys.rewardType, data.rewardType ?: "")
                                UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.seven_days_task_finished, jsonObject)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // 更新当前用户VIP权限
                            if (!CommonConfig.getInstance().isVipEnabled()) {
                                CommonConfig.getInstance().setVipEnabled(true)
                                RxBus.get().post("fwvs", CommonConfig.getInstance().isVipEnabled())
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                // 忽略无法处理的命令
            }
        }
    }

    private fun hideChat() {
        findViewById<ViewGroup>(R.id.live_chat_list)?.visibility = View.GONE
        findViewById<ViewGroup>(R.id.chat_tip_recycler_view)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.msg_tip)?.visibility = View.GONE
        findViewById<EditText>(R.id.edit_fake)?.visibility = View.GONE
        findViewById<ViewGroup>(R.id.chat_layout)?.visibility = View.GONE
        // The keyboard is closed along with the chat views so it does not stay open over a hidden
        // input.
        hideSoftInput()
    }

    private fun hideBlur() {
        Logger.debug("test_progress","hideBlur: ")
        findViewById<RelativeLayout>(R.id.live_blur_layout)?.visibility = View.GONE
        // INVISIBLE keeps the free tip's space in the layout, while the blur layout is fully
        // removed with GONE.
        findViewById<ViewGroup>(R.id.free_tip_layout)?.visibility = View.INVISIBLE
    }

    private fun hideBackpack() {
        findViewById<Banner>(R.id.banner)?.visibility = View.GONE
        // Auto play is stopped as well as hidden, so the banner does not keep cycling while it is
        // out of view.
        findViewById<Banner>(R.id.banner)?.stopAutoPlay()
    }

    private fun hideDiscountCardWaiting() {
        discountCardWaitingBinding?.clDiscountRootWaiting?.visibility = View.GONE
    }

    private fun hideDiscountCardCalling() {
        discountCardCallingBinding?.clDiscountRootCalling?.visibility = View.GONE
    }

    private fun initGiftMenu() {
        // 初始化适配器
        giftMenuAdatper = GiftMenuAdapter(com.example.other.R.layout.adapter_gift_menu_item, ArrayList<GiftMenuModel>())

        // 设置展开按钮点击事件（显示菜单）
        findViewById<ImageView>(R.id.iv_gift_menu)?.apply {
            singleClick {
                SensorsLogReporter.reportSkillGiftClick(
                    PageNames.liveChat,
                    currentData?.girlId ?: "",
                    currentData?.locale ?: ""
                )
                // Opening the menu shows the list, the close button and the title, and hides the
                // open button. Closing reverses all four.
                this@LiveActivity.findViewById<ViewGroup>(R.id.rv_gift_menu)?.visibility = View.VISIBLE
                this@LiveActivity.findViewById<ImageView>(R.id.iv_gift_menu_close)?.visibility = View.VISIBLE
                this@LiveActivity.findViewById<TextView?>(R.id.tv_gift_menu_title)?.visibility = View.VISIBLE
                this@LiveActivity.findViewById<ImageView>(R.id.iv_gift_menu)?.visibility = View.GONE
            }
        }
        // 设置关闭按钮点击事件（隐藏菜单）
        findViewById<ImageView>(R.id.iv_gift_menu_close)?.apply {
            singleClick {
                hideGiftMenu()
                this@LiveActivity.findViewById<ImageView>(R.id.iv_gift_menu)?.visibility = View.VISIBLE
            }
        }

        // 初始化菜单列表
        findViewById<RecyclerView>(R.id.rv_gift_menu)?.apply {
            adapter = giftMenuAdatper
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(
                SpaceItemDecoration(
                    0, DensityUtils.dp2px(7.5f)
                )
            )
            // 设置菜单项点击事件
            giftMenuAdatper?.setOnItemClickListener { _, _, position ->
                currentData?.let {
                    it.giftServeList?.let { list ->
                        if (position >= 0 && position < list.size) {
                            val menuItem = list[position]
                            // A missing gift name is looked up as "". If no gift is found, nothing
                            // is sent. The entry type is set before sending so the send is tagged
                            // as coming from the menu.
                            GiftResources.copyGiftByName(menuItem?.giftName ?: "")?.let {
                                it.giftSource = GiftEntryTypes.giftMenu
                                checkAvailableNumSendGift(
                                    it
                                )
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * The open button is not shown again here. Callers that need it back, such as the close
     * button, must set it themselves.
     */
    private fun hideGiftMenu() {
        // 隐藏菜单
        findViewById<ViewGroup>(R.id.rv_gift_menu)?.visibility = View.GONE
        findViewById<ImageView?>(R.id.iv_gift_menu_close)?.visibility = View.GONE
        findViewById<TextView?>(R.id.tv_gift_menu_title)?.visibility = View.GONE
    }

    private fun hideStrategyMsgLayout(){
        editFakeVisibility()
        findViewById<View?>(R.id.strategy_reply_inc)?.visibility = View.GONE
        findViewById<View?>(R.id.say_hello_reply_inc)?.visibility = View.GONE
    }

    private fun initGameView(){
        // 初始化游戏弹窗
        if (gameController == null) {
            gameController = LotteryPopup(this)
            gameController?.setDisposables(getCompositeDisposable())

        }
    }

}
