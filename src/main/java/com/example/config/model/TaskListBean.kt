package com.example.config.model

/**
 * The newcomer tasks: today's (effectDay) and tomorrow's preview.
 */
data class TaskListBean(
    val effectDay: Int? = null,
    val effectDayTaskDesc: String? = null,
    val newcomerTaskList: ArrayList<TaskItemList>? = null,
    val predictionDayTaskDesc: String? = null,
    val predictionList: ArrayList<TaskItemList>? = null
)
