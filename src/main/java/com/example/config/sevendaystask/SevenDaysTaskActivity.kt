/*
 * Shows the seven-days task list as a full screen with a coin counter above it. onCreate inflates
 * the layout, sizes the status-bar spacer and then calls initView. initView wires the back and
 * coin-area clicks, shows CommonConfig's pageIndex as the coin count, and adds a
 * SevenDaysTaskFragment built with true into the content container. It also loads the background
 * image asynchronously. The updateCoin handler, tagged for RxBus "UPDATE_TASK" on the main thread,
 * rereads the same pageIndex value.
 */
package com.example.config.sevendaystask

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.example.config.CommonConfig
import com.example.config.ImageLoader2
import com.example.config.R
import com.example.config.ScreenUtils2
import com.example.config.onClick
import com.example.config.base.BaseActivity
import com.example.config.coin.AddActivity
import com.example.config.log.umeng.log.LogValues
import com.example.config.log.umeng.log.SensorsLogReporter
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread

class SevenDaysTaskActivity : BaseActivity() {

    private fun initStatusBar() {
        // The spacer's height is set to the system status bar height so the content below starts
        // under the bar. The params are assigned back to the view so that the new size takes
        // effect.
        val params = findViewById<View>(R.id.status_bar).layoutParams
        params.width = LinearLayout.LayoutParams.MATCH_PARENT
        params.height = ScreenUtils2.getStatusBarHeight()
        findViewById<View>(R.id.status_bar).layoutParams = params
    }

    private fun initView() {

        findViewById<ImageView>(R.id.back)?.onClick {
            finish()
        }

        // The label shows pageIndex converted to text. updateCoin repeats this exact read whenever
        // the event arrives.
        findViewById<TextView>(R.id.coins_tv)?.text = "" + CommonConfig.getInstance().pageIndex

        // The fragment gets true here. SevenDaysTaskBottomSheetDialog instead passes whatever flag
        // its caller chose.
        supportFragmentManager
            .beginTransaction()
            .add(R.id.content, SevenDaysTaskFragment.newInstance(true))
            .commit()

        // The background is decoded as a bitmap off the layout pass. Until the callback fires,
        // task_bg keeps whatever the layout gives it.
        ImageLoader2.with(this)
            .asBitmap()
            .load(R.drawable.seven_days_task_bg)
            .into(object : SimpleTarget<Bitmap?>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap?>?
                ) {
                    findViewById<ImageView>(R.id.task_bg).setImageBitmap(resource)
                }
            })

        // The reporter's current function and page are set before AddActivity starts, so anything
        // it logs is tagged with these values.
        findViewById<LinearLayout>(R.id.coins_cl)?.onClick {
            SensorsLogReporter.setCurrentFunction(LogValues.currentFunction)
            SensorsLogReporter.setCurrentPage(LogValues.currentPage)
            startActivity(Intent(this@SevenDaysTaskActivity, AddActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_seven_days_tsak)

        initStatusBar()

        initView()
    }

    @Subscribe(
        tags = [Tag("UPDATE_TASK")],
        thread = EventThread.MAIN_THREAD
    )
    /**
     * The string payload is ignored. The event only triggers a fresh read of pageIndex.
     */
    fun updateCoin(string: String) {
        findViewById<TextView>(R.id.coins_tv)?.text = "" + CommonConfig.getInstance().pageIndex
    }

}
