package com.common.beans;

/**
 * The last map position and status the app shares with the other Boobuz apps; saved by
 * AppShareLastStatusTool.
 */
public class AppSharePositionBean {
}
