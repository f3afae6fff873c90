package com.example.config.config

/**
 * Only like and skip are defined. No other swipe action has a constant.
 */
object SwipeActions {
    val like = "like"
    val skip = "skip"
 }
