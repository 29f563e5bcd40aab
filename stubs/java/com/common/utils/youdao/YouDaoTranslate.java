// Stand-in for the YouDao translator client (com.common.utils.youdao), an outside service that is
// not here: with no service to ask, the text given comes back as its translation.
package com.common.utils.youdao;

public class YouDaoTranslate {

    private YouDaoTranslate() {
    }

    /**
     * Translates text from the language from into the language to (names as the service takes
     * them) and hands the result to listener; here the text itself, at once.
     */
    public static void translate(String text, String from, String to, YouDaoTranslateListener listener) {
        listener.translateSuccess(text);
    }
}
