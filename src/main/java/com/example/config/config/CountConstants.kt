package com.example.config.config

/**
 * countTwo is 2 and countThree is 3. Both are fixed and never vary at runtime.
 */
object CountConstants {
    val countTwo: Int get() = 2
    val countThree: Int get() = 3
}
