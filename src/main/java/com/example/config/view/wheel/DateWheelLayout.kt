/*
 * Three NumberPicker wheels side by side for year, month and day. Whenever the year or month
 * changes, the day wheel's upper bound is recomputed from the calendar. The picked values are read
 * straight from the wheels, with month counted from 1.
 */
package com.example.config.view.wheel

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.NumberPicker
import java.util.Calendar

/**
 * Three wheels, year, month (1-12) and day, for picking a date such as a birthday. The day wheel
 * follows the month's length; years run from 100 years ago to this year.
 */
class DateWheelLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Read once at construction, so the year range does not move while the view lives.
     */
    private val thisYear = Calendar.getInstance().get(Calendar.YEAR)
    private val yearWheel = NumberPicker(context)
    private val monthWheel = NumberPicker(context)
    private val dayWheel = NumberPicker(context)

    val selectedYear: Int get() = yearWheel.value
    val selectedMonth: Int get() = monthWheel.value
    val selectedDay: Int get() = dayWheel.value

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        yearWheel.minValue = thisYear - 100
        yearWheel.maxValue = thisYear
        // The wheel starts on the year 2000, pulled into the allowed range if that year falls
        // outside it.
        yearWheel.value = DEFAULT_YEAR.coerceIn(yearWheel.minValue, yearWheel.maxValue)
        monthWheel.minValue = 1
        monthWheel.maxValue = 12
        dayWheel.minValue = 1
        updateDays()
        yearWheel.setOnValueChangedListener { _, _, _ -> updateDays() }
        monthWheel.setOnValueChangedListener { _, _, _ -> updateDays() }
        for (wheel in arrayOf(yearWheel, monthWheel, dayWheel)) {
            wheel.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            addView(wheel, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    private fun updateDays() {
        // Calendar months count from 0, hence the -1. clear() resets the other fields, so only
        // year, month and day 1 decide the result.
        val calendar = Calendar.getInstance().apply { clear(); set(yearWheel.value, monthWheel.value - 1, 1) }
        // February of 2000 gives 29, February of 2001 gives 28. NumberPicker pulls a chosen day
        // above the new maximum down to it.
        dayWheel.maxValue = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    companion object {
        private const val DEFAULT_YEAR = 2000
    }
}
