package com.example.config.view.titles

import android.content.Context

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * 可设置转场点的 title
 */
class ColorFlipPagerTitleView(context: Context) : SimplePagerTitleView(context) {
    var changePercent = 0.5f

    override fun onSelected(index: Int, totalCount: Int) {}

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        // At or past changePercent the colour becomes mSelectedColor, otherwise mNormalColor, so with 0.5 it flips halfway
        // through the swipe.
        if (enterPercent >= changePercent) {
            setTextColor(mSelectedColor)
        } else {
            setTextColor(mNormalColor)
        }
    }

    override fun onDeselected(index: Int, totalCount: Int) {}

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        // Mirrors onEnter: at or past changePercent it goes back to mNormalColor.
        if (leavePercent >= changePercent) {
            setTextColor(mNormalColor)
        } else {
            setTextColor(mSelectedColor)
        }
    }
}
