package com.example.config.log.umeng.log

/**
 * Plain integer codes 0 to 3; each name spells out its value.
 */
object StatusCodes {
    @get:JvmName("codeZeroProperty")
    val codeZero = 0
    val codeOne = 1
    val codeTwo = 2
    @get:JvmName("codeThreeProperty")
    val codeThree = 3

    fun getCodeThree() = codeThree
    fun getCodeZero() = codeZero
    val CODE_ONE get() = codeOne

    /** The code a call that ended by itself reports. */
    fun callEndStatus() = codeOne
}
