package com.example.config.config

/**
 * The home side button: party room, rank, or the default one.
 */
object SideBtnTypes {
    fun defaultType(): String = "default"
    fun party(): String = "party"
    fun rank(): String = "rank"
}
