package com.example.coin.ui.add

import com.example.config.ShareHelper

/**
 * Both options do nothing; the internal constructor limits creation to this module.
 */
class PayDialogListener internal constructor() : ShareHelper.SharingPopupListener {
    override fun onOptionOneClick() {}
    override fun onOptionTwoClick() {}
}
