package com.example.config.model.util

import android.content.Context
import com.example.config.model.DaoMaster
import com.example.config.model.DaoSession

/**
 * Opens the app's greenDAO database on first use and hands out its one session.
 * The application calls init with its context once, before the first getInstance.
 */
class GreenDaoManager private constructor(context: Context) {
    private val mDaoMaster: DaoMaster =
        DaoMaster(DaoMaster.DevOpenHelper(context, DB_NAME).writableDb)
    val mDaoSession: DaoSession = mDaoMaster.newSession()

    fun getmDaoSession(): DaoSession = mDaoSession

    companion object {
        private const val DB_NAME = "app_local.db"

        private lateinit var appContext: Context

        @Volatile
        private var instance: GreenDaoManager? = null

        @JvmStatic
        fun init(context: Context) {
            appContext = context.applicationContext ?: context
        }

        @JvmStatic
        fun getInstance(): GreenDaoManager =
            instance ?: synchronized(this) {
                instance ?: GreenDaoManager(appContext).also { instance = it }
            }
    }
}
