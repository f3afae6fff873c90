/*
 * Holds one database row: a Long key and a list of strings that greenDAO stores through the nested
 * converter as a single JSON text column. Writes turn the list into a JSON array and reads parse
 * it back, with null passing through unchanged both ways. UserChatInfoDao calls this converter on
 * every bind and read.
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
 * The user's free-message record: fe_data holds one author id for each free message already
 * spent on that author. Kept in the USER_CHAT_INFO table (UserChatInfoDao).
 */
@Entity
public class UserChatInfo {
    /**
     * Left null on a new entity so SQLite assigns the key on insert; the DAO then writes that key
     * back here.
     */
    @Id
    private Long id;
    @Convert(converter = StringListConverter.class, columnType = String.class)
    private List<String> fe_data;

    /**
     * readEntity builds entities with this constructor and keeps the list object it is given.
     */
    public UserChatInfo(Long id, List<String> fe_data) {
        this.id = id;
        this.fe_data = fe_data;
    }

    public UserChatInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public List<String> getFe_data() {
        return this.fe_data;
    }

    public void setFe_data(List<String> fe_data) {
        this.fe_data = fe_data;
    }

    /** Stores the list as one JSON text column. */
    public static class StringListConverter implements PropertyConverter<List<String>, String> {
        /**
         * The DAO keeps a single converter, so all its reads and writes use this one Gson.
         */
        private final Gson gson = new Gson();

        @Override
        public List<String> convertToEntityProperty(String databaseValue) {
            if (databaseValue == null) {
                return null;
            }
            // The TypeToken carries the element type at runtime, so the text ["a","b"] becomes an
            // ArrayList of two strings.
            return gson.fromJson(databaseValue, new TypeToken<ArrayList<String>>() {}.getType());
        }

        @Override
        public String convertToDatabaseValue(List<String> entityProperty) {
            // An empty list is stored as [] rather than null, so it reads back as an empty list.
            return entityProperty == null ? null : gson.toJson(entityProperty);
        }
    }
}
