package com.synoria.map.logics;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the screens that show texts of the app language that the language changed (they reload
 * their texts or restart).
 */
public class LanguageChangeLogic {

    /**
     * Told after the app language changed.
     */
    public interface LanguageChangeListener {
        void onChange();
    }

    private static final List<LanguageChangeListener> listeners = new ArrayList<LanguageChangeListener>();

    public static synchronized void addLanguageListener(LanguageChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeLanguageListener(LanguageChangeListener listener) {
        listeners.remove(listener);
    }

    public static void notifyLanguageChange() {
        List<LanguageChangeListener> copy;
        synchronized (LanguageChangeLogic.class) {
            copy = new ArrayList<LanguageChangeListener>(listeners);
        }
        for (LanguageChangeListener listener : copy) {
            listener.onChange();
        }
    }
}
