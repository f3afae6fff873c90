/*
 * A full-height dialog fragment, as wide as the screen, that lists gifts in a four-column grid and
 * passes the chosen gift to a host-supplied listener. Its entrance type is read from the arguments
 * that newInstance writes, and it decides which gift list initView loads. VIP gifts are forwarded
 * only when the user holds the VIP-gift privilege; otherwise the dialog closes and a purchase
 * popup opens. The host sets the listener and text fields before the view is built, because
 * initView reads them once. The balance text is filled in at build time and refreshed by
 * "UPDATE_TASK" bus events.
 */
package com.example.config.dialog.gift

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.config.BillingRepository
import com.example.config.CommonConfig
import com.example.config.R
import com.example.config.ViewUtils
import com.example.config.VipSkuHelper
import com.example.config.clickNet
import com.example.config.coin.AddActivity
import com.example.config.config.CallTypeKeys
import com.example.config.config.MatchModeKeys
import com.example.config.config.RoomTypes
import com.example.config.config.GiftTypeValues
import com.example.config.config.VipFeatureKeys
import com.example.config.dialog.BaseDialogFragment
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.model.gift.GiftModel
import com.example.config.view.DividerItemDecoration
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread

class GiftPanDialog : BaseDialogFragment() {
    /**
     * The dialog owns this list. initView clears and refills it, so rebuilding the view does not
     * duplicate entries.
     */
    private val giftData: ArrayList<GiftModel> = ArrayList()

    /**
     * When set, it replaces the default recharge flow, which logs the context and opens
     * AddActivity.
     */
    var rechargeClickListener: View.OnClickListener? = null

    var giftClickListener: GiftLiveAdapter.GiftClickListener? = null

    /**
     * This is applied only in initView and only when non-null, so a later change does not update
     * the label.
     */
    var sendToGirlText: String? = null

    var entranceType: String = RoomTypes.getNone()
    override fun getLayoutResId(): Int {
        return R.layout.dialog_gift_pan
    }

    override fun getDialogHeight(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }

    override fun getDialogWidth(): Int {
        return CommonConfig.instance.screenWidth
    }


    /**
     * With no bundle the default stays. A bundle without the key also falls back to
     * RoomTypes.getNone().
     */
    override fun getIntentData(data: Bundle?) {
        data?.let {
            entranceType = it.getString(EntranceType, RoomTypes.getNone())
        }
    }

    companion object {
        private const val EntranceType = "EntranceType"

        fun getEntranceTypeKey(): String {
            return EntranceType
        }

        @JvmStatic
        fun newInstance(entranceType: String): GiftPanDialog {
            val fragment = GiftPanDialog()
            val args = Bundle()
            // The value is stored with putSerializable but read with getString. This works because
            // the stored object is itself a String.
            args.putSerializable(getEntranceTypeKey(), entranceType)
            fragment.arguments = args
            return fragment
        }
    }

    override fun initView() {
        giftData.clear()
        // In a live room with a non-empty VIP list, only the VIP list is loaded. If that list is
        // empty or null, or the entrance type is anything else, the general giftList is loaded
        // instead.
        if (entranceType == RoomTypes.getRoomLive() && CommonConfig.instance.vipGiftList?.isNotEmpty() == true) {
            CommonConfig.instance.vipGiftList?.let { giftData.addAll(it) }
        } else {
            CommonConfig.instance.giftList?.let { giftData.addAll(it) }
        }


        requireView().findViewById<RecyclerView>(R.id.gift_list)?.run {
            layoutManager = GridLayoutManager(this@GiftPanDialog.context, 4, RecyclerView.VERTICAL, false)
        }
        requireView().findViewById<RecyclerView>(R.id.gift_list)?.run {
            adapter = GiftLiveAdapter(giftData, object : GiftLiveAdapter.GiftClickListener {
                override fun onGiftSelected(gift: GiftModel) {
                    // For a VIP gift without the privilege, the dialog is dismissed before the
                    // purchase popup is shown, so the two never appear together.
                    if (gift.giftType == GiftTypeValues.getVip()){
                        if (VipSkuHelper.hasPrivilege(VipFeatureKeys.getVipGift())) {
                            giftClickListener?.onGiftSelected(gift)
                        }else{
                            dismiss()
                            showVipBuyPop(VipFeatureKeys.getVipGift())
                        }
                    }else{
                        giftClickListener?.onGiftSelected(gift)
                    }
                }
            })
        }

        requireView().findViewById<RecyclerView>(R.id.gift_list)?.addItemDecoration(
            DividerItemDecoration(
                context,
                2
            )
        )
        requireView().findViewById<AppCompatTextView>(R.id.recharge)?.run {
            clickNet {
                // The custom listener receives the recharge view itself. Without one, the
                // analytics function and page are set before AddActivity starts.
                if (rechargeClickListener != null) {
                    rechargeClickListener?.onClick(this)
                } else {
                    SensorsLogReporter.setCurrentFunction(LogValues.getRechargeFunction())
                    SensorsLogReporter.setCurrentPage(LogValues.getGiftPanPage())
                    startActivity(Intent(this@GiftPanDialog.context, AddActivity::class.java))
                }
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.container)?.run {
            clickNet {
                dismiss()
            }
        }

        requireView().findViewById<TextView>(R.id.coin_num)?.run {
            // The balance label shows CommonConfig.instance.pageIndex, the same value updateCoins
            // writes.
            text = CommonConfig.instance.pageIndex.toString()
        }
        sendToGirlText?.let {
            requireView().findViewById<TextView>(R.id.send_to_tv)?.run {
                this.text = it
            }
        }
    }

    /**
     * The purchase popup gets empty callbacks, so a purchase result changes nothing here. If the
     * fragment has no activity, nothing is shown, and a null popup is skipped.
     */
    private fun showVipBuyPop(source: String) {
        val activity = this@GiftPanDialog.activity
        if (activity != null) {
            val popup = ViewUtils.createBuyVipPopup(
                CallTypeKeys.getOther(),
                activity,
                "", {

                },
                object : BillingRepository.BuyCallBack {
                    override fun buySuccess(payAmount: Int) {}

                    override fun buyFailed(reason: String) {}
                },
                "",
                "",
                0,
                MatchModeKeys.getOther(),
                "",
                "",
                source)
            popup?.showAtLocation(activity.window.decorView, Gravity.CENTER, 0, 0)
        }
    }

    /**
     * This runs on the main thread for the "UPDATE_TASK" tag. It ignores arg and reads the balance
     * again from CommonConfig.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("UPDATE_TASK")])
    fun updateCoins(arg: String) {
        requireView().findViewById<TextView>(R.id.coin_num)?.run {
            text = CommonConfig.instance.pageIndex.toString()
        }
    }

    /**
     * Returning true opts this dialog into the bus, which updateCoins needs in order to receive
     * events.
     */
    override fun setEnableBus(): Boolean {
        return true
    }
}
