/*
 * Hosts a PlayFragmentNew, handing it the launching intent's extras as its arguments; the fragment
 * is added only on first creation, because a restored fragment manager already holds it.
 */
package com.example.other.newplay.play

import android.os.Bundle
import com.example.config.base.BaseActivity
import com.example.other.R

class PlayActivityNew : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chat_detail_activity)
        val data = intent.extras
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, PlayFragmentNew.newInstance(data))
                .commitNow()
        }
    }
}
