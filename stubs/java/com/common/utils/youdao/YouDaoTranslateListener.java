// Stand-in for the YouDao translator client's listener (com.common.utils.youdao), an outside
// service that is not here: hears the answer to a translation.
package com.common.utils.youdao;

public interface YouDaoTranslateListener {

    /** The translated text. */
    void translateSuccess(String text);

    /** No translation came. */
    void translateFailure();
}
