/*
 * Hosts the gift wall screen. onCreate reads the calling page from the FROM_PAGE intent extra and
 * falls back to ConfigSource.defaultPage() when it is absent. Only on a fresh start does it
 * install a new GiftWallFragment and report a show event with that page. On recreation the
 * fragment manager restores the existing fragment, so giftWallFragment stays null and no second
 * show event is sent.
 */
package com.example.config.giftwall

import android.content.Intent
import android.os.Bundle
import com.example.config.R
import com.example.config.base.BaseActivity
import com.example.config.config.ConfigSource
import com.example.config.log.umeng.log.SensorsLogReporter

/**
礼物墙
 */
class GiftWallActivity : BaseActivity() {

    var giftWallFragment:GiftWallFragment? = null
    var fromPage: String = ConfigSource.defaultPage()

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        isAllowScreenCapture = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift_wall)

        intent?.let {
            fromPage = it.getStringExtra(FROM_PAGE) ?: ConfigSource.defaultPage()
        }

        if (savedInstanceState == null) {
            // commitNow attaches the fragment synchronously, so it is in place before the show
            // event is reported.
            giftWallFragment = GiftWallFragment.newInstance()
            giftWallFragment?.let {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.container, it)
                    .commitNow()
            }
            SensorsLogReporter.reportGiftWallShow(fromPage)

        }
    }

    companion object {
        const val FROM_PAGE: String = "FROM_PAGE"
    }


}
