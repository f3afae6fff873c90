/*
 * A BasePopup subclass whose two setup hooks both throw AbstractMethodError, so any call into them
 * fails.
 */
package com.example.config.view

import android.view.View

import com.zyyoona7.popup.BasePopup

class PopupStub : BasePopup<PopupStub>() {
    override fun initAttributes() {
        throw AbstractMethodError()
    }

    override fun initViews(contentView: View, popup: PopupStub) {
        throw AbstractMethodError()
    }
}
