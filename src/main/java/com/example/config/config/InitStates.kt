/*
 * Init state strings; comparisons are case-sensitive, and the last two values start with capitals.
 */
package com.example.config.config

object InitStates {
    val none = "none"
    /** 初始化中 */
    val initializing = "initializing"
    val initComplete = "InitComplete"
    val initFailed = "InitFailed"
 }
