package com.example.other.author

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.example.config.base.BaseActivity

/**
 * The guard-privilege page opened from the author's guard level: it shows the text that the
 * author page picked for the user's guard state (guard, VIP with love, VIP).
 */
class YoGuardActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = TextView(this)
        text.gravity = Gravity.CENTER
        val pad = (24 * resources.displayMetrics.density).toInt()
        text.setPadding(pad, pad, pad, pad)
        text.text = intent.getStringExtra(KEY_TITLE) ?: ""
        setContentView(text)
    }

    companion object {
        private const val KEY_TITLE = "title"

        fun start(context: Context, title: String) {
            val intent = Intent(context, YoGuardActivity::class.java)
            intent.putExtra(KEY_TITLE, title)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
