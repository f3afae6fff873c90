/*
 * Adds device, app, locale and tracking parameters to outgoing OkHttp requests, then passes them
 * on. Each call resets the User-Agent header and loads the stored referrer while none is held. It
 * also starts a background advertising ID fetch while the ID is empty, so requests sent before the
 * fetch finishes carry an empty gaid. For URLs containing "buggyjs", GET and POST requests get
 * query parameters plus a checksum over a concatenated string. For the app service hosts, GET
 * requests get query parameters, POST form bodies get extra fields and other POST bodies get query
 * parameters.
 */
package com.example.config.stats

import android.os.Build
import android.os.LocaleList
import com.example.config.R
import com.example.config.ActivityTracker
import com.example.config.Checksums
import com.example.config.DeviceId
import com.example.config.Logger
import com.example.config.SpUtils
import com.example.config.ThreadUtils
import com.example.config.config.ConfigKeys
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.tencent.bugly.crashreport.CrashReport
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response
import java.util.Locale

class RequestInterceptor : Interceptor {

    /**
     * Referrer attached to every tagged request, filled from SpUtils inside intercept while it is
     * still empty.
     */
    private var referrer=""

    companion object {
        /**
         * Marked volatile because fetchAdvertisingId writes it on a background thread while
         * intercept reads it on OkHttp's threads.
         */
        @Volatile
        var advertisingId: String = ""
        /**
         * Log tag shared by every Logger call in this class.
         */
        val TAG = "g0"

        private const val DEVICE_ID_KEY = "deviceId"
        private const val BUNDLE_ID_KEY = "bundleId"
        private const val LOCALE_KEY = "locale"
        private const val VERSION_NAME_KEY = "vn"
        private const val VERSION_CODE_KEY = "vc"
        val OS_VERSION_KEY = "ov"
        private const val CLIENT_ID_KEY = "clientId"
        private const val TIMESTAMP_KEY = "ts"
        private const val CHECKSUM_KEY = "checksum"
        val REFERRER_KEY = "referrer"
        private const val DEVICE_REFERRER_KEY = "d_referrer"
        private const val GAID_KEY = "gaid"

        fun getOsVersionKey() = OS_VERSION_KEY

        fun referrerKey() = REFERRER_KEY

        /**
         * The key the OS version is sent under, as UrlBuilder names it.
         */
        val tag: String
            get() = OS_VERSION_KEY

        /**
         * Nothing records a fetch in progress, so each call made while the ID is still empty
         * starts another background fetch.
         */
        fun ensureAdvertisingId() {
            if (advertisingId.isEmpty()) {
                ThreadUtils.runInBackground { fetchAdvertisingId() }
            }
        }

        /**
         * The Play services lookup blocks, which is why it runs off the calling thread. A null ID
         * stores "", and an exception only prints, so in both cases later requests try again.
         */
        private fun fetchAdvertisingId() {
            Logger.e(TAG, "id : $advertisingId begin")
            try {
                advertisingId =
                    AdvertisingIdClient.getAdvertisingIdInfo(ActivityTracker.getAppContext()).id
                        ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    fun setReferrer(ref: String){
        if("".isEmpty()){
            this.referrer = ref
        }else{
            this.referrer = ""
        }
    }
    /**
     * Sent as d_referrer on tagged requests and stays empty until a caller assigns it.
     */
    var deviceReferrer = ""

    override fun intercept(chain: Interceptor.Chain): Response {
        // On API 24 and up, the first entry of the user's locale list is used, otherwise the
        // default Locale. For example, language "en" with country "US" later becomes "en-us".
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList.getDefault().get(0)
        } else {
            Locale.getDefault()
        }
        val request = chain.request()
        val newBuilder = request.newBuilder()
        // Any exception in the referrer, ID or header steps goes to CrashReport, and the request
        // still continues with whatever the builder holds.
        try {
            // Preferences are read only while referrer is empty, and once a value is set it is
            // kept for this interceptor's lifetime.
            if (referrer.isEmpty()) {
                val refer = SpUtils.getInstance().getString(
                    ConfigKeys.Keys.referrerKey(),
                    ConfigKeys.Keys.defaultReferrer()
                )
                // A blank stored value leaves referrer empty, so the preferences are read again on
                // the next request.
                if (!refer.isNullOrBlank()) {
                    setReferrer(
                        SpUtils.getInstance().getString(
                            ConfigKeys.Keys.referrerKey(),
                            ConfigKeys.Keys.defaultReferrer()
                        ) ?: ConfigKeys.Keys.defaultReferrer()
                    )
                }
            }
            // This does not wait: the current request uses whatever advertisingId holds right now.
            if (advertisingId.isEmpty()) {
                ensureAdvertisingId()
            }
            val url = request.url().toString()
            // The check runs on the full URL string, so a match anywhere in it, including the
            // query, selects this header.
            if (url.contains("www.youtube.com/get_video_info")) {
                newBuilder.removeHeader("User-Agent").addHeader(
                    "User-Agent",
                    "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_6) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.169 Safari/537.36"
                )
            } else {
                newBuilder.removeHeader("User-Agent")
                    .addHeader("User-Agent", System.getProperty("http.agent")!!)
            }
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }
        // Only GET and POST are rewritten. Any other method goes out with just the header changes
        // made above.
        val method = request.method()
        if ("GET" == method) {
            if (request.url().toString().contains("buggyjs")) {
                // One timestamp feeds both the signed string and the ts parameter, so the two
                // values always match.
                val currentTime = System.currentTimeMillis()
                val encodedPath = request.url().encodedPath()

                // Checksum input: method, path, device, bundle, version, locale, time and salt
                var sign = "get" + encodedPath + DeviceId.getDeviceId() + ActivityTracker.getAppContext()
                    .getString(R.string.hel_name) + "1.2.34" + locale.language.lowercase(Locale.getDefault()) + "-" + locale.country.lowercase(Locale.getDefault()) +
                        currentTime + "42"
                Logger.d(TAG, "intercept: str$sign")
                // The concatenated string is replaced by Checksums.compute's result before it is
                // sent, and the log line above shows the input before that step.
                sign = Checksums.compute(sign)

                // Each signed piece is also sent as its own parameter: the path stays in the URL,
                // and vn, did, bundle, locale and ts repeat the values that went into the
                // checksum.
                val url = request.url().newBuilder()
                    .addQueryParameter(VERSION_NAME_KEY, "1.2.34")
                    .addQueryParameter(OS_VERSION_KEY, Build.VERSION.RELEASE)
                    .addQueryParameter(DEVICE_ID_KEY, DeviceId.getDeviceId().toString())
                    .addQueryParameter(
                        BUNDLE_ID_KEY,
                        ActivityTracker.getAppContext().getString(R.string.hel_name)
                    )
                    .addQueryParameter(
                        LOCALE_KEY,
                        locale.language.lowercase(Locale.getDefault()) + "-" + locale.country.lowercase(Locale.getDefault())
                    )
                    .addQueryParameter(TIMESTAMP_KEY, currentTime.toString())
                    .addQueryParameter(CHECKSUM_KEY, sign)
                // addQueryParameter appends, so an empty ID still goes out as "gaid=" and an
                // existing gaid in the URL is not replaced.
                url.addQueryParameter(GAID_KEY, advertisingId)
                url.addQueryParameter(REFERRER_KEY, referrer)
                url.addQueryParameter(DEVICE_REFERRER_KEY, deviceReferrer)
                // Only the builder gets the new URL. The original request object stays unchanged.
                newBuilder.url(url.build())
                Logger.e(TAG, "intercept request: $url")
            } else if (request.url().toString().contains("api.appservice.example")
                || request.url().toString().contains("appservice.example")
                || request.url().toString().contains("203.0.113.10")
            ) {
                // No checksum is added here. The ts value comes from a fresh clock read rather
                // than a shared timestamp.
                val url = request.url().newBuilder()
                    .addQueryParameter(VERSION_CODE_KEY, "234")
                    .addQueryParameter(VERSION_NAME_KEY, "1.2.34")
                    .addQueryParameter(OS_VERSION_KEY, Build.VERSION.RELEASE)
                    .addQueryParameter("deviceType", "android")
                    .addQueryParameter("deviceModel", Build.MODEL)
                    .addQueryParameter("deviceBrand", Build.BRAND)
                    .addQueryParameter("sdk", "" + Build.VERSION.SDK_INT)
                    .addQueryParameter(CLIENT_ID_KEY, DeviceId.getDeviceId().toString())
                    .addQueryParameter("bundleId", ActivityTracker.getAppContext().packageName.toString())
                    .addQueryParameter(
                        LOCALE_KEY,
                        String.format(
                            "%s-%s",
                            locale.language.lowercase(Locale.getDefault()),
                            locale.country.lowercase(Locale.getDefault())
                        )
                    )
                    .addQueryParameter("Connection", "close")
                    .addQueryParameter(TIMESTAMP_KEY, System.currentTimeMillis().toString());
                url.addQueryParameter(GAID_KEY, advertisingId)
                url.addQueryParameter(REFERRER_KEY, referrer)
                url.addQueryParameter(DEVICE_REFERRER_KEY, deviceReferrer)
                newBuilder.url(url.build())
                Logger.e(TAG, "intercept request: $url")
            }
        } else if ("POST" == request.method()) {
            // The POST string differs from the GET one: it begins with "post" and ends with the
            // R.string.sfs resource instead of a fixed suffix.
            if (request.url().toString().contains("buggyjs")) {
                val currentTime = System.currentTimeMillis()
                val encodedPath = request.url().encodedPath()
                var sign = "post" + encodedPath + DeviceId.getDeviceId() + ActivityTracker.getAppContext()
                    .getString(R.string.hel_name) + "1.2.34" + locale.language.lowercase(Locale.getDefault()) + "-" + locale.country.lowercase(Locale.getDefault()) +
                        currentTime + ActivityTracker.getAppContext()
                    .getString(R.string.sfs)
                Logger.d(TAG, "intercept: str$sign")
                sign = Checksums.compute(sign)
                // The original body is taken so it can be attached again after the URL changes.
                val body = request.body()

                val url = request.url().newBuilder()
                    .addQueryParameter(VERSION_NAME_KEY, "1.2.34")
                    .addQueryParameter(OS_VERSION_KEY, Build.VERSION.RELEASE)
                    .addQueryParameter(DEVICE_ID_KEY, DeviceId.getDeviceId())
                    .addQueryParameter(
                        BUNDLE_ID_KEY,
                        ActivityTracker.getAppContext().getString(R.string.hel_name)
                    )
                    .addQueryParameter(
                        LOCALE_KEY,
                        String.format(
                            "%s-%s",
                            locale.language.lowercase(Locale.getDefault()),
                            locale.country.lowercase(Locale.getDefault())
                        )
                    )
                    .addQueryParameter(TIMESTAMP_KEY, currentTime.toString())
                    .addQueryParameter(CHECKSUM_KEY, sign)
                url.addQueryParameter(GAID_KEY, advertisingId)
                url.addQueryParameter(REFERRER_KEY, referrer)
                url.addQueryParameter(DEVICE_REFERRER_KEY, deviceReferrer)
                newBuilder.url(url.build())
                // Reattaches the untouched body, and post() also fixes the method as POST.
                newBuilder.post(body)
            } else if (request.url().toString().contains("api.appservice.example")
                || request.url().toString().contains("appservice.example")
                || request.url().toString().contains("203.0.113.10")
            ) {
                // Only form bodies get the fields merged in. Any other body keeps its content, and
                // the same fields go on the URL instead.
                val body = request.body()
                if (body is FormBody) {
                    val formBodyBuild = FormBody.Builder()
                    // The original pairs are copied in their encoded form so they are not encoded
                    // a second time, and the new fields are appended after them.
                    for (i in 0 until body.size()) {
                        formBodyBuild.addEncoded(body.encodedName(i), body.encodedValue(i))
                    }
                    formBodyBuild
                        .addEncoded(VERSION_CODE_KEY, "234")
                        .addEncoded(VERSION_NAME_KEY, "1.2.34")
                        .addEncoded(OS_VERSION_KEY, Build.VERSION.RELEASE)
                        .addEncoded("deviceType", "android")
                        .addEncoded("deviceModel", Build.MODEL)
                        .addEncoded("deviceBrand", Build.BRAND)
                        .addEncoded("sdk", "" + Build.VERSION.SDK_INT)
                        .addEncoded(CLIENT_ID_KEY, DeviceId.getDeviceId().toString())
                        .addEncoded("bundleId", ActivityTracker.getAppContext().packageName.toString())
                        .addEncoded(
                            LOCALE_KEY, String.format(
                                "%s-%s",
                                locale.language.lowercase(Locale.getDefault()),
                                locale.country.lowercase(Locale.getDefault())
                            )
                        )
                        .addEncoded("Connection", "close")
                        .addEncoded(TIMESTAMP_KEY, System.currentTimeMillis().toString())
                    formBodyBuild.addEncoded(GAID_KEY, advertisingId)
                    formBodyBuild.addEncoded(REFERRER_KEY, referrer)
                    formBodyBuild.addEncoded(DEVICE_REFERRER_KEY, deviceReferrer)
                    // The rebuilt form replaces the original body, and the URL stays as it was.
                    newBuilder.post(formBodyBuild.build())
                    // The URL logged here is the original one, since this branch puts its
                    // parameters in the body.
                    Logger.e(TAG, "intercept request: " + request.url())
                } else {
                    // The builder still holds the original body because post() is never called on
                    // this path.
                    val url = request.url().newBuilder()
                        .addQueryParameter(VERSION_CODE_KEY, "234")
                        .addQueryParameter(VERSION_NAME_KEY, "1.2.34")
                        .addQueryParameter(OS_VERSION_KEY, Build.VERSION.RELEASE)
                        .addQueryParameter("deviceType", "android")
                        .addQueryParameter("deviceModel", Build.MODEL)
                        .addQueryParameter("deviceBrand", Build.BRAND)
                        .addQueryParameter("sdk", "" + Build.VERSION.SDK_INT)
                        .addQueryParameter(CLIENT_ID_KEY, DeviceId.getDeviceId().toString())
                        .addQueryParameter("bundleId", ActivityTracker.getAppContext().packageName.toString())
                        .addQueryParameter(
                            LOCALE_KEY, String.format(
                                "%s-%s",
                                locale.language.lowercase(Locale.getDefault()), locale.country.lowercase(Locale.getDefault())
                            )
                        )
                        .addQueryParameter("Connection", "close")
                        .addQueryParameter(TIMESTAMP_KEY, System.currentTimeMillis().toString())
                    url.addQueryParameter(GAID_KEY, advertisingId)
                    url.addQueryParameter(REFERRER_KEY, referrer)
                    url.addQueryParameter(DEVICE_REFERRER_KEY, deviceReferrer)
                    newBuilder.url(url.build())
                }

            }
        }
        // The request is always forwarded, even if the try block above failed partway through.
        return chain.proceed(newBuilder.build())
    }


}
