/*
 * Lists the .txt files in the EasyMoneyTracker/backup folder under CommonFiles.SDCARD_PATH as
 * dialog items. Choosing one opens a second confirmation dialog, and its OK button passes that
 * file to DataManagementHelper.restore. Everything is decided in the constructor. When the folder
 * is missing or holds no matching file, a toast is shown and mNotShow is set, so show() displays
 * nothing and returns null.
 */
package com.selnoro.easymoneytracker.views.dialog;

import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.anson.andorid_general_library.CommonFiles;
import com.selnoro.easymoneytracker.R;
import com.selnoro.easymoneytracker.utils.DataManagementHelper;
import com.selnoro.easymoneytracker.views.activity.BaseActivity;

import java.io.File;

/**
 * Restore
 */
public class LocalRestoreDialogBuilder extends AlertDialog.Builder {

    private static final String TAG = LocalRestoreDialogBuilder.class.getName();

    /**
     * Set only in the constructor; true means there is nothing to restore.
     */
    private boolean mNotShow = false;

    public LocalRestoreDialogBuilder(BaseActivity activity) {
        super(activity);
        // Read backup files
        File path = new File(CommonFiles.SDCARD_PATH + "/EasyMoneyTracker/backup");
        if (path.exists()) {
            // Matches on the name suffix alone, so every entry ending in ".txt" is listed. The
            // order is whatever File.list returns, which it does not guarantee.
            final String[] fileNameList = path.list((dir, filename) -> filename.endsWith(".txt"));
            // An empty folder, or a path that cannot be listed, is handled the same as a missing
            // folder.
            if (fileNameList != null && fileNameList.length > 0) {     //判斷檔案數量
                setIcon(R.drawable.ic_drawer_restore)
                        .setTitle(R.string.dialog_title_restore)
                        .setItems(fileNameList, (dialog, which) -> {   //把檔名套用在dialog裡
                            // The captured fileNameList is the same array given to setItems, so
                            // which indexes the name that was tapped.
                            File file = new File(CommonFiles.SDCARD_PATH + "/EasyMoneyTracker/backup", fileNameList[which]);
                            new AlertDialog.Builder(activity)
                                    .setIcon(R.drawable.ic_tips_black)
                                    .setTitle(R.string.dialog_title_restore_2)
                                    .setMessage(R.string.dialog_message_restore_2)
                                    .setPositiveButton(R.string.public_ok, (dialog1, which1) -> DataManagementHelper.restore(TAG, activity, file))
                                    .setNegativeButton(R.string.public_cancel, null)
                                    .show();
                        });
            } else {     //當沒有檔案時
                // The builder keeps no items here; the toast is the only feedback the user gets.
                mNotShow = true;
                Toast.makeText(activity, R.string.toast_error_restore_not_file, Toast.LENGTH_LONG).show();
            }
        } else {     //當沒有檔案時
            mNotShow = true;
            Toast.makeText(activity, R.string.toast_error_restore_not_file, Toast.LENGTH_LONG).show();
        }
    }

    @NonNull
    @Override
    public AlertDialog show() {
        // Returns null without building a dialog when the constructor found nothing to restore.
        return !mNotShow ? super.show() : null;
    }
}
