package com.synoria.map;

/**
 * Told the id of the view tapped in a dialog.
 */
public interface DialogCallBackInterface {
    void dialogClickId(int id);
}
