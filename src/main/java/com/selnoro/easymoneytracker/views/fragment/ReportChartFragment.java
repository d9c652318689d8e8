/*
 * Shows the income and expense totals for a chosen date range, each with a donut chart that has
 * one slice per account. The chosen time comes from the arguments and can be changed by a
 * ChargeModify event. Each change runs resetChart, which queries the database on an io thread,
 * builds both PieData sets there and hands them to the main thread to fill the views. onCreate
 * must run before onCreateView, because setupView configures the bound charts and then starts the
 * first load. Tapping a type view or a slice opens ReportChargeActivity with the current time.
 */
package com.selnoro.easymoneytracker.views.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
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
import com.selnoro.easymoneytracker.event.ChargeModify;
import com.selnoro.easymoneytracker.model.AccountMoney;
import com.selnoro.easymoneytracker.model.ReportChartContainer;
import com.selnoro.easymoneytracker.model.enums.AccountType;
import com.selnoro.easymoneytracker.model.enums.ListMode;
import com.selnoro.easymoneytracker.utils.MyTools;
import com.selnoro.easymoneytracker.views.activity.ReportChargeActivity;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReportChartFragment extends BaseFragment {
    private static final String TAG = ReportChartFragment.class.getSimpleName();

    /**
     * Argument key for the selected time. The string is the same as the one ReportFragment uses,
     * but the constant is separate.
     */
    private static final String EXTRA_SELECT_TIME_MILLIS = "EXTRA_SELECT_TIME_MILLIS";

    /**
     * Stores the time in the arguments so that onCreate can read it back, and so it survives when
     * the fragment is re-created.
     */
    public static ReportChartFragment newInstance(long selectTimeMillis) {
        ReportChartFragment fragment = new ReportChartFragment();
        Bundle args = new Bundle();
        args.putLong(EXTRA_SELECT_TIME_MILLIS, selectTimeMillis);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.reportAreaView)
    View reportAreaView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.incomeMoneyTextView)
    TextView incomeMoneyTextView;
    @BindView(R.id.expenseMoneyTextView)
    TextView expenseMoneyTextView;
    @BindView(R.id.expensePieChart)
    PieChart expensePieChart;
    @BindView(R.id.incomePieChart)
    PieChart incomePieChart;

    /**
     * Created in setupView. The "#,###.##" pattern groups thousands and keeps at most two
     * decimals, so 1234567.891 shows as "1,234,567.89".
     */
    private DecimalFormat df;

    /**
     * Only the year, month and day of this instant are used, and the list mode decides which of
     * them filter the queries.
     */
    private long selectTimeMillis;

    /**
     * Handle to the load currently running. Each resetChart replaces it, and onDestroy disposes
     * it.
     */
    private Disposable task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are expected to come from newInstance; without them getArguments() returns
        // null and this line throws.
        selectTimeMillis = getArguments().getLong(EXTRA_SELECT_TIME_MILLIS);

        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Disposing the load stops a pending result from touching views after the fragment is
        // gone.
        if (task != null) task.dispose();
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report_chart, container, false);
        // Binding has to come before setupView, which uses the chart and text fields straight
        // away.
        ButterKnife.bind(this, rootView);
        setupView();
        return rootView;
    }

    @Subscribe
    public void onEvent(ChargeModify event) {
        // A time of -1 means the event carries no date, so the current time is kept and only the
        // data is reloaded.
        if (event.getSelectTimeMillis() != -1) {
            this.selectTimeMillis = event.getSelectTimeMillis();
        }
        resetChart();
    }

    @OnClick(R.id.incomeTypeView)
    public void incomeTypeViewOnClick() {
        // Unlike a slice tap, this passes no account, so the activity gets only the type and the
        // time.
        Intent intent = ReportChargeActivity.createIntent(getActivity(), selectTimeMillis, AccountType.income);
        startActivity(intent);
    }

    @OnClick(R.id.expenseTypeView)
    public void expenseTypeViewOnClick() {
        Intent intent = ReportChargeActivity.createIntent(getActivity(), selectTimeMillis, AccountType.expense);
        startActivity(intent);
    }

    private void setupView() {
        df = new DecimalFormat("#,###.##");

        // One empty Description is shared by both charts, so neither chart draws any description
        // text.
        Description emptyDescription = new Description();
        emptyDescription.setText("");

        /**
         * 設置總支出圖
         */
        // 百分比顯示
        expensePieChart.setUsePercentValues(true);
        //設置描述為空
        expensePieChart.setDescription(emptyDescription);
        //設置甜甜圈中央文字
        expensePieChart.setCenterText(getString(R.string.expense));
        //設置圈圈中央文字顏色
        expensePieChart.setCenterTextColor(ContextCompat.getColor(getActivity(), R.color.expenseColorDark));
        //設置有洞
        expensePieChart.setDrawHoleEnabled(true);
        //設置洞洞圓圈中圖表為白色
        expensePieChart.setHoleColor(Color.WHITE);
        //設置透明圓圈顏色為白色
        expensePieChart.setTransparentCircleColor(Color.WHITE);
        //設置透明圓圈透明度
        expensePieChart.setTransparentCircleAlpha(110);
        //設置洞洞半徑
        expensePieChart.setHoleRadius(58f);
        //設置透明圓圈半徑
        expensePieChart.setTransparentCircleRadius(61f);
        //設置項目標籤文字顏色
        expensePieChart.setEntryLabelColor(ContextCompat.getColor(getActivity(), R.color.defaultTextColor));
        //設置項目文字大小
        expensePieChart.setEntryLabelTextSize(8f);
        // 顯示動畫
        expensePieChart.animateY(300, Easing.EasingOption.EaseInOutQuad);
        // 點擊項目反應
        expensePieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Both casts hold because resetChart builds every entry as a PieEntry whose data
                // object is its AccountMoney.
                PieEntry pieEntry = (PieEntry) e;
                AccountMoney accountMoney = (AccountMoney) pieEntry.getData();

                Intent intent = ReportChargeActivity.createIntent(
                        ReportChartFragment.this.getActivity(),
                        ReportChartFragment.this.selectTimeMillis,
                        AccountType.expense,
                        accountMoney.getAccount());
                ReportChartFragment.this.startActivity(intent);
            }

            @Override
            public void onNothingSelected() {

            }
        });
        //設置小標籤靠右
        Legend expenseLegend = expensePieChart.getLegend();
        expenseLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        expenseLegend.setXEntrySpace(7f);
        expenseLegend.setYEntrySpace(0f);
        expenseLegend.setYOffset(0f);

        /**
         * 設置總收入圖
         */
        incomePieChart.setUsePercentValues(true);
        //設置描述為空
        incomePieChart.setDescription(emptyDescription);
        //設置圈圈中央文字
        incomePieChart.setCenterText(getString(R.string.income));
        //設置圈圈中央文字顏色
        incomePieChart.setCenterTextColor(ContextCompat.getColor(getActivity(), R.color.incomeColorDark));
        //設置有洞
        incomePieChart.setDrawHoleEnabled(true);
        //設置洞洞圓圈中圖表為白色
        incomePieChart.setHoleColor(Color.WHITE);
        //設置透明圓圈顏色為白色
        incomePieChart.setTransparentCircleColor(Color.WHITE);
        //設置透明圓圈透明度
        incomePieChart.setTransparentCircleAlpha(110);
        //設置洞洞半徑
        incomePieChart.setHoleRadius(58f);
        //設置透明圓圈半徑
        incomePieChart.setTransparentCircleRadius(61f);
        //設置項目標籤文字顏色
        incomePieChart.setEntryLabelColor(ContextCompat.getColor(getActivity(), R.color.defaultTextColor));
        //設置項目文字大小
        incomePieChart.setEntryLabelTextSize(8f);
        // 顯示動畫
        incomePieChart.animateY(300, Easing.EasingOption.EaseInOutQuad);
        // 點擊項目反應
        incomePieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                PieEntry pieEntry = (PieEntry) e;
                AccountMoney accountMoney = (AccountMoney) pieEntry.getData();

                Intent intent = ReportChargeActivity.createIntent(
                        ReportChartFragment.this.getActivity(),
                        ReportChartFragment.this.selectTimeMillis,
                        AccountType.income,
                        accountMoney.getAccount());
                ReportChartFragment.this.startActivity(intent);
            }

            @Override
            public void onNothingSelected() {

            }
        });
        //設置小標籤靠右
        Legend incomeLegend = incomePieChart.getLegend();
        incomeLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        incomeLegend.setXEntrySpace(7f);
        incomeLegend.setYEntrySpace(0f);
        incomeLegend.setYOffset(0f);

        // The first load starts only after both charts are fully configured.
        resetChart();
    }

    private void resetChart() {
        // The report stays hidden behind the progress bar until doAfterTerminate swaps them back.
        reportAreaView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // Cancels a load that is still running, so an older result cannot overwrite a newer one
        // when events arrive close together.
        if (task != null && !task.isDisposed()) {
            task.dispose();
        }

        // subscribeOn puts this whole body, including every database query and all PieData
        // building, on the io scheduler.
        task = Observable.create((ObservableOnSubscribe<ReportChartContainer>) e -> {

            Calendar searchDateCalendar = Calendar.getInstance();
            searchDateCalendar.setTimeInMillis(selectTimeMillis);
            int yyyy = searchDateCalendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so March gives 2, and that value is passed to the DAO
            // as it is.
            int MM = searchDateCalendar.get(Calendar.MONTH);
            int dd = searchDateCalendar.get(Calendar.DAY_OF_MONTH);

            // The list mode is read from preferences and decides how much of the date restricts
            // the queries.
            ListMode listMode = component().getPref().common.getListMode();

            // Fall through on purpose: a wider mode also clears the narrower fields
            switch(listMode) {
                // Each case clears its own field and falls into the narrower ones, and -1 marks a
                // field that is not used. In all mode yyyy, MM and dd all become -1; in year mode
                // yyyy is kept and MM and dd become -1; in month mode only dd becomes -1. Any
                // other mode reaches default and keeps all three.
                case all:
                    yyyy = -1;
                case year:
                    MM = -1;
                case month:
                    dd = -1;
                default:
                    break;
            }
            // This is false only in all mode, and it is passed to the per-account queries.
            boolean filterMoney = (listMode != ListMode.all);

            // Both totals use the same yyyy/MM/dd filter as the slices. Later they also decide
            // whether each chart is shown.
            double expenseValue = component().getDbHelper().getEntryDAO().getTotalAmount(AccountType.expense, yyyy, MM, dd);
            double incomeValue = component().getDbHelper().getEntryDAO().getTotalAmount(AccountType.income, yyyy, MM, dd);

            ArrayList<AccountMoney> expList = component().getDbHelper().getAccountDAO().getAllAccountMoneyWithType(filterMoney, AccountType.expense, yyyy, MM, dd);
            ArrayList<AccountMoney> incList = component().getDbHelper().getAccountDAO().getAllAccountMoneyWithType(filterMoney, AccountType.income, yyyy, MM, dd);

            // Each slice takes the account total, narrowed to float, as its value and the account
            // name as its label. The AccountMoney itself is kept as data so that a tap can recover
            // the account.
            ArrayList<PieEntry> entriesExp = new ArrayList<PieEntry>();
            for (AccountMoney accountMoney : expList) {
                entriesExp.add(new PieEntry((float) accountMoney.getTotalAmount(), accountMoney.getAccount().getName(), accountMoney));
            }

            ArrayList<PieEntry> entriesInc = new ArrayList<PieEntry>();
            for (AccountMoney accountMoney : incList) {
                entriesInc.add(new PieEntry((float) accountMoney.getTotalAmount(), accountMoney.getAccount().getName(), accountMoney));
            }

            ArrayList<Integer> colors = new ArrayList<Integer>();
            for (int c : MyTools.COLORS) {
                colors.add(c);
            }

            // The expense chart gets a reversed copy of MyTools.COLORS, so the two charts start
            // coloring from opposite ends of the palette.
            ArrayList<Integer> revColors = new ArrayList<Integer>();
            for (int c : MyTools.COLORS) {
                revColors.add(c);
            }
            Collections.reverse(revColors);

            PieDataSet dataSetExp = new PieDataSet(entriesExp, null);
            PieDataSet dataSetInc = new PieDataSet(entriesInc, null);
            dataSetExp.setSliceSpace(3f);
            dataSetExp.setSelectionShift(5f);
            dataSetExp.setColors(revColors);
            dataSetInc.setSliceSpace(3f);
            dataSetInc.setSelectionShift(5f);
            dataSetInc.setColors(colors);

            PieData dataExpense = new PieData(dataSetExp);
            // PercentFormatter works with setUsePercentValues(true), so slice values are drawn as
            // each account's share of the total.
            dataExpense.setValueFormatter(new PercentFormatter());
            dataExpense.setValueTextSize(8f);
            dataExpense.setValueTextColor(ContextCompat.getColor(getActivity(), R.color.defaultTextColor));

            PieData dataIncome = new PieData(dataSetInc);
            dataIncome.setValueFormatter(new PercentFormatter());
            dataIncome.setValueTextSize(8f);
            dataIncome.setValueTextColor(ContextCompat.getColor(getActivity(), R.color.defaultTextColor));

            // Both PieData objects and both totals are packed into one item so they cross to the
            // main thread together.
            ReportChartContainer chartContainer = new ReportChartContainer(dataExpense, dataIncome, expenseValue, incomeValue);
            e.onNext(chartContainer);
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> {
                    // This runs on the main thread after either completion or an error, so the
                    // report area comes back even when the load fails.
                    reportAreaView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                })
                .subscribe(chartContainer -> {
            double expenseValue = chartContainer.getExpenseMoney();
            double incomeValue = chartContainer.getIncomeMoney();
            expenseMoneyTextView.setText(df.format(expenseValue));
            incomeMoneyTextView.setText(df.format(incomeValue));

            PieData dataExpense = chartContainer.getExpensePieData();
            PieData dataIncome = chartContainer.getIncomePieData();
            // A chart is hidden when its total is exactly 0 rather than drawing an empty donut.
            // New data is set only on a chart that is shown.
            if (expenseValue == 0) {
                expensePieChart.setVisibility(View.GONE);
            } else {
                expensePieChart.setVisibility(View.VISIBLE);
                expensePieChart.setData(dataExpense);
                // invalidate forces a redraw with the data just set.
                expensePieChart.invalidate();
            }
            if (incomeValue == 0) {
                incomePieChart.setVisibility(View.GONE);
            } else {
                incomePieChart.setVisibility(View.VISIBLE);
                incomePieChart.setData(dataIncome);
                incomePieChart.invalidate();
            }
        }, error -> {
            // Errors are only logged; the report area is still shown again by doAfterTerminate.
            Log.e(TAG, error.toString());
        });
    }
}
