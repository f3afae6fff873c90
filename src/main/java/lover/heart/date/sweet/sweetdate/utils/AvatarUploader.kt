/*
 * Downloads an avatar image from a URL and re-encodes it as a JPEG in app storage, named after the
 * device id. It then records the local media URI and path in preferences, uploads the JPEG, and
 * sends the uploaded URL to the profile API. Control runs from uploadAvatarAsync to
 * downloadAndUpload, then into the saveBitmap success callback, then to the UploadManager
 * callbacks, and finally to the setProfile subscription. A failure at the download or decode step
 * stops the chain without any callback to the caller.
 */
package lover.heart.date.sweet.sweetdate.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.sysavan.aliyunuploadsdk.UploadManager
import com.example.config.CommonConfig
import com.example.config.DeviceId
import com.example.config.MediaFileHelper
import com.example.config.SpUtils
import com.example.config.ThreadUtils
import com.example.config.ToastUtils
import com.example.config.config.AppConfig.ConfigKeys
import com.example.config.stats.ApiManager
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

object AvatarUploader {
    fun uploadAvatarAsync(context: Context, avatar: String, name: String) {
        // The network download and the file write run inside the task handed to
        // ThreadUtils.execute, not inline in the caller's code.
        ThreadUtils.execute { downloadAndUpload(avatar, context, name) }
    }

    private fun downloadAndUpload(avatar: String, context: Context, name: String) {
        try {
            val url = URL(avatar)
            val connection = url.openConnection() as HttpURLConnection
            // The bitmap is the value of the try expression, and the finally block disconnects
            // even when connecting or decoding throws.
            val bitmap = try {
                connection.doInput = true
                connection.connect()
                val input = connection.inputStream
                // use closes the stream after decoding, and decodeStream yields null when the
                // bytes are not a decodable image.
                input.use { BitmapFactory.decodeStream(it) }
            } finally {
                connection.disconnect()
            }
            // Returns silently on an undecodable image, so nothing is saved, stored in preferences
            // or uploaded.
            if (bitmap == null) return
            saveBitmap(bitmap, { iconPath, status ->
                val mediaUri = MediaFileHelper.getMediaUri(context, File(iconPath))
                // The URI and path preferences are written only when a media URI is available, but
                // the upload below runs either way.
                if (mediaUri != null) {
                    SpUtils.getInstance().putString2(ConfigKeys.localAvatarUriKey(), mediaUri.toString())
                    CommonConfig.getInstance().sessionId = mediaUri.toString()
                    SpUtils.getInstance().putString2(ConfigKeys.localAvatarPathKey(), iconPath)
                }
                // This lambda runs inside saveBitmap's try block, so an exception thrown here is
                // caught there and passed to the empty onFailed lambda.
                UploadManager.getInstance().uploadFile("", iconPath, object : UploadManager.UploadCallback {
                    override fun onStart(token: String?) {
                    }

                    override fun onSuccess(url: String?) {
                        // The uploaded URL goes to the profile along with the current gender and
                        // live title. Both outcomes store an avatar URL: the uploaded one on
                        // success, and on error the uploaded one or else the original download
                        // URL.
                        ApiManager.api.setProfile(url!!, name, CommonConfig.getInstance().getGender(), CommonConfig.getInstance().getLiveTitle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .subscribe({ commonResponse -> SpUtils.getInstance().putString2(ConfigKeys.avatarUrlKey(), url) }, { throwable -> SpUtils.getInstance().putString2(ConfigKeys.avatarUrlKey(), if (url != null) url else avatar) })
                    }

                    override fun onFailure(desc: String?) {
                        // Upload failures only produce a debug toast, and the local file and
                        // preferences stay as written.
                        ToastUtils.postDebugToast("save pic failed:$desc")
                    }

                    override fun onProgress(uploadedSize: Long, totalSize: Long) {
                    }
                })
            }, {
            })
        } catch (e: MalformedURLException) {
            // Only URL and I/O failures are caught here, so other exceptions escape the background
            // task.
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG to icon/IMG_<deviceId>.jpg, replacing any earlier
     * file, and passes its absolute path and the status "1" to onSuccess. onFailed gets a message
     * when no file is returned or when any step throws, and that includes an exception thrown by
     * onSuccess itself, because onSuccess is called inside the try.
     */
    fun saveBitmap(bitmap: Bitmap, onSuccess: (String, String) -> Unit, onFailed: (String) -> Unit) {
        try {
            val file = AppFileStore.getImageFile("icon", DeviceId.getDeviceId())
            file?.let {
                if (!it.exists()) {
                    it.createNewFile()
                }
                val fileOutputStream = FileOutputStream(it)
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
                    fileOutputStream.flush()
                } finally {
                    // Closing in finally releases the file even if compress or flush throws, and
                    // that exception then reaches the outer catch.
                    fileOutputStream.close()
                }
                onSuccess(it.absolutePath, "1")
            } ?: run { onFailed("create filed failed") }
        } catch (e: Exception) {
            e.printStackTrace()
            onFailed(e.message.toString())
        }
    }
}
