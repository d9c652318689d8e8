/*
 * ButterKnife binding for HomeFragment. The constructor looks up seven required views in the
 * fragment's layout and assigns them to its fields, and unbind sets the same fields back to null.
 * It attaches no listeners, so unbind has no views of its own to clean up.
 */
package com.selnoro.easymoneytracker.views.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnoro.easymoneytracker.R;

/**
 * Binds the home list, its progress and no-data views and the three money totals.
 */
public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by the first unbind, so that a second call throws.
   */
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent from source, so the layout must contain all seven ids
    // with the expected view types.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.noDataTextView = Utils.findRequiredViewAsType(source, R.id.noDataTextView, "field 'noDataTextView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // Found as a plain View without a cast, so any view type with this id is accepted.
    target.moneyDetailView = Utils.findRequiredView(source, R.id.moneyDetailView, "field 'moneyDetailView'");
    target.dailyExpenseTextView = Utils.findRequiredViewAsType(source, R.id.dailyExpenseTextView, "field 'dailyExpenseTextView'", TextView.class);
    target.monthlyExpenseTextView = Utils.findRequiredViewAsType(source, R.id.monthlyExpenseTextView, "field 'monthlyExpenseTextView'", TextView.class);
    target.cashBalanceTextView = Utils.findRequiredViewAsType(source, R.id.cashBalanceTextView, "field 'cashBalanceTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls exactly the seven fields the constructor set; a field added on one side needs adding
    // on the other.
    target.recyclerView = null;
    target.noDataTextView = null;
    target.progressBar = null;
    target.moneyDetailView = null;
    target.dailyExpenseTextView = null;
    target.monthlyExpenseTextView = null;
    target.cashBalanceTextView = null;
  }
}
