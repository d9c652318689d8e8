/*
 * Builds a backup dialog whose single-line text field is pre-filled with the current date in the
 * device's default date format and given focus. On OK the typed name is trimmed, its slashes
 * become dashes, and it is passed to DataManagementHelper.backup. An empty name only shows the
 * prompt again as a toast.
 */
package com.selnoro.easymoneytracker.views.dialog;

import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Toast;

import com.anson.andorid_general_library.CommonKeyboard;
import com.selnoro.easymoneytracker.R;
import com.selnoro.easymoneytracker.utils.DataManagementHelper;
import com.selnoro.easymoneytracker.views.activity.BaseActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Backup
 */
public class LocalBackupDialogBuilder extends AlertDialog.Builder {

    private static final String TAG = LocalBackupDialogBuilder.class.getName();

    public LocalBackupDialogBuilder(BaseActivity activity) {
        super(activity);
        Calendar cal = Calendar.getInstance();     //抓取現在日期
        DateFormat dateformat = SimpleDateFormat.getDateInstance();  //把現在日期轉為日期字串
        // The text becomes a file name, where "/" would act as a path separator, so "a/b/c" turns
        // into "a-b-c".
        String date = dateformat.format(cal.getTime()).replaceAll("/", "-");
        final EditText editText = new EditText(activity);
        editText.setSingleLine();
        editText.setText(date);
        CommonKeyboard.setRequestFocus(activity, editText);
        setTitle(R.string.dialog_title_backup)
                .setIcon(R.drawable.ic_drawer_backup)
                .setMessage(R.string.dialog_message_backup)
                .setView(editText)
                .setPositiveButton(R.string.public_ok, (dialog, which) -> {
                    String filename = editText.getText().toString().trim();
                    // Repeated because the user may type slashes after the default text is set.
                    filename = filename.replaceAll("/", "-");
                    // This check runs after trimming, so a name made only of spaces counts as
                    // empty and no backup is made.
                    if (filename.length() == 0) {
                        Toast.makeText(activity, R.string.dialog_message_backup, Toast.LENGTH_SHORT).show();
                    } else {
                        DataManagementHelper.backup(TAG, activity, filename);
                    }
                })
                .setNegativeButton(R.string.public_cancel, null);
    }

}
