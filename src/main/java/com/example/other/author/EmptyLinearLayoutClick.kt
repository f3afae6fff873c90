/*
 * Function object that takes a LinearLayout and does nothing.
 */
package com.example.other.author

import android.widget.LinearLayout

object EmptyLinearLayoutClick : Function1<LinearLayout, Unit> {
    override fun invoke(layout: LinearLayout) {
    }
}
