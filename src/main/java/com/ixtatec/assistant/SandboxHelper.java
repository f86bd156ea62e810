package com.ixtatec.assistant;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.ixtatec.assistant.sdk.BoxApplication;
import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.widgets.ToastUtils;
import com.yyhd.sandbox.p.PluginHelper;
import com.yyhd.sandbox.s.service.RemoteCore;
import com.yyhd.sandbox.s.service.SandboxServiceManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SandboxHelper {

    public static Set<String> listSandboxPackages() {
        int userID = BoxApplication.getInstance().getUserId();
        RemoteCore remoteCore = SandboxServiceManager.get( BoxApplication.getInstance() ).getCore();

        HashSet<String> packages = new HashSet<String>();

        Collections.addAll(packages, remoteCore.getInstalledPackages(userID));

        return packages;
    }

    /* 从系统已安装的应用重新安装进沙箱 */
    public static void installIntoSandbox(Context context, String packageName) {
        int userID = BoxApplication.getInstance().getUserId();

        SandboxServiceManager.get(context).stopPackage(userID, packageName);

        PackageManager pm = context.getPackageManager();
        PackageInfo pi;

        try {
            pi = pm.getPackageInfo(packageName, 0);

            RemoteCore remoteCore = SandboxServiceManager.get(context).getCore();

            if (isInSandbox(packageName)) {
                remoteCore.uninstallPackage(userID, packageName);
            }

            remoteCore.installPackage(userID, packageName, pi.applicationInfo.sourceDir, 1);

            if (!isInSandbox(packageName)) {
                remoteCore.installPackage(userID, packageName, pi.applicationInfo.sourceDir, 1);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /*
     * 安装进沙箱，并设置参数
     * @param packageName 安装的包名
     * */
    public static void installGamePlugins(Context context, String packageName, boolean bSkipGMS, boolean bHasLvl) {

        StatsReporter.reportPackageEvent( "install_start_into_sandbox", "com.lantevik.plugin.deaddiary.cn" );

        int userID = BoxApplication.getInstance().getUserId();

        SandboxPackageManager pm = new SandboxPackageManager(context);

        Set<String> plugins = PluginHelper.getInstalledPlugins(pm, userID, packageName);

        SandboxServiceManager.get(context).stopPackage(userID, packageName);

        for (String plugin : plugins) {
            PluginHelper.uninstallPlugin(context, userID, packageName, plugin);
        }

        if (bSkipGMS) {
            if (!PluginHelper.getSkipGMS(context, BoxApplication.getInstance().getUserId(), packageName)) {
                PluginHelper.setSkipGMS(context, BoxApplication.getInstance().getUserId(), packageName, true);
            }
        } else {
            if (PluginHelper.getSkipGMS(context, BoxApplication.getInstance().getUserId(), packageName)) {
                PluginHelper.setSkipGMS(context, BoxApplication.getInstance().getUserId(), packageName, false);
            }
        }

        if (bHasLvl) {
            try {
                PluginHelper.installPlugin(context, userID, packageName, context.getAssets().open("plugin-lvl.apk"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            String pluginPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" +
                    context.getPackageName() + "/plugin/com.lantevik.plugin.deaddiary.cn.apk";

            File downloadedPlugin = new File(pluginPath);

            if (downloadedPlugin.exists()) {

                PackageInfo pi = getSignedPluginInfo(context, pm, pluginPath);

                if (pi != null && TextUtils.equals("com.lantevik.plugin.deaddiary.cn", pi.packageName) &&
                        (pi.versionCode > BoxApplication.builtinPluginVersionCode)) {

                    PluginHelper.installPlugin(context, userID, packageName, downloadedPlugin);

                    AppLogger.log("<ModDownloadService> PluginVerCode %d ", pi.versionCode);

                } else {

                    PluginHelper.installPlugin(context, userID, packageName, context.getAssets().open("plugin-deaddiary.apk"));
                }
            } else {

                PluginHelper.installPlugin(context, userID, packageName, context.getAssets().open("plugin-deaddiary.apk"));
            }

            StatsReporter.reportPackageEvent( "install_complete_into_sandbox", "com.lantevik.plugin.deaddiary.cn" );
        } catch (IOException ex) {
            ToastUtils.show(context.getString(R.string.MainStartFragment_str_install_plugin_error));

            StatsReporter.reportPackageEvent( "install_fail_into_sandbox", "com.lantevik.plugin.deaddiary.cn" );
        }

        File customPlugin = new File(Environment.getExternalStorageDirectory(), "nxteam/plugin-deaddiary.apk");

        if (customPlugin.exists()) {
            try {
                PackageInfo pi = getSignedPluginInfo(context, pm, customPlugin.getPath());
                if (pi == null || !TextUtils.equals("com.lantevik.plugin.deaddiary.cn", pi.packageName)) {
                    throw new IOException("Not a signed deaddiary plugin: " + customPlugin);
                }
                SandboxServiceManager.get(context).stopPackage(userID, packageName);
                PluginHelper.installPlugin(context, userID, packageName, customPlugin);
            } catch (Exception e) {
                ToastUtils.show(context.getString(R.string.MainStartFragment_str_install_plugin_error));
            }
        }
    }

    /* 插件包的信息：仅当它与内置插件的签名相同，否则为 null */
    private static PackageInfo getSignedPluginInfo(Context context, SandboxPackageManager pm, String file) throws IOException {
        File builtin = new File(context.getCacheDir(), "plugin-deaddiary.apk");
        try (InputStream in = context.getAssets().open("plugin-deaddiary.apk")) {
            Files.copy(in, builtin.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        PackageInfo signer = pm.getPackageArchiveInfo(builtin.getPath(), PackageManager.GET_SIGNATURES);
        PackageInfo pi = pm.getPackageArchiveInfo(file, PackageManager.GET_SIGNATURES);
        if (signer == null || pi == null || pi.signatures == null || !Arrays.equals(signer.signatures, pi.signatures)) {
            return null;
        }
        return pi;
    }

    public static boolean isInSandbox(String packageName) {
        boolean isInSandbox = false;
        try {
            isInSandbox = SandboxHelper.listSandboxPackages().contains(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isInSandbox;
    }

    public static boolean installFromSource(Context context, String packageName) {
        StatsReporter.reportEvent("install_start_into_sandbox", packageName);
        int userID = BoxApplication.getInstance().getUserId();
        RemoteCore remoteCore = SandboxServiceManager.get(context).getCore();
        boolean isSuccess = false;
        PackageManager packageManager = context.getPackageManager();

        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            ToastUtils.show(context.getString(R.string.MainStartFragment_str_no_install_game));
            StatsReporter.reportEvent("install_fail_into_sandbox", packageName);
        } else {
            try {
                remoteCore.installPackage(userID, packageName, packageInfo.applicationInfo.sourceDir, 1);
                isSuccess = true;
                StatsReporter.reportEvent("install_complete_into_sandbox", packageName);
            } catch (Exception e) {
                e.printStackTrace();
                StatsReporter.reportEvent("install_fail_into_sandbox", packageName);
            }
        }
        return isSuccess;
    }

    public static boolean isPackageInstalled(String pkgName) {
        try {
            BoxApplication.getInstance().getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    public static void launchApp(String pkgName) {
        try {
            Intent intent = BoxApplication.getInstance().getPackageManager().getLaunchIntentForPackage(pkgName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BoxApplication.getInstance().startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static String getSandboxPath(String packageName) {
        String sandboxPath = null;
        try {
            sandboxPath = SandboxPaths.getPath(BoxApplication.getInstance().getUserId(), packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sandboxPath;
    }

    public static String getSandboxRootPath(String packageName) {
        String userPath = null;
        try {
            userPath = SandboxPaths.getPath(BoxApplication.getInstance().getUserId(), packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userPath;
    }


    public static void resetFloatWindowDir(String packageName) {
        try {
            boolean isFloatEnable = SettingsUtils.isFloatWindowEnabled();
            String userPath = SandboxPaths.getPath(BoxApplication.getInstance().getUserId(), packageName);
            File file = new File(userPath, "FloatWindow");
            if (file.exists() && file.isDirectory()) {
                FileUtils.delete(file);
            }
            if (isFloatEnable) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
