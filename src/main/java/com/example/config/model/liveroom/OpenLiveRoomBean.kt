package com.example.config.model.liveroom

import java.io.Serializable

/**
 * A request to open a live room: the room (item) and the channel it is entered from (switch).
 */
class OpenLiveRoomBean(
    item: LiveRecommendItem = LiveRecommendItem(),
    switch: String = ""
) : Serializable {
    var liveRecommendItem: LiveRecommendItem = item
    var inputChanncel: String = switch
}
