package com.example.config

/*
 * Names under which callers reach the one preferences store, SpUtils (MMKV through the
 * SharedPreferences interface). Each is the same class, not a copy.
 */
typealias SpUtil = SpUtils

typealias CacheUtils = SpUtils

typealias CacheStore = SpUtils

typealias SharedPreferenceUtil = SpUtils

typealias PreferenceStore = SpUtils
