package com.selnoro.easymoneytracker.views.dialog;

import android.support.v7.app.AlertDialog;

import com.selnoro.easymoneytracker.R;
import com.selnoro.easymoneytracker.utils.MyTools;
import com.selnoro.easymoneytracker.views.activity.BaseActivity;

/**
 * Asks for a rating; OK opens the store page. OK and the neutral button both store the rated flag
 * so the tip is no longer shown.
 */
public class RateTipsDialogBuilder extends AlertDialog.Builder {

    public RateTipsDialogBuilder(BaseActivity baseActivity) {
        super(baseActivity);

        setTitle(R.string.dialog_title_rate)
            .setIcon(R.drawable.ic_tips_black)
            .setMessage(R.string.dialog_message_rate)
            .setPositiveButton(R.string.public_ok, (dialog, which) -> {
                baseActivity.component().getPref().tips.setIsRate(true);
                baseActivity.startActivity(MyTools.getRateIntent(baseActivity));
            })
            .setNeutralButton(R.string.public_not_tips,
                (dialog, which) -> baseActivity.component().getPref().tips.setIsRate(true))
            .setNegativeButton(R.string.public_cancel, null);
    }
}
