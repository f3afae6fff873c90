/*
 * Reports a square post, passed in as a serialized MomentsModelList, with a reason from the radio
 * group and an optional message. getIntentData restores the model, the RadioGroup listener keeps
 * reason current, and the report button sends the model's id with scene "square" through
 * ApiManager.api.squareReport. Unlike the author report, this one waits on the request:
 * "REPORT_SQUARE" is posted on RxBus only on success, and a failure shows a toast.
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
import com.example.config.model.MomentsModelList
import com.example.config.stats.ApiManager
import com.hwangjr.rxbus.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SquareReportDialog : BaseDialogFragment() {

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
     * Stays null when no arguments bundle was given, and the report button then shows a toast
     * instead of sending a request.
     */
    var momentsModelList : MomentsModelList? = null
    var reason = "sexy"

    companion object {

        const val MOMENTSMODELLIST = "MOMENTSMODELLIST"

        @JvmStatic
        fun newInstance(momentsModelList: MomentsModelList) = createInstance(momentsModelList)

        fun createInstance(momentsModelList: MomentsModelList): SquareReportDialog {
            val squareReportDialog = SquareReportDialog()
            val bundle = Bundle()
            // putSerializable needs MomentsModelList to be Serializable, and getIntentData casts
            // the value back to that type.
            bundle.putSerializable(MOMENTSMODELLIST , momentsModelList)
            squareReportDialog.arguments = bundle
            return squareReportDialog
        }
    }

    override fun getIntentData(bundle: Bundle?) {
        bundle?.let {
            momentsModelList = it.getSerializable(MOMENTSMODELLIST) as MomentsModelList
        }
    }

    override fun initView() {
        requireView().findViewById<ImageView>(R.id.close)?.clickWithDebounce {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.report)?.clickWithDebounce {
            if (momentsModelList == null){
                ToastUtils.postToast("Wrong author information")
                return@clickWithDebounce
            }
            val msg = requireView().findViewById<EditText>(R.id.edit_msg)?.text?.toString()
            // The request runs on the io scheduler and its result is delivered on the main thread.
            // Errors are shown to the user as a toast.
            ApiManager.api.squareReport(momentsModelList!!.id , reason , msg , "square")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // The whole model is posted, not just its id.
                        RxBus.get().post("REPORT_SQUARE", momentsModelList)
                    }, {
                        ToastUtils.postToast("Report failed, please try again")
                    }
                )
            // The dialog is dismissed as soon as the request starts; the success and error
            // callbacks run later on the main thread.
            dismiss()
        }
        // Same mapping as the author report: unmatched IDs, including -1 after clearing, become
        // "other", and reason keeps its default "sexy" until a button is checked.
        requireView().findViewById<RadioGroup>(R.id.group)?.setOnCheckedChangeListener { _, checkId ->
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
