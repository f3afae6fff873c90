package com.example.config.stats

import com.google.gson.JsonParser
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.io.IOException
import java.lang.reflect.Type

/**
 * Reads a result envelope {code, msg, data}: code 0 gives data as the declared type, any other
 * code fails the call with msg. Retrofit asks it only for types that the converters added before
 * it decline.
 */
class ResultConverterFactory : Converter.Factory() {

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        return Converter<ResponseBody, Any?> { body ->
            body.use {
                val result = JsonParser.parseString(it.string()).asJsonObject
                val code = result.get("code")?.asInt ?: 0
                if (code != 0) {
                    throw IOException(result.get("msg")?.asString ?: "code $code")
                }
                GsonProvider.getGson().fromJson<Any?>(result.get("data"), type)
            }
        }
    }
}
