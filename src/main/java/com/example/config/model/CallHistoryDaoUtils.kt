package com.example.config.model

import com.example.config.model.util.GreenDaoManager

/**
 * The local call history: one row per call, newest first.
 */
object CallHistoryDaoUtils {
    private val dao: CallHistoryDao
        get() = GreenDaoManager.getInstance().getmDaoSession().callHistoryDao

    /** Records a call with the girl, its kind (one of CallLabels) and its length in seconds. */
    @JvmStatic
    @JvmOverloads
    fun insertDaoUtils(girl: Girl, contentType: String, time: String = "0") {
        dao.insert(
            CallHistory(null, girl.authorId, listOf(girl), contentType, time, System.currentTimeMillis())
        )
    }

    /** Every recorded call, newest first. */
    @JvmStatic
    fun queryDaoUtils(): List<CallHistory> =
        dao.queryBuilder().orderDesc(CallHistoryDao.Properties.CreateTime).list()

    /** Forgets every call with this author. */
    @JvmStatic
    fun deleteDaoUtils(authorId: String) {
        dao.queryBuilder().where(CallHistoryDao.Properties.AuthorId.eq(authorId))
            .buildDelete().executeDeleteWithoutDetachingEntities()
        dao.detachAll()
    }
}
