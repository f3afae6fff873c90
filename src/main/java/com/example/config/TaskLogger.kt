/*
 * Turns a map of event properties into a JSONObject and hands it to the UiLogHandler singleton,
 * either as a click or as a task event of the given kind.
 */
package com.example.config

import com.example.config.log.umeng.log.SensorsLogConst
import com.example.config.log.umeng.log.UiLogHandler
import org.json.JSONObject

/**
 * Reports a click or a task event whose properties are given as a map.
 */
object TaskLogger {

    fun logClickEvent(properties: Map<String, Any?>) {
        UiLogHandler.getInstance().postClick(toJson(properties))
    }

    fun logTask(task: SensorsLogConst.Tasks, properties: Map<String, Any?>) {
        UiLogHandler.getInstance().postTask(task, toJson(properties))
    }

    private fun toJson(properties: Map<String, Any?>): JSONObject {
        val json = JSONObject()
        for ((key, value) in properties) {
            // A null value is put as JSONObject.NULL, so the key stays in the JSON instead of
            // being dropped.
            json.put(key, value ?: JSONObject.NULL)
        }
        return json
    }
}
