/*
 * Hosts either a ReportListFragment or a ReportChartFragment in reportFrameLayoutArea, using the
 * child fragment manager. The boolean mode picks which one: true gives the list and false gives
 * the chart. Mode and time start from the arguments in onCreate, and setupView places the first
 * child once the view is bound. A ReportChartModify event swaps the child for the mode and time it
 * carries. A ChargeModify event only updates the stored time for the next swap.
 */
package com.selnoro.easymoneytracker.views.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selnoro.easymoneytracker.R;
import com.selnoro.easymoneytracker.event.ChargeModify;
import com.selnoro.easymoneytracker.event.ReportChartModify;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ReportFragment extends BaseFragment {

    private static final String EXTRA_REPORT_MODE = "EXTRA_REPORT_MODE";
    private static final String EXTRA_SELECT_TIME_MILLIS = "EXTRA_SELECT_TIME_MILLIS";

    /**
     * Both values go into the arguments, so onCreate can read them back after a re-creation.
     */
    public static Fragment newInstance(boolean mode, long selectTimeMillis) {
        ReportFragment fragment = new ReportFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_REPORT_MODE, mode);
        args.putLong(EXTRA_SELECT_TIME_MILLIS, selectTimeMillis);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.reportFrameLayoutArea)
    View reportFrameLayoutArea;

    private long selectTimeMillis;
    /**
     * When true, the list report is shown; when false, the chart report is shown.
     */
    private boolean mode;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_report, container, false);
        ButterKnife.bind(this, rootView);
        setupView();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectTimeMillis = getArguments().getLong(EXTRA_SELECT_TIME_MILLIS);
        mode = getArguments().getBoolean(EXTRA_REPORT_MODE);

        // Registration in onCreate and removal in onDestroy keep this fragment subscribed for its
        // whole life, not just while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(ReportChartModify event) {

        // The child manager holds the report placed in this fragment's own container. The mode is
        // kept, also in the arguments, so a re-created view shows the report last chosen.
        FragmentTransaction fragmentTrans = getChildFragmentManager().beginTransaction();
        this.selectTimeMillis = event.getSelectTimeMillis();
        this.mode = event.getMode();
        getArguments().putBoolean(EXTRA_REPORT_MODE, mode);

        if (event.getMode()) {
            fragmentTrans.replace(R.id.reportFrameLayoutArea, ReportListFragment.newInstance(this.selectTimeMillis)).commit();
        } else {
            fragmentTrans.replace(R.id.reportFrameLayoutArea, ReportChartFragment.newInstance(this.selectTimeMillis)).commit();
        }
    }

    @Subscribe
    public void onEvent(ChargeModify event) {
        // A time of -1 carries no date and is ignored. Nothing is reloaded here; the chart child
        // subscribes to the same event on its own.
        if (event.getSelectTimeMillis() != -1) {
            this.selectTimeMillis = event.getSelectTimeMillis();
        }
    }

    /**
     * replace removes whatever the container already holds, so running this again swaps the child
     * instead of stacking a second one.
     */
    private void setupView() {
        FragmentTransaction fragmentTrans = getChildFragmentManager().beginTransaction();

        if (mode) {
            fragmentTrans.replace(R.id.reportFrameLayoutArea, ReportListFragment.newInstance(this.selectTimeMillis)).commit();
        } else {
            fragmentTrans.replace(R.id.reportFrameLayoutArea, ReportChartFragment.newInstance(this.selectTimeMillis)).commit();
        }
    }
}
