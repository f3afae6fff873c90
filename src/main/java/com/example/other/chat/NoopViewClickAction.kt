/*
 * Shared callback that takes a non-null View and does nothing.
 */
package com.example.other.chat

import android.view.View

internal object NoopViewClickAction : Function1<View, Unit> {
    override fun invoke(view: View) {
    }
}
