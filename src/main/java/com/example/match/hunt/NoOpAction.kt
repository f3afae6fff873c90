/*
 * A shared lambda that takes no arguments and does nothing.
 */
package com.example.match.hunt

val NoOpAction = {
    // 空操作
}
