package com.synoria.map.logics;

/**
 * Told when data it watches changes (a trip's places, the search history); changeObject is the
 * changed item, or a marker when the whole list changed.
 */
public interface DataChangeListener {
    void onChange(Object changeObject);
}
