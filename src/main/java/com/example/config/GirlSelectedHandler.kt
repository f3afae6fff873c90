/*
 * Receives a selected Girl and ignores it, so invoking it has no effect.
 */
package com.example.config

import com.example.config.model.Girl

object GirlSelectedHandler : (Girl) -> Unit {
    override fun invoke(girl: Girl) {
        // No-op
    }
}
