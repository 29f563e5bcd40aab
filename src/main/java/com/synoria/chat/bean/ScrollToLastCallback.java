package com.synoria.chat.bean;

/**
 * Told by a list adapter when its last row is shown, so the list can load its next page.
 */
public interface ScrollToLastCallback {
    void onScrollToLast(Integer pos);
}
