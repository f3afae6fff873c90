/*
 * Handles a tap on a recommended item in BackPackDialog's list. It logs a click event with the
 * card and item details, records the previous and trigger pages, posts an OPEN_PLAY_VIDEO bundle
 * on RxBus and dismisses the dialog. position indexes girls, the same list the adapter displays.
 */
package com.example.config.dialog

import com.example.config.log.umeng.log.UiLogHandler
import android.os.Bundle
import android.view.View
import com.example.config.adapter.BackPackDialogAdapter
import com.example.config.config.FreeOrDiscountKeys
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.model.AllCardList
import com.example.config.model.Girl
import com.hwangjr.rxbus.RxBus
import org.json.JSONObject

internal class RecommendItemClickListener(
    private val cardList: AllCardList,
    private val girls: ArrayList<Girl>,
    private val dialog: BackPackDialog
) : BackPackDialogAdapter.OnBackPackItemClickListener {

    override fun onItemClick(view: View, position: Int) {
        try {
            val jsonObject = JSONObject()
            jsonObject.put(LogKeys.buttonName(), "recommend list")
            jsonObject.put(LogKeys.buttonType(), "BUTTON")
            jsonObject.put(LogKeys.clickAction(), "REDIRECT")
            jsonObject.put(LogKeys.couponId(), cardList.id)
            // authorId is logged only when non-empty, so blank ids are left out of the event.
            if(!girls[position].authorId.isNullOrEmpty()){
                jsonObject.put(LogKeys.authorId(), girls[position].authorId)
            }
            if(!girls[position].udid.isNullOrEmpty()){
                jsonObject.put(LogKeys.authorId(), girls[position].udid)
            }
            jsonObject.put(LogKeys.locale(), girls[position].locale)
            // dialog.type is read at click time, after getIntentData has set it.
            jsonObject.put(LogKeys.couponType(), dialog.type)

            // 发送神策打点
            UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.click_discountcall_pop, jsonObject)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Unlike the main button, which sets the last page and route, this path sets the previous
        // and trigger pages.
        SensorsLogReporter.setPreviousPage(LogValues.routeName())
        SensorsLogReporter.setTriggerPage(LogValues.pageName())

        val bundle = Bundle().apply {
            // The whole Girl object travels as a Serializable alongside the coupon type and card
            // id.
            putSerializable(FreeOrDiscountKeys.getFreeOrDiscountData(), girls[position])
            putString(FreeOrDiscountKeys.getFreeOrDiscountType(), dialog.type)
            putInt(FreeOrDiscountKeys.getFreeOrDiscountId(), cardList.id)
        }
        RxBus.get().run {
            post("OPEN_PLAY_VIDEO", bundle)
        }
        // Dismissed only after the bundle is posted, in the same order as the dialog's main
        // button.
        dialog.dismiss()
    }


}
