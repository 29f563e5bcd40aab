package com.synoria.chat.bean;

import com.synoria.map.bean.InfoBarItem;

import java.util.List;

/**
 * What ExperienceLogic tells its listeners about moments: a post saved or sent (sendState,
 * receiveSuccess), or a request for more moments of a list (loadMore, with the users' userString)
 * and its answer (loadMoreSuccess with the items, mInfoList).
 */
public class SendExperienceSuccessEvent {
    private int sendState;
    private boolean receiveSuccess;
    private boolean loadMore;
    private boolean loadMoreSuccess;
    private String userString;
    private List<InfoBarItem> mInfoList;

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public void setReceiveSuccess(boolean receiveSuccess) {
        this.receiveSuccess = receiveSuccess;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public boolean isLoadMoreSuccess() {
        return loadMoreSuccess;
    }

    public void setUserString(String userString) {
        this.userString = userString;
    }

    public List<InfoBarItem> getmInfoList() {
        return mInfoList;
    }
}
