/*
 * Asks the user to confirm wiping all data. On OK, a progress dialog appears while an RxJava
 * Observable on the io scheduler deletes all entries and accounts, resets preferences and inserts
 * the default accounts. The result is observed on the main thread. Success posts AccountModify,
 * ChargeModify and ResetDone and calls WidgetProviderHelper.updateAllWidgetList; an error is only
 * logged. Either way the progress dialog is closed.
 */
package com.selnoro.easymoneytracker.views.dialog;

import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.ProgressBar;

import com.selnoro.easymoneytracker.R;
import com.selnoro.easymoneytracker.database.DefaultAccountInsertHelper;
import com.selnoro.easymoneytracker.event.AccountModify;
import com.selnoro.easymoneytracker.event.ChargeModify;
import com.selnoro.easymoneytracker.event.ResetDone;
import com.selnoro.easymoneytracker.views.activity.BaseActivity;
import com.selnoro.easymoneytracker.views.widget.WidgetProviderHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * Reset All Data
 */
public class ResetAllDialogBuilder extends AlertDialog.Builder {

    private static final String TAG = ResetAllDialogBuilder.class.getSimpleName();

    public ResetAllDialogBuilder(BaseActivity activity) {
        super(activity);
        setTitle(R.string.dialog_title_reset)
                .setIcon(R.drawable.ic_drawer_reset)
                .setMessage(R.string.dialog_message_reset)
                .setPositiveButton(R.string.public_ok, (dialog, which) -> {
                            // Shown before the work starts and made non-cancelable, so the user
                            // cannot dismiss it mid-reset. doAfterTerminate closes it on both
                            // completion and error.
                            AlertDialog resetLoadingDialog = new AlertDialog.Builder(activity)
                                    .setTitle(activity.getString(R.string.public_loading))
                                    .setCancelable(false)
                                    .setView(new ProgressBar(activity))
                                    .show();

                            // Declared as Boolean but never emits an item; only completion or an
                            // error reaches the subscriber, which is why the onNext handler below
                            // is empty.
                            Observable.<Boolean>create(emitter -> {
                                activity.component().getDbHelper().getEntryDAO().deleteAll();
                                activity.component().getDbHelper().getAccountDAO().deleteAll();
                                // ResetPrefData
                                activity.component().getPref().resetData();
                                // InitializeData
                                DefaultAccountInsertHelper helper = new DefaultAccountInsertHelper(activity.component());
                                // Runs after the deletes and the preference reset, so the default
                                // accounts go into emptied tables.
                                helper.insert();
                                // If any step above throws, create routes the exception to the
                                // error handler. The completion block, with its events and widget
                                // refresh, then never runs.
                                emitter.onComplete();
                            })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doAfterTerminate(resetLoadingDialog::cancel)
                                    .subscribe(aBoolean -> {
                                    }, throwable -> Log.e(TAG, throwable.toString()), () -> {
                                        // Notify data change
                                        EventBus.getDefault().post(new AccountModify());
                                        // Uses the same -1L argument that AccountManagerFragment
                                        // passes after deleting an account.
                                        EventBus.getDefault().post(new ChargeModify(-1L));
                                        EventBus.getDefault().post(new ResetDone());
                                        // Widget
                                        WidgetProviderHelper.updateAllWidgetList(activity, activity.component().getPref());
                                    });
                        }
                )
                .setNegativeButton(R.string.public_cancel, null);
    }

}
