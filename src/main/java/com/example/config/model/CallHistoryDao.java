/*
 * Translates CallHistory objects to and from CALL_HISTORY rows for greenDAO. Properties names each
 * column with its position, createTable and dropTable manage the schema, bindValues copies an
 * entity into statement parameters, and the readEntity methods rebuild an entity from a cursor
 * row. All of these share one column order, id to createTime. Positions 0 to 5 in Properties, the
 * CREATE TABLE text and the cursor reads must agree, and bound parameters use the same order
 * shifted by one. The girls list crosses this boundary only through girlsConverter.
 */
package com.example.config.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

/**
 * DAO for table "CALL_HISTORY", laid out as greenDAO's generator writes it.
 */
public class CallHistoryDao extends AbstractDao<CallHistory, Long> {

    public static final String TABLENAME = "CALL_HISTORY";

    /**
     * Properties of entity CallHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column position used by cursor reads; Girls is typed String because
         * the column holds the converter's JSON, not the list.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AuthorId = new Property(1, String.class, "authorId", false, "AUTHOR_ID");
        public final static Property Girls = new Property(2, String.class, "girls", false, "GIRLS");
        public final static Property ContentType = new Property(3, String.class, "contentType", false, "CONTENT_TYPE");
        public final static Property Time = new Property(4, String.class, "time", false, "TIME");
        public final static Property CreateTime = new Property(5, long.class, "createTime", false, "CREATE_TIME");
    }

    /**
     * One converter serves both bindValues and readEntity, so the JSON form written is the form
     * read back.
     */
    private final CallHistory.GirlListConverter girlsConverter = new CallHistory.GirlListConverter();

    public CallHistoryDao(DaoConfig config) {
        super(config);
    }

    public CallHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id as INTEGER PRIMARY KEY is the SQLite row id, so an insert with the id unbound gets a
        // fresh one; CREATE_TIME is NOT NULL because the field is a primitive long.
        db.execSQL("CREATE TABLE " + constraint + "\"CALL_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AUTHOR_ID\" TEXT," + // 1: authorId
                "\"GIRLS\" TEXT," + // 2: girls
                "\"CONTENT_TYPE\" TEXT," + // 3: contentType
                "\"TIME\" TEXT," + // 4: time
                "\"CREATE_TIME\" INTEGER NOT NULL);"); // 5: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping an absent table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CALL_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CallHistory entity) {
        // Statements are reused between entities; clearing first turns every parameter left
        // unbound below into NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameter numbers start at 1, one above the Property ordinal; a null id is left
            // unbound so SQLite assigns the key.
            stmt.bindLong(1, id);
        }

        String authorId = entity.getAuthorId();
        if (authorId != null) {
            stmt.bindString(2, authorId);
        }

        List<Girl> girls = entity.getGirls();
        if (girls != null) {
            stmt.bindString(3, girlsConverter.convertToDatabaseValue(girls));
        }

        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(4, contentType);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
        // Bound without a null check because the primitive always has a value, matching the NOT
        // NULL column.
        stmt.bindLong(6, entity.getCreateTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CallHistory entity) {
        // Same steps as the DatabaseStatement version above; a change to one needs the same change
        // to the other.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String authorId = entity.getAuthorId();
        if (authorId != null) {
            stmt.bindString(2, authorId);
        }

        List<Girl> girls = entity.getGirls();
        if (girls != null) {
            stmt.bindString(3, girlsConverter.convertToDatabaseValue(girls));
        }

        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(4, contentType);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }
        stmt.bindLong(6, entity.getCreateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor, so column n is read at offset
        // + n.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CallHistory readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull so NULL becomes null rather than a value;
        // GIRLS text passes through the converter, and createTime is read unguarded because its
        // column is NOT NULL.
        CallHistory entity = new CallHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // authorId
            cursor.isNull(offset + 2) ? null : girlsConverter.convertToEntityProperty(cursor.getString(offset + 2)), // girls
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // contentType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // time
            cursor.getLong(offset + 5) // createTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CallHistory entity, int offset) {
        // Refills an existing entity in place from the same columns, with the same conversions.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAuthorId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGirls(cursor.isNull(offset + 2) ? null : girlsConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setContentType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreateTime(cursor.getLong(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(CallHistory entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so it has a key for later updates or
        // deletes.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CallHistory entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CallHistory entity) {
        // An entity whose id is null counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write changed fields back with update.
        return true;
    }

}
