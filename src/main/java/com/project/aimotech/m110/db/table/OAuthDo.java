/*
 * Room entity for one stored token set: the access token is the primary key, so each access token
 * has at most one row, along with its refresh token and expiry value. The class only stores the
 * expiry and never interprets it.
 */
package com.project.aimotech.m110.db.table;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "oauth")
public class OAuthDo {

    /**
     * Room requires a non-null primary key, hence the annotation on the field, the constructor
     * parameter and the getter.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "AccessToken")
    private String accessToken;
    @ColumnInfo(name = "RefreshToken")
    private String refreshToken;
    @ColumnInfo(name = "Expires")
    private long expires;

    /**
     * Parameter names match the field names so Room can build rows through this constructor.
     */
    public OAuthDo(@NonNull String accessToken, String refreshToken, long expires) {
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        this.expires = expires;
    }

    @NonNull
    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpires() {
        return expires;
    }
}
