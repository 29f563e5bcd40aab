package com.common.callback;

/**
 * The app's map engine as the shared download code reaches it.
 */
public interface OperMapCallBack {
    /**
     * Adds (bAdd true) or removes an installed package in the engine.
     */
    void AddRemovePackage(int cityId, boolean bAdd);

    /**
     * Shows the package on the map.
     */
    void ViewMapCallBack(int cityId);
}
