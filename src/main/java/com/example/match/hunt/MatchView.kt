/*
 * The view contract for the match screen. It extends PresenterView with MatchListener and receives
 * girl lists, like results, WhatsApp data and loading or empty states.
 */
package com.example.match.hunt

import com.example.config.base.PresenterView
import com.example.config.model.Girl
import com.example.config.model.WhatsAppResponse

interface MatchView<M>: PresenterView<MatchListener> {

    fun setData(list: ArrayList<Girl>, success: Boolean)

    fun showLikeResult(info: String)

    fun updateWhatsapp(whatsapp: WhatsAppResponse)

    fun initViewData(userId: Int?)

    fun showloading()

    fun hideloading()

    fun showNoData()

    fun showList(itemList: List<Girl>)

    fun naviagteToAuthor(girl: Girl)

    fun showLoadDialog()

    fun dismissDialog()

    fun startReal(nowTime: Long)
}
