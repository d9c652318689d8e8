/*
 * Connects ReportChartFragment's view fields and its two click handlers to views in the inflated
 * layout. The constructor looks up each view by id; the description string names the field or
 * method that needed the view. Clicks on incomeTypeView and expenseTypeView go through
 * DebouncingOnClickListener to the fragment's handler methods. unbind nulls every field and
 * removes both listeners.
 */
package com.selnoro.easymoneytracker.views.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnoro.easymoneytracker.R;
import com.github.mikephil.charting.charts.PieChart;

public class ReportChartFragment_ViewBinding implements Unbinder {
  private ReportChartFragment target;

  /**
   * Keeps the incomeTypeView view so that unbind can remove its click listener.
   */
  private View view2131230865;

  /**
   * Keeps the expenseTypeView view so that unbind can remove its click listener.
   */
  private View view2131230836;

  @UiThread
  public ReportChartFragment_ViewBinding(final ReportChartFragment target, View source) {
    this.target = target;

    View view;
    target.reportAreaView = Utils.findRequiredView(source, R.id.reportAreaView, "field 'reportAreaView'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.incomeMoneyTextView = Utils.findRequiredViewAsType(source, R.id.incomeMoneyTextView, "field 'incomeMoneyTextView'", TextView.class);
    target.expenseMoneyTextView = Utils.findRequiredViewAsType(source, R.id.expenseMoneyTextView, "field 'expenseMoneyTextView'", TextView.class);
    target.expensePieChart = Utils.findRequiredViewAsType(source, R.id.expensePieChart, "field 'expensePieChart'", PieChart.class);
    target.incomePieChart = Utils.findRequiredViewAsType(source, R.id.incomePieChart, "field 'incomePieChart'", PieChart.class);
    view = Utils.findRequiredView(source, R.id.incomeTypeView, "method 'incomeTypeViewOnClick'");
    view2131230865 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.incomeTypeViewOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.expenseTypeView, "method 'expenseTypeViewOnClick'");
    view2131230836 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.expenseTypeViewOnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportChartFragment target = this.target;
    // target is set to null just below, so calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reportAreaView = null;
    target.progressBar = null;
    target.incomeMoneyTextView = null;
    target.expenseMoneyTextView = null;
    target.expensePieChart = null;
    target.incomePieChart = null;

    // Removing the listeners drops their references to the fragment held through target.
    view2131230865.setOnClickListener(null);
    view2131230865 = null;
    view2131230836.setOnClickListener(null);
    view2131230836 = null;
  }
}
