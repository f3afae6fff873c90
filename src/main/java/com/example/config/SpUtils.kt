/*
 * Key-value store wrapper backed by MMKV instances, which are used through the SharedPreferences
 * interface. The companion keeps one instance per store name in a ConcurrentHashMap, and every
 * default accessor resolves to the store named "spUtils". The typed and generic put methods
 * delegate to the *2 methods, which choose between synchronous commit and asynchronous apply.
 * Lists and arbitrary objects are stored as Gson JSON strings, and getList reads lists back.
 */
package com.example.config

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.tencent.mmkv.MMKV
import java.util.concurrent.ConcurrentHashMap

@SuppressLint("ApplySharedPref")
class SpUtils private constructor(name: String, mode: Int) {

    //SharedPreferences对象
    private var prefs: SharedPreferences? = null

    //初始化
    init {
        prefs = MMKV.mmkvWithID(name, mode)
    }

    /**
     * 获得Int数据
     */
    fun getInt(key: String,def :Int = 0): Int {
        return prefs!!.getInt(key, def)
    }

    /**
     * 获得String数据, 默认为空
     */
    fun getString(key: String, defaultValue: String = ""): String? {
        return prefs!!.getString(key, defaultValue)
    }

    /**
     * 获得Long数据, 默认为-1
     */
    fun getLong(key: String,def :Long=-1): Long {
        return prefs!!.getLong(key, def)
    }

    /**
     * 获得Boolean数据, 默认为false
     */
    fun getBoolean(key: String,defValue :Boolean=false): Boolean {
        return prefs!!.getBoolean(key, defValue)
    }

    /**
     * 写入Int数据到SharedPreferences文件, isCommit为true时同步提交, 否则异步写入
     */
    fun putInt2(key: String, t: Int,isCommit: Boolean=false) {
        if (isCommit) {
            prefs!!.edit().putInt(key, t).commit()
        } else {
            prefs!!.edit().putInt(key, t).apply()
        }
    }

    /**
     * 写入String数据到SharedPreferences文件, isCommit为true时同步提交, 否则异步写入
     */
    fun putString2(key: String, value: String,isCommit: Boolean=false) {
        if (isCommit) {
            prefs!!.edit().putString(key, value).commit()
        } else {
            prefs!!.edit().putString(key, value).apply()
        }
    }

    /**
     * 写入Long数据到SharedPreferences文件, isCommit为true时同步提交, 否则异步写入
     */
    fun putLong2(key: String, t: Long,isCommit: Boolean=false) {
        if (isCommit) {
            prefs!!.edit().putLong(key, t).commit()
        } else {
            prefs!!.edit().putLong(key, t).apply()
        }
    }

    /**
     * 写入Boolean数据到SharedPreferences文件, isCommit为true时同步提交, 否则异步写入
     */
    fun putBoolean2(key: String, t: Boolean,isCommit: Boolean=false) {
        if (isCommit) {
            prefs!!.edit().putBoolean(key, t).commit()
        } else {
            prefs!!.edit().putBoolean(key, t).apply()
        }
    }

    /**
     * Same as putInt2 etc., named as most callers write them; each writes asynchronously.
     */
    fun putInt(key: String, value: Int) = putInt2(key, value)

    /**
     * Any Number is truncated to Long by toLong(), so 2.9 is stored as 2.
     */
    fun putLong(key: String, value: Number) = putLong2(key, value.toLong())

    fun putBoolean(key: String, value: Boolean) = putBoolean2(key, value)

    /**
     * A null value is stored as an empty string rather than removing the key, so contains() stays
     * true afterwards.
     */
    fun putString(key: String, value: String?) = putString2(key, value ?: "")

    fun setStringData(key: String, value: String?) = putString2(key, value ?: "")

    /**
     * Writes a value of any supported type: Int, Long, Boolean, Float or String; anything else is
     * written as its Gson JSON.
     */
    fun put(key: String, value: Any?, isCommit: Boolean = false) {
        when (value) {
            is Int -> putInt2(key, value, isCommit)
            is Long -> putLong2(key, value, isCommit)
            is Boolean -> putBoolean2(key, value, isCommit)
            is Float -> if (isCommit) prefs!!.edit().putFloat(key, value).commit() else prefs!!.edit().putFloat(key, value).apply()
            is String -> putString2(key, value, isCommit)
            // A null value removes the key instead of storing anything, and that removal is always
            // asynchronous whatever isCommit says.
            null -> remove(key)
            else -> putString2(key, Gson().toJson(value), isCommit)
        }
    }

