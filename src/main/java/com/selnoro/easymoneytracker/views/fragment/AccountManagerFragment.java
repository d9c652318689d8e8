/*
 * Shows the accounts of one AccountType in a RecyclerView and keeps the list current through
 * EventBus. newInstance stores the type in the arguments; onCreate reads it back and registers for
 * events. onCreateView binds the views and fills the adapter from the account DAO, and each
 * AccountModify event reloads the list for the same type. Tapping an account opens
 * AccountActionDialogBuilder. Long-pressing a non-cash account asks to delete it and its entries,
 * then posts the change events.
 */
package com.selnoro.easymoneytracker.views.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnoro.easymoneytracker.R;
import com.selnoro.easymoneytracker.event.AccountModify;
import com.selnoro.easymoneytracker.event.ChargeModify;
import com.selnoro.easymoneytracker.model.Account;
import com.selnoro.easymoneytracker.model.enums.AccountType;
import com.selnoro.easymoneytracker.views.SimpleDividerItemDecoration;
import com.selnoro.easymoneytracker.views.adapter.recycler_view.AccountRecyclerViewAdapter;
import com.selnoro.easymoneytracker.views.dialog.AccountActionDialogBuilder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AccountManagerFragment extends BaseFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Read once in onCreate and used for both the first load and every reload, so the fragment
     * always shows a single type.
     */
    private AccountType accountType;

    /**
     * The framework recreates fragments through this empty constructor, so the type travels in the
     * arguments bundle, which survives recreation.
     */
    public AccountManagerFragment() {
    }

    public static AccountManagerFragment newInstance(AccountType accountType) {
        AccountManagerFragment fragment = new AccountManagerFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_ACCOUNT_TYPE", accountType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Requires a fragment made by newInstance; without arguments, getArguments returns null
        // and this line throws.
        accountType = (AccountType) arguments.getSerializable("EXTRA_ACCOUNT_TYPE");

        // Paired with the unregister in onDestroy. EventBus throws if the same subscriber
        // registers twice, so the pairing has to be kept.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_manager, container, false);
        ButterKnife.bind(this, view);

        setupView();

        return view;
    }

    /**
     * Replaces the adapter's whole contents with a fresh query for accountType, so adds, edits and
     * deletes all refresh the same way.
     */
    @Subscribe
    public void onEvent(AccountModify event) {
        AccountRecyclerViewAdapter adapter = (AccountRecyclerViewAdapter)
                recyclerView.getAdapter();
        List<Account> list = component().getDbHelper().getAccountDAO()
                .getAllWithType(accountType);
        adapter.reset(list);
    }

    private void setupView() {
        // Edit account
        AccountRecyclerViewAdapter.AccountHolderClickListener itemClickListener = (view, position, item) -> {
            // The tapped account and its type are passed in, so the dialog works on that existing
            // account.
            AccountActionDialogBuilder dialogBuilder =
                    new AccountActionDialogBuilder(getBaseActivity(), item.getAccountType(), item);
            dialogBuilder.show();
        };
        AccountRecyclerViewAdapter.AccountHolderClickListener itemLongClickListener = (view, position, item) -> {
            // Cash accounts get no delete dialog; a long press on them does nothing.
            if (!item.isCash()) {
                // SHOW_DELETE_DIALOG, No need to delete "Cash"
                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(getBaseActivity())
                        .setIcon(R.drawable.ic_delete_black)
                        .setTitle(R.string.public_delete)
                        .setMessage(R.string.dialog_message_delete_account)
                        .setCancelable(true)
                        .setPositiveButton(R.string.public_ok, (dialog, which) -> {
                            if (!item.isCash()) {
                                // The account's entries are removed before the account itself,
                                // leaving no entry that refers to a deleted account.
                                component().getDbHelper().getEntryDAO().deleteByAccount(item);
                                component().getDbHelper().getAccountDAO().delete(item);
                                // Notify data change
                                EventBus.getDefault().post(new AccountModify());
                                // The same -1L argument is posted by the reset-all dialog.
                                EventBus.getDefault().post(new ChargeModify(-1L));
                            }
                        })
                        .setNegativeButton(R.string.public_cancel, null);
                deleteDialog.show();
            }
        };
        List<Account> dataList = component().getDbHelper().getAccountDAO()
                .getAllWithType(accountType);
        // Set once per created view; a recreated view gets its own layout manager, adapter and
        // divider.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(new AccountRecyclerViewAdapter(
                getBaseActivity(), dataList, itemClickListener, itemLongClickListener));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
    }

}
