/*
 * Builds the dialog that adds or edits an account of a given type. The account is null when
 * adding. The builder inflates dialog_account, binds its three text fields with ButterKnife, and
 * then either pre-fills them from the account or opens the keyboard for a new one. On OK it parses
 * the fields into a fresh Account, which it adds or updates through the account DAO. Both paths
 * then post AccountModify and refresh every home widget list.
 */
package com.selnoro.easymoneytracker.views.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnoro.easymoneytracker.R;
import com.selnoro.easymoneytracker.event.AccountModify;
import com.selnoro.easymoneytracker.model.Account;
import com.selnoro.easymoneytracker.model.enums.AccountType;
import com.selnoro.easymoneytracker.utils.MyTools;
import com.selnoro.easymoneytracker.views.activity.BaseActivity;
import com.selnoro.easymoneytracker.views.widget.WidgetProviderHelper;

import java.math.BigDecimal;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class AccountActionDialogBuilder extends AlertDialog.Builder {

    /**
     * These EditText fields are null until ButterKnife.bind runs in the constructor.
     */
    @BindView(R.id.nameEditText) EditText nameEditText;
    @BindView(R.id.initAmountEditText) EditText initAmountEditText;
    @BindView(R.id.orderEditText) EditText orderEditText;

    public AccountActionDialogBuilder(BaseActivity baseActivity, AccountType accountType, Account account) {
        super(baseActivity);

        View rootView = LayoutInflater.from(baseActivity).inflate(R.layout.dialog_account, null);
        // Binding must come before any field below is touched, or those uses would hit null
        // fields.
        ButterKnife.bind(this, rootView);

        // Title
        String title;
        // Any type other than income or expense gets the asset title.
        switch (accountType) {
            case income: title = baseActivity.getString(R.string.income); break;
            case expense: title = baseActivity.getString(R.string.expense); break;
            default: title = baseActivity.getString(R.string.asset); break;
        }

        if (account != null) {
            // Set value
            if (account.getOrder() != 0) {
                orderEditText.setText(String.valueOf(account.getOrder()));
            }
            if (account.getInitAmount() != 0) {
                // When MyTools.isInteger accepts the amount, it is cast to int, so 250.0 shows as
                // "250" while 12.5 stays "12.5".
                if(MyTools.isInteger(account.getInitAmount())) {
                    int amount = (int) account.getInitAmount();
                    initAmountEditText.setText(String.valueOf(amount));
                } else {
                    initAmountEditText.setText(Double.toString(account.getInitAmount()));
                }
            }
            // Disable edit
            if (account.isCash()) {
                nameEditText.setEnabled(false);
            }
            nameEditText.setText(account.getName());
        } else {
            // The soft keyboard is opened automatically only for new accounts, 300 ms after
            // construction. Editing leaves it closed.
            nameEditText.postDelayed(() -> {
                InputMethodManager imm = (InputMethodManager) baseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(nameEditText, InputMethodManager.SHOW_IMPLICIT);
            }, 300);
        }

        // No cancel button is set, so the dialog closes without saving only by being dismissed.
        setIcon(account == null ? R.drawable.ic_add_black : R.drawable.ic_edit_black).setTitle(title)
                .setView(rootView).setPositiveButton(R.string.public_ok, (dialog, whichButton) -> {
            long nowTime = Calendar.getInstance().getTimeInMillis();

            // Empty fields get defaults written back into the views before parsing: amount 0, and
            // order 0 when editing or 1 when creating.
            if (initAmountEditText.getText().length() == 0) {
                initAmountEditText.setText("0");
            }
            if (orderEditText.getText().length() == 0) {
                orderEditText.setText(account != null ? "0" : "1");
            }

            int order;
            double initAmount;
            String name;
            try {
                order = Integer.parseInt(orderEditText.getText().toString());
                initAmount = Double.parseDouble(initAmountEditText.getText().toString());
                // Large amounts are clamped to Integer.MAX_VALUE and then rounded half-up to two
                // decimals, so 3.145 becomes 3.15. Negative values are not clamped.
                if (initAmount > Integer.MAX_VALUE) {
                    initAmount = Integer.MAX_VALUE;
                }
                BigDecimal bd = BigDecimal.valueOf(initAmount);
                initAmount = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

                name = nameEditText.getText().toString();
            } catch (NumberFormatException e) {
                Toast.makeText(baseActivity, R.string.toast_error_value, Toast.LENGTH_LONG).show();
                return;
            }

            if (account == null) {
                // new
                Account newAccount = new Account(accountType, -1, order, name, initAmount, nowTime, false, -1);
                baseActivity.component().getDbHelper().getAccountDAO().add(newAccount);
            } else {
                // update
                Account newAccount = new Account(account.getAccountType(), account.getAutoId(), order, name, initAmount, nowTime, account.isCash(), account.getRestoreQueryOriginalId());
                baseActivity.component().getDbHelper().getAccountDAO().update(newAccount);
            }

            EventBus.getDefault().post(new AccountModify());
            WidgetProviderHelper.updateAllWidgetList(baseActivity, baseActivity.component().getPref());
        });
    }
}
