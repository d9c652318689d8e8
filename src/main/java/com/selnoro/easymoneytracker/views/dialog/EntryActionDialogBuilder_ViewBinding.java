/*
 * Wires an EntryActionDialogBuilder to the views of its layout. The constructor looks up each
 * required view by id, stores it in the target's fields, and attaches click listeners that forward
 * to the target's three date handlers; unbind reverses all of it. The constructor must run before
 * the target reads its spinners or text fields. Unbind may run only once, and afterwards the
 * target's view fields are null.
 */
package com.selnoro.easymoneytracker.views.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnoro.easymoneytracker.R;

public class EntryActionDialogBuilder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null here marks the binding as already cleared.
   */
  private EntryActionDialogBuilder target;

  /**
   * The three clickable views are kept so unbind can detach their listeners: the date text view
   * goes here, and the two date image views go in the next two fields.
   */
  private View view2131230809;

  private View view2131230808;

  private View view2131230806;

  @UiThread
  public EntryActionDialogBuilder_ViewBinding(final EntryActionDialogBuilder target, View source) {
    this.target = target;

    View view;
    target.fromAccountSpinner = Utils.findRequiredViewAsType(source, R.id.fromAccountSpinner, "field 'fromAccountSpinner'", Spinner.class);
    target.targetAccountSpinner = Utils.findRequiredViewAsType(source, R.id.targetAccountSpinner, "field 'targetAccountSpinner'", Spinner.class);
    // The date text view is both a field and a click target, so it is fetched once as a plain
    // View, cast for the field, and reused for the listener.
    view = Utils.findRequiredView(source, R.id.dateTextView, "field 'dateTextView' and method 'dateTextViewOnClick'");
    target.dateTextView = Utils.castView(view, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    view2131230809 = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables, so a fast
    // double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dateTextViewOnClick();
      }
    });
    target.amountEditText = Utils.findRequiredViewAsType(source, R.id.amountEditText, "field 'amountEditText'", EditText.class);
    target.memoEditText = Utils.findRequiredViewAsType(source, R.id.memoEditText, "field 'memoEditText'", TextView.class);
    // The two date image views get no field on the target; they serve only as click targets.
    view = Utils.findRequiredView(source, R.id.dateSubImageView, "method 'dateSubImageViewOnClick'");
    view2131230808 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dateSubImageViewOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dateAddImageView, "method 'dateAddImageViewOnClick'");
    view2131230806 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dateAddImageViewOnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EntryActionDialogBuilder target = this.target;
    // A second call throws here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fromAccountSpinner = null;
    target.targetAccountSpinner = null;
    target.dateTextView = null;
    target.amountEditText = null;
    target.memoEditText = null;

    // Removing the listeners drops their references to the target, so these views no longer keep
    // the builder reachable.
    view2131230809.setOnClickListener(null);
    view2131230809 = null;
    view2131230808.setOnClickListener(null);
    view2131230808 = null;
    view2131230806.setOnClickListener(null);
    view2131230806 = null;
  }
}
