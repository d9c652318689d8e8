/*
 * Shows a report of income, expense and asset totals and per-account breakdowns for a period
 * around a chosen time, and opens ReportChargeActivity for a type or an account when one is
 * tapped. The chosen time arrives through newInstance's arguments, is read in onCreate, and can
 * later be replaced by a ChargeModify event. setupView builds three adapters once the views are
 * bound. resetList then queries the database on an io thread and pushes the results to the views
 * on the main thread. The fragment listens on the default EventBus from onCreate until onDestroy,
 * and a running query is disposed on destroy or when a new refresh starts.
 */
package com.selnoro.easymoneytracker.views.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnoro.easymoneytracker.R;
import com.selnoro.easymoneytracker.event.AccountModify;
import com.selnoro.easymoneytracker.event.ChargeModify;
import com.selnoro.easymoneytracker.model.AccountMoney;
import com.selnoro.easymoneytracker.model.ReportListContainer;
import com.selnoro.easymoneytracker.model.enums.AccountType;
import com.selnoro.easymoneytracker.model.enums.ListMode;
import com.selnoro.easymoneytracker.views.SimpleDividerItemDecoration;
import com.selnoro.easymoneytracker.views.activity.ReportChargeActivity;
import com.selnoro.easymoneytracker.views.adapter.recycler_view.AccountMoneyRecyclerViewAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReportListFragment extends BaseFragment {

    private static final String TAG = ReportListFragment.class.getSimpleName();
    @BindView(R.id.incomeRecyclerView)
    RecyclerView incomeRecyclerView;
    @BindView(R.id.expenseRecyclerView)
    RecyclerView expenseRecyclerView;
    @BindView(R.id.assetRecyclerView)
    RecyclerView assetRecyclerView;
    @BindView(R.id.incomeMoneyTextView)
    TextView incomeMoneyTextView;
    @BindView(R.id.expenseMoneyTextView)
    TextView expenseMoneyTextView;
    @BindView(R.id.assetMoneyTextView)
    TextView assetMoneyTextView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.reportAreaView)
    View reportAreaView;

    /**
     * One adapter per account type; all three are created in setupView and refilled through
     * reset() by each resetList run.
     */
    private AccountMoneyRecyclerViewAdapter incomeAdapter;
    private AccountMoneyRecyclerViewAdapter expenseAdapter;
    private AccountMoneyRecyclerViewAdapter assetAdapter;

    /**
     * Formatter for the three totals; built in setupView before its resetList call, so it exists
     * when the first result arrives.
     */
    private DecimalFormat df;

    /**
     * The in-flight database query from resetList, kept so a newer refresh or onDestroy can
     * dispose it.
     */
    private Disposable task;

    /**
     * Time the report is centred on; resetList derives year, month and day from it according to
     * the list mode, and every click handler passes it to ReportChargeActivity.
     */
    private long selectTimeMillis;

    /**
     * The time travels through the arguments Bundle, which onCreate reads back under the same key;
     * a fragment created without these arguments has no Bundle to read there.
     */
    public static ReportListFragment newInstance(long selectTimeMillis) {
        ReportListFragment f = new ReportListFragment();
        Bundle args = new Bundle();
        args.putLong("EXTRA_SELECT_TIME_MILLIS", selectTimeMillis);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_report_list, container, false);
        // Binding must come before setupView, which uses the bound lists, text views, progress bar
        // and report area.
        ButterKnife.bind(this, rootView);

        setupView();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectTimeMillis = getArguments().getLong("EXTRA_SELECT_TIME_MILLIS");

        // Events can arrive from here until the matching unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Disposing the pending query stops its main-thread subscriber from updating this
        // fragment's views after destruction.
        if (task != null) task.dispose();

        super.onDestroy();
    }

    @Subscribe
    public void onEvent(ChargeModify event) {
        // -1 means the event carries no time, so the current selection is kept; any other value
        // moves the report to that time before the reload.
        if (event.getSelectTimeMillis() != -1) {
            selectTimeMillis = event.getSelectTimeMillis();
        }
        resetList();
    }

    @Subscribe
    public void onEvent(AccountModify event) {
        resetList();
    }

    @OnClick(R.id.incomeTypeView)
    public void incomeTypeViewOnClick() {
        Intent intent = ReportChargeActivity.createIntent(getActivity(), selectTimeMillis, AccountType.income);
        startActivity(intent);
    }

    @OnClick(R.id.expenseTypeView)
    public void expenseTypeViewOnClick() {
        Intent intent = ReportChargeActivity.createIntent(getActivity(), selectTimeMillis, AccountType.expense);
        startActivity(intent);
    }

    @OnClick(R.id.assetTypeView)
    public void assetTypeViewOnClick() {
        Intent intent = ReportChargeActivity.createIntent(getActivity(), selectTimeMillis, AccountType.asset);
        startActivity(intent);
    }

    private void setupView() {
        // With this pattern 1234.5 shows as 1,234.5, 1234.567 as 1,234.57 and 0 as 0; trailing
        // zeros are not forced.
        df = new DecimalFormat("#,###.##");

        // デバイダの生成
        SimpleDividerItemDecoration simpleDividerItemDecoration = new SimpleDividerItemDecoration(getActivity());

        // One listener serves all three adapters: the adapter supplies the account type and the
        // tapped AccountMoney, and selectTimeMillis is read at tap time, so it follows later event
        // updates.
        AccountMoneyRecyclerViewAdapter.AccountMoneyHolderClickListener clickListener = (view, position, accountMoney, type) -> {
            Intent intent = ReportChargeActivity.createIntent(getActivity(), selectTimeMillis, type, accountMoney.getAccount());
            startActivity(intent);
        };

        // 収入のAdapter生成
        incomeAdapter = new AccountMoneyRecyclerViewAdapter(
                getBaseActivity(),
                AccountType.income,
                new ArrayList<>(),
                clickListener
        );
        incomeRecyclerView.setLayoutManager(new LinearLayoutManager(incomeRecyclerView.getContext()));
        incomeRecyclerView.setAdapter(incomeAdapter);
        // The same divider instance is shared by all three lists.
        incomeRecyclerView.addItemDecoration(simpleDividerItemDecoration);

        // 支出のAdapter生成
        expenseAdapter = new AccountMoneyRecyclerViewAdapter(
                getBaseActivity(),
                AccountType.expense,
                new ArrayList<>(),
                clickListener
        );
        expenseRecyclerView.setLayoutManager(new LinearLayoutManager(expenseRecyclerView.getContext()));
        expenseRecyclerView.setAdapter(expenseAdapter);
        expenseRecyclerView.addItemDecoration(simpleDividerItemDecoration);

        // 資産のAdapter生成
        assetAdapter = new AccountMoneyRecyclerViewAdapter(
                getBaseActivity(),
                AccountType.asset,
                new ArrayList<>(),
                clickListener
        );
        assetRecyclerView.setLayoutManager(new LinearLayoutManager(assetRecyclerView.getContext()));
        assetRecyclerView.setAdapter(assetAdapter);
        assetRecyclerView.addItemDecoration(simpleDividerItemDecoration);

        // 各種リストを設定
        resetList();
    }

    /**
     * Hides the report and shows the progress bar, then reloads totals and account lists for the
     * current selectTimeMillis and list mode; the report area comes back once the query ends.
     */
    private void resetList() {
        // リストエリアを隠す
        reportAreaView.setVisibility(View.GONE);

        // プログレスバーを表示する
        progressBar.setVisibility(View.VISIBLE);

        // 新規のリスト更新が走ったら前のタスクをキャンセルする
        if (task != null && !task.isDisposed()) {
            // Dropping the earlier subscription keeps a slower, older query from overwriting the
            // results of this one.
            task.dispose();
        }
        // The body runs on an io thread (see subscribeOn), keeping the database reads off the main
        // thread.
        task = Observable.create(emitter -> {
            Calendar searchDateCalendar = Calendar.getInstance();
            searchDateCalendar.setTimeInMillis(selectTimeMillis);
            int year = searchDateCalendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so January is 0; -1 is the value the switch below
            // writes to clear a field.
            int month = searchDateCalendar.get(Calendar.MONTH);
            int day = searchDateCalendar.get(Calendar.DAY_OF_MONTH);

            ListMode listMode = component().getPref().common.getListMode();
            // The cases fall through with no break: all clears year, month and day, year clears
            // month and day, month clears only day, and any other mode keeps all three. In month
            // mode, for example, the queries get (year, month, -1).
            switch (listMode) {
                case all:
                    year = -1;

                case year:
                    month = -1;

                case month:
                    day = -1;
            }
            // Only the all mode turns filterMoney off; it is passed to each of the three account
            // list queries.
            boolean filterMoney = listMode != ListMode.all;

            // データベースから検索をかける
            double expenseMoney = component().getDbHelper().getEntryDAO().getTotalAmount(AccountType.expense, year, month, day);
            double incomeMoney = component().getDbHelper().getEntryDAO().getTotalAmount(AccountType.income, year, month, day);
            double assetMoney = component().getDbHelper().getEntryDAO().getTotalAmount(AccountType.asset, year, month, day);
            // The lists use the same year, month and day as the totals, so both describe the same
            // period.
            ArrayList<AccountMoney> expenseList = component().getDbHelper().getAccountDAO().getAllAccountMoneyWithType(filterMoney, AccountType.expense, year, month, day);
            ArrayList<AccountMoney> incomeList = component().getDbHelper().getAccountDAO().getAllAccountMoneyWithType(filterMoney, AccountType.income, year, month, day);
            ArrayList<AccountMoney> assetList = component().getDbHelper().getAccountDAO().getAllAccountMoneyWithType(filterMoney, AccountType.asset, year, month, day);

            ReportListContainer reportListContainer = new ReportListContainer(
                    expenseList, incomeList, assetList,
                    expenseMoney, incomeMoney, assetMoney
            );

            // A single container is emitted, then completion, which triggers the doAfterTerminate
            // step.
            emitter.onNext(reportListContainer);
            emitter.onComplete();

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> {
                    // Runs on the main thread after success or error, so the report reappears even
                    // when the query fails; a disposed query skips this, leaving the progress bar
                    // to the newer refresh.
                    reportAreaView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                })
                .subscribe(obj -> {
                    // The cast is needed because Observable.create is used without a type here and
                    // emits Object.
                    ReportListContainer reportListContainer = (ReportListContainer) obj;

                    double expenseMoney = reportListContainer.getExpenseMoney();
                    double incomeMoney = reportListContainer.getIncomeMoney();
                    double assetMoney = reportListContainer.getAssetMoney();

                    // 合計金額の表示を更新
                    expenseMoneyTextView.setText(df.format(expenseMoney));
                    // On error only a log line is written, and the previous totals and lists stay
                    // on screen.
                    incomeMoneyTextView.setText(df.format(incomeMoney));
                    assetMoneyTextView.setText(df.format(assetMoney));

                    // リストの更新
                    ArrayList<AccountMoney> expenseList = reportListContainer.getExpenseList();
                    ArrayList<AccountMoney> incomeList = reportListContainer.getIncomeList();
                    ArrayList<AccountMoney> assetList = reportListContainer.getAssetList();
                    // Each adapter is refilled with the list of its own type, taken by name from
                    // the container whose totals were just shown.
                    incomeAdapter.reset(incomeList);
                    expenseAdapter.reset(expenseList);
                    assetAdapter.reset(assetList);
                }, throwable -> Log.e(TAG, throwable.toString()));
    }

}
