package com.synoria.utils;

/**
 * The app's name for com.common.utils.tools.Debuglog.
 */
public class Debuglog extends com.common.utils.tools.Debuglog {
}
