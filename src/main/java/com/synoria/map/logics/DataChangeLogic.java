package com.synoria.map.logics;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the logics that tell their listeners about a change (a saved address, a new trip place,
 * a new map centre...). Listeners are told in the order they were added, on the caller's thread.
 */
public abstract class DataChangeLogic {
    private final List<DataChangeListener> listeners = new ArrayList<DataChangeListener>();

    public synchronized void addListener(DataChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(DataChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Hands the changed object to every listener.
     */
    public void notifyChange(Object changeObject) {
        List<DataChangeListener> copy;
        synchronized (this) {
            copy = new ArrayList<DataChangeListener>(listeners);
        }
        for (DataChangeListener listener : copy) {
            listener.onChange(changeObject);
        }
    }
}
