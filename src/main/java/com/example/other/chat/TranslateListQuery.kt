/*
 * Returns all rows from the adapter's translateDao whose MsgMd5 equals s, built and run through a
 * query builder.
 */
package com.example.other.chat

import com.example.config.model.translate.TranslateCacheModelDao

internal val queryFilteredMessages = { adapter: ChatAdapter, s: String ->
    adapter.translateDao.queryBuilder().run {
        where(TranslateCacheModelDao.Properties.MsgMd5.eq(s))
        list()
    }
}
