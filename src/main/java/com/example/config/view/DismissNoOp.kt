/*
 * Empty callback, passed as a required action to showContinuePayPopup.
 */
package com.example.config.view

object DismissNoOp : Function0<Unit> {
    override fun invoke() {

    }
}
