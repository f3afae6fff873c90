package com.example.config.model.square

/**
 * A comment being posted on a moment: the moment, the comment it answers (parentId, and the
 * top comment of its thread, rootParentId; "0" for none), the writer and the user addressed.
 */
data class SquareSendComment(
    var momentId: String = "",
    var content: String = "",
    var parentId: String = "0",
    var rootParentId: String = "0",
    var udid: String = "",
    var toDeviceId: String = ""
)
