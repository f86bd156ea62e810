package com.ixtatec.assistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.ixtatec.assistant.sdk.R;
import com.ixtatec.assistant.widgets.LoadingDialogUtils;
import com.ixtatec.assistant.widgets.ToastUtils;

import java.io.File;
import java.util.List;

public class BackupDialogs {

    private static BackupHistoryAdapter historyAdapter;

    public static File getBackupFile(String packageName, String backupName) {
        File sandboxBackupFile = new File(Environment.getExternalStorageDirectory(), "sandbox");
        if (!sandboxBackupFile.exists()) {
            sandboxBackupFile.mkdirs();
        }

        File backupFolder = new File(sandboxBackupFile, packageName);
        if (!backupFolder.exists()) {
            backupFolder.mkdirs();
        }

        return new File(backupFolder, backupName);
    }

    public static void showBackupHistory(Context context) {
        String history = Environment.getExternalStorageDirectory() + File.separator + "sandbox"
                + File.separator + "com.locojoy.buriedtown";
        List<File> backups = BackupUtils.listSubDirectories( history );
        if (!backups.isEmpty()) {
            showHistoryDialog(context, history, backups);
        } else {
            showBackupDialog(context);
        }
    }

    private static void showHistoryDialog(final Context context, String history, List<File> backups) {

        View historyView = LayoutInflater.from( context ).inflate( R.layout.sandbox_dialog_backup_history, null );
        AlertDialog dialog = new AlertDialog.Builder( context ).setView( historyView ).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                historyAdapter = null;
            }
        });
        dialog.show();

        RecyclerView recyclerView = historyView.findViewById( R.id.rv_backup_history );
        recyclerView.setItemAnimator( new DefaultItemAnimator() );
        recyclerView.setLayoutManager( new LinearLayoutManager( context ) );
        recyclerView.setHasFixedSize( true );
        historyAdapter = new BackupHistoryAdapter(context, backups, new BackupHistoryAdapter.BackupHistoryListener() {
            @Override
            public void onBackupClick(Context context) {
                if (SettingsUtils.isInitialized()) {
                    ToastUtils.show(R.string.MainStartFragment_str_init_game);
                } else {
                    showBackupDialog(context);
                }
            }

            @Override
            public void onItemClick(File backupFile) {

                if (backupFile.exists() && backupFile.listFiles() != null && backupFile.listFiles().length != 0) {
                    confirmRestore(context, backupFile);
                } else {
                    ToastUtils.show(R.string.backup_str_not_found_file);
                }
            }
        });
        recyclerView.setAdapter( historyAdapter );
    }

    private static void showBackupDialog(final Context context) {
        View backupView = LayoutInflater.from(context).inflate(R.layout.game_dialog_backup_game_data, null);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(backupView).create();
        dialog.show();
        final EditText backupNameEdit = backupView.findViewById(R.id.et_backup_desc);
        backupView.findViewById(R.id.tv_cancel_backup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        backupView.findViewById(R.id.tv_backup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String backupName = backupNameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(backupName)) {
                    ToastUtils.show(R.string.sandbox_str_backup_desc_empty);
                } else if (backupName.length() < 1 || backupName.length() > 16) {
                    ToastUtils.show(R.string.sandbox_str_backup_desc_max_text_count);
                } else {
                    File backupDir = BackupDialogs.getBackupFile("com.locojoy.buriedtown", backupName);
                    if (backupDir.exists()) {
                        ToastUtils.show(context.getString(R.string.sandbox_str_file_exist));
                    } else {
                        backupInBackground(context, backupDir);
                        dialog.dismiss();
                    }

                }
            }
        });

    }

    private static void confirmRestore(Context context, File backupFile) {
        new AlertDialog.Builder(context).setTitle(context.getString(R.string.sandbox_str_make_sure_restore_file,
                backupFile.isDirectory()?backupFile.getName():backupFile.getName().substring(0,backupFile.getName().lastIndexOf(".")))).setPositiveButton(R.string.App_submit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                restoreInBackground(context, backupFile);
            }
        }).setNegativeButton(R.string.App_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    private static void restoreInBackground(final Context context, final File backupFile) {
        final Dialog loadingDialog = LoadingDialogUtils.showLoading(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                SandboxHelper.installIntoSandbox(context, "com.locojoy.buriedtown");
                boolean result = BackupUtils.restoreGameData(context, backupFile.getAbsolutePath(), "com.locojoy.buriedtown", null);
                ToastUtils.show(context.getString(result ? R.string.sandbox_str_restore_sucess : R.string.sandbox_str_restore_fail));
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogUtils.dismissLoading(loadingDialog);
                    }
                });
            }
        }).start();
    }

    private static void backupInBackground(final Context context, final File backupDir) {
        final Dialog loadingDialog = LoadingDialogUtils.showLoading(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result;
                try {
                    result = BackupUtils.backupGameData(context, backupDir,  backupDir.getParentFile().getName());
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                }
                if (!result) {
                    FileUtils.delete(backupDir);
                }

                ToastUtils.show(context.getString(result ? R.string.sandbox_str_backup_sucess : R.string.sandbox_str_backup_fail));
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogUtils.dismissLoading(loadingDialog);
                        if (historyAdapter != null) {
                            String history = Environment.getExternalStorageDirectory() + File.separator + "sandbox"
                                    + File.separator + "com.locojoy.buriedtown";
                            List<File> backups = BackupUtils.listSubDirectories(history);
                            historyAdapter.updateData(backups);
                        }
                    }
                });
            }
        }).start();
    }
}
