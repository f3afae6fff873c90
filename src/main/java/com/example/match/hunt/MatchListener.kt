/*
 * Lists the actions a match screen reports; MatchView uses it as its listener type.
 */
package com.example.match.hunt

interface MatchListener {

    fun onReady()

    fun onLike(chatId: String, text: String)

    fun onSkip()

    fun getWhatsapp(whatsapp: String)
}
