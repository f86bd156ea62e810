/*
 * Robolectric tests for SandboxHelper that work through MainActivity's install and launch buttons.
 * Helpers register a phone copy of the game and plugin archives in Robolectric's package manager,
 * then read back the installed plugin names, the deaddiary plugin's bytes and the toasts.
 * Deaddiary can come from a built-in asset, a download under the app's external data folder, or a
 * custom file under nxteam. The tests check which source wins by version and signer.
 */
package com.ixtatec.assistant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;

import com.ixtatec.assistant.sdk.BoxApplication;
import com.ixtatec.assistant.sdk.R;
import com.yyhd.sandbox.p.PluginHelper;
import com.yyhd.sandbox.s.service.SandboxServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SandboxHelperTest {

    private static final String GAME = GameConfig.gamePackageName;
    /**
     * Package names of the two plugins the helper can install for the game.
     */
    private static final String DEADDIARY = "com.lantevik.plugin.deaddiary.cn";
    private static final String LVL = "com.lantevik.plugin.lvl";

    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    private final BoxApplication app = BoxApplication.getInstance();
    /**
     * Where a downloaded deaddiary plugin is looked for: the app's folder under Android/data on
     * external storage.
     */
    private final File download = new File(Environment.getExternalStorageDirectory(),
            "Android/data/" + app.getPackageName() + "/plugin/" + DEADDIARY + ".apk");
    /**
     * A custom plugin file in a fixed folder on external storage.
     */
    private final File custom = new File(Environment.getExternalStorageDirectory(), "nxteam/plugin-deaddiary.apk");
    /**
     * The cache path for the copy of the built-in asset; registering archive info on this path
     * gives the built-in plugin a version and signer for comparison.
     */
    private final File builtinCopy = new File(app.getCacheDir(), "plugin-deaddiary.apk");
    /**
     * The file that installGameOnPhone names as the game's sourceDir; deleting it makes the
     * install fail.
     */
    private final File gameApk = new File(app.getCacheDir(), "game.apk");

    private void installGameOnPhone() throws Exception {
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = GAME;
        game.applicationInfo.sourceDir = gameApk.getPath();
        Files.write(gameApk.toPath(), new byte[] {1, 2, 3});
        shadowOf(app.getPackageManager()).installPackage(game);
    }

    /* Robolectric reads no signatures from an archive: the test gives the package, version and signer */
    private void archive(File apk, String packageName, int versionCode, String signer) throws Exception {
        apk.getParentFile().mkdirs();
        // Content is built from package, version and signer so each archive's bytes differ, which
        // the byte comparisons rely on.
        Files.write(apk.toPath(), (packageName + versionCode + signer).getBytes());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.signatures = new Signature[] {new Signature(signer.getBytes())};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
    }

    private Set<String> installedPlugins() {
        return PluginHelper.getInstalledPlugins(new SandboxPackageManager(app), 0, GAME);
    }

    /* compared by bytes: each plugin file that a test writes holds bytes of its own */
    private byte[] installedDeaddiary() throws Exception {
        // Reads the file PluginHelper keeps for the deaddiary plugin under user 0.
        return Files.readAllBytes(new File(app.getDir("sandbox", 0), "0/plugin/" + GAME + "/" + DEADDIARY + ".apk").toPath());
    }

    private byte[] builtinDeaddiary() throws Exception {
        try (InputStream in = app.getAssets().open("plugin-deaddiary.apk")) {
            return in.readAllBytes();
        }
    }

    private void assertToast(int resId) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(resId), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installButtonPutsTheGameFromThePhoneIntoTheSandboxWithItsPlugin() throws Exception {
        activity.findViewById(R.id.btn_install_game).performClick();
        // Before the game is on the phone, the button only toasts that it is not installed and
        // puts nothing in the sandbox.
        assertToast(R.string.MainStartFragment_str_no_install_game);
        assertFalse(SandboxHelper.isPackageInstalled(GAME));
        assertFalse(SandboxHelper.isInSandbox(GAME));
        assertTrue(installedPlugins().isEmpty());

        installGameOnPhone();
        // The package is registered but its APK file is gone, so the install must fail and add no
        // plugins.
        gameApk.delete();
        activity.findViewById(R.id.btn_install_game).performClick();
        assertTrue(installedPlugins().isEmpty());
        installGameOnPhone();
        activity.findViewById(R.id.btn_install_game).performClick();
        assertTrue(SandboxHelper.isPackageInstalled(GAME));
        assertTrue(SandboxHelper.listSandboxPackages().contains(GAME));
        assertEquals(Set.of(DEADDIARY), installedPlugins());
        assertTrue(SandboxHelper.getSandboxPath(GAME).startsWith(app.getDataDir().getPath()));

        // Removing the package from the core and reinstalling it through installIntoSandbox tests
        // that path on its own.
        SandboxServiceManager.get(app).getCore().uninstallPackage(0, GAME);
        SandboxHelper.installIntoSandbox(app, GAME);
        assertTrue(SandboxHelper.isInSandbox(GAME));
    }

    @Test
    public void installGamePluginsReplacesTheOldOnesAndTakesANewerPluginSignedAsTheBuiltinOne() throws Exception {
        // Both flags true: both plugins are installed and skip-GMS is set; with no archives
        // placed, deaddiary comes from the built-in asset.
        SandboxHelper.installGamePlugins(app, GAME, true, true);
        assertEquals(Set.of(DEADDIARY, LVL), installedPlugins());
        assertTrue(PluginHelper.getSkipGMS(app, 0, GAME));
        assertArrayEquals(builtinDeaddiary(), installedDeaddiary());

        // Built-in version 1 and download version 2 share a signer, while custom version 3 has a
        // different signer.
        archive(builtinCopy, DEADDIARY, 1, "plugin key");
        archive(download, DEADDIARY, 2, "plugin key");
        archive(custom, DEADDIARY, 3, "other key");
        // Flags false: the second plugin is removed and skip-GMS cleared; the newer download with
        // the same signer wins, and the custom plugin with another signer is refused with a toast.
        SandboxHelper.installGamePlugins(app, GAME, false, false);
        assertEquals(Set.of(DEADDIARY), installedPlugins());
        assertFalse(PluginHelper.getSkipGMS(app, 0, GAME));
        assertArrayEquals(Files.readAllBytes(download.toPath()), installedDeaddiary());
        assertToast(R.string.MainStartFragment_str_install_plugin_error);
    }

    @Test
    public void aDownloadOfAnotherSignerFallsBackToTheBuiltinPluginAndAnUnreadableCustomOneToasts() throws Exception {
        archive(builtinCopy, DEADDIARY, 1, "plugin key");
        // A newer download with a different signer is not taken.
        archive(download, DEADDIARY, 2, "other key");
        // The custom file gets no archive info, so the package manager can't read it as a plugin.
        custom.getParentFile().mkdirs();
        Files.write(custom.toPath(), "not an apk".getBytes());
        SandboxHelper.installGamePlugins(app, GAME, false, false);
        assertArrayEquals(builtinDeaddiary(), installedDeaddiary());
        assertToast(R.string.MainStartFragment_str_install_plugin_error);
    }

    @Test
    public void launchButtonResetsTheFloatWindowFolderAndStartsTheGame() throws Exception {
        ComponentName game = new ComponentName(GAME, GAME + ".MainActivity");
        // Registers a launcher activity for the game so that a launch intent can be resolved.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
        File floatWindow = new File(SandboxHelper.getSandboxPath(GAME), "FloatWindow");

        app.getSharedPreferences("settings", 0).edit().putBoolean("float_window_enabled", true).commit();
        activity.findViewById(R.id.btn_launch_game).performClick();
        assertTrue(floatWindow.isDirectory());
        // The intent is read from the application's shadow and must carry FLAG_ACTIVITY_NEW_TASK,
        // which a start from a context that is not an activity needs.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(game, started.getComponent());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        app.getSharedPreferences("settings", 0).edit().putBoolean("float_window_enabled", false).commit();
        activity.findViewById(R.id.btn_launch_game).performClick();
        // With the setting off, a launch removes the folder that the first launch made.
        assertFalse(floatWindow.exists());
    }
}
