/*
 * Callback pair notified when some element is shown or dismissed.
 */
package com.example.other.call2

interface ActionCallback {
    fun onShow()
    fun onDismiss()
}
