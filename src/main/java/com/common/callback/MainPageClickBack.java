package com.common.callback;

/**
 * Clicks on the home page's rows: id is the clicked view's id, pos the row's position.
 */
public interface MainPageClickBack {
    void clickBack(int id, int pos);
}
