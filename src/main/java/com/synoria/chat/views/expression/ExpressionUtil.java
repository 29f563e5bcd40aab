package com.synoria.chat.views.expression;

/**
 * Text helpers of the expression panel.
 */
public class ExpressionUtil {

    /**
     * True when c is a character of its own: a control character of text or any character of the
     * Basic Multilingual Plane outside the surrogate range. False for half of a surrogate pair,
     * which is how emoji beyond that plane are stored, so a backspace must remove two chars.
     */
    public static boolean isEmojiCharacter(char c) {
        return c == 0x0 || c == 0x9 || c == 0xA || c == 0xD
                || (c >= 0x20 && c <= 0xD7FF)
                || (c >= 0xE000 && c <= 0xFFFD);
    }
}
