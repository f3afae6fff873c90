/*
 * Static wrapper around the ZEGO Express engine for camera preview, publishing, playing streams,
 * CDN relays, room login and muting. Every call fetches the engine through getEngineOrCreate,
 * which caches it; when that returns null, the operation is skipped without error. Shared state
 * lives in the companion: the pending delayed-stop timer, the last published-video mute flag and
 * the current camera side. Starting a preview cancels any delayed stop scheduled by
 * stopPreviewAfterDelay, and only the preview start path takes engineLock.
 */
package com.example.config

import im.zego.zegoexpress.ZegoExpressEngine
import im.zego.zegoexpress.constants.ZegoBeautifyFeature
import im.zego.zegoexpress.constants.ZegoPublishChannel
import im.zego.zegoexpress.constants.ZegoVideoConfigPreset
import im.zego.zegoexpress.entity.ZegoBeautifyOption
import im.zego.zegoexpress.entity.ZegoCDNConfig
import im.zego.zegoexpress.entity.ZegoCanvas
import im.zego.zegoexpress.entity.ZegoPlayerConfig
import im.zego.zegoexpress.entity.ZegoPublisherConfig
import im.zego.zegoexpress.entity.ZegoRoomConfig
import im.zego.zegoexpress.entity.ZegoUser
import im.zego.zegoexpress.entity.ZegoVideoConfig

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

class ZegoEngineHolder {

