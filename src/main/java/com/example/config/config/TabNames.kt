package com.example.config.config

/**
 * Home tab names, in lower case: titles are compared after lowercase().
 */
object TabNames {
    fun call(): String = "call"
    fun getChatTab(): String = "message"
    fun getMainTab(): String = "meet"
    fun love(): String = "love"
    fun meet(): String = "meet"
    fun meetTab(): String = "meettab"
    fun message(): String = "message"
    fun profile(): String = "profile"
    fun pushIndexTab(): String = "meet"
    fun rank(): String = "rank"
    fun recommend(): String = "recommend"
    fun spin(): String = "spin"
    fun square(): String = "square"
}
