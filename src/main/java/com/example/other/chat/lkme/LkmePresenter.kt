/*
 * Callbacks that report a girl-list load result or its failure.
 */
package com.example.other.chat.lkme

import com.example.config.model.GirlList

interface LkmePresenter {
    fun onSuccess(item: GirlList)

    fun onError()

}
