/*
 * Screen contract the like-list presenter drives: list updates, VIP or normal state, refresh and
 * error display.
 */
package com.example.other.chat.lkme

import com.example.config.base.PresenterView
import com.example.config.model.Girl

@Suppress("SpellCheckingInspection")
interface LkmeView : PresenterView<LkmePresenter> {

    fun replaceList(item: List<Girl>)

    fun updateList(data: MutableList<Girl>)

    fun showNoVip()

    fun showNormal()

    fun hideRefresh()
    fun checkError()


}
