/*
 * Tracks the combo of one gift command: count holds bumps still to show, hits holds bumps already
 * shown, and a listener hears each increase. Once cancelled, the wrapper refuses further combos.
 */
package com.example.other.gift

/**
 * 礼物连击包装器，维护单个礼物的连击状态。
 * 支持连击增加和命中消费机制。
 */
class GiftWrapper(val command: GiftCommand) {

    interface ComboListener {
        /** 当连击数变化时回调 */
        fun onComboChanged(count: Int)
    }

    private var count: Int = command.info!!.count  // 当前连击计数
    private var hits: Int = 0                     // 已显示次数
    private var cancelled = false

    var listener: ComboListener? = null

    /**
     * 增加连击数。若已取消则直接返回。
     */
    fun addCombo(num: Int): Boolean {
        if (cancelled) return false
        // A zero or negative amount adds one: a count of 2 plus addCombo(0) gives 3.
        val increment = if (num > 0) num else 1
        count += increment
        listener?.onComboChanged(count)
        return true
    }

    /**
     * 标记本次连击取消，不再接受更新。
     */
    fun cancel() {
        this.cancelled = true
    }

    /**
     * 判断传入命令是否匹配本礼物。
     */
    fun matches(cmd: GiftCommand): Boolean {
        return command == cmd
    }

    /**
     * 消耗一次计数，并返回已显示次数。
     */
    fun consumeOne(): Int {
        // Count and hits move together: count 2 and hits 0 become count 1 and hits 1.
        count--
        return ++hits
    }

    // 提供只读属性访问
    fun getCount(): Int = count
    fun getHits(): Int = hits
}
