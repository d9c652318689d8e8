/*
 * Wires the six child views of an entry row into an EntryRecyclerViewAdapter.ViewHolder: memo,
 * amount, from and target account names, time and the type icon. Each lookup finds the view by id
 * in the row and casts it; if the view is absent or of the wrong type, the field name goes into
 * the error. unbind reverses this by dropping the holder reference and nulling all six fields.
 */
package com.selnoro.easymoneytracker.views.adapter.recycler_view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnoro.easymoneytracker.R;

public class EntryRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private EntryRecyclerViewAdapter.ViewHolder target;

  @UiThread
  public EntryRecyclerViewAdapter$ViewHolder_ViewBinding(EntryRecyclerViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.memoTextView = Utils.findRequiredViewAsType(source, R.id.memoTextView, "field 'memoTextView'", TextView.class);
    target.moneyTextView = Utils.findRequiredViewAsType(source, R.id.moneyTextView, "field 'moneyTextView'", TextView.class);
    target.fromAccountTextView = Utils.findRequiredViewAsType(source, R.id.fromAccountTextView, "field 'fromAccountTextView'", TextView.class);
    target.targetAccountTextView = Utils.findRequiredViewAsType(source, R.id.targetAccountTextView, "field 'targetAccountTextView'", TextView.class);
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
    target.accountTypeImageView = Utils.findRequiredViewAsType(source, R.id.accountTypeImageView, "field 'accountTypeImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EntryRecyclerViewAdapter.ViewHolder target = this.target;
    // Once target is cleared, any further unbind throws instead of nulling fields on a holder that
    // is gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.memoTextView = null;
    target.moneyTextView = null;
    target.fromAccountTextView = null;
    target.targetAccountTextView = null;
    target.timeTextView = null;
    target.accountTypeImageView = null;
  }
}
