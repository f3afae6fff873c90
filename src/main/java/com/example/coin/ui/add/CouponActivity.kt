/*
 * Shows the coupon list held in CommonConfig as a vertical list, with a back button and an
 * empty-state text. onCreate sets the layout and status bar, then initView wires up the list,
 * click handling and data in one pass.
 */
package com.example.coin.ui.add

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.config.CommonConfig
import com.example.config.R
import com.example.config.StatusBarUtils
import com.example.config.ViewClickUtils
import com.example.config.base.BaseActivity

class CouponActivity : BaseActivity() {
    /**
     * Created with no data. Rows are filled only by initView, which reads the shared list once, so
     * later changes to that list are not shown.
     */
    val mAdapter : CouponListAdapter = CouponListAdapter(R.layout.item_coupon_layout, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon)
        StatusBarUtils.setStatusBarColor(this@CouponActivity,Color.WHITE,Color.TRANSPARENT)
        StatusBarUtils.setLightStatusBar(this@CouponActivity)
        initView()

    }

    fun initView() {
        findViewById<RecyclerView?>(R.id.rv_coupon_list)?.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            // Tapping any coupon just closes the screen; the position is not used.
            mAdapter.setOnItemClickListener { adapter, view, position ->
                finish()
            }
            adapter = mAdapter
        }
        findViewById<ImageView?>(R.id.back)?.apply {
            ViewClickUtils.setOnSafeClickListener(this){
                finish()
            }
        }

        if (CommonConfig.getInstance().couponList.isNotEmpty()) {
            findViewById<TextView?>(R.id.emtip_data_tips)?.apply {
                visibility = View.GONE
            }
            with(mAdapter) {
                // Clearing before addData keeps rows from doubling if initView runs again.
                data.clear()
                addData(CommonConfig.getInstance().couponList)
            }
        } else {
            findViewById<TextView?>(R.id.emtip_data_tips)?.apply {
                visibility = View.VISIBLE
            }
        }
    }
}
