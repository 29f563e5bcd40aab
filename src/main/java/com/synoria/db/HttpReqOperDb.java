package com.synoria.db;

/**
 * Access to the request-count table, which holds one row per server request counted.
 */
public class HttpReqOperDb extends BaseOperDb {
    private static HttpReqOperDb instance;

    /**
     * One counted request (table row).
     */
    private static class ReqCount {
        private int id;
    }

    public static synchronized HttpReqOperDb getInstance() {
        if (instance == null) {
            instance = new HttpReqOperDb();
        }
        return instance;
    }

    /**
     * Empties the request-count table.
     */
    public void delReqCountTab() {
        delete(ReqCount.class, null);
    }
}
