/*
 * Asks for a CSV file name and passes the entered name, with the current list mode and selected
 * time, to DataManagementHelper.csvExport. The name is pre-filled from the selected time in a
 * format chosen by the list mode. It is edited in a single-line EditText that requests focus
 * through CommonKeyboard. Empty input only shows a toast.
 */
package com.selnoro.easymoneytracker.views.dialog;

import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Toast;

import com.anson.andorid_general_library.CommonKeyboard;
import com.selnoro.easymoneytracker.R;
import com.selnoro.easymoneytracker.model.enums.ListMode;
import com.selnoro.easymoneytracker.utils.DataManagementHelper;
import com.selnoro.easymoneytracker.views.activity.BaseActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CsvExportDialogBuilder extends AlertDialog.Builder {

    /**
     * The fully qualified class name, passed to csvExport as its first argument.
     */
    private static final String TAG = CsvExportDialogBuilder.class.getName();

    public CsvExportDialogBuilder(BaseActivity baseActivity, long selectTimeMillis) {
        super(baseActivity);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selectTimeMillis);

        ListMode listMode = baseActivity.component().getPref().common.getListMode();
        String defaultString;
        // Each mode puts the date into its own file-name string resource. Day and all use the
        // locale's default date format, month uses "yyyy-MM" and year uses "yyyy". Any other mode
        // falls back to the raw millisecond value.
        switch (listMode) {
            case day:
                DateFormat dateFormat = SimpleDateFormat.getDateInstance();
                // Any "/" from a locale date format becomes "-", since "/" separates directories
                // in a file path.
                defaultString = baseActivity.getString(R.string.csv_file_name_daily, dateFormat.format(calendar.getTime()).replaceAll("/", "-"));
                break;
            case month:
                DateFormat monthDateFormat = new SimpleDateFormat("yyyy-MM");
                defaultString = baseActivity.getString(R.string.csv_file_name_monthly, monthDateFormat.format(calendar.getTime()).replaceAll("/", "-"));
                break;
            case year:
                DateFormat yearDateFormat = new SimpleDateFormat("yyyy");
                defaultString = baseActivity.getString(R.string.csv_file_name_yearly, yearDateFormat.format(calendar.getTime()).replaceAll("/", "-"));
                break;
            case all:
                DateFormat allDateFormat = SimpleDateFormat.getDateInstance();
                defaultString = baseActivity.getString(R.string.csv_file_name_all, allDateFormat.format(calendar.getTime()).replaceAll("/", "-"));
                break;
            default:
                defaultString = String.valueOf(selectTimeMillis);
                break;
        }

        EditText editText = new EditText(baseActivity);
        editText.setSingleLine();
        editText.setText(defaultString);
        CommonKeyboard.setRequestFocus(baseActivity, editText);

        setTitle(R.string.dialog_title_csv_export)
            .setIcon(R.drawable.ic_drawer_csv)
            .setMessage(R.string.dialog_message_csv)
            .setView(editText)
            .setPositiveButton(R.string.public_ok,(dialog, which) -> {
                // Typed names are trimmed and get the same slash replacement, so a typed "/"
                // becomes "-".
                String inputString = editText.getText().toString().trim().replaceAll("/", "-");
                // Whitespace-only input is empty after the trim and only shows the CSV message as
                // a toast. The dialog still closes without exporting.
                if (inputString.length() == 0) {
                    Toast.makeText(baseActivity, R.string.dialog_message_csv, Toast.LENGTH_SHORT).show();
                } else {
                    DataManagementHelper.csvExport(TAG, baseActivity, inputString, listMode, selectTimeMillis);
                }
            })
            .setNegativeButton(R.string.public_cancel, null);
    }
}
