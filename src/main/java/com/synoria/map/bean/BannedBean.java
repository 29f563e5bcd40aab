package com.synoria.map.bean;

import java.io.Serializable;

/**
 * A user the current user has blocked, as the server lists them (Gson, by these field names).
 */
public class BannedBean implements Serializable {
    private long userId;
    private String nickName;
    private String imageUrl;

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
