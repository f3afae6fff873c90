package com.example.config.model.util

import android.content.Context
import com.example.config.ActivityTracker
import com.example.config.model.DaoMaster
import com.example.config.model.DaoSession

/**
 * Opens the app's greenDAO database on first use, with the application context that
 * ActivityTracker holds, and hands out its one session.
 */
class GreenDaoManager private constructor(context: Context) {
    private val mDaoMaster: DaoMaster =
        DaoMaster(DaoMaster.DevOpenHelper(context, DB_NAME).writableDb)
    val mDaoSession: DaoSession = mDaoMaster.newSession()

    fun getmDaoSession(): DaoSession = mDaoSession

    companion object {
        private const val DB_NAME = "app_local.db"

        @Volatile
        private var instance: GreenDaoManager? = null

        @JvmStatic
        fun getInstance(): GreenDaoManager =
            instance ?: synchronized(this) {
                instance ?: GreenDaoManager(ActivityTracker.getAppContext()).also { instance = it }
            }
    }
}
