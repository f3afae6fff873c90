package com.example.config

/**
 * Callbacks of the share entry that ShareHelper.customShare shows (the coin store's share card).
 */
interface LivePresenter {

    /** Told the share option taken: 2 when the popup's second option is tapped. */
    interface OnShareClickListener {
        fun onShareClick(type: Int)
    }
}
