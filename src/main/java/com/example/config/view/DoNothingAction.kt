/*
 * Empty callback filling a required action slot in showPayFailPopup.
 */
package com.example.config.view

object DoNothingAction : Function0<Unit> {
    override fun invoke() {

    }
}
