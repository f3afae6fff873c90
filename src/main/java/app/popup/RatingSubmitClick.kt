/*
 * Submits a call rating on click by joining the tag ids at the adapter's selected positions into a
 * comma-separated string. It sends that string, the girl, call and session ids and the shared
 * rating through the API, subscribing on an IO thread and observing on the main thread. The toast,
 * the feedback report and the popup dismissal run straight away without waiting for the response.
 */
package app.popup

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.config.R
import com.example.config.ToastUtils
import com.example.config.adapter.TagAdapter
import com.example.config.log.umeng.log.SensorsLogReporter
import com.example.config.model.CommonResponse
import com.example.config.stats.ApiManager
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref

class RatingSubmitClick(
    private val recyclerView: RecyclerView?,
    private val girlId: String,
    private val rating: Ref.IntRef,
    private val callId: String,
    private val sessionId: String,
    private val pageName: String,
    private val functionName: String,
    private val popup: Ref.ObjectRef<QMUIPopup?>
) : (TextView) -> Unit {
    override fun invoke(view: TextView) {
        val adapter = recyclerView?.adapter as TagAdapter?
        val sb = StringBuilder()
        // A missing adapter or selection list leaves the tag string empty, so the request is still
        // sent.
        if (adapter != null) {
            val positions = adapter.selectedPositionList
            if (positions != null) {
                for (pos in positions) {
                    val posNum = pos.toInt()
                    // Positions that have no data entry or whose tag has a null id are skipped and
                    // add no comma.
                    val tagValue = adapter.data?.get(posNum) ?: continue
                    val tagId = tagValue.tagId ?: continue
                    // For example, selected tags with ids 3 and 7 build "3,7," here, and the
                    // trailing comma is removed below to give "3,7".
                    sb.append("${tagId.toInt()}")
                    sb.append(",")
                }
            }
        }

        // Drop the trailing comma
        if (sb.isNotEmpty()) sb.deleteCharAt(sb.length - 1)
        ApiManager.api
            .girlRate(girlId, rating.element, callId, sessionId, sb.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onRateSuccess(it)
            }, {
                onRateError(it)
            })
        // The toast is shown before the request finishes, whatever its result.
        ToastUtils.postToastResId(R.string.pop_free_match_rating_tv4)
        // The report uses the same rating value that was just sent in the request.
        SensorsLogReporter.reportFreecallFeedbackClick(
            girlId,
            pageName,
            functionName,
            callId,
            rating.element
        )
        popup.element?.dismiss()
    }

    private fun onRateError(e: Throwable) {
    }

    private fun onRateSuccess(commonResponse: CommonResponse) {
    }
}
