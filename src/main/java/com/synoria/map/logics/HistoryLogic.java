package com.synoria.map.logics;

/**
 * Tells the screens showing the search history that a record was saved (OperSDDb).
 */
public class HistoryLogic extends DataChangeLogic {
    private static HistoryLogic instance;

    public static synchronized HistoryLogic getInstance() {
        if (instance == null) {
            instance = new HistoryLogic();
        }
        return instance;
    }
}
