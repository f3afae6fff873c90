/*
 * ViewPager page-change listener whose three callbacks all have empty bodies, so attaching it
 * changes nothing on scroll or selection.
 */
package com.example.other.play

import androidx.viewpager.widget.ViewPager

class BannerPageChangeListener internal constructor() : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }
