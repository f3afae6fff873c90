package com.example.match.hunt

import com.example.config.base.PresenterView
import com.example.config.model.Girl
import com.example.config.model.WhatsAppResponse

/**
 * View contract whose presenter type is MatchListener.
 */
interface MatchView<M>: PresenterView<MatchListener> {

    fun setData(list: ArrayList<Girl>, success: Boolean)

    fun showLikeResult(info: String)

    fun updateWhatsapp(whatsapp: WhatsAppResponse?)
}
