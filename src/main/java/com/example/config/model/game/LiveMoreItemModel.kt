package com.example.config.model.game

import java.io.Serializable

/**
 * A game offered in the call's "more" panel. resId is the game's icon, found from its id when
 * first shown (negative until then).
 */
data class LiveMoreItemModel(
    var id: Long? = null,
    var text: String? = null,
    var resId: Int = -1
) : Serializable
