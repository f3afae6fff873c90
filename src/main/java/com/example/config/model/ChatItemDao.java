/*
 * Maps ChatItem objects to and from rows of CHAT_ITEM for greenDAO. The nested Properties declare
 * the eighteen columns with their positions, and createTable writes them in the same order. The
 * two bindValues methods copy an entity into statement parameters one position higher, and the two
 * readEntity methods read the columns back starting at a cursor offset. Nullable object fields
 * become SQL NULL by being left unbound, primitives are always bound, and the two booleans travel
 * as 0 or 1. The id column is the SQLite row id and is copied into the entity after each insert.
 */
package com.example.config.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CHAT_ITEM", laid out as greenDAO's generator writes it.
 */
public class ChatItemDao extends AbstractDao<ChatItem, Long> {

    /**
     * Table name matching the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "CHAT_ITEM";

    /**
     * Properties of entity ChatItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor position and, plus one, the bind parameter; the true flag marks
         * the primary key stored in _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Primitive properties such as this one map to NOT NULL columns and are always bound.
         */
        public final static Property ChatId = new Property(1, int.class, "chatId", false, "CHAT_ID");
        public final static Property FromId = new Property(2, String.class, "fromId", false, "FROM_ID");
        public final static Property ToId = new Property(3, String.class, "toId", false, "TO_ID");
        public final static Property MsgType = new Property(4, String.class, "msgType", false, "MSG_TYPE");
        public final static Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public final static Property SendTime = new Property(6, long.class, "sendTime", false, "SEND_TIME");
        /**
         * Holds the author whose conversation owns the row, so a query on this column selects one
         * conversation.
         */
        public final static Property DbAuthorId = new Property(7, String.class, "dbAuthorId", false, "DB_AUTHOR_ID");
        public final static Property SendStatus = new Property(8, int.class, "sendStatus", false, "SEND_STATUS");
        public final static Property TranslateStr = new Property(9, String.class, "translateStr", false, "TRANSLATE_STR");
        /**
         * The column is named INDEX, an SQL keyword, which createTable quotes like every other
         * name.
         */
        public final static Property Index = new Property(10, Integer.class, "index", false, "INDEX");
        public final static Property LocalPath = new Property(11, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property LocalCoverPath = new Property(12, String.class, "localCoverPath", false, "LOCAL_COVER_PATH");
        /**
         * Typed boolean here but stored as INTEGER 0 or 1.
         */
        public final static Property SwitchStatus = new Property(13, boolean.class, "switchStatus", false, "SWITCH_STATUS");
        public final static Property HideTransBtn = new Property(14, boolean.class, "hideTransBtn", false, "HIDE_TRANS_BTN");
        public final static Property Locale = new Property(15, String.class, "locale", false, "LOCALE");
        public final static Property ReplyMsgId = new Property(16, String.class, "replyMsgId", false, "REPLY_MSG_ID");
        public final static Property ReplyMsgStr = new Property(17, String.class, "replyMsgStr", false, "REPLY_MSG_STR");
    }


    public ChatItemDao(DaoConfig config) {
        super(config);
    }

