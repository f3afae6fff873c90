/*
 * Accepts a LinearLayout and returns without acting on it.
 */
package com.example.other.author

import android.widget.LinearLayout

object EmptyLinearLayoutClickAlt : Function1<LinearLayout, Unit> {
    override fun invoke(layout: LinearLayout) {
    }
}
