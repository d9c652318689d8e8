/*
 * Binds the report screen's views into the fields of a ReportChargeActivity, wires its two date
 * buttons to the activity's click handlers, and undoes all of this on unbind. The constructor
 * looks up each required view by id in the source hierarchy and stores it on the target. The two
 * buttons are also kept here so that unbind can detach their listeners. unbind may run at most
 * once, after construction, and leaves the activity's view fields null.
 */
package com.selnoro.easymoneytracker.views.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnoro.easymoneytracker.R;

public class ReportChargeActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets this to null to mark the binding as cleared.
   */
  private ReportChargeActivity target;

  /**
   * Kept only so unbind can remove the listener set on this button.
   */
  private View addDateImageButton;

  private View subDateImageButton;

  @UiThread
  public ReportChargeActivity_ViewBinding(ReportChargeActivity target) {
    // Uses the window's decor view as the root, so each id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportChargeActivity_ViewBinding(final ReportChargeActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at bind time if the id is missing or the view has another class, and the
    // quoted text names the field in the error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.modeSpinner = Utils.findRequiredViewAsType(source, R.id.modeSpinner, "field 'modeSpinner'", Spinner.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // Bound as a plain View, so no class check applies to it.
    target.dateSelectAreaView = Utils.findRequiredView(source, R.id.dateSelectAreaView, "field 'dateSelectAreaView'");
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.noDataTextView = Utils.findRequiredViewAsType(source, R.id.noDataTextView, "field 'noDataTextView'", TextView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
    target.initAmountTextView = Utils.findRequiredViewAsType(source, R.id.initAmountTextView, "field 'initAmountTextView'", TextView.class);
    target.totalAmountTextView = Utils.findRequiredViewAsType(source, R.id.totalAmountTextView, "field 'totalAmountTextView'", TextView.class);
    target.accountAreaView = Utils.findRequiredView(source, R.id.accountAreaView, "field 'accountAreaView'");
    target.accountTypeImageView = Utils.findRequiredViewAsType(source, R.id.accountTypeImageView, "field 'accountTypeImageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.addDateImageButton, "method 'addDateImageButtonOnClick'");
    addDateImageButton = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so one tap
    // changes the date once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addDateImageButtonOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.subDateImageButton, "method 'subDateImageButtonOnClick'");
    subDateImageButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.subDateImageButtonOnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads and clears target before touching the fields, so a second call hits the null check and
    // throws instead of clearing twice.
    ReportChargeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.modeSpinner = null;
    target.recyclerView = null;
    target.progressBar = null;
    target.dateSelectAreaView = null;
    target.dateTextView = null;
    target.noDataTextView = null;
    target.nameTextView = null;
    target.initAmountTextView = null;
    target.totalAmountTextView = null;
    target.accountAreaView = null;
    target.accountTypeImageView = null;

    // Detaching the listeners stops the buttons holding the anonymous listeners, which capture the
    // activity through target.
    addDateImageButton.setOnClickListener(null);
    addDateImageButton = null;
    subDateImageButton.setOnClickListener(null);
    subDateImageButton = null;
  }
}
