/*
 * Builds a three-button tip dialog about cloud settings. OK opens CloudSettingsActivity, the
 * neutral button stores the tip flag through setCloudTip(true), and cancel only closes the dialog.
 */
package com.selnoro.easymoneytracker.views.dialog;

import android.support.v7.app.AlertDialog;

import com.selnoro.easymoneytracker.R;
import com.selnoro.easymoneytracker.views.activity.BaseActivity;
import com.selnoro.easymoneytracker.views.activity.CloudSettingsActivity;

public class CloudTipsDialogBuilder extends AlertDialog.Builder {

    public CloudTipsDialogBuilder(BaseActivity baseActivity) {
        super(baseActivity);

        setTitle(R.string.dialog_title_cloud_tips)
            .setIcon(R.drawable.ic_drawer_cloud)
            .setMessage(R.string.dialog_message_cloud_tips)
            .setPositiveButton(R.string.public_ok,
                (dialog, which) -> baseActivity.startActivity(CloudSettingsActivity.createIntent(baseActivity)))
            .setNeutralButton(R.string.public_not_tips,
                (dialog, which) -> baseActivity.component().getPref().tips.setCloudTip(true))
            .setNegativeButton(R.string.public_cancel, null);
    }
}
