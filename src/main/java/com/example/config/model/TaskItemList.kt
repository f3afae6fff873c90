package com.example.config.model

/**
 * One newcomer task: what to do, how far along it is, its state (TaskStatus) and its reward.
 */
data class TaskItemList(
    val taskTitle: String? = null,
    val taskName: String? = null,
    val taskType: String? = null,
    var state: String? = null,
    val taskProgressValue: Int? = null,
    val taskTargetValue: Int? = null,
    val rewardType: String? = null,
    val rewardValue: String? = null
)
