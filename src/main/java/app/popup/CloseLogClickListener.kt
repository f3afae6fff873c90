/*
 * Click handler for a popup's close icon that posts a click_claim_partition_coins UI event marked
 * "close" with type "CLOSE", then dismisses the popup held in the shared reference.
 */
package app.popup

import android.widget.ImageView
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.UiLogHandler
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class CloseLogClickListener(private val popup: Ref.ObjectRef<QMUIPopup?>) :
    ((ImageView) -> Unit) {
    override fun invoke(it: ImageView) {
        val propJson = JSONObject()
        try {
            propJson.put(LogKeys.getKeyText(), "close")
            propJson.put(LogKeys.getKeyType(), "CLOSE")
            // The event is posted only when both put calls succeed, because an exception from
            // either skips the post.
            UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.click_claim_partition_coins, propJson)
        } catch (e: Exception) {
            // Logging errors are printed and swallowed so the popup still closes.
            e.printStackTrace()
        }
        // Reached whether or not logging threw; nothing happens when no popup has been stored yet.
        popup.element?.dismiss()
    }
}
