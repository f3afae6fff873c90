package com.example.config.stats

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken

/**
 * The type adapter factory of the activity tracker's Gson: it adapts no type itself, so Gson's
 * own adapters read and write every value.
 */
class NoOpTypeAdapterFactory<T> : TypeAdapterFactory {
    override fun <R : Any?> create(gson: Gson, type: TypeToken<R>): TypeAdapter<R>? = null
}
