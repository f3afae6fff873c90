/*
 * Keeps one GSY video manager per string key in a shared map, with each manager backed by an Exo2
 * player core. getOrCreate lazily makes and stores a holder for a new key. The companion's bulk
 * helpers walk that map to pause, resume or release every holder through its listeners.
 * handleBackPressed treats the screen as fullscreen when the activity's content view contains the
 * full view id. In that case it hides the nav keys and tells the keyed holder's last listener to
 * leave fullscreen.
 */
package com.example.config.video

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.example.config.R
import com.shuyu.gsyvideoplayer.GSYVideoBaseManager
import com.shuyu.gsyvideoplayer.player.IPlayerManager
import com.shuyu.gsyvideoplayer.utils.CommonUtil
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager

/**
 * 按 key 管理的播放器实例, 内核使用 [Exo2PlayerManager]
 */
class VideoPlayerHolder : GSYVideoBaseManager() {

	/** Set once this holder's player has been prepared and started. */
	var isPlayStarted: Boolean = false

	init {
		init()
	}

	override fun getPlayManager(): IPlayerManager = Exo2PlayerManager()


	override fun setNeedMute(needMute: Boolean) {
		super.setNeedMute(needMute)
	}

    companion object Helper {

		private val fullViewId = R.id.custom_full_id

		private val smallViewId = R.id.custom_small_id

		private val instances: MutableMap<String, VideoPlayerHolder> = HashMap()

        fun handleBackPressed(context: Context?, key: String?): Boolean {
            var isFullScreen = false
            val vg = CommonUtil.scanForActivity(context)
                .findViewById<View>(android.R.id.content) as ViewGroup
            if (vg.findViewById<View?>(getFullViewId()) != null) {
                isFullScreen = true
                CommonUtil.hideNavKey(context)
                // key is only dereferenced when a fullscreen view is present, and then a null key
                // throws; an unknown key gets a new holder created.
                if (getOrCreate(key!!).lastListener() != null) {
                    getOrCreate(key).lastListener().onBackFullscreen()
                }
            }
            return isFullScreen
        }

        fun pauseAll() {
			if (instances.size > 0) {
				// pausePlayer looks the key up again via getOrCreate, which finds the existing
				// entry, so the map is not changed during iteration.
				instances.forEach { (key, value) ->
					value.pausePlayer(key)
				}
			}
        }

        fun resumeAll() {
			if (instances.size > 0) {
				instances.forEach { (key, value) ->
					value.resumePlayer(key)
				}
			}
        }

        fun releasePlayer(key: String) {
            if (getOrCreate(key).listener() != null) {
				getOrCreate(key).listener().onCompletion()
			}
            // Because this goes through getOrCreate, releasing a key not yet in the map first
            // creates a holder and leaves it stored.
            getOrCreate(key).releaseMediaPlayer()
        }

        fun releaseAll() {
			if (instances.size > 0) {
				instances.forEach { (key, _) ->
					releasePlayer(key)
				}
			}

			// Emptying the map after the releases means the next getOrCreate builds a fresh holder
			// for any key.
			instances.clear()
        }

        @Synchronized
        fun getOrCreate(key: String):VideoPlayerHolder {
            // An empty key throws IllegalStateException with this message.
            check(!TextUtils.isEmpty(key)) { "key not be empty" }
            var instance = instances[key]
            if (null == instance) {
                instance = VideoPlayerHolder()
                instances[key] = instance
            }
            return instance
        }

        fun getFullViewId() = VideoPlayerHolder.fullViewId

        fun getSmallViewId() = VideoPlayerHolder.smallViewId

        @Synchronized
        fun getAll(): MutableMap<String, VideoPlayerHolder> {
            // Returns the live registry map itself, so callers that change it alter the shared
            // state outside this lock.
            return instances
        }

    }

    /**
     * Acts on the holder stored under key, which need not be this instance; when called from
     * pauseAll they are the same.
     */
    fun pausePlayer(key: String) {
        if (getOrCreate(key).listener() != null) {
			getOrCreate(key).listener().onVideoPause()
        }
    }

    fun resumePlayer(key: String) {
        if (getOrCreate(key).listener() != null) {
			getOrCreate(key).listener().onVideoResume()
        }
    }
}
