package com.synoria.map.logics;

import com.synoria.db.shareSDDB.OperSDDb;

/**
 * Remembers the place types the user listed nearby and when (OperSDDb).
 */
public class PoiHistoryLogic {

    /**
     * Records that the places of poitype were listed now.
     */
    public static void insertPoiHistory(int poitype) {
        OperSDDb.getInstance().savePoiHistory(poitype);
    }
}
