/*
 * Fills the three row views of an AccountArrayAdapter.ViewHolder from an inflated account spinner
 * row, and clears them again on unbind. Construction throws if any id is missing or has the wrong
 * view class, and unbind throws if it is called twice.
 */
package com.selnoro.easymoneytracker.views.adapter.array;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnoro.easymoneytracker.R;

public class AccountArrayAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AccountArrayAdapter.ViewHolder target;

  @UiThread
  public AccountArrayAdapter$ViewHolder_ViewBinding(AccountArrayAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.boxLinearLayout = Utils.findRequiredViewAsType(source, R.id.boxLinearLayout, "field 'boxLinearLayout'", LinearLayout.class);
    target.accountNameTextView = Utils.findRequiredViewAsType(source, R.id.accountNameTextView, "field 'accountNameTextView'", TextView.class);
    target.accountTypeImageView = Utils.findRequiredViewAsType(source, R.id.accountTypeImageView, "field 'accountTypeImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountArrayAdapter.ViewHolder target = this.target;
    // Clearing target before the fields makes this the once-only guard: a repeat call sees null
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.boxLinearLayout = null;
    target.accountNameTextView = null;
    target.accountTypeImageView = null;
  }
}
