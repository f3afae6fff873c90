package com.brasabex.video.live.live

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.example.config.CommonConfig
import com.example.config.base.BasePayActivity
import com.example.config.config.TaskKeys
import com.example.config.config.RoomTypes2
import com.example.config.Logger
import com.example.config.dialog.gift.GiftPanDialog2
import com.example.config.model.VideoCallBean
import com.example.config.model.gift.GiftModel
import com.example.config.model.live.MatchUserRespModel
import com.example.config.ImageLoader2
import com.example.config.view.KeyboardHeightListener
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.youth.banner.loader.ImageLoaderInterface

class LiveActivity : BasePayActivity(), LiveMatchView<LiveMatchPresenter>, KeyboardHeightListener {

    companion object {
        val TAG: String = LiveActivity::class.java.simpleName
        var gameAnimateShowMinInterval: Long = 0
        var gameAnimateLastShowTm: Long = 0
    }

    private var giftPanDialog: GiftPanDialog2? = null

    // 展示礼物动画
    override fun showGiftAnimation(giftModel: GiftModel) {
        //降低商城礼物箱子的值
        giftPanDialog?.decreaseStoreItem(giftModel)
        // Lucky gifts always use the big lucky animation and never try the MP4 or small
        // animations.
        if (giftModel.giftType == RoomTypes2.getLucky()) {
            //幸运礼物
            showBigLuckyAnimation(giftModel)
        } else {
            //其他礼物
            if (!showBigGiftMp4Animation(giftModel)) {
                // Non-lucky gifts fall back to the small animation only when the MP4 path reports
                // it did not play.
                showSmallGiftAnimation(giftModel)
            }
        }
    }

    private fun sendExitMsg() {
    }

    @Subscribe(tags = [Tag("COIN_OUT_POP")], thread = EventThread.MAIN_THREAD)
    fun openCoinFinish(action: String) {
    }

    override fun showChatGirl(dataBean: VideoCallBean) {
    }

    override fun showConnectingMock(mockVideoCallInfo: MatchUserRespModel.DataBean.MockVideoCallInfoBean) {
    }

    open class BannerImageLoader : ImageLoaderInterface<View> {

        //view 记录 倒计时 reward flag
        var rewardFlagList: ArrayList<View> = ArrayList()

        override fun createImageView(context: Context?): View {
            Logger.e(TAG, "createImageView")
            // With a null root, the layout's own root layout params are dropped and the banner
            // sizes the view.
            val createImageView = LayoutInflater.from(context)
                .inflate(com.example.config.R.layout.item_banner_child_videocall, null)
            return createImageView
        }

        override fun displayImage(context: Context, path: Any?, view: View) {
            // Throws if path is null or not a TempActivityOption, so the banner data must hold
            // only these.
            val tempActivityOption = (path as VideoCallBean.TempActivityOption)
            Logger.e(TAG, "displayImage :" + tempActivityOption.activityName)
            if (tempActivityOption.activityName == TaskKeys.getNewcomerTask()) {
                ImageLoader2.with(context).load(com.example.other.R.drawable.icon_reward)
                    .into(view.findViewById<View>(com.example.config.R.id.banner_iv) as ImageView)
                var tvDiscount = view.findViewById<TextView>(com.example.config.R.id.tv_discount)
                // The discount label may be absent from the layout, and the safe call skips it
                // then; banner_iv and v_flag must exist.
                tvDiscount?.visibility = View.GONE
                var flag = view.findViewById<View>(com.example.config.R.id.v_flag)
                // The reward flag shows only while VIP is enabled.
                if (CommonConfig.getInstance().isVipEnabled) {
                    flag.visibility = View.VISIBLE
                } else {
                    flag.visibility = View.GONE
                }
                // The flag is added whether shown or hidden, and the list is never cleared here,
                // so rebinding a view adds it again.
                rewardFlagList.add(flag)
            } else if (tempActivityOption.activityName == TaskKeys.getQuiz()) {
                ImageLoader2.with(context).load(com.example.other.R.drawable.icon_quiz_carnival)
                    .into(view.findViewById<View>(com.example.config.R.id.banner_iv) as ImageView)
                var tvDiscount = view.findViewById<TextView>(com.example.config.R.id.tv_discount)
                tvDiscount?.visibility = View.GONE
            } else
                if (tempActivityOption.activityName == TaskKeys.getLuckyGiftWindow()) {
                ImageLoader2.with(context).load(com.example.other.R.drawable.lucky_entrance_video)
                    .into(view.findViewById<View>(com.example.config.R.id.banner_iv) as ImageView)
                var tvDiscount = view.findViewById<TextView>(com.example.config.R.id.tv_discount)
                tvDiscount?.visibility = View.GONE
            } else {
                ImageLoader2.with(context).load(com.example.other.R.drawable.icon_quiz_carnival)
                    .into(view.findViewById<View>(com.example.config.R.id.banner_iv) as ImageView)
                var tvDiscount = view.findViewById<TextView>(com.example.config.R.id.tv_discount)
                tvDiscount?.visibility = View.GONE
            }
        }
    }

}
