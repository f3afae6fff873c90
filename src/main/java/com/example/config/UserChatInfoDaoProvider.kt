/*
 * Returns the UserChatInfoDao from the shared DAO session each time it is invoked, without caching
 * it here.
 */
package com.example.config

import com.example.config.model.UserChatInfoDao
import com.example.config.model.util.GreenDaoManager

object UserChatInfoDaoProvider : Function0<UserChatInfoDao> {
    override fun invoke(): UserChatInfoDao =
        GreenDaoManager.getInstance().getmDaoSession().getUserChatInfoDao()
}
