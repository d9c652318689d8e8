/*
 * Confirms deletion of entries selected in an action mode. On OK it shows a progress dialog that
 * cannot be cancelled and deletes the entries through the entry DAO on an RxJava io thread. Back
 * on the main thread it closes the progress dialog. Success posts ChargeModify(-1) and finishes
 * the action mode, and cancel only finishes the action mode.
 */
package com.selnoro.easymoneytracker.views.dialog;

import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.ActionMode;
import android.widget.ProgressBar;

import com.selnoro.easymoneytracker.R;
import com.selnoro.easymoneytracker.event.ChargeModify;
import com.selnoro.easymoneytracker.model.Entry;
import com.selnoro.easymoneytracker.views.activity.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeleteChargeDialogBuilder extends AlertDialog.Builder {

    private static final String TAG = DeleteChargeDialogBuilder.class.getSimpleName();

    public DeleteChargeDialogBuilder(BaseActivity baseActivity, List<Entry> entryList, ActionMode actionMode) {
        super(baseActivity);

        setTitle(R.string.dialog_title_delete).setIcon(R.drawable.ic_delete_black)
                .setMessage(R.string.dialog_message_delete_charge)
                .setPositiveButton(R.string.public_ok, (dialog, which) -> {
                    // Show loading dialog
                    AlertDialog loadingDialog = new AlertDialog.Builder(baseActivity)
                            .setTitle(baseActivity.getString(R.string.public_loading))
                            .setCancelable(false)
                            .setView(new ProgressBar(baseActivity)).show();

                    // Deleting
                    Observable.create(emitter -> {
                        // subscribeOn(Schedulers.io()) runs this body off the main thread.
                        // observeOn then brings the callbacks back to the main thread, where the
                        // dialog and action-mode calls are allowed.
                        baseActivity.component().getDbHelper().getEntryDAO().delete(entryList);
                        // Only completion is emitted, so the empty onNext consumer never runs.
                        emitter.onComplete();
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doAfterTerminate(() -> {
                        // cancel loading dialog
                        loadingDialog.cancel();
                    }).subscribe(result -> {
                    }, throwable -> {
                        // On error the failure is only logged. The progress dialog still closes
                        // through doAfterTerminate, but no event is posted and the action mode
                        // stays open.
                        Log.e(TAG, throwable.toString());
                    }, () -> {
                        // Notify update view and finish action mode
                        EventBus.getDefault().post(new ChargeModify(-1));
                        actionMode.finish();
                    });
                }).setNegativeButton(R.string.public_cancel, (dialogInterface, i) -> {
            // Finish action mode
            actionMode.finish();
        });
    }
}
