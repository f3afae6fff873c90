/*
 * Lets the user report an author, identified by udid, with a reason picked from a radio group and
 * an optional message, then closes both the dialog and the host activity. getIntentData fills udid
 * and scene from the arguments, the RadioGroup listener keeps reason current, and the report
 * button reads them when tapped. A report that passes the checks calls ApiManager.reportAuthor and
 * posts the udid under "REPORT_AUTHOR" on RxBus.
 */
package com.example.config.dialog

import android.os.Bundle
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.example.config.ActivityStack
import com.example.config.R
import com.example.config.ToastUtils
import com.example.config.clickWithDebounce
import com.example.config.getScreenHeight
import com.example.config.stats.ApiManager
import com.hwangjr.rxbus.RxBus

class ReportDialog : BaseDialogFragment() {

    override fun getLayoutResId(): Int {
        return R.layout.popu_report
    }

    override fun getDialogHeight(): Int {
        return (ActivityStack.getAppContext().getScreenHeight()) 
    }

    override fun getDialogWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * "-1" marks a missing author, which the report button refuses with a toast. reason starts as
     * "sexy", so a report sent without touching the group uses it.
     */
    var udid = "-1"
    var reason = "sexy"
    var scene = "profile"

    companion object {

        const val UDID = "UDID"
        const val SCENE = "SCENE"

        @JvmStatic
        fun newInstance(udid: String,scene :String?) = createInstance(udid,scene)

        fun createInstance(udid: String,scene :String?): ReportDialog {
            val profileReportDialog = ReportDialog()
            val bundle = Bundle()
            bundle.putString(UDID, udid)
            bundle.putString(SCENE, scene)
            profileReportDialog.arguments = bundle
            return profileReportDialog
        }
    }

    override fun getIntentData(bundle: Bundle?) {
        bundle?.let {
            // Bundle.getString with a default also returns the default when the stored value is
            // null, so newInstance(udid, null) yields scene "profile".
            udid = it.getString(UDID, "-1")
            scene = it.getString(SCENE ,"profile")!!
        }
    }

    override fun initView() {
        requireView().findViewById<ImageView>(R.id.close)?.clickWithDebounce {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.report)?.clickWithDebounce {
            if (udid == "-1"){
                ToastUtils.postToast("Wrong author information")
                return@clickWithDebounce
            }
            if (reason.isEmpty()){
                ToastUtils.postToast("Please select a reason")
                return@clickWithDebounce
            }
            val msg = requireView().findViewById<EditText>(R.id.edit_msg)?.text?.toString()
            ApiManager.reportAuthor(udid , reason , msg , scene)
            // The bus event is posted right after the call, without waiting on any result, and
            // then the activity hosting the dialog is finished.
            RxBus.get().post("REPORT_AUTHOR" ,  udid)
            dismiss()
            activity?.finish()
        }
        // Unmatched IDs, including -1 when the group is cleared, map to "other".
        requireView().findViewById<RadioGroup>(R.id.group)?.setOnCheckedChangeListener{ _, checkId ->
            reason = if (checkId == R.id.sexy){
                "sexy"
            }else if (checkId == R.id.religion){
                "religion"
            }else if (checkId == R.id.violence){
                "violence"
            }else if (checkId == R.id.fake){
                "fake"
            }else if (checkId == R.id.language){
                "language"
            }else if (checkId == R.id.content_rb){
                "content"
            }else{
                "other"
            }
        }
    }

}
