package com.synoria.utils;

import com.common.utils.Md5;

/**
 * Digests of text as lowercase hex: SHA-1 for request signs, MD5 for passwords (the server keeps
 * and compares the MD5 of a password, never the password itself).
 */
public class SHA1Util {

    /**
     * Returns the SHA-1 of the string's UTF-8 bytes as 40 lowercase hex digits.
     */
    public static String toSHA1(String text) {
        return Md5.hexDigest("SHA-1", text);
    }

    /**
     * Returns the MD5 of the string's UTF-8 bytes as 32 lowercase hex digits.
     */
    public static String Md5(String text) {
        return Md5.md5(text);
    }
}