    public ChatItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing on an existing table, so it can run on
        // each open without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals and the cursor reads. The NOT NULL
        // columns are exactly those backed by primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CHAT_ID\" INTEGER NOT NULL ," + // 1: chatId
                "\"FROM_ID\" TEXT," + // 2: fromId
                "\"TO_ID\" TEXT," + // 3: toId
                "\"MSG_TYPE\" TEXT," + // 4: msgType
                "\"CONTENT\" TEXT," + // 5: content
                "\"SEND_TIME\" INTEGER NOT NULL ," + // 6: sendTime
                "\"DB_AUTHOR_ID\" TEXT," + // 7: dbAuthorId
                "\"SEND_STATUS\" INTEGER NOT NULL ," + // 8: sendStatus
                "\"TRANSLATE_STR\" TEXT," + // 9: translateStr
                "\"INDEX\" INTEGER," + // 10: index
                "\"LOCAL_PATH\" TEXT," + // 11: localPath
                "\"LOCAL_COVER_PATH\" TEXT," + // 12: localCoverPath
                "\"SWITCH_STATUS\" INTEGER NOT NULL ," + // 13: switchStatus
                "\"HIDE_TRANS_BTN\" INTEGER NOT NULL ," + // 14: hideTransBtn
                "\"LOCALE\" TEXT," + // 15: locale
                "\"REPLY_MSG_ID\" TEXT," + // 16: replyMsgId
                "\"REPLY_MSG_STR\" TEXT);"); // 17: replyMsgStr
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping an absent table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatItem entity) {
        // The statement object is reused, so clearing first makes every parameter skipped below
        // NULL rather than a leftover value from the last entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound so SQLite picks the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter 2 for ordinal 1: each bind index is the Property ordinal plus one.
        stmt.bindLong(2, entity.getChatId());

        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(3, fromId);
        }

        String toId = entity.getToId();
        if (toId != null) {
            stmt.bindString(4, toId);
        }

        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(5, msgType);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
        // Bound without a check because the field is a primitive, as with chatId and sendStatus,
        // matching their NOT NULL columns.
        stmt.bindLong(7, entity.getSendTime());

        String dbAuthorId = entity.getDbAuthorId();
        if (dbAuthorId != null) {
            stmt.bindString(8, dbAuthorId);
        }
        stmt.bindLong(9, entity.getSendStatus());

        String translateStr = entity.getTranslateStr();
        if (translateStr != null) {
            stmt.bindString(10, translateStr);
        }

        Integer index = entity.getIndex();
        if (index != null) {
            // The Integer is unboxed and widened to long; for example, 7 binds as 7L into the
            // INTEGER column.
            stmt.bindLong(11, index);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(12, localPath);
        }

        String localCoverPath = entity.getLocalCoverPath();
        if (localCoverPath != null) {
            stmt.bindString(13, localCoverPath);
        }
        // true binds 1 and false binds 0, and the readers turn any non-zero value back into true.
        stmt.bindLong(14, entity.getSwitchStatus() ? 1L: 0L);
        stmt.bindLong(15, entity.getHideTransBtn() ? 1L: 0L);

        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(16, locale);
        }

        String replyMsgId = entity.getReplyMsgId();
        if (replyMsgId != null) {
            stmt.bindString(17, replyMsgId);
        }

        // The last parameter, 18, matches the eighteenth column, REPLY_MSG_STR.
        String replyMsgStr = entity.getReplyMsgStr();
        if (replyMsgStr != null) {
            stmt.bindString(18, replyMsgStr);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatItem entity) {
        // Same steps as the DatabaseStatement version; any column added or moved must change both
        // methods alike.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getChatId());

        String fromId = entity.getFromId();
        if (fromId != null) {
            stmt.bindString(3, fromId);
        }

        String toId = entity.getToId();
        if (toId != null) {
            stmt.bindString(4, toId);
        }

        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(5, msgType);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(6, content);
        }
        stmt.bindLong(7, entity.getSendTime());

        String dbAuthorId = entity.getDbAuthorId();
        if (dbAuthorId != null) {
            stmt.bindString(8, dbAuthorId);
        }
        stmt.bindLong(9, entity.getSendStatus());

        String translateStr = entity.getTranslateStr();
        if (translateStr != null) {
            stmt.bindString(10, translateStr);
        }

        Integer index = entity.getIndex();
        if (index != null) {
            stmt.bindLong(11, index);
        }

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(12, localPath);
        }

        String localCoverPath = entity.getLocalCoverPath();
        if (localCoverPath != null) {
            stmt.bindString(13, localCoverPath);
        }
        stmt.bindLong(14, entity.getSwitchStatus() ? 1L: 0L);
        stmt.bindLong(15, entity.getHideTransBtn() ? 1L: 0L);

        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(16, locale);
        }

        String replyMsgId = entity.getReplyMsgId();
        if (replyMsgId != null) {
            stmt.bindString(17, replyMsgId);
        }

        String replyMsgStr = entity.getReplyMsgStr();
        if (replyMsgStr != null) {
            stmt.bindString(18, replyMsgStr);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this table's first column in the cursor, so the key sits at
        // offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ChatItem readEntity(Cursor cursor, int offset) {
        // Builds through the full ChatItem constructor, whose argument order must equal the column
        // order. Nullable columns are tested with isNull so NULL stays null, and primitive columns
        // are read directly. Booleans come from getShort, so a stored 1 reads as true and 0 as
        // false.
        ChatItem entity = new ChatItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // chatId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fromId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // toId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // msgType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // content
            cursor.getLong(offset + 6), // sendTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // dbAuthorId
            cursor.getInt(offset + 8), // sendStatus
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // translateStr
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // index
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // localPath
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // localCoverPath
            cursor.getShort(offset + 13) != 0, // switchStatus
            cursor.getShort(offset + 14) != 0, // hideTransBtn
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // locale
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // replyMsgId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // replyMsgStr
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ChatItem entity, int offset) {
        // Refills an existing ChatItem in place with the same conversions as the constructing
        // readEntity; the transient contentModel and feedbackNode are left as they were.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChatId(cursor.getInt(offset + 1));
        entity.setFromId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setToId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMsgType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setContent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSendTime(cursor.getLong(offset + 6));
        entity.setDbAuthorId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSendStatus(cursor.getInt(offset + 8));
        entity.setTranslateStr(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // A NULL index stays null rather than turning into 0.
        entity.setIndex(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setLocalPath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLocalCoverPath(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // Any non-zero stored value reads as true.
        entity.setSwitchStatus(cursor.getShort(offset + 13) != 0);
        entity.setHideTransBtn(cursor.getShort(offset + 14) != 0);
        entity.setLocale(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setReplyMsgId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setReplyMsgStr(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
     }

    @Override
    protected final Long updateKeyAfterInsert(ChatItem entity, long rowId) {
        // Stores the row id SQLite assigned, so the new message has a key, and ChatItem now
        // compares and sorts it by that id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ChatItem entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChatItem entity) {
        // An entity without an id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO write field changes back to an existing row with update.
        return true;
    }

}
