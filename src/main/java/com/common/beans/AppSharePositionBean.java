/*
 * Holds the last map point, angle, position style, zoom level, map mode and a package name, each
 * set by its own setter. There are no getters, so the values leave the object only through its
 * fields, and unset fields stay null or zero.
 */
package com.common.beans;

/**
 * The last map position and status the app shares with the other Boobuz apps; saved by
 * AppShareLastStatusTool.
 */
public class AppSharePositionBean {
    private CommonMPoint lastPoint;
    private float lastAngle;
    private int lastPosStyle;
    private float lastZoomLevel;
    private int lastMapMode;
    private String lastPackageName;

    public void setLastPoint(CommonMPoint lastPoint) {
        this.lastPoint = lastPoint;
    }

    public void setLastAngle(float lastAngle) {
        this.lastAngle = lastAngle;
    }

    public void setLastPosStyle(int lastPosStyle) {
        this.lastPosStyle = lastPosStyle;
    }

    public void setLastZoomLevel(float lastZoomLevel) {
        this.lastZoomLevel = lastZoomLevel;
    }

    public void setLastMapMode(int lastMapMode) {
        this.lastMapMode = lastMapMode;
    }

    public void setLastPackageName(String lastPackageName) {
        this.lastPackageName = lastPackageName;
    }
}
