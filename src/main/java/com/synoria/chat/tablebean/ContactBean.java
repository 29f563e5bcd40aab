package com.synoria.chat.tablebean;

import java.io.Serializable;

/**
 * A contact in a user's chat roster (table row): whose roster it is in (ownerId), who it is
 * (userId; 0 with the room name in city for a group chat), how it shows, and two permission JSON
 * texts: what the contact allows the owner (permission) and what the owner allows the contact
 * (permissionToRoster). "default" or null means nothing was set. Two beans are equal when they
 * name the same user in the same roster.
 */
public class ContactBean implements Serializable {
    private int id;
    private long userId;
    private long ownerId;
    private String nickName;
    private String avatarUrl;
    private String city;
    /** 0 a friend, another value a group chat. */
    private int type;
    private String permission;
    private String permissionToRoster;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCity() {
        return city;
    }

    public int getType() {
        return type;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getPermissionToRoster() {
        return permissionToRoster;
    }

    public void setPermissionToRoster(String permissionToRoster) {
        this.permissionToRoster = permissionToRoster;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ContactBean)) {
            return false;
        }
        ContactBean other = (ContactBean) o;
        return userId == other.userId && ownerId == other.ownerId;
    }

    @Override
    public int hashCode() {
        return (int) (userId ^ (userId >>> 32)) * 31 + (int) (ownerId ^ (ownerId >>> 32));
    }
}
