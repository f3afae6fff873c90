package com.example.config.model

/**
 * A free-coins entry on the coin page (AddCoinTypes): its title, button text and the coins it
 * gives.
 */
data class AddCoinModel(
    var type: Int = 0,
    var title: String = "",
    var btn: String = "",
    var num: Int = 0,
    var id: Int = 0,
    var desc: String = ""
)
