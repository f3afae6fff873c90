package com.example.config.view.titles

import android.content.Context

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * 可设置转场点的 title
 */
class ColorFlipPagerTitleView(context: Context) : SimplePagerTitleView(context) {
    var changePercent = 0.5f

    override fun a(index: Int, totalCount: Int) {}

    override fun b(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        // At or past changePercent the colour becomes a, otherwise b, so with 0.5 it flips halfway
        // through the swipe.
        if (enterPercent >= changePercent) {
            setTextColor(a)
        } else {
            setTextColor(b)
        }
    }

    override fun c(index: Int, totalCount: Int) {}

    override fun d(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        // Mirrors b: at or past changePercent it goes back to b.
        if (leavePercent >= changePercent) {
            setTextColor(b)
        } else {
            setTextColor(a)
        }
    }
}
