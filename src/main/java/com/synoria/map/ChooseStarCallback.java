package com.synoria.map;

/**
 * Given to the star filter dialogs (ChooseStarDialog, NewChooseStarDialog); their done button
 * closes them only when one is given.
 */
public interface ChooseStarCallback {
}
