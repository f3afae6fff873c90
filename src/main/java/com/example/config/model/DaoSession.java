/*
 * Gives one caller the five DAOs, sharing one database and one identity scope type. The
 * constructor copies each DaoConfig that DaoMaster registered, sets that copy's identity scope,
 * builds the DAO on it and registers the DAO under its entity class. The getters hand the DAOs
 * out, and clear empties their entity caches.
 */
package com.example.config.model;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.example.config.model.translate.TranslateCacheModel;
import com.example.config.model.translate.TranslateCacheModelDao;

/**
 * Session of DAOs, laid out as greenDAO's generator writes it.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig authorCacheDaoConfig;
    private final DaoConfig callHistoryDaoConfig;
    private final DaoConfig chatItemDaoConfig;
    private final DaoConfig userChatInfoDaoConfig;
    private final DaoConfig translateCacheModelDaoConfig;

    private final AuthorCacheDao authorCacheDao;
    private final CallHistoryDao callHistoryDao;
    private final ChatItemDao chatItemDao;
    private final UserChatInfoDao userChatInfoDao;
    private final TranslateCacheModelDao translateCacheModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The config is cloned so this session's identity scope is its own. A class that DaoMaster
        // did not register makes get return null, and this line throws.
        authorCacheDaoConfig = daoConfigMap.get(AuthorCacheDao.class).clone();
        // With IdentityScopeType.Session, loaded entities are cached by key, so two loads of the
        // same row return one object. With None, each load builds a new object.
        authorCacheDaoConfig.initIdentityScope(type);

        callHistoryDaoConfig = daoConfigMap.get(CallHistoryDao.class).clone();
        callHistoryDaoConfig.initIdentityScope(type);

        chatItemDaoConfig = daoConfigMap.get(ChatItemDao.class).clone();
        chatItemDaoConfig.initIdentityScope(type);

        userChatInfoDaoConfig = daoConfigMap.get(UserChatInfoDao.class).clone();
        userChatInfoDaoConfig.initIdentityScope(type);

        translateCacheModelDaoConfig = daoConfigMap.get(TranslateCacheModelDao.class).clone();
        translateCacheModelDaoConfig.initIdentityScope(type);

        authorCacheDao = new AuthorCacheDao(authorCacheDaoConfig, this);
        callHistoryDao = new CallHistoryDao(callHistoryDaoConfig, this);
        chatItemDao = new ChatItemDao(chatItemDaoConfig, this);
        userChatInfoDao = new UserChatInfoDao(userChatInfoDaoConfig, this);
        translateCacheModelDao = new TranslateCacheModelDao(translateCacheModelDaoConfig, this);

        // Maps each entity class to its DAO, so the session's generic calls such as insert(entity)
        // find the right DAO from the entity's class.
        registerDao(AuthorCache.class, authorCacheDao);
        registerDao(CallHistory.class, callHistoryDao);
        registerDao(ChatItem.class, chatItemDao);
        registerDao(UserChatInfo.class, userChatInfoDao);
        registerDao(TranslateCacheModel.class, translateCacheModelDao);
    }
    
    public void clear() {
        // Only the in-memory caches are emptied. Rows in the database stay, and later loads read
        // them afresh.
        authorCacheDaoConfig.clearIdentityScope();
        callHistoryDaoConfig.clearIdentityScope();
        chatItemDaoConfig.clearIdentityScope();
        userChatInfoDaoConfig.clearIdentityScope();
        translateCacheModelDaoConfig.clearIdentityScope();
    }

    public AuthorCacheDao getAuthorCacheDao() {
        return authorCacheDao;
    }

    public CallHistoryDao getCallHistoryDao() {
        return callHistoryDao;
    }

    public ChatItemDao getChatItemDao() {
        return chatItemDao;
    }

    public UserChatInfoDao getUserChatInfoDao() {
        return userChatInfoDao;
    }

    public TranslateCacheModelDao getTranslateCacheModelDao() {
        return translateCacheModelDao;
    }

}
