/*
 * Wires the five child views of an account-manager row into an
 * AccountRecyclerViewAdapter.ViewHolder, and clears them again later. The constructor finds each
 * view by id in the row and casts it to TextView or ImageView; if a view is missing, the field
 * name goes into the failure text. unbind takes the holder, drops the stored reference and then
 * nulls the same five fields, so the holder no longer keeps those views.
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

public class AccountRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AccountRecyclerViewAdapter.ViewHolder target;

  @UiThread
  public AccountRecyclerViewAdapter$ViewHolder_ViewBinding(AccountRecyclerViewAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
    target.updateDateTextView = Utils.findRequiredViewAsType(source, R.id.updateDateTextView, "field 'updateDateTextView'", TextView.class);
    target.orderTextView = Utils.findRequiredViewAsType(source, R.id.orderTextView, "field 'orderTextView'", TextView.class);
    target.initAmountTextView = Utils.findRequiredViewAsType(source, R.id.initAmountTextView, "field 'initAmountTextView'", TextView.class);
    target.lockImageView = Utils.findRequiredViewAsType(source, R.id.lockImageView, "field 'lockImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountRecyclerViewAdapter.ViewHolder target = this.target;
    // Unbinding twice counts as a usage error, so once target is null any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTextView = null;
    target.updateDateTextView = null;
    target.orderTextView = null;
    target.initAmountTextView = null;
    target.lockImageView = null;
  }
}
