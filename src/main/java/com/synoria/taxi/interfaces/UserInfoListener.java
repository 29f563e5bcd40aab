package com.synoria.taxi.interfaces;

/**
 * Receives a user's account (a UserInfoBean), or null when it could not be had.
 */
public interface UserInfoListener {
    void getUserInfo(Object object);
}
