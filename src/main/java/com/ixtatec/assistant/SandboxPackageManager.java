package com.ixtatec.assistant;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;

/* The package manager the sandbox's plugin calls are made with. */
public class SandboxPackageManager extends ContextWrapper {

    public SandboxPackageManager(Context context) {
        super(context);
    }

    public PackageInfo getPackageArchiveInfo(String archiveFilePath, int flags) {
        return getPackageManager().getPackageArchiveInfo(archiveFilePath, flags);
    }
}
