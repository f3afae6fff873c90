/*
 * Shows a full-height report sheet for one comment, built from a CommentModelData and a type
 * string passed through newInstance's arguments bundle. getIntentData copies those arguments into
 * fields. initView wires the close button, the radio group that sets reason, and the report button
 * that sends the request. When the request succeeds, the type decides which RxBus tag, if any,
 * carries the reported comment to listeners.
 */
package com.example.config.dialog

import android.os.Bundle
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import com.example.config.ActivityTracker
import com.example.config.DensityUtils
import com.example.config.R
import com.example.config.ToastUtils
import com.example.config.config.CommentKeys
import com.example.config.model.CommentModelData
import com.example.config.setClickListener
import com.example.config.stats.ApiManager
import com.hwangjr.rxbus.RxBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CommentReportDialog : BaseDialogFragment() {
    /**
     * Stays null until getIntentData reads the arguments, and the report button refuses to send
     * while it is null.
     */
    var commentModelData: CommentModelData? = null
    var type = ""
    /**
     * Starts as "sexy", so this reason is sent if the radio group never reports a change.
     */
    var reason = "sexy"

    companion object {
        const val COMMENTMODELDATA = "COMMENTMODELDATA"
        const val DIALOGTYPE = "DIALOGTYPE"

        @JvmStatic
        fun newInstance(commentModelData: CommentModelData, type: String): CommentReportDialog {
            return CommentReportDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(COMMENTMODELDATA, commentModelData)
                    putString(DIALOGTYPE, type)
                }
            }
        }
    }

    /**
     * Uses the whole screen height from DensityUtils, paired with a MATCH_PARENT width.
     */
    override fun getDialogHeight(): Int {
        return DensityUtils.screenHeight(ActivityTracker.getAppContext())
    }

    override fun getDialogWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun getIntentData(arguments: Bundle?) {
        arguments?.let {
            commentModelData =
                it.getSerializable(COMMENTMODELDATA) as CommentModelData
            // Falls back to an empty string, which matches neither comment type, so a successful
            // report then posts no event.
            type = it.getString(DIALOGTYPE, "")
        }

    }

    override fun getLayoutResId(): Int {
        return R.layout.popu_report
    }

    override fun initView() {
        requireView().findViewById<ImageView>(R.id.close)
            ?.setClickListener {
                dismiss()
            }
        requireView().findViewById<TextView>(R.id.report)
            ?.setClickListener {
                if (commentModelData == null) {
                    ToastUtils.postToast("Wrong author information")
                    return@setClickListener
                }
                // Sends the comment id, the chosen reason, the text of edit_msg (null if that view
                // is missing) and the fixed kind "comment". The call runs on the io scheduler and
                // its callbacks run on the main thread.
                ApiManager.api.commentReport(
                    commentModelData!!.id, reason, requireView()
                        .findViewById<EditText>(R.id.edit_msg)
                        ?.text?.toString(), "comment"
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // Only the two known types post an event, and request errors show a toast.
                        if (type == CommentKeys.getCommentOne()) {
                            RxBus.get()
                                .post("REPORT_COMMENT_ONE", commentModelData)
                        } else if (type == CommentKeys.getCommentTwo()) {
                            RxBus.get()
                                .post("REPORT_COMMENT_TWO", commentModelData)
                        }
                    }, {
                        ToastUtils.postToast("Report failed, please try again")
                    })
                // Dismisses right after subscribing rather than waiting for the response, so the
                // success or error callback runs after the dialog has closed.
                dismiss()
            }
        requireView().findViewById<RadioGroup>(R.id.group)
            ?.setOnCheckedChangeListener { _, id ->
                when (id) {
                    R.id.sexy -> {
                        reason = "sexy"
                    }
                    R.id.religion -> {
                        reason = "religion"
                    }
                    R.id.violence -> {
                        reason = "violence"
                    }
                    R.id.fake -> {
                        reason = "fake"
                    }
                    R.id.language -> {
                        reason = "language"
                    }
                    R.id.content_rb -> {
                        reason = "content"
                    }
                    else -> {
                        reason = "other"
                    }
                }
            }

    }
}
