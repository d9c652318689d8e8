/*
 * Fills the three EditText fields of AccountActionDialogBuilder from the dialog layout and clears
 * them on unbind. Each view is looked up by id and type, and a missing view makes the lookup
 * throw. Unbind works once only: it nulls its target, so a second call throws
 * IllegalStateException.
 */
package com.selnoro.easymoneytracker.views.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnoro.easymoneytracker.R;

public class AccountActionDialogBuilder_ViewBinding implements Unbinder {
  private AccountActionDialogBuilder target;

  @UiThread
  public AccountActionDialogBuilder_ViewBinding(AccountActionDialogBuilder target, View source) {
    this.target = target;

    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.nameEditText, "field 'nameEditText'", EditText.class);
    target.initAmountEditText = Utils.findRequiredViewAsType(source, R.id.initAmountEditText, "field 'initAmountEditText'", EditText.class);
    target.orderEditText = Utils.findRequiredViewAsType(source, R.id.orderEditText, "field 'orderEditText'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountActionDialogBuilder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEditText = null;
    target.initAmountEditText = null;
    target.orderEditText = null;
  }
}
