// Replacement for the pull-to-refresh library's ILoadingLayout (com.pulltorefresh.library), which no
// registry serves: the labels a pull-to-refresh header or footer shows.
package com.pulltorefresh.library;

public interface ILoadingLayout {

    /** Shown while the list is being pulled, before the pull is far enough to refresh. */
    void setPullLabel(CharSequence pullLabel);

    /** Shown once the pull is far enough: letting go now refreshes. */
    void setReleaseLabel(CharSequence releaseLabel);

    /** Shown while the refresh runs. */
    void setRefreshingLabel(CharSequence refreshingLabel);
}
