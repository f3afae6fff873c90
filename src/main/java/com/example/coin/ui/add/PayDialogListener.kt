package com.example.coin.ui.add

import com.example.config.ShareHelper

/**
 * The option and the dismiss request do nothing; the internal constructor limits creation to
 * this module.
 */
class PayDialogListener internal constructor() : ShareHelper.SharingPopupListener {
    override fun onOptionTwoClick() {}
    override fun onDismissRequested() {}
}
