/*
 * Shows a full-screen, centered report popup where the user picks a reason and may add a note. The
 * radio listener writes the reason into a Ref holder, and the report button reads it later. On
 * submit the input is checked first. Then either the first author is reported through ApiManager
 * or a report time is cached. After that every id is broadcast on RxBus, the popup closes and the
 * callback runs.
 */
package com.example.config.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioGroup
import com.example.config.R
import com.example.config.SpUtils
import com.example.config.ToastUtils
import com.example.config.avoidRepeated
import com.example.config.config.ConfigKeys
import com.example.config.stats.ApiManager
import com.hwangjr.rxbus.RxBus
import com.zyyoona7.popup.EasyPopup
import kotlin.jvm.internal.Ref

object ReportPopup {

    /**
     * Maps the checked radio id to a reason key; any unknown id yields "other", so once a choice
     * is made the reason is never empty.
     */
    private fun onReasonChecked(reason: Ref.ObjectRef<String>, group: RadioGroup?, checkedId: Int) {
        reason.element = when (checkedId) {
            R.id.sexy -> "sexy" //色情
            R.id.religion -> "religion" //禁教
            R.id.violence -> "violence" //血腥
            R.id.fake -> "fake" //假冒虚假（内容不基本事实）
            R.id.language -> "language" //不雅用语
            R.id.content_rb -> "content"
            else -> "other"
        }
    }

    fun show(
        context: Context,
        authorId: List<String>,
        type: String,
        anchor: View,
        scene: String, // 场景
        onClickReportDialog: ReportCallback
    ) {
        val reportPopup = EasyPopup.create()
        reportPopup.setContentView(context, R.layout.popu_report, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        reportPopup.setFocusAndOutsideEnable(false)//设置外部是否消散
        reportPopup.apply()

        // Starts empty, so pressing report before choosing a reason shows the prompt.
        val reason: Ref.ObjectRef<String> = Ref.ObjectRef()
        reason.element = ""
        val radioGroup: RadioGroup? = reportPopup.findViewById(R.id.group) as RadioGroup?
        radioGroup?.setOnCheckedChangeListener { group, checkedId -> onReasonChecked(reason, group, checkedId) }

        val userEt = reportPopup.findViewById(R.id.edit_msg) as EditText?
        reportPopup.findViewById<View>(R.id.close)?.avoidRepeated {
            reportPopup.dismiss()
        }
        reportPopup.findViewById<View>(R.id.report)?.avoidRepeated {
            // Only the first id is checked here and reported to the API.
            if (authorId[0] == "-1") {
                ToastUtils.postToast("Wrong author information")
            } else if (reason.element.isNullOrEmpty()) {
                ToastUtils.postToast("Please select a reason")
            } else {
                // Type "0" reports to the server; any other type only stores the current time
                // under the report-time key.
                if (type == "0") {
                    ApiManager.instance?.reportAuthor(authorId[0], reason.element, userEt?.text?.toString(), scene)
                } else {
                    SpUtils.obtain.put(ConfigKeys.CacheKeyDefaults.reportTimeKey(), System.currentTimeMillis())
                }
                // Posts one REPORT_AUTHOR event per id, the first included; two ids give two
                // posts.
                repeat(authorId.size) {
                    RxBus.get().post("REPORT_AUTHOR", authorId[it])
                }
                reportPopup.dismiss()
                onClickReportDialog.onReport()
            }
        }
        reportPopup.showAtLocation(anchor, Gravity.CENTER, 0, 0)
    }

    interface ReportCallback {
        fun onReport()
    }
}
