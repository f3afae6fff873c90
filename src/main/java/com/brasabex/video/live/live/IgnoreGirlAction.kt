package com.brasabex.video.live.live

import com.example.config.model.Girl

/**
 * Empty action taking a girl.
 */
internal class IgnoreGirlAction private constructor() : (Girl) -> Unit {
    override fun invoke(p1: Girl) = ignoreGirl(p1)
    fun ignoreGirl(girl: Girl) {}
    companion object {
        /**
         * One shared no-op instance that accepts a girl and discards it.
         */
        val instance: (Girl) -> Unit = IgnoreGirlAction()
    }
}
