// Stand-in for the YouDao translator client (com.common.utils.youdao), an outside service that is
// not here: no translation service can be reached, so every request is answered as failed.
package com.common.utils.youdao;

public class YouDaoTranslate {

    private YouDaoTranslate() {
    }

    /**
     * Would translate text from the language from into the language to (names as the service
     * takes them) and hand the result to listener; here listener always hears translateFailure.
     */
    public static void translate(String text, String from, String to, YouDaoTranslateListener listener) {
        listener.translateFailure();
    }
}
