package com.brasabex.video.live.live

import android.content.Context
import android.media.MediaPlayer

/**
 * Plays one sound file from the app's assets at a time (the live screen's loading tone).
 */
class AudioManager private constructor() {

    private var player: MediaPlayer? = null

    /**
     * Stops whatever is playing and starts assets/[assetName]; [loop] repeats it until stop().
     * A missing or unreadable file plays nothing.
     */
    fun init(context: Context, assetName: String, loop: Boolean) {
        stop()
        try {
            val fd = context.assets.openFd(assetName)
            val mediaPlayer = MediaPlayer()
            mediaPlayer.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
            fd.close()
            mediaPlayer.isLooping = loop
            mediaPlayer.setOnPreparedListener { it.start() }
            mediaPlayer.prepareAsync()
            player = mediaPlayer
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stop() {
        player?.release()
        player = null
    }

    companion object {
        private val instance = AudioManager()

        @JvmStatic
        fun getInstance(): AudioManager = instance
    }
}
