/*
 * Offers one shared function over Girl that accepts its argument and discards it. The private
 * constructor makes the companion instance the only object.
 */
package com.brasabex.video.live.live

import com.example.config.model.Girl

/**
 * Empty action taking a girl.
 */
internal class IgnoreGirlAction private constructor() : (Girl) -> Unit {
    override fun invoke(girl: Girl) = ignoreGirl(girl)
    fun ignoreGirl(girl: Girl) {}
    companion object {
        val instance: (Girl) -> Unit = IgnoreGirlAction()
    }
}
