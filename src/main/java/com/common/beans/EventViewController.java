package com.common.beans;

/**
 * EventBus event to the list screens: with finishListPage set, they close.
 */
public class EventViewController {
    private boolean finishListPage;

    public boolean isFinishListPage() {
        return finishListPage;
    }
}
