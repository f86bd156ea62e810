/*
 * Stand-in for the sandbox library's service manager, which no registry serves. This sandbox runs no
 * apps: it keeps what is installed in it as files in the app's private folder "sandbox".
 */
package com.yyhd.sandbox.s.service;

import android.content.Context;

public class SandboxServiceManager {

    private final Context context;

    private SandboxServiceManager(Context context) {
        this.context = context;
    }

    public static SandboxServiceManager get(Context context) {
        return new SandboxServiceManager(context.getApplicationContext());
    }

    public RemoteCore getCore() {
        return new RemoteCore(context.getDir("sandbox", Context.MODE_PRIVATE));
    }

    /* no app runs in this stand-in, so there is nothing to stop */
    public void stopPackage(int userId, String packageName) {
    }
}
