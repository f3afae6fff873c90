/*
 * Callable used as a popup callback; invoking it only calls CommonConfig's loginZegoRoom.
 */
package com.example.config

object RestartPromptCallback:()->Unit {
    override fun invoke() {
        restartApp()
    }
    fun restartApp() {
        CommonConfig.instance.loginZegoRoom()
    }
}
