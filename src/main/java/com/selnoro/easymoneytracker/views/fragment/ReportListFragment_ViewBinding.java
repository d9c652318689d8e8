/*
 * Binds ReportListFragment's views and click handlers to a layout root and clears them again. The
 * constructor looks up each required view by id and assigns it to the fragment's field. It also
 * attaches debouncing click listeners to the income, expense and asset type views, which call the
 * matching fragment methods. unbind reverses this once: it nulls the fields and detaches the
 * listeners, and a second call throws.
 */
package com.selnoro.easymoneytracker.views.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnoro.easymoneytracker.R;

public class ReportListFragment_ViewBinding implements Unbinder {
  private ReportListFragment target;

  /**
   * The three clickable views are kept so unbind can remove their listeners: view2131230865 holds
   * incomeTypeView, view2131230836 holds expenseTypeView and view2131230759 holds assetTypeView.
   */
  private View view2131230865;

  private View view2131230836;

  private View view2131230759;

  @UiThread
  public ReportListFragment_ViewBinding(final ReportListFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or the view has the wrong type; the
    // description string names the field in that error.
    target.incomeRecyclerView = Utils.findRequiredViewAsType(source, R.id.incomeRecyclerView, "field 'incomeRecyclerView'", RecyclerView.class);
    target.expenseRecyclerView = Utils.findRequiredViewAsType(source, R.id.expenseRecyclerView, "field 'expenseRecyclerView'", RecyclerView.class);
    target.assetRecyclerView = Utils.findRequiredViewAsType(source, R.id.assetRecyclerView, "field 'assetRecyclerView'", RecyclerView.class);
    target.incomeMoneyTextView = Utils.findRequiredViewAsType(source, R.id.incomeMoneyTextView, "field 'incomeMoneyTextView'", TextView.class);
    target.expenseMoneyTextView = Utils.findRequiredViewAsType(source, R.id.expenseMoneyTextView, "field 'expenseMoneyTextView'", TextView.class);
    target.assetMoneyTextView = Utils.findRequiredViewAsType(source, R.id.assetMoneyTextView, "field 'assetMoneyTextView'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.reportAreaView = Utils.findRequiredView(source, R.id.reportAreaView, "field 'reportAreaView'");
    // The reused local holds each clickable view in turn before it is stored in its own field.
    view = Utils.findRequiredView(source, R.id.incomeTypeView, "method 'incomeTypeViewOnClick'");
    view2131230865 = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself, so rapid repeat
    // taps run the handler once.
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
    view = Utils.findRequiredView(source, R.id.assetTypeView, "method 'assetTypeViewOnClick'");
    view2131230759 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.assetTypeViewOnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportListFragment target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.incomeRecyclerView = null;
    target.expenseRecyclerView = null;
    target.assetRecyclerView = null;
    target.incomeMoneyTextView = null;
    target.expenseMoneyTextView = null;
    target.assetMoneyTextView = null;
    target.progressBar = null;
    target.reportAreaView = null;

    // Removing the listeners drops their references to the fragment.
    view2131230865.setOnClickListener(null);
    view2131230865 = null;
    view2131230836.setOnClickListener(null);
    view2131230836 = null;
    view2131230759.setOnClickListener(null);
    view2131230759 = null;
  }
}
