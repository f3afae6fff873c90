/*
 * Submit handler for a report-author popup. It notifies listeners through RxBus and dismisses the
 * popup, then takes the report reason from the checked radio button's tag. If a reason is present
 * it sends a report request whose response message is shown as a toast. The reason lives in a
 * shared reference, so a value set earlier is still used when no button supplies a new one.
 */
package app.popup

import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.example.config.Logger
import com.example.config.ToastUtils
import com.example.config.model.CommonResponse
import com.example.config.stats.ApiManager
import com.hwangjr.rxbus.RxBus
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref

internal class ReportReasonClickListener
    (
    private val callback: () -> Unit,
    private val authorId: String,
    private val popup: Ref.ObjectRef<QMUIPopup?>,
    private val group: RadioGroup?,
    private val reason: Ref.ObjectRef<String?>, private val pageSource: String, private val pageDetail: String
) :
    ((TextView) -> Unit) {
    override fun invoke(view: TextView) {
        // Callback, RxBus post and dismiss() run even when no report is sent below.
        callback()
        RxBus.get().post("REPORT_AUTHOR", authorId)
        popup.element?.dismiss()

        // If no button is checked, checkedRadioButtonId is -1 and findViewById finds nothing, so
        // reason.element keeps its earlier value; a checked button with a null tag does the same.
        group?.let {
            val checkId = group.checkedRadioButtonId
            val radionButton: RadioButton? = it.findViewById(checkId)
            radionButton?.let { button ->
                button.tag?.let { tag ->
                    reason.element = tag.toString()
                }
            }
        }

        Logger.e(PopupUtil.TAG, "reason ${reason.element}")
        // A null or empty reason ends the click here, with no request sent.
        if (reason.element.isNullOrEmpty()) {
            return
        }
        // The request runs on the io scheduler and its result is handled on the main thread; a
        // toast appears only when resp.data is non-null.
        ApiManager.api.reportCall(authorId, reason.element!!, pageSource, pageDetail).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ resp: CommonResponse ->
                resp.data?.let { message ->
                    ToastUtils.postToast(message)
                }
            }, { error ->
                // errors are ignored
            })
    }
}
