/*
 * Ints 1 to 3, each with a capitalized alias property.
 */
package com.example.config.config

object OneTwoThreeCodes {
    @get:JvmName("oneProperty") val one = 1 // 三个代号  1  2  3 ,
    @get:JvmName("twoProperty") val two = 2
    @get:JvmName("threeProperty") val three = 3

    /**
     * One compiles to getOne, which is why the getter of one is renamed oneProperty.
     */
    val One get() = one
    val Three get() = three
    val Two get() = two
}
