/*
 * Private no-op action; invoking it does nothing and returns Unit.
 */
package com.brasabex.video.live.live

private object EmptyActionG0A : () -> Unit {
            override fun invoke() {

            }
           }
