/*
 * Holds one call-history record and maps it to a database row. greenDAO reads and writes the plain
 * fields directly. The girls list goes through the nested GirlListConverter, which turns it into
 * one JSON string on write and back into an ArrayList on read. Records are created with a null id
 * and receive the row id after insert.
 */
package com.example.config.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.greendao.annotation.Convert;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * One call in the local call history: the author called, what kind of call it was (contentType,
 * one of CallLabels) and how long it lasted in seconds, kept in the CALL_HISTORY table
 * (CallHistoryDao).
 */
@Entity
public class CallHistory {
    /**
     * Stays null until the record is inserted, after which CallHistoryDao.updateKeyAfterInsert
     * writes the new row id here.
     */
    @Id
    private Long id;
    private String authorId;
    @Convert(converter = GirlListConverter.class, columnType = String.class)
    private List<Girl> girls;
    private String contentType;
    private String time;
    /**
     * Set by CallHistoryDaoUtils to the current time in milliseconds when the call is recorded;
     * its query lists records newest first by this value.
     */
    private long createTime;

    public CallHistory(Long id, String authorId, List<Girl> girls, String contentType, String time, long createTime) {
        this.id = id;
        this.authorId = authorId;
        this.girls = girls;
        this.contentType = contentType;
        this.time = time;
        this.createTime = createTime;
    }

    public CallHistory() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAuthorId() {
        return this.authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public List<Girl> getGirls() {
        return this.girls;
    }

    public void setGirls(List<Girl> girls) {
        this.girls = girls;
    }

    public String getContentType() {
        return this.contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /** Stores the girls as one JSON text column. */
    public static class GirlListConverter implements PropertyConverter<List<Girl>, String> {
        private final Gson gson = new Gson();

        @Override
        public List<Girl> convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            // The TypeToken keeps the element type that erasure would drop, so Gson builds Girl
            // objects rather than generic maps; a stored JSON array of two girls comes back as an
            // ArrayList of two.
            return gson.fromJson(databaseValue, new TypeToken<ArrayList<Girl>>() {}.getType());
        }

        @Override
        public String convertToDatabaseValue(List<Girl> entityProperty) {
            // A null list stays null so the column holds NULL, while an empty list becomes the
            // text [].
            return entityProperty == null ? null : gson.toJson(entityProperty);
        }
    }
}
