package com.example.cache

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.bumptech.glide.Glide
import com.example.config.ActivityTracker
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.Executors

/**
 * The players' video cache: a clip is downloaded once into the app's cache folder, under a name
 * made from its link (or its URL when there is no link), and the local file's URL is handed back.
 * Covers and avatars are preloaded into Glide's cache.
 */
class VideoCache private constructor() {

    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Same as cacheVideo: fetches the clip ahead of playback.
     */
    fun preload(
        context: Context, url: String?, link: String?, header: Map<String, String>?,
        callback: ((String) -> Unit)?,
    ) {
        cacheVideo(context, url, link, header, callback)
    }

    /**
     * Downloads url unless it is cached already; callback gets the cached file's URL on the main
     * thread, or "" when the download failed. An empty url does nothing.
     */
    fun cacheVideo(
        context: Context, url: String?, link: String?, header: Map<String, String>?,
        callback: ((String) -> Unit)?,
    ) {
        if (url.isNullOrEmpty()) return
        val file = cacheFile(context, if (link.isNullOrEmpty()) url else link)
        if (file.exists()) {
            callback?.let { cb -> mainHandler.post { cb(Uri.fromFile(file).toString()) } }
            return
        }
        executor.execute {
            val result = if (file.exists() || download(url, header, file)) Uri.fromFile(file).toString() else ""
            callback?.let { cb -> mainHandler.post { cb(result) } }
        }
    }

    private fun download(url: String, header: Map<String, String>?, file: File): Boolean {
        val part = File(file.path + ".part")
        return try {
            val connection = URL(url).openConnection() as HttpURLConnection
            header?.forEach { (key, value) -> connection.setRequestProperty(key, value) }
            connection.connectTimeout = 15000
            connection.readTimeout = 15000
            try {
                if (connection.responseCode !in 200..299) return false
                connection.inputStream.use { input -> part.outputStream().use { input.copyTo(it) } }
            } finally {
                connection.disconnect()
            }
            part.renameTo(file)
        } catch (e: Exception) {
            e.printStackTrace()
            part.delete()
            false
        }
    }

    private fun cacheFile(context: Context, key: String): File {
        val dir = File(context.cacheDir, "video-cache")
        dir.mkdirs()
        val digest = MessageDigest.getInstance("MD5").digest(key.toByteArray())
        return File(dir, digest.joinToString("") { "%02x".format(it) })
    }

    companion object {
        private val instance = VideoCache()

        @JvmStatic
        fun getInstance(): VideoCache = instance

        /**
         * Loads an image into Glide's cache ahead of showing it; an empty url does nothing.
         */
        @JvmStatic
        fun cacheCoverUrl(url: String?) {
            if (url.isNullOrEmpty()) return
            Glide.with(ActivityTracker.getAppContext()).load(url).preload()
        }

        @JvmStatic
        fun cacheCover(url: String?) = cacheCoverUrl(url)

        @JvmStatic
        fun preloadUrl(url: String) = cacheCoverUrl(url)
    }
}
