package com.example.config.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * The last avatar url that loaded for an author, with the local file it was saved to, kept in
 * the AUTHOR_CACHE table (AuthorCacheDao).
 */
@Entity
public class AuthorCache {
    @Id
    private Long id;
    private String authorId;
    private String url;
    private String path;
    private long updateTime;

    public AuthorCache(Long id, String authorId, String url, String path, long updateTime) {
        this.id = id;
        this.authorId = authorId;
        this.url = url;
        this.path = path;
        this.updateTime = updateTime;
    }

    public AuthorCache() {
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

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
