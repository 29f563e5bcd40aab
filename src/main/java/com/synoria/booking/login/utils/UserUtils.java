package com.synoria.booking.login.utils;

import com.synoria.utils.SettingUtil;

/**
 * Which user the home screen shows: it reads the signed-in user again when another one signed in
 * (or the user signed out) since it last did.
 */
public class UserUtils {
    private static long readUserId = -1;

    /**
     * Whether the signed-in user is not the one read last.
     */
    public static boolean isNewUser() {
        return SettingUtil.getInstance().getUserId() != readUserId;
    }

    /**
     * Takes the signed-in user as the one shown.
     */
    public static void readUser() {
        readUserId = SettingUtil.getInstance().getUserId();
    }
}
