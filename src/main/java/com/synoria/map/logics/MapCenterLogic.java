package com.synoria.map.logics;

/**
 * Tells its listeners about a new map centre picked in the search (a CenterMapBean).
 */
public class MapCenterLogic extends DataChangeLogic {
    private static MapCenterLogic instance;

    public static synchronized MapCenterLogic getInstance() {
        if (instance == null) {
            instance = new MapCenterLogic();
        }
        return instance;
    }
}
