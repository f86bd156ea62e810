/*
 * Application class that stores itself in a static field when created, so helpers can reach the
 * application context, and fixes the sandbox user at 0.
 */
package com.ixtatec.assistant.sdk;

import android.app.Application;

public class BoxApplication extends Application {

    /* versionCode of assets/plugin-deaddiary.apk */
    public static final int builtinPluginVersionCode = 1;

    private static BoxApplication instance;

    public static BoxApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /* the sandbox user the app works as */
    public int getUserId() {
        return 0;
    }
}
