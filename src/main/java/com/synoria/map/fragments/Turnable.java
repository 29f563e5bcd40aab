package com.synoria.map.fragments;

/**
 * A screen told when it turns (BaseFragmentActivity, BaseMapActivity): see
 * BaseFragmentActivity.turn.
 */
public interface Turnable {

    /**
     * The screen turned to landscape; subclasses adapt their layout.
     */
    void landscape();

    /**
     * The screen turned to portrait; subclasses adapt their layout.
     */
    void portrait();
}
