/*
 * Button handler that runs the callback, dismisses the popup and then opens the command model's
 * link, if there is one.
 */
package app.popup

import android.widget.Button
import com.example.config.LinkClickUtils
import com.example.config.model.CommandModel
import com.example.config.view.popup.CustomPopupWindow
import kotlin.jvm.internal.Ref

internal class CommandButtonClickListener
    (private val callback: () -> Unit, private val popup: Ref.ObjectRef<CustomPopupWindow?>, private val model: CommandModel?) :
    ((Button) -> Unit) {
    override fun invoke(it: Button) {
        callback()
        popup.element?.dismiss()
        // The link opens only when model, data and uri are all non-null, with data.title passed as
        // given.
        model?.data?.let { data ->
            data.uri?.let { uri ->
                LinkClickUtils.handleLink(data.title, uri, false)
            }
        }
    }
}
