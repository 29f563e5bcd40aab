/*
 * Each of the three static methods passes tag and message unchanged to the Log method of the same
 * level, behind the same flag check, so all this output can be silenced in one place.
 */
package com.common.utils.tools;

import android.util.Log;

/**
 * Log calls that print only when CommonVersionDef.DEBUG_LOG_OUTPUT is on.
 */
public class Debuglog {

    public static void i(String tag, String msg) {
        if (CommonVersionDef.DEBUG_LOG_OUTPUT) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (CommonVersionDef.DEBUG_LOG_OUTPUT) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (CommonVersionDef.DEBUG_LOG_OUTPUT) {
            Log.e(tag, msg);
        }
    }
}
