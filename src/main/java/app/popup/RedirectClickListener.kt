/*
 * Click handler for a redirect option. It posts a click_recommend_recharge event that holds the
 * option's text and the type "REDIRECT", then runs the callback and dismisses the popup.
 */
package app.popup

import android.widget.TextView
import com.example.config.log.umeng.log.LogKeys
import com.example.config.log.umeng.log.SensorsLogSender
import com.example.config.log.umeng.log.UiLogHandler
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import kotlin.jvm.internal.Ref
import org.json.JSONObject

internal class RedirectClickListener
    (private val view: TextView, private val callback: () -> Unit, private val popup: Ref.ObjectRef<QMUIPopup?>) :
    ((TextView) -> Unit) {
    // A JSON failure while building the log event is printed and swallowed, so the callback and
    // dismiss() still run.
    override fun invoke(it: TextView) {
        val propJson = JSONObject()
        try {
            // The logged text comes from the view passed to the constructor, not from the clicked
            // view argument.
            propJson.put(LogKeys.getKeyText(), view.text.toString())
            propJson.put(LogKeys.getKeyType(), "REDIRECT")
            UiLogHandler.getInstance().postEvent(SensorsLogSender.Events.click_recommend_recharge, propJson)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The callback runs before dismiss(), so it executes while the popup may still be showing.
        callback()
        popup.element?.dismiss()
    }
}