    companion object {

        val TAG = "ZegoEngine"

        /**
         * Cached engine; stays null until getEngineOrCreate finds one.
         */
        var engine: ZegoExpressEngine? = null

        // 延时停止预览的计时器
        private var previewTimer: Disposable? = null

        // 最近一次设置的推流视频静音状态
        var countdownFlag: Boolean? = null

        val previewState = PreviewState()
        /**
         * Held only while startPreviewWithPreset applies the video config, preview and camera
         * choice.
         */
        val engineLock = ReentrantLock()
        /**
         * Current camera side; every preview start resets it to front, and switchCamera flips it.
         */
        var frontCamera = true

        fun enableBeautify() {
            // The two feature values are combined with a bitwise OR so both effects are on at
            // once.
            getEngineOrCreate()?.enableBeautify(
                ZegoBeautifyFeature.POLISH.value() or ZegoBeautifyFeature.SKIN_WHITEN.value()
            )

            val beautifyOption = ZegoBeautifyOption().apply {
                polishStep = 0.8
                whitenFactor = 0.7
            }

            getEngineOrCreate()?.setBeautifyOption(beautifyOption)
        }

        fun startPreviewOnChannel(canvas: ZegoCanvas?, channel: ZegoPublishChannel?) {
            // Callers that give no preset get 270p.
            val defVideoConfig = ZegoVideoConfigPreset.PRESET_270P
            startPreviewWithPreset(canvas, channel, defVideoConfig)
        }

        fun startPreviewWithPreset(
            canvas: ZegoCanvas?, channel: ZegoPublishChannel?, preset:
            ZegoVideoConfigPreset?
        ) {
            AppLogger.e(TAG, "开启预览")
            // Cancelling a pending delayed stop first keeps a timer scheduled before this call
            // from stopping the preview that is about to start.
            if (previewTimer != null) {
                previewTimer?.dispose()
                previewTimer = null
            }
            try {
                engineLock.lock()
                // 设置分辨率
                val videoConfig = ZegoVideoConfig(preset)
                getEngineOrCreate()?.setVideoConfig(videoConfig) // 设置视频分辨率
                // 开启预览
                getEngineOrCreate()?.startPreview(canvas, channel)

                // 设置前后摄像头
                getEngineOrCreate()?.also {
                    // Each new preview goes back to the front camera, whatever switchCamera chose
                    // earlier.
                    frontCamera = true
                    it.useFrontCamera(frontCamera)
                }
            } finally {
                engineLock.unlock()
            }
        }

        fun startPreview(canvas: ZegoCanvas?) {
            startPreviewOnChannel(canvas, ZegoPublishChannel.MAIN)
        }

        // 推送本地流
        fun startPublishing(streamId: String) {
            val config = ZegoPublisherConfig()
            // The publish room is taken from CommonConfig's logoutRoomId, not passed in by the
            // caller.
            config.roomID = CommonConfig.instance.logoutRoomId
            getEngineOrCreate()?.startPublishingStream(streamId, config, ZegoPublishChannel.MAIN)
        }

        fun stopPlaying(streamId: String) {
            AppLogger.e(TAG, "stopPullStream streamId:$streamId")
            getEngineOrCreate()?.stopPlayingStream(streamId)
        }

        fun stopPublishing() {
            getEngineOrCreate()?.stopPublishingStream()
        }

        fun switchCamera() {
            getEngineOrCreate()?.also {
                // The flag flips only when an engine exists, so it stays in step with the camera
                // actually in use.
                frontCamera = !frontCamera
                it.useFrontCamera(frontCamera)
            }
        }

        fun addPublishCdnUrl(streamId: String, steamUrl: String) {
            AppLogger.e(TAG, "addPublishCDNURL streamId:$streamId")
            AppLogger.e(TAG, "addPublishCdnUrl targetURL:$steamUrl")
            // The result callback only logs the error code; failures are not reported to the
            // caller.
            getEngineOrCreate()?.addPublishCdnUrl(
                streamId,
                steamUrl
            ) { errorCode ->
                AppLogger.e(
                    TAG,
                    "addPublishCdnUrl code:$errorCode"
                )
            }
        }

        fun removePublishCdnUrl(streamId: String, steamUrl: String) {
            AppLogger.e(TAG, "removePublishCdnUrl streamId:$streamId")
            AppLogger.e(TAG, "removePublishCdnUrl targetURL:$steamUrl")
            // As with adding, the removal result is only logged.
            getEngineOrCreate()?.removePublishCdnUrl(
                streamId,
                steamUrl
            ) { errorCode ->
                AppLogger.e(
                    TAG,
                    "removePublishCdnUrl code:$errorCode"
                )
            }
        }

        fun getEngineOrCreate(): ZegoExpressEngine? {
            // The lookup is retried on every call while the cache is null; the log line fires each
            // time the cache was empty, even if the lookup then succeeds.
            if (engine == null) {
                engine = ZegoExpressEngine.getEngine()
                AppLogger.e(TAG, " engine is null")
            }
            return engine
        }

        /**
         * The tick value is unused; clearing previewTimer afterwards lets a later delayed stop
         * schedule a new timer.
         */
        private fun onPreviewTimerFired(tick: Long) {
            AppLogger.e(TAG, "执行停止预览")
            getEngineOrCreate()?.stopPreview()
            previewTimer = null
        }

        /**
         * Stops the preview now when immediate is true; otherwise it starts one two-second timer
         * on the main thread, and repeat calls while it is pending do not restart it, so calls at
         * 0 s and 1 s stop the preview at 2 s. Timer errors are ignored.
         */
        fun stopPreviewAfterDelay(immediate: Boolean) {
            if (immediate) {
                AppLogger.e(TAG, "立即停止预览倒计时")
                previewTimer?.dispose()
                previewTimer = null

                getEngineOrCreate()?.stopPreview()
            } else {
                if (previewTimer == null) {
                    AppLogger.e(TAG, "停止预览倒计时开始")
                    previewTimer =
                        Observable.timer(2, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                { tick -> onPreviewTimerFired(tick) },
                                { err -> }
                            )
                } else {
                    AppLogger.e(TAG, "已经开始停止预览倒计时")
                }
            }
        }

        fun startPlayingWithCdn(
            streamId: String,
            canvas: ZegoCanvas,
            streamUrl: String,
            roomId: String
        ) {
            AppLogger.e(TAG, "pullStream streamId:$streamId  streamUrl:$streamUrl")
            // 设置拉流使用CDN，并设置CDN URL
            val cdnConfig = ZegoCDNConfig().apply {
                url = streamUrl
            }

            val playerConfig =
                ZegoPlayerConfig().apply {
                    this.cdnConfig = cdnConfig
                    roomID = roomId
                }

            // 开始拉流
            getEngineOrCreate()?.startPlayingStream(streamId, canvas, playerConfig)
        }

        fun startPlaying(streamId: String, canvas: ZegoCanvas, roomId: String) {
            AppLogger.e(TAG, "pullStream streamId:$streamId")
            val config = ZegoPlayerConfig()
            config.roomID = roomId
            getEngineOrCreate()?.startPlayingStream(streamId, canvas, config)
        }

        fun loginRoom(roomID: String, config: ZegoRoomConfig?) {
            // The device ID is used as both the user ID and the user name.
            getEngineOrCreate()?.loginRoom(
                roomID, ZegoUser(DeviceId.getDeviceId(), DeviceId.getDeviceId()),
                config
            )
        }

        fun muteMicrophone(mute: Boolean) {
            getEngineOrCreate()?.muteMicrophone(mute)
        }

        fun mutePublishVideo(mute: Boolean) {
            // The requested state is stored before the engine call, so it is recorded even when no
            // engine exists.
            countdownFlag = mute
            getEngineOrCreate()?.mutePublishStreamVideo(mute)
        }

        fun muteSpeaker(mute: Boolean) {
            getEngineOrCreate()?.muteSpeaker(mute)
        }

        /** Shows or hides the video of every stream being played. */
        fun setVideoEnabled(enabled: Boolean) {
            // enabled is inverted because the engine call takes a mute flag.
            getEngineOrCreate()?.muteAllPlayStreamVideo(!enabled)
        }

        /** Plays or silences the audio of every stream being played. */
        fun setAudioEnabled(enabled: Boolean) {
            getEngineOrCreate()?.muteAllPlayStreamAudio(!enabled)
        }
    }
}

/** The names the engine holder is also reached by. */
typealias ZegoEngineManager = ZegoEngineHolder
typealias LiveEngineHolder = ZegoEngineHolder
