package com.synoria.map.logics;

import com.synoria.bean.CommUseAddrBean;

/**
 * Hands a place picked as home or work address to the screens that store and show it.
 */
public class CommonUseAddrLogic extends DataChangeLogic {
    private static CommonUseAddrLogic instance;

    /**
     * Told about each picked address (a CommUseAddrBean).
     */
    public interface CommonUseChangListener extends DataChangeListener {
    }

    public static synchronized CommonUseAddrLogic getInstance() {
        if (instance == null) {
            instance = new CommonUseAddrLogic();
        }
        return instance;
    }

    /**
     * A place was picked as home or work address.
     */
    public void add(CommUseAddrBean bean) {
        notifyChange(bean);
    }
}
