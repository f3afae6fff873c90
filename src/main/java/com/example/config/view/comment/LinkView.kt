/*
 * Builds a load-more row for comment lists. It inflates item_loadmore into itself, then finds a
 * button area and a progress area and styles them. The two setters replace the label texts set
 * during init. showButton shows the button area and hides the progress area.
 */
package com.example.config.view.comment

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.example.config.R

class LinkView(context: Context?, inflater: LayoutInflater) : LinearLayout(context) {

    var layout: LinearLayout? = null
    var pro: LinearLayout? = null
    private var tintColors: ColorStateList? = null
    var bar: ProgressBar? = null
    var loadMoreTv : TextView? =null
    var loadingTv : TextView? =null
    var convertViewClickCallback : PositionClickListener? = null

    init {
        // attachToRoot is true, so the inflated views become children of this view before
        // findViews looks them up.
        inflater.inflate(R.layout.item_loadmore, this, true)
        findViews()
    }

    private fun findViews() {
        layout = findViewById(R.id.button_loadmore)
        pro = findViewById(R.id.pro_loadmore)
        bar = findViewById(R.id.bar)
        loadingTv = findViewById(R.id.text2)
        loadMoreTv = findViewById(R.id.text)
        setupViews()

    }

    fun setLoadMoreText(content :String) {
        loadMoreTv?.apply {
            text = content
        }
    }

    fun setLoadingText(content : String) {
        loadingTv?.apply {
            text = content
        }
    }
    private fun setupViews() {
        loadMoreTv?.apply {
            text = resources.getString(R.string.comment_item_hint)
        }
        loadingTv?.apply {
            text = resources.getString(R.string.comment_item_hint1)
        }
        // LayoutParams take raw pixels, so the spinner is 14 px square, not 14 dp.
        bar?.layoutParams?.apply {
            width = 14
            height = 14
        }
        // setupViews runs only once, from init, so tintColors is always null at this point and
        // gets created here.
        if (tintColors == null) {
            tintColors = ColorStateList.valueOf(Color.parseColor("#FFFF4444"))
        }
        bar!!.indeterminateTintMode = PorterDuff.Mode.SRC_ATOP
        bar!!.indeterminateTintList = tintColors
        // left, top, right and bottom are this view's own position properties, which are all 0
        // during init before any layout pass, so both margins become 0.
        var layoutParams: LinearLayout.LayoutParams = layout!!.layoutParams as LinearLayout.LayoutParams
        layoutParams.setMargins(left, top, right, bottom)
        layoutParams = pro?.layoutParams as LinearLayout.LayoutParams
        layoutParams.setMargins(left, top, right, bottom)

    }

    fun showButton() {
        layout!!.apply {
            visibility = View.VISIBLE
        }
        pro?.apply {
            visibility = View.GONE
        }
    }

}
