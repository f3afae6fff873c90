/*
 * A list footer that switches between a loading state, shown as a small spinner, and an end state,
 * shown as a centered text line. initView inflates footer_layout and puts a ProgressBar and a
 * TextView built in code into its two slots. It then adds the root to this view. showLoadingLayout
 * and showEndLayout make the footer visible and show one slot each, while hideView hides the whole
 * footer.
 */
package com.example.config.view.comment

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.example.config.R

class LoadingMoreFootView(context: Context?) : LinearLayout(context, null) {

    private var textView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var loadingLayout: LinearLayout? = null
    private var endLayout: LinearLayout? = null

    init {
        initView(context)
    }

    /**
     * Clears the end slot before adding, so the slot holds only the new view.
     */
    fun setEndView(view: View?) {
        endLayout?.removeAllViews()
        endLayout?.addView(view)
    }

    fun setLoadingView(view: View?) {
        loadingLayout?.removeAllViews()
        loadingLayout?.addView(view)
    }

    fun initView(context: Context?) {
        gravity = Gravity.CENTER
        // AbsListView.LayoutParams is the params type a ListView expects for its children, such as
        // a footer.
        layoutParams = AbsListView.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        // The root is inflated unattached and added last, after both slots are filled.
        val root = LayoutInflater.from(context).inflate(R.layout.footer_layout, this, false)

        loadingLayout = root.findViewById(R.id.loading_view_layout) as LinearLayout
        endLayout = root.findViewById(R.id.end_layout) as LinearLayout
        progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleSmall)
        setLoadingView(progressBar)
        textView = TextView(context)
        textView?.gravity = Gravity.CENTER
        // This throws if context is null.
        textView?.setTextColor(ContextCompat.getColor(context!!, R.color.match_tip1_textcolor))
        setEndView(textView)
        addView(root)
    }

    fun showEndLayout() {
        visibility = VISIBLE
        loadingLayout?.visibility = GONE
        endLayout?.visibility = VISIBLE

    }

    fun hideView() {
      visibility = GONE
    }
    fun showLoadingLayout() {
        visibility = VISIBLE
        loadingLayout?.visibility = VISIBLE
        endLayout?.visibility = GONE
    }

    /**
     * A null text leaves the previous end text in place.
     */
    fun setViewText(text: String?) {
       if (textView != null && text != null) {
            textView!!.text = text
        }
    }
}
