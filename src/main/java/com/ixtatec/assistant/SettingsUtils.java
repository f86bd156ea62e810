/*
 * Reads flags from the application's private preferences file "settings"; each flag reads false
 * until something stores it.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtatec.assistant.sdk.BoxApplication;

public class SettingsUtils {

    private static SharedPreferences getSettings() {
        // Needs BoxApplication.onCreate to have run first, because getInstance returns null before
        // that.
        return BoxApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static boolean isFloatWindowEnabled() {
        return getSettings().getBoolean("float_window_enabled", false);
    }

    public static boolean isInitialized() {
        return getSettings().getBoolean("initialized", false);
    }
}
