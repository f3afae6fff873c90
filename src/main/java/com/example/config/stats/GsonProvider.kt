/*
 * Builds one lenient Gson on first use and reuses it, with a deserializer that picks a concrete
 * detail class from each JSON object's "__typename" field. When DetailModel is requested, the
 * deserializer reads that field and parses the same element again. It uses getGson() for
 * VideoDetailModel or PicSlideCarDetailModel, and the Gson held by CommonConfig for plain
 * DetailModel.
 */
package com.example.config.stats

import android.text.TextUtils
import com.example.config.CommonConfig
import com.example.config.model.DetailModel
import com.example.config.model.PicSlideCarDetailModel
import com.example.config.model.VideoDetailModel
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

object GsonProvider {
    /**
     * Null until the first getGson call, then built once and returned on every later call.
     */
    private var gson: Gson? = null

    fun getGson(): Gson {
        if (gson == null) {
            val gsonBuilder = GsonBuilder()
            // Lenient parsing accepts JSON that strict mode rejects, such as unquoted names or
            // single-quoted strings.
            gsonBuilder.setLenient()
            // Bound to DetailModel's own type, so Gson calls this deserializer whenever
            // DetailModel itself is the requested type.
            gsonBuilder.registerTypeAdapter(TypeToken.get(DetailModel::class.java).type, DetailDeserializer())

            gson = gsonBuilder.create()
        }

        return gson!!
    }

    /**
     * 详情反序列化器
     * 只适用于反序列化DetailModel的子类
     */
    class DetailDeserializer : JsonDeserializer<DetailModel> {

        override fun deserialize(
            json: JsonElement?, type: Type,
            context: JsonDeserializationContext
        ): DetailModel? {
            var detailModel: DetailModel? = null
            if (json != null) {
                // The type tag alone decides which class the element is parsed into.
                val typeName = json.asJsonObject["__typename"].asString
                var targetClass: Class<*>? = DetailModel::class.java

                // A null or empty tag skips the switch and falls back to plain DetailModel, the
                // same as "GraphImage" and unknown tags.
                if (!TextUtils.isEmpty(typeName) && typeName != null) {
                    when (typeName) {
                        "GraphVideo" -> {
                            targetClass = VideoDetailModel::class.java
                            detailModel = getGson().fromJson(json, targetClass!!) as VideoDetailModel
                        }
                        "GraphSidecar" -> {
                            targetClass = PicSlideCarDetailModel::class.java
                            detailModel =
                                getGson().fromJson(json, targetClass!!) as PicSlideCarDetailModel
                        }
                        "GraphImage" -> detailModel =
                            CommonConfig.getInstance().gson!!.fromJson(json, targetClass!!) as DetailModel
                        else -> detailModel =
                            CommonConfig.getInstance().gson!!.fromJson(json, targetClass!!) as DetailModel
                    }
                } else {
                    detailModel =
                        CommonConfig.getInstance().gson!!.fromJson(json, targetClass!!) as DetailModel
                }
            }
            // Null only when the incoming element is null.
            return detailModel
        }
    }


}
