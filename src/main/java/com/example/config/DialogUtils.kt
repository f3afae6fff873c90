/*
 * Helpers for modal presentation. dimWindow and restoreWindow are a pair that fade an activity's
 * own window and toggle dimming behind it. createLoadingDialog builds a Dialog around the loading
 * layout that the caller must still show.
 */
package com.example.config

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

object DialogUtils {

    fun dimWindow(activity: Activity) {
        val params = activity.window.attributes
        params.alpha = 0.3f
        // Assigning the attributes back is what makes the window apply the new alpha; editing the
        // object alone does not.
        activity.window.attributes = params
        activity.window.addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND
        )
    }

    fun restoreWindow(activity: Activity) {
        val params = activity.window.attributes
        params.alpha = 1f
        activity.window.attributes = params
        activity.window.clearFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND
        )
    }

    fun createLoadingDialog(context: Context, content: String, cancelable: Boolean): Dialog {
        val layout = LayoutInflater.from(context).inflate(R.layout.view_loading_dialog, null)
        // With an empty string the text view keeps the visibility set in the layout.
        if (content.isNotEmpty()) {
            val textView = layout.findViewById<TextView>(R.id.text)
            textView.visibility = View.VISIBLE
            textView.text = content
        }
        val loadingDialog = Dialog(context)
        loadingDialog.setCancelable(cancelable)
        loadingDialog.setContentView(layout)
        return loadingDialog
    }
}
