/*
 * Holds one cached translation as a greenDAO entity. TranslateCacheModelDao maps each field to a
 * column, and the no-argument constructor plus the setters let an existing instance be refilled
 * from a cursor.
 */
package com.example.config.model.translate;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A cached translation: the original text, its hash (the lookup key) and the translated text,
 * kept in the TRANSLATE_CACHE_MODEL table (TranslateCacheModelDao).
 */
@Entity
public class TranslateCacheModel {
    /**
     * Null until the row is inserted. greenDAO then writes the new row id back through setId, and
     * a non-null id is what marks the entity as already stored.
     */
    @Id
    private Long id;
    private String msg;
    private String msgMd5;
    private String translateStr;

    public TranslateCacheModel(Long id, String msg, String msgMd5, String translateStr) {
        this.id = id;
        this.msg = msg;
        this.msgMd5 = msgMd5;
        this.translateStr = translateStr;
    }

    public TranslateCacheModel() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsgMd5() {
        return this.msgMd5;
    }

    public void setMsgMd5(String msgMd5) {
        this.msgMd5 = msgMd5;
    }

    public String getTranslateStr() {
        return this.translateStr;
    }

    public void setTranslateStr(String translateStr) {
        this.translateStr = translateStr;
    }
}
