/*
 * Reports push delivery to the server. It reads the uniqueId query parameter from a push Uri and
 * posts either "online" or "receive" through sendPushResult on the IO scheduler. Responses and
 * errors reach handlers that take no action.
 */
package lover.heart.date.sweet.sweetdate.utils

import android.net.Uri
import com.example.config.model.CommonResponse
import com.example.config.stats.ApiManager
import io.reactivex.schedulers.Schedulers

object PushReporter {
    fun sendOnlinePush(data: Uri?) {
        // A null Uri, or a missing or empty uniqueId, sends nothing. For example, a Uri ending in
        // ?uniqueId=42 sends sendPushResult("42", "online").
        data?.let {
            var uniqueId = it.getQueryParameter("uniqueId")
            if (!uniqueId.isNullOrEmpty()) {
                // The subscription is not kept, so the request cannot be cancelled once started.
                ApiManager.api.sendPushResult(uniqueId, "online")
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe({ onOnlinePushSent(it) }, { onOnlinePushError(it) })

            }
        }
    }

    fun sendReceivePush(data: Uri?) {
        data?.let {
            var uniqueId = it.getQueryParameter("uniqueId")
            if (!uniqueId.isNullOrEmpty()) {
                ApiManager.api.sendPushResult(uniqueId, "receive")
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe({ onReceivePushSent(it) }, { onReceivePushError(it) })

            }
        }
    }

    private fun onOnlinePushSent(it: CommonResponse) {}

    /**
     * Having an error callback at all keeps failed requests from going to RxJava's global error
     * handler.
     */
    private fun onOnlinePushError(it: Throwable) {
    }

    private fun onReceivePushSent(it: CommonResponse) {
    }

    private fun onReceivePushError(it: Throwable) {
    }

    fun submitFeedback(feedback: String) {
    }
}
