/*
 * Ignores the clicked layout and, when a local config exists, passes its title and URL to
 * LinkClickUtils. With no local config it does nothing.
 */
package com.example.coin.ui.add

import androidx.constraintlayout.widget.ConstraintLayout
import com.example.config.CommonConfig
import com.example.config.LinkClickUtils

internal object ExtraPayInfoClickHandler : (ConstraintLayout) -> Unit {
    override fun invoke(it: ConstraintLayout) {
        // The inner it is the config and shadows the layout parameter.
        CommonConfig.instance.localConfig?.let {
            LinkClickUtils.handleLink(it.title, it.url)
        }
    }
}
