/*
 * ButterKnife binding for AccountManagerFragment. The constructor finds the required RecyclerView
 * in the fragment's inflated view and stores it in the fragment's field, and unbind nulls that
 * field. A binding can be unbound only once.
 */
package com.selnoro.easymoneytracker.views.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnoro.easymoneytracker.R;

/**
 * Binds the account list of one account type.
 */
public class AccountManagerFragment_ViewBinding implements Unbinder {
  private AccountManagerFragment target;

  @UiThread
  public AccountManagerFragment_ViewBinding(AccountManagerFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or it is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountManagerFragment target = this.target;
    // A repeated unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the fragment has no list reference until a new binding is made.
    target.recyclerView = null;
  }
}
