package com.synoria.utils;

import com.common.utils.Md5;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of text as lowercase hex: SHA-1 for request signs, MD5 for passwords (the server keeps
 * and compares the MD5 of a password, never the password itself).
 */
public class SHA1Util {

    /**
     * Returns the SHA-1 of the string's UTF-8 bytes as 40 lowercase hex digits.
     */
    public static String toSHA1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the MD5 of the string's UTF-8 bytes as 32 lowercase hex digits.
     */
    public static String Md5(String text) {
        return Md5.md5(text);
    }
}
