/*
 * Styles the status bar white with light icons, then places a WalletFragment in its container to
 * show the coin log.
 */
package com.example.config.coin.log

import android.graphics.Color
import android.os.Bundle
import com.example.config.R
import com.example.config.StatusBarUtil
import com.example.config.base.BaseActivity

class CoinLogActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setStatusBarColor(this, Color.WHITE, 0)
        StatusBarUtil.setLightStatusBar(this)
        setContentView(R.layout.activity_coin_log)

        // On recreation the fragment manager restores the existing fragment, so only a fresh start
        // adds one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.coin_container, WalletFragment.newInstance())
                    .commitNow()
        }
    }
}
