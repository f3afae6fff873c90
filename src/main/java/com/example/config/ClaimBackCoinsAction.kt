/*
 * Handles a tap that claims the user's returning-user free coins. Invoking it starts the request
 * only when no claim is already pending, logs the click, and always dismisses the popup. The
 * result comes back on the main thread, where the shared pending flag is cleared, the coin total
 * in the config is raised, and other screens are told. The flag and the popup are passed as shared
 * references, so whoever created this action sees the same values.
 */
package com.example.config

import androidx.appcompat.app.AppCompatActivity
import app.popup.PopupDialogs
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.UiLogHandler
import com.example.config.model.CommandModel
import com.example.config.model.CommonResponse
import com.example.config.stats.ApiManager
import com.hwangjr.rxbus.RxBus
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class ClaimBackCoinsAction(
    private val isData: Ref.BooleanRef,
    private val data: CommandModel.DataBean,
    private val popup: Ref.ObjectRef<QMUIPopup?>,
    private val config: CommonConfig,
    private val activity: AppCompatActivity
) : Function0<Unit> {

    override fun invoke() {
        claimBackFreeCoins()
    }

    private fun claimBackFreeCoins() {
        // The shared flag blocks a second request while one is still running. It is set before
        // subscribing and cleared by both the response and the error paths.
        if (isData.element.not()) {
            isData.element = true
            ApiManager.api.getBackFreeCoins()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { onClaimResponse(isData, config, data, activity, it) },
                    { onClaimError(it) }
                )
            // The click is logged as soon as the request is sent, before its outcome is known. A
            // JSON failure is only printed, so the popup is still dismissed.
            val option = JSONObject()
            try {
                option.put(LogKeys.action(), "claim")
                option.put(LogKeys.action_type(), "REDIRECT")
                option.put(LogKeys.type(), data.freeCoins)
                UiLogHandler.getInstance().postEvent(
                    SensorsLogSender.Events.click_free_coins_for_back,
                    option
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Runs on every invocation, even when a claim was already pending and nothing new was
        // sent.
        popup.element?.dismiss()
    }

    private fun onClaimResponse(
        isData: Ref.BooleanRef,
        config: CommonConfig,
        data: CommandModel.DataBean,
        activity: AppCompatActivity,
        response: CommonResponse?
    ) {
        // This is cleared before the code is checked, so a failed or null response still allows
        // another try.
        isData.element = false
        if (response?.code == 0) {
            // Example: a pageIndex of 100 with freeCoins of 20 becomes 120, and "120" is posted on
            // UPDATE_TASK.
            config.pageIndex += data.freeCoins
            RxBus.get().post("UPDATE_TASK", config.pageIndex.toString())
            ToastUtils.postToast("Return reward received successfully")
            PopupDialogs.showConsumeAnimation(activity, data.freeCoins.toString())
        } else {
            // A null response or a null msg falls back to the fixed failure text.
            ToastUtils.postToast(response?.msg ?: "Return reward failed")
        }
    }

    private fun onClaimError(error: Throwable) {
        // Errors clear the pending flag so a later tap can claim again
        isData.element = false
        ToastUtils.postToast("Return reward failed")
    }
}
