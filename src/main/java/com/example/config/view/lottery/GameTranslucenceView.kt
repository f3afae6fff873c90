package com.example.config.view.lottery

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.widget.GridLayout
import android.widget.TextView
import com.example.config.model.GameOptionEntity

/**
 * The in-call lottery board: nine cells in a 3x3 grid, the prizes round the edge and the start
 * button in the middle. startSpin runs a light round the eight prizes; once setLottery names the
 * winning option the light stops on it and the winning listener is told. Options left out of
 * setRestOptionIds are shown dimmed.
 */
class GameTranslucenceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : GridLayout(context, attrs) {

    interface OnCenterBtnClickListener {
        /** A prize cell was tapped: show what it gives. */
        fun showDescription(item: GameOptionEntity?)

        /** The start button was tapped while no spin runs. */
        fun onClick()
    }

    private val cells = Array(CELL_COUNT) { TextView(context) }
    private var prizes: List<GameOptionEntity> = emptyList()
    private var restIds: List<Long>? = null
    private var centerListener: OnCenterBtnClickListener? = null
    private var winningListener: ((GameOptionEntity) -> Unit)? = null
    private val handler = Handler(Looper.getMainLooper())
    private var started = false
    private var targetId: Long? = null
    private var ringIndex = -1
    private var steps = 0

    private val stepRunnable = object : Runnable {
        override fun run() {
            ringIndex = (ringIndex + 1) % RING.size
            steps++
            refresh()
            val target = targetId
            val current = prizes.getOrNull(RING[ringIndex])
            if (target != null && steps >= MIN_STEPS && current?.id == target) {
                stopSpin()
                winningListener?.invoke(current)
            } else if (steps >= MAX_STEPS) {
                stopSpin()
            } else {
                handler.postDelayed(this, STEP_MILLIS)
            }
        }
    }

    init {
        columnCount = 3
        rowCount = 3
        val size = (72 * resources.displayMetrics.density).toInt()
        cells.forEachIndexed { index, cell ->
            cell.gravity = Gravity.CENTER
            cell.setTextColor(Color.WHITE)
            cell.setOnClickListener { onCellClick(index) }
            addView(cell, LayoutParams().apply { width = size; height = size; setMargins(4, 4, 4, 4) })
        }
        refresh()
    }

    fun setPrizeEntities(list: ArrayList<GameOptionEntity>) {
        prizes = ArrayList(list)
    }

    /** The ids still to be won; null means all. */
    fun setRestOptionIds(ids: List<Long>?) {
        restIds = ids
        refresh()
    }

    fun setOnCenterBtnClick(listener: OnCenterBtnClickListener?) {
        centerListener = listener
    }

    fun setOnTransferWinningListener(listener: ((GameOptionEntity) -> Unit)?) {
        winningListener = listener
    }

    /** Marks a spin as running (true) or lets a new one start (false, which also stops the light). */
    fun setStartFlags(start: Boolean) {
        if (!start) stopSpin()
        started = start
    }

    fun startSpin() {
        handler.removeCallbacks(stepRunnable)
        started = true
        targetId = null
        steps = 0
        handler.post(stepRunnable)
    }

    /** The winning option's id, from the server; the light stops on it. */
    fun setLottery(optionId: Long) {
        targetId = optionId
    }

    fun refresh() {
        cells.forEachIndexed { index, cell ->
            if (index == CENTER) {
                cell.text = "Start"
                cell.setBackgroundColor(Color.parseColor("#E91E63"))
                return@forEachIndexed
            }
            val item = prizes.getOrNull(index)
            cell.text = item?.let { it.title ?: it.giftName ?: "x${it.num}" } ?: ""
            val lit = ringIndex >= 0 && RING[ringIndex] == index && (started || targetId != null)
            val dim = item == null || item.isDark || restIds?.contains(item.id) == false
            cell.setBackgroundColor(
                Color.parseColor(if (lit) "#FFC107" else if (dim) "#66000000" else "#B3673AB7")
            )
        }
    }

    private fun onCellClick(index: Int) {
        if (index == CENTER) {
            if (!started) centerListener?.onClick()
        } else {
            centerListener?.showDescription(prizes.getOrNull(index))
        }
    }

    private fun stopSpin() {
        handler.removeCallbacks(stepRunnable)
        refresh()
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(stepRunnable)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val CELL_COUNT = 9
        private const val CENTER = 4
        /** The edge cells clockwise from the top left. */
        private val RING = intArrayOf(0, 1, 2, 5, 8, 7, 6, 3)
        private const val STEP_MILLIS = 100L
        private const val MIN_STEPS = 16
        private const val MAX_STEPS = 200
    }
}
