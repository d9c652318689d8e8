/*
 * Builds the add-or-edit dialog for an entry that moves an amount from one account to another. The
 * constructor binds the dialog_charge views and sets the starting date from selectMillisecond, or
 * from now. It fills both account spinners from the account DAO and, when editing, copies the
 * entry's memo, date, amount and accounts into the views. The chosen date lives in
 * selectTimeMillis, which the previous-day, next-day and date-picker handlers change and
 * onPositiveButtonClick reads when saving. Saving runs from OK or from Enter in the memo field; it
 * rejects identical accounts and bad amounts, then adds or updates through the entry DAO.
 */
package com.selnoro.easymoneytracker.views.dialog;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.anson.andorid_general_library.CommonTime;
import com.selnoro.easymoneytracker.R;
import com.selnoro.easymoneytracker.event.ChargeModify;
import com.selnoro.easymoneytracker.event.EntryEnterAction;
import com.selnoro.easymoneytracker.model.Account;
import com.selnoro.easymoneytracker.model.Entry;
import com.selnoro.easymoneytracker.model.enums.AccountInputType;
import com.selnoro.easymoneytracker.utils.MyTools;
import com.selnoro.easymoneytracker.views.activity.BaseActivity;
import com.selnoro.easymoneytracker.views.adapter.array.AccountArrayAdapter;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class EntryActionDialogBuilder extends AlertDialog.Builder {

    @BindView(R.id.fromAccountSpinner) Spinner fromAccountSpinner;
    @BindView(R.id.targetAccountSpinner) Spinner targetAccountSpinner;
    @BindView(R.id.dateTextView) TextView dateTextView;
    @BindView(R.id.amountEditText) EditText amountEditText;
    @BindView(R.id.memoEditText) TextView memoEditText;

    /**
     * The selected date in epoch milliseconds. -1 means none was given, and initDateTime then
     * replaces it with the current time.
     */
    private long selectTimeMillis = -1;
    /**
     * Set in initDateTime and reused by every handler that redraws dateTextView.
     */
    private DateFormat dateFormat;

    /**
     * Kept so that the handlers and onPositiveButtonClick, which run after construction, can reach
     * the DAOs, preferences and toasts.
     */
    private BaseActivity baseActivity;

    public EntryActionDialogBuilder(BaseActivity baseActivity, Entry entry, long selectMillisecond) {
        super(baseActivity);

        this.baseActivity = baseActivity;
        selectTimeMillis = selectMillisecond;

        View rootView = LayoutInflater.from(baseActivity).inflate(R.layout.dialog_charge, null);
        ButterKnife.bind(this, rootView);

        // initDateTime must run before setupView. It creates dateFormat, which the edit path uses,
        // and an edited entry's time then overrides this starting date.
        initDateTime();
        setupView(entry);

        // Alert dialog init
        int titleResId;
        if (entry == null) {
            titleResId = R.string.dialog_title_add_charge;
        } else {
            titleResId = R.string.dialog_title_edit_charge;
        }
        setIcon(entry == null ? R.drawable.ic_add_black : R.drawable.ic_edit_black).setTitle(titleResId)
                .setView(rootView).setPositiveButton(R.string.public_ok, (DialogInterface dialog, int whichButton) -> onPositiveButtonClick(entry));
    }

    private void initDateTime() {
        dateFormat = SimpleDateFormat.getDateInstance();
        Calendar calendar = Calendar.getInstance();
        // Only the exact value -1 means today; any other value, 0 included, is taken as a real
        // time.
        if (selectTimeMillis != -1) {
            calendar.setTimeInMillis(selectTimeMillis);
        } else {
            selectTimeMillis = calendar.getTime().getTime();
        }
        dateTextView.setText(dateFormat.format(calendar.getTime()));
    }

    private void setupView(Entry entry) {
        // One list feeds each side, and spinner positions index straight into these lists.
        ArrayList<Account> fromAccountList = baseActivity.component().getDbHelper().getAccountDAO().getAllForInputType(AccountInputType.from);
        ArrayList<Account> targetAccountList = baseActivity.component().getDbHelper().getAccountDAO().getAllForInputType(AccountInputType.target);

        AccountArrayAdapter fromAccountArrayAdapter = new AccountArrayAdapter(baseActivity, fromAccountList);
        AccountArrayAdapter targetAccountArrayAdapter = new AccountArrayAdapter(baseActivity, targetAccountList);

        fromAccountSpinner.setAdapter(fromAccountArrayAdapter);
        fromAccountSpinner.getBackground().setColorFilter(ContextCompat.getColor(baseActivity, R.color.defaultTextColor), PorterDuff.Mode.SRC_ATOP);
        targetAccountSpinner.setAdapter(targetAccountArrayAdapter);
        targetAccountSpinner.getBackground().setColorFilter(ContextCompat.getColor(baseActivity, R.color.defaultTextColor), PorterDuff.Mode.SRC_ATOP);

        if (entry == null) {
            // Add
            amountEditText.requestFocus();
            amountEditText.postDelayed(() -> {
                InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(amountEditText, InputMethodManager.SHOW_IMPLICIT);
            }, 300);
        } else {
            // Edit
            memoEditText.setText(entry.getMemo());
            // Editing uses the entry's own time and ignores the selectMillisecond argument.
            selectTimeMillis = entry.getTime();
            dateTextView.setText(dateFormat.format(new Date(selectTimeMillis)));
            // Whole amounts drop the decimal part, so 40.0 shows as "40".
            if(MyTools.isInteger(entry.getAmount())) {
                int amount = (int) entry.getAmount();
                amountEditText.setText(String.valueOf(amount));
            } else {
                amountEditText.setText(Double.toString(entry.getAmount()));
            }

            // Select the entry's accounts
            for (int i=0; i<fromAccountList.size(); i++) {
                Account account = fromAccountList.get(i);
                if(account.equals(entry.getFromAccount())) {
                    fromAccountSpinner.setSelection(i);
                }
            }

            for (int i=0; i<targetAccountList.size(); i++) {
                Account account = targetAccountList.get(i);
                if(account.equals(entry.getTargetAccount())) {
                    targetAccountSpinner.setSelection(i);
                }
            }

        }

        // Push enter at memoEditText: both its key-down and key-up are consumed, and the key-down
        // alone saves.
        memoEditText.setOnKeyListener((v, keyCode, event) -> {
            boolean handled = false;
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // This path bypasses the OK button, so the dialog is not dismissed here.
                    // EntryEnterAction is posted on the EventBus after the save attempt.
                    onPositiveButtonClick(entry);
                    EventBus.getDefault().post(new EntryEnterAction());
                }
                handled = true;
            }
            return handled;
        });
    }

    private void onPositiveButtonClick(Entry entry) {
        // The saved accounts are whatever the spinners show, and their equality is checked before
        // anything is parsed.
        Account fromAccount = (Account) fromAccountSpinner.getSelectedItem();
        Account targetAccount = (Account) targetAccountSpinner.getSelectedItem();

        if (fromAccount.equals(targetAccount)) {
            // Choosing the same account on both sides shows a toast and saves nothing.
            Toast.makeText(baseActivity, R.string.toast_error_account_same, Toast.LENGTH_LONG).show();
        } else {

            String memo = memoEditText.getText().toString();
            double amount;

            try {
                // An empty amount throws NumberFormatException and ends in the error toast. Unlike
                // the order and initial amount in the account dialog, there is no default.
                amount = Double.parseDouble(amountEditText.getText().toString());
                // Amounts are capped at Integer.MAX_VALUE, then rounded half-up to two decimals,
                // e.g. 9.995 becomes 10.
                if (amount > Integer.MAX_VALUE) {
                    amount = Integer.MAX_VALUE;
                }
                BigDecimal bd = BigDecimal.valueOf(amount);
                amount = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            } catch (NumberFormatException e) {
                Toast.makeText(baseActivity, R.string.toast_error_value, Toast.LENGTH_LONG).show();
                return;
            }

            // Split the time
            Calendar searchDateCalendar = Calendar.getInstance();
            // Year, month and day are split in the default time zone. Calendar.MONTH is
            // zero-based, so March is stored as 2.
            searchDateCalendar.setTimeInMillis(selectTimeMillis);
            int yyyy = searchDateCalendar.get(Calendar.YEAR);
            int MM = searchDateCalendar.get(Calendar.MONTH);
            int dd = searchDateCalendar.get(Calendar.DAY_OF_MONTH);

            if (entry == null) {
                // new
                Entry addEntry = new Entry(-1, fromAccount, targetAccount, amount, memo, selectTimeMillis, yyyy, MM, dd);
                // Only adds increase the data-sync save counter; edits leave it unchanged.
                baseActivity.component().getDbHelper().getEntryDAO().add(addEntry);
                baseActivity.component().getPref().dataSync.addSaveCount();

                // notify update view
                EventBus.getDefault().post(new ChargeModify(-1));
            } else {
                // edit
                Entry editEntry = new Entry(entry.getAutoId(), fromAccount, targetAccount, amount, memo, selectTimeMillis, yyyy, MM, dd);
                baseActivity.component().getDbHelper().getEntryDAO().update(editEntry);

                // notify update view
                EventBus.getDefault().post(new ChargeModify(-1));
            }
        }
    }

    @OnClick(R.id.dateSubImageView)
    public void dateSubImageViewOnClick() {
        // Moves one calendar day, so the clock time stays on a daylight-saving change day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selectTimeMillis);
        calendar.add(Calendar.DATE, -1);
        selectTimeMillis = calendar.getTimeInMillis();
        dateTextView.setText(dateFormat.format(new Date(selectTimeMillis)));
    }

    /**
     * Mirrors the previous-day handler, adding one calendar day and keeping the clock time.
     */
    @OnClick(R.id.dateAddImageView)
    public void dateAddImageViewOnClick() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selectTimeMillis);
        calendar.add(Calendar.DATE, 1);
        selectTimeMillis = calendar.getTimeInMillis();
        dateTextView.setText(dateFormat.format(new Date(selectTimeMillis)));
    }

    @OnClick(R.id.dateTextView)
    public void dateTextViewOnClick() {
        // The picker opens on the currently selected day. Calendar's zero-based month matches what
        // DatePickerDialog expects.
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTimeInMillis(selectTimeMillis);
        int yyyy = targetCalendar.get(Calendar.YEAR);
        int MM = targetCalendar.get(Calendar.MONTH);
        int dd = targetCalendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(baseActivity, (view, year, monthOfYear, dayOfMonth) -> {
            // The picker's zero-based month is shifted by one, so month index 0 with day 5 gives
            // "1-5-<year> 00:00". This string is turned into milliseconds by
            // CommonTime.strToDateTime.
            String str = (monthOfYear + 1) + "-" + dayOfMonth + "-" + year + " 00:00";
            selectTimeMillis = CommonTime.strToDateTime(str);
            // DateFormat.format accepts the Long milliseconds directly as a Number.
            dateTextView.setText(dateFormat.format(selectTimeMillis));
        }, yyyy, MM, dd);
        datePickerDialog.setCancelable(true);
        datePickerDialog.show();
    }
}
