/*
 * Supplies a vertical, non-reversed linear layout for RecyclerView lists and keeps the given
 * activity.
 */
package com.example.config

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager

class CoinsRunOutLayoutManager(private val context: Activity?) : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
}
