package com.synoria.taxi.bean;

/**
 * The taxi screens' name for a user account; the account is com.synoria.booking.login.beans.UserInfoBean.
 */
public class UserInfoBean extends com.synoria.booking.login.beans.UserInfoBean {
}
