/*
 * Builds the SensorsDataAPI server address from a mutable environment segment and keeps the SDK's
 * debug mode off.
 */
package com.example.config.log.umeng.log

import com.example.config.Logger
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

object SensorsLogConfig {
    var environment: String = "data1"

    /**
     * Rebuilt and logged on every read, so a changed environment applies to the next reader.
     */
    val serverUrl: String
        get() {
            val url = "https://$environment.sampleapp.example/sa?project=chosen_product"
            Logger.info("SensorsLogConfig","url:$url")
            return url
        }

    val debugMode: SensorsDataAPI.DebugMode
        get() = SensorsDataAPI.DebugMode.DEBUG_OFF
}