    fun remove(key: String) {
        // Removal always uses apply(), with no synchronous option.
        prefs!!.edit().remove(key).apply()
    }

    fun contains(key: String): Boolean = prefs!!.contains(key)

    fun <T> getList(key: String?, clazz: Class<T>?): List<T> {
        val list: MutableList<T> = ArrayList()
        // A missing key reads as null and an empty string as empty; both yield an empty list,
        // which is how putList's "" marker for an empty list reads back.
        val listString = prefs?.getString(key, null)
        if (TextUtils.isEmpty(listString)) {
            return list
        }
        val gson = Gson()
        // The stored text must be a JSON array, since any other JSON makes asJsonArray throw; each
        // element is then mapped to clazz by Gson.
        val array = JsonParser().parse(listString).asJsonArray
        for (elem in array) {
            val bean = gson.fromJson(elem, clazz)
            list.add(bean)
        }
        return list
    }

    fun <T> putList(key: String?, t: List<T>?,isCommit: Boolean = false) {
        prefs!!.edit()
        // Only a non-empty list is serialized; null and empty lists are both stored as "", so
        // getList returns an empty list for either.
        if (t != null && t.isNotEmpty()) {
            val gson = Gson()
            val result = gson.toJson(t)
            if (isCommit) {
                prefs!!.edit().putString(key, result).commit()
            } else {
                prefs!!.edit().putString(key, result).apply()
            }
            return
        }
        if (isCommit) {
            prefs!!.edit().putString(key, "").commit()
        } else {
            prefs!!.edit().putString(key, "").apply()
        }
    }

    //单例的多个SharedPreferences: 每个name对应一个实例
    companion object {
        /**
         * Keyed by the resolved store name, so "" and "   " share the "spUtils" entry.
         */
        private val cache = ConcurrentHashMap<String,SpUtils>()

        /**
         * The one default instance; every name below returns it.
         */
        @get:JvmName("defaultInstanceValue")
        val defaultInstance: SpUtils
            get() = getInstance("")

        val instance: SpUtils
            get() = defaultInstance

        /**
         * The JVM getter is renamed because the default name getInstances would clash with the
         * getInstances() function below; defaultInstance is renamed for the same reason, against
         * getDefaultInstance().
         */
        @get:JvmName("instancesValue")
        val instances: SpUtils
            get() = defaultInstance

        val obtain: SpUtils
            get() = defaultInstance

        /**
         * This companion under the paths some callers write (CacheUtils.store.instance,
         * CacheUtils.CacheStore.getInstances()).
         */
        val store: Companion
            get() = this

        /**
         * Another name for the companion, like store; the suppression only silences the naming
         * inspection for a capitalized property.
         */
        @Suppress("PropertyName")
        val CacheStore: Companion
            get() = this

        fun instance(): SpUtils = defaultInstance

        fun getInstances(): SpUtils = defaultInstance

        fun getDefault(): SpUtils = defaultInstance

        fun getDefaultInstance(): SpUtils = defaultInstance

        fun getCache(spName: String): SpUtils = getInstance(spName)

        fun getInstance(spName: String = "", mode: Int = Context.MODE_PRIVATE): SpUtils {
            // 空白名称使用默认名 "spUtils"
            val name = if (isSpace(spName)) "spUtils" else spName
            // The mode argument only matters when a name is first created; later calls for that
            // name with another mode get the existing instance.
            var spUtils = cache[name]
            if (spUtils == null) {
                spUtils = SpUtils(name, mode)
                cache[name] = spUtils
            }
            return spUtils
        }

        private fun isSpace(s: String?): Boolean {
            // Null, empty and all-whitespace names all count as blank and map to the default
            // store.
            if (s == null) {
                return true
            }
            for (i in 0 until s.length) {
                if (!Character.isWhitespace(s[i])) {
                    return false
                }
            }
            return true
        }
    }

}
