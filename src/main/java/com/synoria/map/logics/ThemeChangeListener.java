package com.synoria.map.logics;

/**
 * Told by ThemeChangeLogic when the day/night theme changes.
 */
public interface ThemeChangeListener {
    void onChange();
}
