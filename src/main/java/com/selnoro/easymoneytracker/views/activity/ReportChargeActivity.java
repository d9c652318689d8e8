/*
 * Lists the entries of one account type, or of one account when an Account extra is given, for a
 * day, month, year or all time around a selected instant, with the name, the total and, for all
 * time, the initial amount. The mode spinner and the date step buttons change the period, and each
 * change calls resetList. resetList disposes any running load, queries the DAOs on an io thread
 * and fills the views on the main thread. A long click starts an action mode for multi-select
 * delete, and ChargeModify events from the bus reload the list and close that mode.
 */
package com.selnoro.easymoneytracker.views.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnoro.easymoneytracker.R;
import com.selnoro.easymoneytracker.event.ChargeModify;
import com.selnoro.easymoneytracker.event.EntryEnterAction;
import com.selnoro.easymoneytracker.model.Account;
import com.selnoro.easymoneytracker.model.Entry;
import com.selnoro.easymoneytracker.model.enums.AccountType;
import com.selnoro.easymoneytracker.model.enums.ListMode;
import com.selnoro.easymoneytracker.utils.MyTools;
import com.selnoro.easymoneytracker.views.SimpleDividerItemDecoration;
import com.selnoro.easymoneytracker.views.adapter.array.ModeArrayAdapter;
import com.selnoro.easymoneytracker.views.adapter.recycler_view.EntryRecyclerViewAdapter;
import com.selnoro.easymoneytracker.views.dialog.DeleteChargeDialogBuilder;
import com.selnoro.easymoneytracker.views.dialog.EntryActionDialogBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReportChargeActivity extends BaseActivity {
    private static final String TAG = ReportChargeActivity.class.getSimpleName();
    /**
     * Intent extra keys written by createIntent and read back in setupView.
     */
    private static final String EXTRA_SELECT_TIME_MILLIS = "EXTRA_SELECT_TIME_MILLIS";
    private static final String EXTRA_ACCOUNT_TYPE = "EXTRA_ACCOUNT_TYPE";
    private static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.noDataTextView)
    TextView noDataTextView;
    @BindView(R.id.dateTextView)
    TextView dateTextView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.accountAreaView)
    View accountAreaView;
    @BindView(R.id.totalAmountTextView)
    TextView totalAmountTextView;
    @BindView(R.id.nameTextView)
    TextView nameTextView;
    @BindView(R.id.initAmountTextView)
    TextView initAmountTextView;
    @BindView(R.id.accountTypeImageView)
    ImageView accountTypeImageView;
    @BindView(R.id.modeSpinner)
    Spinner modeSpinner;
    @BindView(R.id.dateSelectAreaView)
    View dateSelectAreaView;
    /**
     * The running load from resetList, disposed before a new one starts so an older result cannot
     * overwrite a newer one.
     */
    private Disposable task;
    /**
     * Instant around which the period is built, or -1 when the intent lacks it. It is moved by the
     * date buttons and by ChargeModify events.
     */
    private long selectTimeMillis;
    /**
     * The dialog opened by a plain click, kept so an EntryEnterAction event can cancel it.
     */
    private Dialog entryActionDialog;
    private DecimalFormat df;
    private EntryRecyclerViewAdapter adapter;
    /**
     * Non-null only while the multi-select delete mode is active; both click listeners branch on
     * it.
     */
    private ActionMode actionMode;
    private AccountType accountType;
    /**
     * When null, the report covers every entry of accountType; otherwise it covers only this
     * account.
     */
    private Account account;

    /**
     * Without an account, the report aggregates the whole account type.
     */
    public static Intent createIntent(Context context, long selectTimeMillis, AccountType accountType) {
        Intent intent = new Intent(context, ReportChargeActivity.class);
        intent.putExtra(EXTRA_SELECT_TIME_MILLIS, selectTimeMillis);
        intent.putExtra(EXTRA_ACCOUNT_TYPE, accountType);
        return intent;
    }

    public static Intent createIntent(Context context, long selectTimeMillis, AccountType accountType, Account account) {
        Intent intent = new Intent(context, ReportChargeActivity.class);
        intent.putExtra(EXTRA_SELECT_TIME_MILLIS, selectTimeMillis);
        intent.putExtra(EXTRA_ACCOUNT_TYPE, accountType);
        intent.putExtra(EXTRA_ACCOUNT, account);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_charge);
        // Binding must come before setupView and setupToolbar, which both use the bound views.
        ButterKnife.bind(this);
        // setupView runs first because setupToolbar formats selectTimeMillis, which setupView
        // reads from the intent.
        setupView();
        setupToolbar();
        // Registered only after the views and adapter exist, since both handlers use them.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (task != null) task.dispose();
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(ChargeModify event) {
        // -1 means the event carries no new date, so the current one is kept.
        if (event.getSelectTimeMillis() != -1) {
            selectTimeMillis = event.getSelectTimeMillis();
        }
        // If items are selected, clears them and ends the action mode so the reloaded list does
        // not keep a stale selection.
        if (adapter.getSelectedItemCount() != 0) {
            adapter.clearSelectedItems();
            actionMode.finish();
        }
        resetList();
    }

    @Subscribe
    public void onEvent(EntryEnterAction event) {
        // Closes the entry action dialog after its action is entered; the null check covers a
        // dialog that was never opened or was already cancelled.
        if (entryActionDialog != null) {
            entryActionDialog.cancel();
            entryActionDialog = null;
        }
    }

    private void setupToolbar() {
        // Navigation Button Custom
        toolbar.setNavigationIcon(MyTools.getUpArrowIcon(this));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // Setup Spinner
        modeSpinner.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        modeSpinner.setAdapter(new ModeArrayAdapter(this));
        // Every selection, including the setSelection call below, triggers a reload, and that is
        // how the first list load happens.
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                resetList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // The stored list mode picks the first spinner position. Positions 0 to 3 map to day,
        // month, year and all, the same order resetList and the date buttons use.
        ListMode mode = component().getPref().common.getListMode();
        switch (mode) {
            case day:
                modeSpinner.setSelection(0);
                dateSelectAreaView.setVisibility(View.VISIBLE);
                // Sets the date label for the first display; resetList rewrites it after every
                // load.
                dateTextView.setText(SimpleDateFormat.getDateInstance().format(new Date(selectTimeMillis)));
                break;
            case month:
                modeSpinner.setSelection(1);
                dateSelectAreaView.setVisibility(View.VISIBLE);
                dateTextView.setText(new SimpleDateFormat("yyyy/MM").format(new Date(selectTimeMillis)));
                break;
            case year:
                modeSpinner.setSelection(2);
                dateSelectAreaView.setVisibility(View.VISIBLE);
                dateTextView.setText(new SimpleDateFormat("yyyy").format(new Date(selectTimeMillis)));
                break;
            case all:
                modeSpinner.setSelection(3);
                // All time has no date to step, so the date controls are hidden.
                dateSelectAreaView.setVisibility(View.GONE);
                break;
        }
    }

    private void setupView() {
        // Groups thousands and keeps up to two decimals, so 1234567.891 formats as 1,234,567.89,
        // using the locale's symbols.
        df = new DecimalFormat("#,###.##");
        selectTimeMillis = getIntent().getLongExtra(EXTRA_SELECT_TIME_MILLIS, -1);
        // Each extra is read only when present, so accountType and account stay null otherwise.
        accountType = getIntent().hasExtra(EXTRA_ACCOUNT_TYPE) ? (AccountType) getIntent().getSerializableExtra(EXTRA_ACCOUNT_TYPE) : null;
        account = getIntent().hasExtra(EXTRA_ACCOUNT) ? (Account) getIntent().getParcelableExtra(EXTRA_ACCOUNT) : null;

        // A plain click opens the entry action dialog in normal mode, and toggles the item's
        // selection while the delete action mode is active.
        EntryRecyclerViewAdapter.ChargeHolderClickListener clickListener = (view, position, charge) -> {
            if (actionMode == null) {
                EntryActionDialogBuilder builder = new EntryActionDialogBuilder(this, charge, selectTimeMillis);
                entryActionDialog = builder.show();
            } else {
                addDeleteItem(position);
            }
        };

        // A long click starts delete mode on the pressed item, or toggles its selection if the
        // mode is already running.
        EntryRecyclerViewAdapter.ChargeHolderClickListener longClickListener = (view, position, charge) -> {
            if (actionMode == null) {
                setDeleteMode(position);
            } else {
                addDeleteItem(position);
            }
        };

        // The adapter starts empty; resetList fills it later through adapter.reset.
        adapter = new EntryRecyclerViewAdapter(this, new ArrayList<>(), clickListener, longClickListener);

        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
    }

    /**
     * Hides the content and shows the progress bar until the load finishes.
     */
    private void resetList() {
        accountAreaView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        noDataTextView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Cancels an unfinished earlier load so its result is not delivered after this one.
        if (task != null && !task.isDisposed()) {
            task.dispose();
        }
        task = Observable.create(new ObservableOnSubscribe<Container>() {
            @Override
            public void subscribe(ObservableEmitter<Container> emitter) throws Exception {
                // Splits the selected instant into year, month and day, then sets to -1 each part
                // the chosen mode leaves out. In month mode for a time in March 2020 this gives
                // yyyy 2020, MM 2 and dd -1.
                Calendar searchDateCalendar = Calendar.getInstance();
                searchDateCalendar.setTimeInMillis(selectTimeMillis);
                int yyyy = searchDateCalendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so January is passed on as 0.
                int MM = searchDateCalendar.get(Calendar.MONTH);
                int dd = searchDateCalendar.get(Calendar.DATE);
                switch (modeSpinner.getSelectedItemPosition()) {
                    case 0: // 日
                        break;
                    case 1: // 月
                        dd = -1;
                        break;
                    case 2: // 年
                        MM = -1;
                        dd = -1;
                        break;
                    case 3: // 全期間
                        yyyy = -1;
                        MM = -1;
                        dd = -1;
                        break;
                }

                ArrayList<Entry> list;
                // The name stays empty if accountType is none of the three cases listed below.
                String name = "";
                double totalAmount;
                double initAmount;
                // Without a specific account, the entries, total and initial amount all come from
                // the whole account type, and the name is the localized label of that type.
                if (account == null) {
                    list = component().getDbHelper().getEntryDAO().getAllByAccountType(accountType, yyyy, MM, dd);
                    switch (accountType) {
                        case income:
                            name = getString(R.string.income);
                            break;
                        case expense:
                            name = getString(R.string.expense);
                            break;
                        case asset:
                            name = getString(R.string.asset);
                            break;
                    }
                    totalAmount = component().getDbHelper().getEntryDAO().getTotalAmount(accountType, yyyy, MM, dd);
                    initAmount = component().getDbHelper().getAccountDAO().getTotalInitValue(accountType);
                } else {
                    // With an account, its name and initial amount come straight from the Account
                    // object; only the entries and the total are queried.
                    list = component().getDbHelper().getEntryDAO().getAllByAccount(accountType, account, yyyy, MM, dd);
                    name = account.getName();
                    totalAmount = component().getDbHelper().getEntryDAO().getTotalAmountByAccount(accountType, account, yyyy, MM, dd);
                    initAmount = account.getInitAmount();
                }

                // Packs the four results into one value so a single onNext carries everything the
                // main thread needs.
                Container container = new Container(list, name, totalAmount, initAmount);
                emitter.onNext(container);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doAfterTerminate(() -> {
            // Runs on the main thread after success or error alike, so the date label is refreshed
            // and the progress bar hidden even when the query fails; an error is only logged.
            switch (modeSpinner.getSelectedItemPosition()) {
                case 0: //日
                    dateSelectAreaView.setVisibility(View.VISIBLE);
                    dateTextView.setText(SimpleDateFormat.getDateInstance().format(new Date(selectTimeMillis)));
                    break;
                case 1: //月
                    dateSelectAreaView.setVisibility(View.VISIBLE);
                    dateTextView.setText(new SimpleDateFormat("yyyy/MM").format(new Date(selectTimeMillis)));
                    break;
                case 2: //年
                    dateSelectAreaView.setVisibility(View.VISIBLE);
                    dateTextView.setText(new SimpleDateFormat("yyyy").format(new Date(selectTimeMillis)));
                    break;
                case 3: //全期間
                    dateSelectAreaView.setVisibility(View.GONE);
                    break;
            }
            progressBar.setVisibility(View.GONE);
            accountAreaView.setVisibility(View.VISIBLE);
        }).subscribe(container -> {
            // An empty result shows the no-data text and hides the list; the adapter is not reset
            // in that case.
            if (container.entryArrayList.size() == 0) {
                noDataTextView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                noDataTextView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.reset(container.entryArrayList);
            }

            // The initial amount is shown only in all-time mode, position 3.
            if (modeSpinner.getSelectedItemPosition() == 3) {
                initAmountTextView.setText(getString(R.string.initial2, df.format(container.initAmount)));
                initAmountTextView.setVisibility(View.VISIBLE);
            } else {
                initAmountTextView.setVisibility(View.GONE);
            }

            // The icon follows accountType, even when a single account is shown.
            switch (accountType) {
                case income:
                    accountTypeImageView.setImageResource(R.drawable.ic_income_origin);
                    break;
                case expense:
                    accountTypeImageView.setImageResource(R.drawable.ic_expense_origin);
                    break;
                case asset:
                    accountTypeImageView.setImageResource(R.drawable.ic_asset_origin);
                    break;
            }

            nameTextView.setText(container.name);
            totalAmountTextView.setText(df.format(container.totalAmount));
        }, throwable -> Log.e(TAG, throwable.toString()));
    }

    /**
     * Moves the selected instant forward by one day, month or year, depending on the spinner, then
     * reloads. In all-time mode nothing is added, so the list only reloads. Calendar.add clamps
     * the day, so 31 January plus one month gives the last day of February.
     */
    @OnClick(R.id.addDateImageButton)
    public void addDateImageButtonOnClick() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selectTimeMillis);
        switch (modeSpinner.getSelectedItemPosition()) {
            case 0://日
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                break;
            case 1: //月
                calendar.add(Calendar.MONTH, 1);
                break;
            case 2: //年
                calendar.add(Calendar.YEAR, 1);
                break;
        }
        selectTimeMillis = calendar.getTime().getTime();
        resetList();
    }

    /**
     * Mirror of the forward step: in day mode, 1 March steps back to the last day of February.
     */
    @OnClick(R.id.subDateImageButton)
    public void subDateImageButtonOnClick() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(selectTimeMillis);
        switch (modeSpinner.getSelectedItemPosition()) {
            case 0://日
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                break;
            case 1: //月
                calendar.add(Calendar.MONTH, -1);
                break;
            case 2: //年
                calendar.add(Calendar.YEAR, -1);
                break;
        }
        selectTimeMillis = calendar.getTime().getTime();
        resetList();
    }

    /**
     * Toggles one item; once nothing is selected, delete mode is switched off and the action mode
     * ended, so an empty selection never stays open.
     */
    private void addDeleteItem(int position) {
        adapter.toggleSelection(position);
        actionMode.setTitle(getString(R.string.selected_count, String.valueOf(adapter.getSelectedItemCount())));
        if (adapter.getSelectedItemCount() == 0) {
            adapter.setDeleteMode(false);
            actionMode.finish();
        }
    }

    private void setDeleteMode(int position) {
        // The action mode is started from the toolbar. Its creation callback inflates the menu,
        // enters delete mode and selects the pressed item in one step, so the title shows a count
        // of 1 at once.
        actionMode = toolbar.startActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                actionMode.getMenuInflater().inflate(R.menu.delete_mode, menu);
                adapter.setDeleteMode(true);
                adapter.toggleSelection(position);
                actionMode.setTitle(getString(R.string.selected_count, String.valueOf(adapter.getSelectedItemCount())));
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                // Returns false because the menu needs no update after it is created.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                boolean handled = true;
                switch (menuItem.getItemId()) {
                    case R.id.menu_delete:
                        DeleteChargeDialogBuilder dialog = new DeleteChargeDialogBuilder(ReportChargeActivity.this, adapter.getSelectedItems(), actionMode);
                        dialog.show();
                        break;
                    case R.id.menu_select_all:
                        adapter.toggleSelectionAll();
                        actionMode.setTitle(getString(R.string.selected_count, String.valueOf(adapter.getSelectedItemCount())));
                        break;
                    // Menu ids not listed here return false, so they are reported as not handled.
                    default:
                        handled = false;
                        break;
                }
                return handled;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
                // However the mode ends, delete mode is reset and the field cleared, and the click
                // listeners check that field.
                adapter.setDeleteMode(false);
                ReportChargeActivity.this.actionMode = null;
            }
        });
    }

    /**
     * Result of one load, built on the io thread and read on the main thread.
     */
    private class Container {
        ArrayList<Entry> entryArrayList;
        String name;
        double totalAmount;
        double initAmount;

        public Container(ArrayList<Entry> entryArrayList, String name, double totalAmount, double initAmount) {
            this.entryArrayList = entryArrayList;
            this.name = name;
            this.totalAmount = totalAmount;
            this.initAmount = initAmount;
        }
    }
}
