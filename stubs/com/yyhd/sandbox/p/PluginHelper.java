/*
 * Stand-in for the sandbox library's plugin helper, which no registry serves: a game's plugins for a
 * sandbox user are copies of their APKs in <sandbox>/<user>/plugin/<game>/<plugin package>.apk, and the
 * skip-GMS flag is kept in the preferences "sandbox".
 */
package com.yyhd.sandbox.p;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;

public class PluginHelper {

    private static File getPluginDir(Context context, int userId, String packageName) {
        return new File(context.getDir("sandbox", Context.MODE_PRIVATE), userId + "/plugin/" + packageName);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("sandbox", Context.MODE_PRIVATE);
    }

    public static Set<String> getInstalledPlugins(Context context, int userId, String packageName) {
        Set<String> plugins = new HashSet<String>();
        String[] apks = getPluginDir(context, userId, packageName).list();
        if (apks != null) {
            for (String apk : apks) {
                plugins.add(apk.substring(0, apk.length() - ".apk".length()));
            }
        }
        return plugins;
    }

    public static void installPlugin(Context context, int userId, String packageName, InputStream in)
            throws IOException {
        File apk = File.createTempFile("plugin", ".apk", context.getCacheDir());
        try {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
            installPlugin(context, userId, packageName, apk);
        } finally {
            in.close();
            apk.delete();
        }
    }

    public static void installPlugin(Context context, int userId, String packageName, File apk) throws IOException {
        PackageInfo plugin = context.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
        if (plugin == null) {
            throw new IOException("Not a plugin APK: " + apk);
        }
        File pluginDir = getPluginDir(context, userId, packageName);
        pluginDir.mkdirs();
        Files.copy(apk.toPath(), new File(pluginDir, plugin.packageName + ".apk").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
    }

    public static void uninstallPlugin(Context context, int userId, String packageName, String plugin) {
        new File(getPluginDir(context, userId, packageName), plugin + ".apk").delete();
    }

    public static boolean getSkipGMS(Context context, int userId, String packageName) {
        return getPreferences(context).getBoolean("skipGMS/" + userId + "/" + packageName, false);
    }

    public static void setSkipGMS(Context context, int userId, String packageName, boolean skip) {
        getPreferences(context).edit().putBoolean("skipGMS/" + userId + "/" + packageName, skip).apply();
    }
}
