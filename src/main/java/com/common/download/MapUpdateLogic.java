/*
 * Keeps one shared list of listeners and passes each MapDownloadEvent given to notification to all
 * of them on the main thread: at once when called there, otherwise posted through a main-looper
 * handler.
 */
package com.common.download;

import android.os.Handler;
import android.os.Looper;

import com.common.beans.MapDownloadEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes map download requests and state changes (MapDownloadEvent) between the download screens.
 * Every event reaches the listeners on the main thread.
 */
public class MapUpdateLogic {

    public interface MapUpdateListener {
        void mapUpdate(MapDownloadEvent eventData);
    }

    private static MapUpdateLogic instance;
    private final List<MapUpdateListener> listeners = new ArrayList<MapUpdateListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MapUpdateLogic() {
    }

    public static synchronized MapUpdateLogic getInstance() {
        if (instance == null) {
            instance = new MapUpdateLogic();
        }
        return instance;
    }

    /**
     * Adding a listener that is already present is ignored, so it gets each event once.
     */
    public void addMapUpdateListener(MapUpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMapUpdateListener(MapUpdateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Hands the event to every listener.
     */
    public void notification(final MapDownloadEvent eventData) {
        Runnable deliver = new Runnable() {
            @Override
            public void run() {
                // Looping over a copy lets a listener add or remove listeners inside mapUpdate
                // without breaking the loop.
                for (MapUpdateListener l : new ArrayList<MapUpdateListener>(listeners)) {
                    l.mapUpdate(eventData);
                }
            }
        };
        // From any other thread the event arrives later, after notification has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            mainHandler.post(deliver);
        }
    }
}
