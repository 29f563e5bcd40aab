package com.synoria.db;

import com.common.db.CommonDbUtilDao;
import com.lidroid.xutils.exception.DbException;
import com.synoria.utils.GPSDataDef;

/**
 * Access to the app's own tables in the common database.
 */
public class OperDb {
    private static OperDb instance;

    public static synchronized OperDb getInstance() {
        if (instance == null) {
            instance = new OperDb();
        }
        return instance;
    }

    /**
     * Returns the last saved position fix, or null when there is none.
     */
    public GPSDataDef getGPSData() {
        try {
            return CommonDbUtilDao.getDb().findFirst(GPSDataDef.class);
        } catch (DbException e) {
            e.printStackTrace();
            return null;
        }
    }
}
