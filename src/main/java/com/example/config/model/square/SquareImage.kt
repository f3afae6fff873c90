package com.example.config.model.square

import android.net.Uri

/**
 * A picture picked for a new moment: where it is on the device, its compressed copy, its url
 * once uploaded, and how far it got (ScheduleStatus). An item with no picture yet is the add tile.
 */
data class SquareImage(
    var localImageUri: Uri? = null,
    var compressPath: String? = null,
    var url: String? = null,
    var scheduleStatus: String? = null
) {
    val isAddItem: Boolean
        get() = localImageUri == null
}
