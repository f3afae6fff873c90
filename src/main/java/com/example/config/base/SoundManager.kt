/*
 * Singleton that preloads three short tones into one SoundPool and plays them for calls, hang-ups
 * and message hints. init creates the pool and stores the load ids in soundIds under keys 1 to 3.
 * When the pool is missing, playCall and playMsgHint call init lazily with the application
 * context, but playHungUp plays nothing until some init has run. Each play first autoPauses active
 * streams so tones do not overlap. release empties the map and drops the pool, so the next lazy
 * init reloads everything.
 */
package com.example.config.base

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build
import com.example.config.ActivityTracker
import com.example.config.R

/**
 * 声音播放管理.
 */
class SoundManager private constructor() {
    /**
     * 音频资源池
     */
    var soundPool: SoundPool? = null
        private set

    /**
     * 音频 id: 1 呼叫音, 2 挂机音, 3 消息提示音
     */
    val soundIds: HashMap<Int, Int> = HashMap()

    /**
     * 预加载音频资源
     *
     * @param context context
     */
    fun init(context: Context) {
        val pool: SoundPool?
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            val attrBuilder: AudioAttributes.Builder =
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            pool =
                SoundPool.Builder().setMaxStreams(4).setAudioAttributes(attrBuilder.build()).build()
        } else {
            pool = SoundPool(1, AudioManager.STREAM_SYSTEM, 0)
        }
        soundPool = pool
        if (pool != null) {
            soundIds.put(1, pool.load(context, R.raw.call, 1))
            soundIds.put(2, pool.load(context, R.raw.hung_up, 1))
            soundIds.put(
                3,
                pool.load(context, R.raw.msg_hint, 1)
            )
        }
    }


    /**
     * 播放呼叫音
     *
     */
    fun playCall() {
        if (soundPool == null) {
            init(ActivityTracker.getAppContext())
        }
        val pool = soundPool
        if (pool != null) {
            pool.autoPause()
            val soundId: Int? = soundIds[1]
            if (soundId != null) {
                // A loop value of 100 repeats the call tone 100 times after the first play, so it
                // keeps ringing until pause, another tone's autoPause, or release stops it.
                soundPool?.play(soundId, 1.0f, 1.0f, 0, 100, 1.0f)
            }
        }
    }

    /**
     * 播放挂机音
     *
     */
    fun playHungUp() {
        soundPool?.autoPause()
        val soundId: Int? = soundIds[2]
        if (soundId != null) {
            soundPool?.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f)
        }
    }

    /**
     * 播放消息提示音
     */
    fun playMsgHint() {
        if (soundPool == null) {
            init(ActivityTracker.getAppContext())
        }
        soundPool?.autoPause()
        val soundId: Int? = soundIds[3]
        if (soundId != null) {
            soundPool?.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f)
        }
    }

    /**
     * 停止音频
     *
     */
    fun pause() {
        soundPool?.autoPause()
    }

    /**
     * 释放资源
     *
     */
    fun release() {
        soundIds.clear()
        soundPool?.release()
        soundPool = null
    }

    companion object {
        /**
         * Created eagerly; getInstance and INSTANCE both return this same object.
         */
        private val instance: SoundManager = SoundManager()

        @JvmStatic
        fun getInstance(): SoundManager = instance

        val INSTANCE: SoundManager
            /**
             * 静态实例.
             *
             * @return 静态实例
             */
            get() {
                return instance
            }
    }
}
