package com.example.config

import java.security.MessageDigest

/**
 * MD5 of a string as 32 lower-case hex digits: device ids, message text for the translation
 * cache, and the request signature (Checksums).
 */
object CryptoUtils {
    fun hash(text: String?): String? {
        if (text == null) return null
        val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
        val out = StringBuilder(digest.size * 2)
        for (b in digest) {
            out.append(Character.forDigit((b.toInt() shr 4) and 0xF, 16))
            out.append(Character.forDigit(b.toInt() and 0xF, 16))
        }
        return out.toString()
    }
}

object Checksums {
    fun compute(text: String): String = CryptoUtils.hash(text) ?: ""
}

/** The id requests and the user's own content carry: the device id. */
object UdidUtils {
    val udid: String
        get() = DeviceId.deviceId
}

object UserUtil {
    val udid: String
        get() = DeviceId.deviceId
}

object DeviceUtil {
    fun deviceId(): String = DeviceId.deviceId
}

typealias UrlParams = UrlBuilder
