package com.synoria.map;

/**
 * Given to the star filter dialogs (ChooseStarDialog, NewChooseStarDialog); their done button
 * hands it the chosen range and closes them only when one is given.
 */
public interface ChooseStarCallback {
    /** The lowest and highest star counts chosen; both 0 when no star is chosen. */
    void getSelectedStar(int minStar, int maxStar);
}
