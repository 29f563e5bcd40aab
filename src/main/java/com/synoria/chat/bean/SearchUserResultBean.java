/*
 * Holds one user from the server's search answer read in ContactLogic.searchUsers; with no
 * setters, its fields are only filled when that answer is read.
 */
package com.synoria.chat.bean;

import java.io.Serializable;

/**
 * A chat user found by a nickname search.
 */
public class SearchUserResultBean implements Serializable {
    private long userId;
    private String nickName;
    private String avatarUrl;

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
