/*
 * Feeds a RecyclerView a list whose first row is a fixed entry for making a new backup, followed
 * by one row per backup folder showing the folder's name. A click on the first row calls the
 * listener's onBackupClick with the adapter's context. A click on any other row calls onItemClick
 * with that row's folder. updateData swaps in a new list and redraws every row.
 */
package com.ixtatec.assistant;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtatec.assistant.sdk.R;

import java.io.File;
import java.util.List;

/* The first row starts a new backup, each other row is one backup folder. */
public class BackupHistoryAdapter extends RecyclerView.Adapter<BackupHistoryAdapter.ViewHolder> {

    public interface BackupHistoryListener {
        void onBackupClick(Context context);

        void onItemClick(File backupFile);
    }

    private final Context context;
    private List<File> backups;
    private final BackupHistoryListener listener;

    public BackupHistoryAdapter(Context context, List<File> backups, BackupHistoryListener listener) {
        this.context = context;
        this.backups = backups;
        this.listener = listener;
    }

    public void updateData(List<File> backups) {
        this.backups = backups;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.sandbox_item_backup_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Positions are shifted by one for the new-backup row: with two backups, position 0 gives
        // null and position 2 gives backups.get(1).
        final File backup = position == 0 ? null : backups.get(position - 1);
        // The inflated layout's root is cast directly, so that layout must be a single TextView.
        TextView nameView = (TextView) holder.itemView;
        if (backup == null) {
            nameView.setText(R.string.sandbox_str_new_backup);
        } else {
            nameView.setText(backup.getName());
        }
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backup == null) {
                    listener.onBackupClick(context);
                } else {
                    listener.onItemClick(backup);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One more than the list size because of the new-backup row, so an empty list still shows
        // that row.
        return backups.size() + 1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
