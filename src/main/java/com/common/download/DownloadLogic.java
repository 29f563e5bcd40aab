package com.common.download;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the progress of the running map or voice download to the screens that show it. Reports
 * sent with notification reach the listeners on the main thread; the public listener passes a
 * report on at once, on the caller's thread.
 */
public class DownloadLogic {

    /**
     * Progress of one download: id is the package id, have the bytes downloaded, total the bytes
     * of the whole package and speed the remaining time as text.
     */
    public interface Downloadinglistener {
        void loading(int id, long have, long total, String speed);
    }

    private static final List<Downloadinglistener> listeners = new CopyOnWriteArrayList<Downloadinglistener>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Passes a report to every registered listener.
     */
    private static final Downloadinglistener dispatcher = new Downloadinglistener() {
        @Override
        public void loading(int id, long have, long total, String speed) {
            for (Downloadinglistener l : new ArrayList<Downloadinglistener>(listeners)) {
                l.loading(id, have, total, speed);
            }
        }
    };

    /**
     * Reaches every registered listener; null while none is registered.
     */
    public static Downloadinglistener listener = null;

    private static DownloadLogic instance;

    private DownloadLogic() {
    }

    public static synchronized DownloadLogic getInstance() {
        if (instance == null) {
            instance = new DownloadLogic();
        }
        return instance;
    }

    /**
     * Adds a listener for all later reports.
     */
    public void setDownloadListener(Downloadinglistener downloadinglistener) {
        if (!listeners.contains(downloadinglistener)) {
            listeners.add(downloadinglistener);
        }
        listener = dispatcher;
    }

    /**
     * Stops reports to the listener.
     */
    public void removeListener(Downloadinglistener downloadinglistener) {
        listeners.remove(downloadinglistener);
        if (listeners.isEmpty()) {
            listener = null;
        }
    }

    /**
     * Reports the progress of package id to every listener.
     */
    public void notification(final int id, final long current, final long total, final String time) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatcher.loading(id, current, total, time);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.loading(id, current, total, time);
                }
            });
        }
    }
}
