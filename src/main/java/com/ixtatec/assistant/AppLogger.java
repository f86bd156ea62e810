/*
 * Writes formatted messages to the Android log under one tag: log uses info level and debug uses
 * debug level.
 */
package com.ixtatec.assistant;

import android.util.Log;

public class AppLogger {

    private static final String TAG = "GameAssistant";

    public static void log(String format, Object... args) {
        Log.i(TAG, String.format(format, args));
    }

    public static void debug(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}
