/*
 * Wires the three child views of an account-money row into the fields of an
 * AccountMoneyRecyclerViewAdapter.ViewHolder, and clears them again later. The constructor finds
 * each view by id in the row and casts it to its type. unbind first drops the stored holder
 * reference and then nulls the same three fields, so a second call to unbind fails.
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

public class AccountMoneyRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AccountMoneyRecyclerViewAdapter.ViewHolder target;

  @UiThread
  public AccountMoneyRecyclerViewAdapter$ViewHolder_ViewBinding(AccountMoneyRecyclerViewAdapter.ViewHolder target, View source) {
    this.target = target;

    target.accountTextView = Utils.findRequiredViewAsType(source, R.id.accountTextView, "field 'accountTextView'", TextView.class);
    target.moneyImageView = Utils.findRequiredViewAsType(source, R.id.moneyImageView, "field 'moneyImageView'", ImageView.class);
    target.accountMoneyTextView = Utils.findRequiredViewAsType(source, R.id.accountMoneyTextView, "field 'accountMoneyTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountMoneyRecyclerViewAdapter.ViewHolder target = this.target;
    // A second call finds target already null, so it throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.accountTextView = null;
    target.moneyImageView = null;
    target.accountMoneyTextView = null;
  }
}
