/*
 * Binds TaskItemList rows for a BaseQuickAdapter list. Each row gets a section heading shown only
 * when its taskTitle differs from the previous row's, a description with progress, a "+reward"
 * label, an icon chosen by taskType, and a button styled by task state. titleText is shared state:
 * convert first overwrites it with the previous item's title, then isShowTitle compares against it
 * and stores the new title. setBtnState marks one item received and rebinds every row. A click on
 * a row is forwarded as a child click carrying its adapter position.
 */
package com.example.config.sevendaystask

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.ActivityTracker
import com.example.config.R
import com.example.config.onClick
import com.example.config.config.EventLabels
import com.example.config.config.TaskStatus
import com.example.config.model.TaskItemList

class SevenDaysTaskAdapter(layoutResId: Int, data: MutableList<TaskItemList>) :
    BaseQuickAdapter<TaskItemList, BaseViewHolder>(layoutResId, data) {

    /**
     * convert resets this field from the previous data item before each comparison. Because of
     * that, headings do not depend on the order in which rows are bound while scrolling.
     */
    var titleText: String = ""

    /**
     * Returns false for a null title or one equal to titleText. Otherwise it stores the title as a
     * side effect and returns true.
     */
    private fun isShowTitle(string: String?): Boolean {
        if (string == null || titleText == string) {
            return false
        }
        titleText = string
        return true
    }

    /**
     * btnType is used directly as a data index, so a value outside data's range throws
     * IndexOutOfBoundsException. notifyDataSetChanged rebinds all rows, not just the changed one.
     */
    fun setBtnState(btnType: Int) {
        data[btnType].state = TaskStatus.received
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: TaskItemList) {
        val mBnt = helper.getView<TextView>(R.id.item_btn)
        val itemTitle = helper.getView<TextView>(R.id.item_title)

        // Titles A, A, B in consecutive rows show a heading on the first and third rows only.
        titleText = data.getOrNull(helper.adapterPosition - headerLayoutCount - 1)?.taskTitle ?: ""
        // The statement above reads the previous item's title. With one header, adapterPosition 3
        // gives data index 2, so data[1].taskTitle is used. The first item looks up index -1,
        // getOrNull returns null, and titleText becomes "".
        if (isShowTitle(item.taskTitle)) {
            itemTitle.visibility = View.VISIBLE
            itemTitle.text = item.taskTitle
        } else {
            itemTitle.visibility = View.GONE
        }

        // Example: name "Swipe", progress 3, target 10 gives "Swipe (3/10)". A null or
        // non-positive target shows the name alone.
        helper.getView<TextView>(R.id.item_desc).text = item.taskName
        item.taskTargetValue?.let { taskTargetValue ->
            if (taskTargetValue > 0) {
                helper.getView<TextView>(R.id.item_desc).text =
                    "${item.taskName} (${item.taskProgressValue}/${item.taskTargetValue})"
            }
        }

        /*swipe,match,purchase,profile,chat,call,follow,gift*/


        helper.getView<TextView>(R.id.item_coins_tv).text = "+" + item.rewardValue

        // Each listed label maps to its own drawable. Any other taskType falls back to the
        // purchase icon.
        when (item.taskType) {
            EventLabels.swipe -> helper.getView<ImageView>(R.id.item_iv)
                .setImageResource(R.drawable.task_swipe_iv)
            EventLabels.match ->
                helper.getView<ImageView>(R.id.item_iv)
                    .setImageResource(R.drawable.task_mach_iv)
            EventLabels.purchase -> {
                helper.getView<ImageView>(R.id.item_iv)
                    .setImageResource(R.drawable.task_purchase_iv)
            }
            EventLabels.profile -> {
                helper.getView<ImageView>(R.id.item_iv)
                    .setImageResource(R.drawable.task_profile_iv)
            }
            EventLabels.chat -> {
                helper.getView<ImageView>(R.id.item_iv)
                    .setImageResource(R.drawable.task_chat_iv)
            }
            EventLabels.call -> {
                helper.getView<ImageView>(R.id.item_iv)
                    .setImageResource(R.drawable.task_call_iv)
            }
            EventLabels.follow -> {
                helper.getView<ImageView>(R.id.item_iv)
                    .setImageResource(R.drawable.task_follow_iv)
            }
            EventLabels.gift -> {
                helper.getView<ImageView>(R.id.item_iv)
                    .setImageResource(R.drawable.task_gift_iv)
            }
            else -> {
                helper.getView<ImageView>(R.id.item_iv)
                    .setImageResource(R.drawable.task_purchase_iv)
            }
        }

        when {
            // unFinished and unStarted share the seven_days_task_item_btn1 text but use different
            // backgrounds. received and unStarted share a background. Only finished uses the get
            // string and red text.
            item.state == TaskStatus.unFinished -> {
                mBnt.setBackgroundResource(R.drawable.btn_25_ff44_ff9e46)
                mBnt.text =
                    ActivityTracker.getAppContext().resources.getString(R.string.seven_days_task_item_btn1)
                mBnt.setTextColor(Color.parseColor("#FFFFffff"))
            }
            item.state == TaskStatus.finished -> {
                mBnt.setBackgroundResource(R.drawable.btn_get_ff44_2dp)
                mBnt.text = ActivityTracker.getAppContext().resources.getString(R.string.get)
                mBnt.setTextColor(Color.parseColor("#FFFF4444"))
            }
            item.state == TaskStatus.received -> {
                mBnt.setBackgroundResource(R.drawable.btn_25_66ffff44_66ff9e46)
                mBnt.text =
                    ActivityTracker.getAppContext().resources.getString(R.string.seven_days_task_item_btn2)
                mBnt.setTextColor(Color.parseColor("#FFFFffff"))
            }
            item.state == TaskStatus.unStarted -> {
                mBnt.setBackgroundResource(R.drawable.btn_25_66ffff44_66ff9e46)
                mBnt.text =
                    ActivityTracker.getAppContext().resources.getString(R.string.seven_days_task_item_btn1)
                mBnt.setTextColor(Color.parseColor("#FFFFffff"))
            }
        }


        // adapterPosition is read when the click happens, so it reflects the row's current place.
        // It counts header rows, unlike the plain data index that setBtnState takes.
        helper.itemView.onClick {
            setOnItemChildClick(it, helper.adapterPosition)
        }
    }

}
