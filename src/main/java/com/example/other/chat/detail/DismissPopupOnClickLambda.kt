/*
 * Click handler that dismisses whatever popup the reference cell holds, ignoring the clicked view;
 * a null cell does nothing.
 */
package com.example.other.chat.detail

import android.widget.ImageView
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import kotlin.jvm.internal.Ref

private class DismissPopupOnClickLambda(private val popup: Ref.ObjectRef<QMUIPopup?>) : (ImageView?) -> Unit {

    override fun invoke(view: ImageView?) {
        popup.element?.dismiss()
    }
}
