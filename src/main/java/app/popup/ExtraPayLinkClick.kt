/*
 * On click, opens the link held in the shared reference with the local config's title, running the
 * optional pre-link callback just before the link is handled.
 */
package app.popup

import android.view.View
import com.example.config.CommonConfig
import com.example.config.LinkClickUtils
import kotlin.jvm.internal.Ref

class ExtraPayLinkClick(
    private val onBeforeLink: (() -> Unit)?,
    private val link: Ref.ObjectRef<String>
) : (View) -> Unit {
    override fun invoke(view: View) {

        val config = CommonConfig.instance.localConfig
        // Without a loaded local config the click does nothing, and the pre-link callback is
        // skipped as well.
        if (config != null) {
            onBeforeLink?.invoke()
            LinkClickUtils.handleLink(config.title, link.element)
        }
    }
}
