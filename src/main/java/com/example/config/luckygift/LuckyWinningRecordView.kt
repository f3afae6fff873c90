/*
 * Callbacks the record presenter uses to hand pages and load-finished signals to the screen.
 */
package com.example.config.luckygift

import com.example.config.base.PresenterView
import com.example.config.model.LuckyGiftHistory

interface LuckyWinningRecordView : PresenterView<RecordPresenter> {
    fun hideLoadData()

    fun updateList(list: List<LuckyGiftHistory>)

}
