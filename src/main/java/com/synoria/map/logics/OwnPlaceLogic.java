package com.synoria.map.logics;

/**
 * Tells its listeners about a place the user picked as his own (an InfoBarItem).
 */
public class OwnPlaceLogic extends DataChangeLogic {
    private static OwnPlaceLogic instance;

    public static synchronized OwnPlaceLogic getInstance() {
        if (instance == null) {
            instance = new OwnPlaceLogic();
        }
        return instance;
    }
}
