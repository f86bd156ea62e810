package com.ixtatec.assistant;

import android.content.Context;

import com.ixtatec.assistant.sdk.BoxApplication;

import java.io.File;

public class SandboxPaths {

    /* the package's data folder inside the sandbox, for one sandbox user */
    public static String getPath(int userId, String packageName) {
        File sandbox = BoxApplication.getInstance().getDir("sandbox", Context.MODE_PRIVATE);
        return new File(sandbox, userId + "/data/" + packageName).getPath();
    }
}
