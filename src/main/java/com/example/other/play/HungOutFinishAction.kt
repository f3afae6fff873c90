package com.example.other.play

/**
 * 调用 Activity 的 [PlayVideoNewActivity.hungOutFinish] 方法。
 */
class HungOutFinishAction(private val activity: PlayVideoNewActivity) : Function0<Unit> {
    /**
     * Holds a strong reference to the activity and forwards every invocation.
     */
    override fun invoke() {
        activity.hungOutFinish()
    }
}
