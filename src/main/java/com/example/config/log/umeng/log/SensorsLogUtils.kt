/*
 * Starts the SensorsDataAPI analytics SDK and keeps its global event properties and server address
 * in step with cached settings. init switches the sender on or off from the cache, starts the SDK
 * with the current server URL, turns on crash and app start/end tracking, identifies by device id,
 * restores the online flag, then registers super properties. updateServerUrl later moves the
 * running SDK to another environment and saves it.
 */
package com.example.config.log.umeng.log

import android.content.Context
import com.example.config.ActivityTracker
import com.example.config.CacheUtils
import com.example.config.CommonConfig
import com.example.config.DeviceId
import com.example.config.Logger
import com.example.config.config.ConfigKeys
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONException
import org.json.JSONObject
import java.util.ArrayList

object SensorsLogUtils {
    fun init(context: Context) {
        // Defaults to false when the cache holds no value.
        SensorsLogSender.setEnabled(
            CacheUtils.instance.getBoolean(ConfigKeys.CacheKeyDefaults.sensorsEnabledKey(), false)
        )
        val config = SAConfigOptions(SensorsLogConfig.serverUrl)
        config.enableLog(false)
        config.enableTrackAppCrash()
        SensorsDataAPI.startWithConfigOptions(context, config)
        SensorsDataAPI.sharedInstance().setDebugMode(SensorsLogConfig.debugMode)

        // Wrapped so a failure here doesn't stop the online flag and super properties below from
        // being set.
        try {
            val eventTypeList: MutableList<SensorsDataAPI.AutoTrackEventType> = ArrayList()
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START)
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END)
            SensorsDataAPI.sharedInstance().enableAutoTrack(eventTypeList)
            SensorsDataAPI.sharedInstance(context).identify(DeviceId.deviceId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Must come before registerSuperProperties, which copies isOnline into the properties.
        CommonConfig.instance.setOnline(CacheUtils.instance.getBoolean(ConfigKeys.onlineKey(), false))

        registerSuperProperties()

    }

    /**
     * Builds properties attached to tracked events: fixed app id, version and channel, device id,
     * online flag, and the cached super-properties string when it has content.
     */
    fun registerSuperProperties() {
        try {
            val superPropertiesJSONObject: JSONObject = JSONObject()
            superPropertiesJSONObject.put(LogKeys.Instance.keyAppId, 234)
            superPropertiesJSONObject.put(LogKeys.Instance.keyVersion, 234)
            superPropertiesJSONObject.put(LogKeys.Instance.keyChannel, "sampleapp")
            superPropertiesJSONObject.put(LogKeys.Instance.keyDeviceId, DeviceId.deviceId)
            superPropertiesJSONObject.put(
                LogKeys.Instance.keyOnline,
                CommonConfig.instance.isOnline
            )
            val superProperties = CacheUtils.instance.getString(
                ConfigKeys.CacheKeyDefaults.superPropertiesKey(),
                ConfigKeys.CacheKeyDefaults.superPropertiesDefault()
            )
            // A null, empty or whitespace-only cached string is left out instead of being sent.
            if (!superProperties.isNullOrBlank()) {
                superPropertiesJSONObject.put(
                    LogKeys.Instance.keySuperProp,
                    CacheUtils.instance.getString(
                        ConfigKeys.CacheKeyDefaults.superPropertiesKey(),
                        ConfigKeys.CacheKeyDefaults.superPropertiesDefault()
                    )
                )
            }
            SensorsDataAPI.sharedInstance(ActivityTracker.appContext)
                .registerSuperProperties(superPropertiesJSONObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Ignores null and an unchanged value; for example, with environment "data1",
     * updateServerUrl("data1") does nothing, while "data2" rebuilds the URL, sets it on the SDK
     * and caches "data2".
     */
    fun updateServerUrl(server: String?) {
        Logger.info("SensorsLogUtils","updateServerURL $server")
        if (server != null && server != SensorsLogConfig.environment) {
            SensorsLogConfig.environment = server
            SensorsDataAPI.sharedInstance().setServerUrl(SensorsLogConfig.serverUrl)
            CacheUtils.instance.putString2(ConfigKeys.CacheKeyDefaults.sensorsServerKey(), server)
        }
    }

}
