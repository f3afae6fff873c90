package com.example.config.log.umeng.log

/**
 * Plain integer codes 0 to 3; each name spells out its value.
 */
object StatusCodes {
    val codeZero = 0
    val codeOne = 1
    val codeTwo = 2
    val codeThree = 3
}
