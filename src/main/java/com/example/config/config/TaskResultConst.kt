/*
 * Each of the sixteen functions returns a distinct string spelled as its own name, so a reported
 * result maps back to exactly one function.
 */
package com.example.config.config

/**
 * Results of a match card, reported with the card.
 */
object TaskResultConst {
    fun liked(): String = "liked"
    fun disliked(): String = "disliked"
    fun timeout(): String = "timeout"
    fun chat(): String = "chat"
    fun call(): String = "call"
    fun error(): String = "error"
    /**
     * error and failure are distinct strings, so reports keep them apart.
     */
    fun failure(): String = "failure"
    fun imagesShown(): String = "imagesShown"
    fun loading(): String = "loading"
    fun newGirl(): String = "newGirl"
    fun noMedia(): String = "noMedia"
    fun noVideo(): String = "noVideo"
    fun picture(): String = "picture"
    fun playing(): String = "playing"
    fun skipped(): String = "skipped"
    fun success(): String = "success"
}
