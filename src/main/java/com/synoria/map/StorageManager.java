package com.synoria.map;

import com.common.CommonApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage volumes the app can keep its maps on (its folder on each one that is mounted); the
 * first is the one the maps are downloaded to.
 */
public class StorageManager {
    public static String[] paths = findPaths();

    private static String[] findPaths() {
        List<String> found = new ArrayList<String>();
        for (File dir : CommonApplication.mContext.getExternalFilesDirs(null)) {
            if (dir != null) {
                found.add(dir.getAbsolutePath());
            }
        }
        return found.toArray(new String[found.size()]);
    }
}
