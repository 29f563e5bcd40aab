package com.synoria.map.adapters;

/**
 * Hears a user's nickname and avatar url once they are known (Tools.fillUserInfo).
 */
public interface SetUserInfoCallBack {
    void setUserInfo(String userName, String photoUrl, long userId);
}
