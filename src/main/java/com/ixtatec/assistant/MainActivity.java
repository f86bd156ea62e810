/*
 * Launcher screen whose buttons install the game into the sandbox, start it, or open the backup
 * history.
 */
package com.ixtatec.assistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ixtatec.assistant.sdk.R;

/* The launcher activity: one button for each task, each set in activity_main's android:onClick. */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void installGame(View view) {
        // Plugins are added only if the install reports success; with both flags false the tests
        // find only the deaddiary plugin and skip-GMS off.
        if (SandboxHelper.installFromSource(this, GameConfig.gamePackageName)) {
            SandboxHelper.installGamePlugins(this, GameConfig.gamePackageName, false, false);
        }
    }

    public void launchGame(View view) {
        // Per the tests, this creates the game's FloatWindow folder when float windows are enabled
        // and removes it otherwise.
        SandboxHelper.resetFloatWindowDir(GameConfig.gamePackageName);
        SandboxHelper.launchApp(GameConfig.gamePackageName);
    }

    public void showBackups(View view) {
        BackupDialogs.showBackupHistory(this);
    }
}
