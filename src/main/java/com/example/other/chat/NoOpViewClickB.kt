/*
 * A click callback for any view whose invoke does nothing.
 */
package com.example.other.chat

import android.view.View

object NoOpViewClickB : (View) -> Unit {
    override fun invoke(view: View) {
    }
}
