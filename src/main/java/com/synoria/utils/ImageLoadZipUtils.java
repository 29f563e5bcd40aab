package com.synoria.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The threads that read pictures out of the place archives (zip files) for the lists, so that
 * the lists do not wait for them.
 */
public class ImageLoadZipUtils {
    private static final int THREADS = 3;
    private static ImageLoadZipUtils instance;
    private final ExecutorService threadPool = Executors.newFixedThreadPool(THREADS);

    public static synchronized ImageLoadZipUtils getInstance() {
        if (instance == null) {
            instance = new ImageLoadZipUtils();
        }
        return instance;
    }

    public ExecutorService getThreadPool() {
        return threadPool;
    }
}
