package com.synoria.map.bean;

import com.synoria.bean.SubwayCityItemBean;

/**
 * Posted on the EventBus once the subway has been switched to another city; carries that city.
 */
public class SubwayCityEvent {
    private final SubwayCityItemBean subwayCityBean;

    /**
     * subwayCityBean is the SubwayCityItemBean of the city now enabled (handed on as a message's
     * obj).
     */
    public SubwayCityEvent(Object subwayCityBean) {
        this.subwayCityBean = (SubwayCityItemBean) subwayCityBean;
    }
}
