/*
 * Stand-in for the sandbox library's core, which no registry serves: a package installed for a sandbox
 * user is a copy of its APK in <sandbox>/<user>/app/<package>.apk; an APK that can't be copied throws.
 */
package com.yyhd.sandbox.s.service;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

public class RemoteCore {

    private final File sandbox;

    RemoteCore(File sandbox) {
        this.sandbox = sandbox;
    }

    private File getAppDir(int userId) {
        return new File(sandbox, userId + "/app");
    }

    public void installPackage(int userId, String packageName, String apkPath, int flags) {
        File appDir = getAppDir(userId);
        appDir.mkdirs();
        try {
            Files.copy(Paths.get(apkPath), new File(appDir, packageName + ".apk").toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String[] getInstalledPackages(int userId) {
        String[] apks = getAppDir(userId).list();
        if (apks == null) {
            return new String[0];
        }
        for (int i = 0; i < apks.length; i++) {
            apks[i] = apks[i].substring(0, apks[i].length() - ".apk".length());
        }
        return apks;
    }

    public void uninstallPackage(int userId, String packageName) {
        new File(getAppDir(userId), packageName + ".apk").delete();
    }
}
