/*
 * Builds URL query strings for requests. buildQuery merges caller parameters with a lazily built
 * set of device and app fields and an optional timestamp. buildProductUrl appends product fields
 * from a SkuModel to a given URL. Both encode values as UTF-8, skip blank values and strip the
 * trailing separator.
 */
package com.example.config

import android.os.Build
import android.os.LocaleList
import com.example.config.config.ConfigKeys
import com.example.config.model.SkuModel
import com.example.config.stats.RequestInterceptor
import java.net.URLEncoder
import java.util.Locale

object UrlBuilder {
    /**
     * Computed on first use and then cached, so the referrer, locale and device fields are read
     * only once per process.
     */
    private val defaultParams: Map<String, String> by lazy(DefaultParamsProvider)

    private object DefaultParamsProvider : () -> Map<String, String> {
        override fun invoke(): Map<String, String> {

            val locale: Locale
            // From Android N on, the first entry of the user's locale list is used; before that,
            // the single default locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val list = LocaleList.getDefault()
                locale = list[0]
            } else {
                locale = Locale.getDefault()
            }
            // The locale is sent as lowercase language-country; for example, English (United
            // States) gives en-us.
            return mapOf(
                "countryCode" to CommonConfig.instance.userName,
                "vn" to "1.2.34",
                "vc" to "234",
                "deviceId" to DeviceId.deviceId.toString(),
                RequestInterceptor.tag to Build.VERSION.RELEASE.toString(),
                "clientId" to DeviceId.deviceId,
                "locale" to String.format(
                    "%s-%s",
                    locale.language.lowercase(Locale.getDefault()),
                    locale.country.lowercase(Locale.getDefault())
                ),
                "referrer" to "${
                    PreferenceStore.instance.getString(
                        ConfigKeys.REFERRER,
                        ConfigKeys.DEFAULT_REFERRER
                    )
                }",
                "deviceType" to "Android",
                "deviceModel" to Build.MODEL,
                "deviceBrand" to Build.BRAND,
                "sdk" to "${Build.VERSION.SDK_INT}",
                "connection" to "close"
            )
        }
    }

    /**
     * 构建请求队列的参数
     * @param params 自己需要添加的参数
     * @param defaultParams 有默认值传入的也添加到参数队列中
     * @param custom 是否是完整的&a=b 或者 ?a=b 形式
     * @param ts 是否添加时间戳
     */
    fun buildQuery(
        params: MutableMap<String, String>,
        defaultParams: Map<String, String>? = UrlBuilder.defaultParams,
        custom: Boolean = true,
        ts: Boolean = true
    ): String {
        // Default entries are written into the caller's map and overwrite caller keys of the same
        // name; the caller's map is changed in place.
        defaultParams?.let { params.putAll(it) }
        if (ts) {
            params["ts"] = System.currentTimeMillis().toString()
        }
        val sb = StringBuilder();
        // custom gives a leading ? for a standalone query; otherwise a leading & is added for
        // appending to an existing query, but only when there are entries.
        if (custom) {
            sb.append("?")
        } else {
            if (params.size > 0) {
                sb.append("&")
            }
        }
        for (entry in params.entries) {
            val key = entry.key
            val value = entry.value
            // A blank value is skipped along with its key.
            if (value.isNotBlank()) {
                sb.append(key).append("=").append(URLEncoder.encode(value, "UTF-8")).append("&")
            }
        }
        // Drops the trailing '&', or the lone '?' when every value is blank. Example: {a=1, b=" "}
        // with custom gives "?a=1". With custom false and no entries there is nothing to drop.
        return sb.toString().dropLast(1)
    }


    fun buildProductUrl(url: String, skuModel: SkuModel, authorId: String = ""): String {
        val sb = StringBuilder()
        sb.append(url)
        // Uses & when the url already has a query, so fields are appended instead of starting a
        // second one.
        if (!url.contains("?")) {
            sb.append("?")
        } else {
            sb.append("&")
        }
        val map = mapOf(
            "productName" to skuModel.title.toString(),
            "productId" to skuModel.id.toString(),
            "oldPrice" to skuModel.oriPrice.toString(),
            "price" to skuModel.price.toString(),
            "authorId" to authorId
        )

        // Example: url shop/p, title Pen, id 7 and an empty authorId give
        // shop/p?productName=Pen&productId=7&oldPrice=…&price=…, with authorId left out.
        for (entry in map.entries) {
            val key = entry.key
            val value = entry.value
            if (value.toString().isNotBlank()) {
                sb.append(key).append("=").append(URLEncoder.encode(value.toString(), "UTF-8")).append("&")
            }
        }
        // Removes the final &; when every value is blank, it removes the separator added above
        // instead, leaving the url unchanged.
        return sb.toString().substring(0, sb.toString().length - 1)
    }
}
