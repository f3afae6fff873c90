package com.example.config.log.umeng.log

/**
 * Why a call ended, as reported: the clip of a mock call played to its end (the code a played-out
 * video reports).
 */
object CallEndReasons {
    val autoComplete: Int get() = StatusCodes.codeOne
}
