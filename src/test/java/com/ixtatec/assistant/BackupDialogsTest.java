/*
 * Robolectric tests that drive the backup dialogs through MainActivity's backups button. They
 * cover opening with no backups, rejecting bad names, backing up and restoring the game's sandbox
 * data, and opening an empty backup. Helpers click views and idle the main looper so posted work
 * and toasts run, then read the latest dialog or toast.
 */
package com.ixtatec.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixtatec.assistant.sdk.BoxApplication;
import com.ixtatec.assistant.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class BackupDialogsTest {

    /**
     * Built through setup so the layout and its buttons exist; JUnit makes a new test instance,
     * and so a new activity, for each test.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    /**
     * The game's data folder in the sandbox, where tests plant files to back up and check what a
     * restore wrote back.
     */
    private final File gameData = new File(SandboxHelper.getSandboxPath(GameConfig.gamePackageName));

    private Dialog openBackups() {
        activity.findViewById(R.id.btn_backups).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private void enterBackupName(Dialog dialog, String name) {
        ((EditText) dialog.findViewById(R.id.et_backup_desc)).setText(name);
        dialog.findViewById(R.id.tv_backup).performClick();
    }

    private void awaitToast(int resId) throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds, while the latest dialog stays open,
        // idling each round so that results posted to the main thread arrive.
        for (int i = 0; i < 1000 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertToast(resId);
    }

    private void assertToast(int resId) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(resId), ShadowToast.getTextOfLatestToast());
    }

    private static TextView row(Dialog history, int position) {
        RecyclerView rows = history.findViewById(R.id.rv_backup_history);
        // Only rows already laid out have a view holder; for a position that is not bound this
        // gives null and the cast line throws.
        return (TextView) rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
    }

    @Test
    public void startsWithTheApplicationAndWithNoBackupOpensTheNewBackupDialog() {
        assertSame(BoxApplication.getInstance(), activity.getApplication());
        // With no backup folder yet, the backups button opens the new-backup dialog directly
        // instead of the history list.
        assertNotNull(openBackups().findViewById(R.id.et_backup_desc));
    }

    @Test
    public void aBackupNameThatIsEmptyTooLongOrInUseMakesNoBackup() {
        File inUse = BackupDialogs.getBackupFile(GameConfig.gamePackageName, "taken");
        inUse.mkdirs();
        // Row 0 of the history is the new-backup row, which opens the name dialog.
        row(openBackups(), 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        enterBackupName(dialog, " ");
        assertToast(R.string.sandbox_str_backup_desc_empty);
        // This name is 17 characters long, which the dialog rejects as too long.
        enterBackupName(dialog, "seventeen chars!!");
        assertToast(R.string.sandbox_str_backup_desc_max_text_count);
        enterBackupName(dialog, "taken");
        assertToast(R.string.sandbox_str_file_exist);
        // The backups folder still holds only the folder made at the start, so none of the
        // rejected names created anything.
        assertEquals(Collections.singletonList(inUse), BackupUtils.listSubDirectories(inUse.getParent()));
    }

    @Test
    public void aBackupLeavesOutTheExcludedFoldersAndRestoringItBringsTheGameDataBack() throws Exception {
        write(new File(gameData, "files/save.dat"), "day 1");
        write(new File(gameData, "game.db"), "db");
        for (String excluded : new String[] {"app_gameassist", "lib", "cache"}) {
            write(new File(gameData, excluded + "/x"), excluded);
        }
        enterBackupName(openBackups(), "day1");
        awaitToast(R.string.sandbox_str_backup_sucess);
        File backup = BackupDialogs.getBackupFile(GameConfig.gamePackageName, "day1");
        Set<String> entries = new TreeSet<>();
        // The backup folder keeps the data as data.zip, with entry names relative to the game's
        // data folder, and the excluded folders are absent.
        try (ZipFile zip = new ZipFile(new File(backup, "data.zip"))) {
            zip.stream().forEach(entry -> entries.add(entry.getName()));
        }
        assertEquals(Set.of("files/save.dat", "game.db"), entries);

        write(new File(gameData, "files/save.dat"), "day 2");
        // The history list stays open during the second backup, so its row count shows whether the
        // adapter was refreshed.
        Dialog history = openBackups();
        row(history, 0).performClick();
        enterBackupName(ShadowDialog.getLatestDialog(), "day2");
        awaitToast(R.string.sandbox_str_backup_sucess);
        // Three rows: the new-backup row plus day1 and day2.
        assertEquals(3, history.<RecyclerView>findViewById(R.id.rv_backup_history).getAdapter().getItemCount());

        TextView day1 = row(history, 1);
        assertEquals("day1", day1.getText().toString());
        day1.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.sandbox_str_make_sure_restore_file, "day1"),
                shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast(R.string.sandbox_str_restore_sucess);
        // The restore put the day 1 content back over the day 2 save.
        assertEquals("day 1", new String(Files.readAllBytes(new File(gameData, "files/save.dat").toPath())));
    }

    @Test
    public void anEmptyBackupToastsThatNoFileWasFound() {
        // An empty folder still shows as a backup at row 1, and clicking it toasts straight away,
        // without a confirm dialog.
        BackupDialogs.getBackupFile(GameConfig.gamePackageName, "empty").mkdirs();
        row(openBackups(), 1).performClick();
        assertToast(R.string.backup_str_not_found_file);
    }
}
