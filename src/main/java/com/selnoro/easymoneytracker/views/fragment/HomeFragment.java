/*
 * Shows the home screen: a list of entries for the selected date range, plus daily expense,
 * monthly expense and cash balance totals. resetData runs the database queries on an IO thread and
 * applies the result on the main thread, disposing any earlier load first; it runs when the view
 * is set up and on each ChargeModify event. A tap opens the entry action dialog, while a long
 * press starts a toolbar action mode in which taps toggle selection for deletion. The actionMode
 * field, null outside that mode, decides which path each click takes, and selectTimeMillis picks
 * the date the totals and list are queried for.
 */
package com.selnoro.easymoneytracker.views.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnoro.easymoneytracker.R;
import com.selnoro.easymoneytracker.event.ChargeModify;
import com.selnoro.easymoneytracker.event.EntryEnterAction;
import com.selnoro.easymoneytracker.model.Account;
import com.selnoro.easymoneytracker.model.Entry;
import com.selnoro.easymoneytracker.model.HomeContainer;
import com.selnoro.easymoneytracker.model.enums.AccountType;
import com.selnoro.easymoneytracker.model.enums.ListMode;
import com.selnoro.easymoneytracker.views.SimpleDividerItemDecoration;
import com.selnoro.easymoneytracker.views.activity.MainActivity;
import com.selnoro.easymoneytracker.views.adapter.recycler_view.EntryRecyclerViewAdapter;
import com.selnoro.easymoneytracker.views.dialog.DeleteChargeDialogBuilder;
import com.selnoro.easymoneytracker.views.dialog.EntryActionDialogBuilder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends BaseFragment {
    private static final String TAG = HomeFragment.class.getSimpleName();

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.noDataTextView)
    TextView noDataTextView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.moneyDetailView)
    View moneyDetailView;

    @BindView(R.id.dailyExpenseTextView)
    TextView dailyExpenseTextView;

    @BindView(R.id.monthlyExpenseTextView)
    TextView monthlyExpenseTextView;

    @BindView(R.id.cashBalanceTextView)
    TextView cashBalanceTextView;

    /**
     * Starts empty and is refilled by resetData; it also holds the selection state used in delete
     * mode.
     */
    private EntryRecyclerViewAdapter adapter;

    /**
     * The single in-flight load; resetData disposes a previous one before starting, so an older,
     * slower query cannot overwrite a newer result.
     */
    private Disposable task;

    /**
     * Kept only so an EntryEnterAction event can cancel the dialog that a tap opened.
     */
    private Dialog entryActionDialog;

    private DecimalFormat df;

    /**
     * Date whose day and month the totals and list are computed from; ChargeModify events may
     * replace it.
     */
    private long selectTimeMillis;

    /**
     * Non-null while delete mode's action mode is running; onDestroyActionMode sets it back to
     * null.
     */
    private ActionMode actionMode;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, the fragment's lifetime rather than its
        // view's.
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
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Binding must come before setupView, which reads the bound views directly and through
        // resetData.
        ButterKnife.bind(this, rootView);
        setupView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // A load still running would fill the views of a torn-down view; the next view loads anew.
        if (task != null) task.dispose();
        super.onDestroyView();
    }

    private void setupView() {
        // Groups thousands and keeps at most two decimals with no padding: 1234.5 prints as
        // 1,234.5 and 1000 as 1,000, with separators from the default locale.
        df = new DecimalFormat("#,###.##");

        Calendar calendar = Calendar.getInstance();
        // Each new view starts from the current time, so a date taken from an earlier ChargeModify
        // event is not kept when the view is recreated.
        selectTimeMillis = calendar.getTime().getTime();

        // Outside delete mode a tap opens the action dialog for that entry and the selected date;
        // inside it the tap toggles the entry's selection.
        EntryRecyclerViewAdapter.ChargeHolderClickListener chargeHolderClickEvent = (view, position, charge) -> {
            if (actionMode == null) {
                EntryActionDialogBuilder builder = new EntryActionDialogBuilder(getBaseActivity(), charge, selectTimeMillis);
                entryActionDialog = builder.show();
            } else {
                addDeleteItem(position);
            }
        };
        // A long press starts delete mode with the pressed entry selected, or only toggles
        // selection if the mode is already on.
        EntryRecyclerViewAdapter.ChargeHolderClickListener chargeHolderLongClickEvent = (view, position, charge) -> {
            if (actionMode == null) {
                setDeleteMode(position);
            } else {
                addDeleteItem(position);
            }
        };

        adapter = new EntryRecyclerViewAdapter(getBaseActivity(), new ArrayList<>(), chargeHolderClickEvent,
                chargeHolderLongClickEvent);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        // Loads the first data now; later reloads come from ChargeModify events.
        resetData();
    }

    @Subscribe
    public void onEvent(ChargeModify event) {
        // -1 means the event carries no date, so the current selection is kept.
        if (event.getSelectTimeMillis() != -1) {
            selectTimeMillis = event.getSelectTimeMillis();
        }

        // Leaves delete mode before reloading so no selection carries over to the new list;
        // finishing the mode runs onDestroyActionMode, which turns the adapter's delete mode off
        // and nulls actionMode.
        if (adapter.getSelectedItemCount() != 0) {
            adapter.clearSelectedItems();
            actionMode.finish();
        }
        resetData();
    }

    @Subscribe
    public void onEvent(EntryEnterAction entryEnterAction) {
        // Clearing the field after the cancel makes repeated events do nothing.
        if (entryActionDialog != null) {
            entryActionDialog.cancel();
            entryActionDialog = null;
        }
    }

    private void resetData() {
        // 初期化
        moneyDetailView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        noDataTextView.setVisibility(View.GONE);
        // Only the progress bar shows until the load ends.
        progressBar.setVisibility(View.VISIBLE);

        if (task != null && !task.isDisposed()) {
            task.dispose();
        }

        // 今日/今月/資産を取得する
        task = Observable.create((ObservableEmitter<HomeContainer> subscriber) -> {
            // Runs on the IO scheduler; the fields are read in the default time zone, and MM is
            // Calendar's zero-based month, for example 2 for March.
            Calendar searchDateCalendar = Calendar.getInstance();
            searchDateCalendar.setTimeInMillis(selectTimeMillis);
            int yyyy = searchDateCalendar.get(Calendar.YEAR);
            int MM = searchDateCalendar.get(Calendar.MONTH);
            int dd = searchDateCalendar.get(Calendar.DATE);
            int listYear = yyyy;
            int listMonth = MM;
            int listDay = dd;

            // 一覧モードに応じて集計範囲を調整
            ListMode listMode = component().getPref().common.getListMode();
            // Cases fall through, so each broader mode also clears the narrower fields: all sets
            // year, month and day to -1, year sets month and day, month sets only day, and day
            // keeps the full date; a selected day with fields (Y, 4, 17) in month mode lists (Y,
            // 4, -1).
            switch (listMode) {
                case all:
                    listYear = -1;
                case year:
                    listMonth = -1;
                case month:
                    listDay = -1;
                default:
                    break;
            }

            // The totals ignore the list mode: daily always uses the full selected date and
            // monthly the selected month with day -1, while only the list query uses the adjusted
            // fields.
            double dailyExpenseValue = component().getDbHelper().getEntryDAO()
                    .getTotalAmount(AccountType.expense, yyyy, MM, dd);
            double monthlyExpenseValue = component().getDbHelper().getEntryDAO()
                    .getTotalAmount(AccountType.expense, yyyy, MM, -1);
            // Cash balance is the asset total of the cash account, with -1 for all three date
            // fields, the same value the list mode uses to widen a range.
            Account cashAccount = component().getDbHelper().getAccountDAO().getCashAccount();
            double cashBalanceValue = component().getDbHelper().getEntryDAO()
                    .getTotalAmountByAccount(AccountType.asset, cashAccount, -1, -1, -1);

            ArrayList<Entry> list = component().getDbHelper().getEntryDAO().
                    getAllBySearchDate(listYear, listMonth, listDay);
            HomeContainer homeContainer = new HomeContainer(list, dailyExpenseValue, monthlyExpenseValue,
                    cashBalanceValue);
            // Emits one container and completes, so the subscriber below runs once per load.
            subscriber.onNext(homeContainer);
            subscriber.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> progressBar.setVisibility(View.GONE))
                .subscribe((HomeContainer homeContainer) -> {
                    // 結果を表示
                    moneyDetailView.setVisibility(View.VISIBLE);
                    // Each total is formatted with df into its string resource; doAfterTerminate
                    // hides the progress bar once the stream succeeds or fails.
                    dailyExpenseTextView.setText(getString(R.string.main_daily_expense,
                            df.format(homeContainer.getDailyExpenseValue())));
                    monthlyExpenseTextView.setText(getString(R.string.main_monthly_expense,
                            df.format(homeContainer.getMonthlyExpenseValue())));
                    cashBalanceTextView.setText(getString(R.string.main_cash_balance,
                            df.format(homeContainer.getCashBalanceValue())));
                    // An empty list shows the no-data text and does not reset the adapter, whose
                    // earlier contents stay hidden.
                    if (homeContainer.getChargeList().size() == 0) {
                        noDataTextView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        noDataTextView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.reset(homeContainer.getChargeList());
                    }

                    // 集計モードに応じてTextViewを調整する
                    ListMode listMode = component().getPref().common.getListMode();
                    // All and year modes show only the cash balance, month adds the monthly
                    // expense, and day shows all three.
                    switch (listMode) {
                        case all:
                        case year:
                            dailyExpenseTextView.setVisibility(View.GONE);
                            monthlyExpenseTextView.setVisibility(View.GONE);
                            cashBalanceTextView.setVisibility(View.VISIBLE);
                            break;
                        case month:
                            dailyExpenseTextView.setVisibility(View.GONE);
                            monthlyExpenseTextView.setVisibility(View.VISIBLE);
                            cashBalanceTextView.setVisibility(View.VISIBLE);
                            break;
                        case day:
                            dailyExpenseTextView.setVisibility(View.VISIBLE);
                            monthlyExpenseTextView.setVisibility(View.VISIBLE);
                            cashBalanceTextView.setVisibility(View.VISIBLE);
                            break;
                    }
                }, (Throwable throwable) -> {
                    // On failure the detail view, list and no-data text stay hidden as resetData
                    // left them, and a toast is shown.
                    Log.e(TAG, throwable.toString());
                    Toast.makeText(getActivity(), R.string.toast_error, Toast.LENGTH_SHORT).show();
                });
    }

    /**
     * Toggles one entry during delete mode and shows the new count in the title; when the count
     * reaches zero delete mode ends, and finish triggers onDestroyActionMode, which nulls
     * actionMode.
     */
    private void addDeleteItem(int position) {
        adapter.toggleSelection(position);
        actionMode.setTitle(getString(R.string.selected_count,
                String.valueOf(adapter.getSelectedItemCount())));
        if (adapter.getSelectedItemCount() == 0) {
            adapter.setDeleteMode(false);
            actionMode.finish();
        }
    }

    private void setDeleteMode(int position) {
        // The cast requires the hosting activity to be MainActivity, whose toolbar hosts the
        // action mode.
        MainActivity activity = (MainActivity) getBaseActivity();
        actionMode = activity.getToolbar().startActionMode(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Inflate a menu resource providing context menu items
                MenuInflater inflater = mode.getMenuInflater();
                // This callback runs before startActionMode returns, so actionMode is not assigned
                // yet and the title is set through mode; the long-pressed entry becomes the first
                // selection.
                inflater.inflate(R.menu.delete_mode, menu);
                adapter.setDeleteMode(true);
                adapter.toggleSelection(position);
                mode.setTitle(getString(R.string.selected_count,
                        String.valueOf(adapter.getSelectedItemCount())));
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu needed no update.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_delete:
                        // The dialog receives the selected entries and the mode; no deletion
                        // happens in this method.
                        DeleteChargeDialogBuilder dialog = new DeleteChargeDialogBuilder(getBaseActivity(),
                                adapter.getSelectedItems(), mode);
                        dialog.show();
                        break;
                    case R.id.menu_select_all:
                        adapter.toggleSelectionAll();
                        mode.setTitle(getString(R.string.selected_count,
                                String.valueOf(adapter.getSelectedItemCount())));
                        break;
                    default:
                        // Unknown items return false and are left unhandled.
                        return false;
                }
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Runs however the mode ends, including the finish calls from addDeleteItem and
                // the ChargeModify handler; nulling actionMode sends later taps back to the dialog
                // path.
                adapter.setDeleteMode(false);
                actionMode = null;
            }
        });
    }
}
