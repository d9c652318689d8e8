/*
 * Prompts the user to update the app; OK starts the intent from MyTools.getRateIntent. With
 * forceUpdate, back or an outside touch cannot dismiss the dialog, and both buttons finish the
 * activity, so the user cannot continue in it. Without forceUpdate there is only OK and the dialog
 * stays cancelable.
 */
package com.selnoro.easymoneytracker.views.dialog;

import android.support.v7.app.AlertDialog;

import com.selnoro.easymoneytracker.R;
import com.selnoro.easymoneytracker.utils.MyTools;
import com.selnoro.easymoneytracker.views.activity.BaseActivity;

public class VersionDialogBuilder extends AlertDialog.Builder {

    public VersionDialogBuilder(BaseActivity activity, boolean forceUpdate) {
        super(activity);

        setTitle(R.string.dialog_title_update_app)
                .setIcon(R.drawable.ic_update_app_black)
                .setMessage(R.string.dialog_message_update_app)
                .setPositiveButton(R.string.public_ok, (dialogInterface, i) -> {
                    activity.startActivity(MyTools.getRateIntent(activity));
                    if (forceUpdate) {
                        activity.finish();
                    }

                });
        if (forceUpdate) {
            setCancelable(false)
                    .setNegativeButton(R.string.public_cancel, (dialog, which) -> activity.finish());
        }
    }

}
