/*
 * Private click handler for a Girl that ignores its argument.
 */
package com.brasabex.video.live.live

import com.example.config.model.Girl

private object GirlClickHandler : (Girl) -> Unit {
            override fun invoke(it: Girl) {
            }
        }
