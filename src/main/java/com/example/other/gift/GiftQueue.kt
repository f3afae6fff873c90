/*
 * Routes gift commands onto a pool of animation views. A command that matches a shown or queued
 * wrapper becomes a combo on it; any other command becomes a new wrapper in normalQueue. Free
 * views wait in pendingQueue, and each play pairs one view with the oldest wrapper. The view's end
 * callback returns it to the pool and plays further wrappers. Views must be supplied through
 * addGift before anything can play.
 */
package com.example.other.gift

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import java.util.LinkedList
import java.util.Queue

class GiftQueue {

    private var view: View? = null
    private val normalQueue = LinkedList<GiftWrapper>()
    /**
     * Wrappers now on screen; they are searched first, so a repeat send extends the visible combo.
     */
    private val shownList: MutableList<GiftWrapper> = ArrayList(2)
    private val pendingQueue: Queue<GiftAnimationView> = LinkedList()

    fun addCommand(cmd: GiftCommand) {
        enqueueCommand(cmd)
    }

    fun addGift(secondGift: GiftAnimationView) {
        this.pendingQueue.add(secondGift)
    }

    fun addToShown(wrapper: GiftWrapper) {
        shownList.add(wrapper)
    }


    /**
     * 将命令加入队列或更新已有连击。
     */
    private fun enqueueCommand(cmd: GiftCommand) {
        // 1. 尝试更新正在显示的礼物
        val shown = findWrapper(shownList, cmd)
        // A shown wrapper cancelled during fade-out rejects the combo, so the command falls
        // through to the queue or to a new wrapper.
        if (shown != null && shown.addCombo(cmd.info!!.count)) {
            return
        }

        // 2. 尝试更新普通队列中的礼物
        val queued = findWrapper(normalQueue, cmd)
        if (queued != null) {
            queued.addCombo(cmd.info!!.count)
            return
        }

        // 3. 都不存在，新建 wrapper 并入队
        val wrapper = GiftWrapper(cmd)
        normalQueue.add(wrapper)
        tryPlay()
    }

    /**
     * 播放下一个礼物动画。
     */
    private fun playNextGift() {
        val animView = pendingQueue.poll()
        val wrapper = pollNormal()
        addToShown(wrapper)
        animView.show(wrapper)
        animView.moveIn(15f, object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                view?.let { if (it.visibility != View.VISIBLE) it.visibility = View.VISIBLE }
                animView.setRootVisibility(View.VISIBLE)
            }

            override fun onAnimationEnd(animation: Animator) {
                animView.setRootVisibility(View.INVISIBLE)
                // The shown entry is removed before reset clears currentCommand, which is read
                // here.
                removeShown(animView.currentCommand)
                animView.reset()
                pendingQueue.add(animView)
                // The container is hidden when nothing can play; otherwise the freed view picks up
                // the next waiting wrapper.
                if (isNormalQueueEmpty() || pendingQueue.isEmpty()) {
                    view?.setVisibility(View.INVISIBLE)
                } else {
                    playPending()
                }
            }
        }).start()
    }

    private fun findWrapper(list: List<GiftWrapper>, cmd: GiftCommand): GiftWrapper? {
        for (wrapper in list) {
            if (wrapper.matches(cmd)) return wrapper
        }
        return null
    }

    fun isNormalQueueEmpty() = normalQueue.isEmpty()

    /**
     * 尝试播放下一个排队的礼物动画(待播放列表不为空)。
     */
    fun tryPlay() {
        // 仅在有待播 GiftWrapper 且有可用动画控件时触发
        if (pendingQueue.isNotEmpty()) {
            playPending()
        }
    }

    fun pollNormal(): GiftWrapper {
        return this.normalQueue.poll()
    }

    fun removeShown(wrapper: GiftWrapper?) {
        if (wrapper != null) {
            shownList.remove(wrapper)
        }
    }

    private fun playPending() {
        // Each free view gets a wrapper: two free views and three wrappers start two banners and
        // leave one queued.
        while (pendingQueue.isNotEmpty() && !isNormalQueueEmpty()) {
            playNextGift()
        }
    }

}
