package com.synoria.map.logics;

import com.synoria.map.bean.TripDetailBean;

/**
 * Hands a place picked for the trip being edited to the trip editor.
 */
public class TripLogic extends DataChangeLogic {
    private static TripLogic instance;

    public static synchronized TripLogic getInstance() {
        if (instance == null) {
            instance = new TripLogic();
        }
        return instance;
    }

    /**
     * A place was picked to be added to the trip.
     */
    public void addTravel(TripDetailBean tripDetail) {
        notifyChange(tripDetail);
    }
}
