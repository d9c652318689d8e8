/*
 * Stores the reportFrameLayoutArea view on ReportFragment. unbind clears it and throws if called a
 * second time.
 */
package com.selnoro.easymoneytracker.views.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selnoro.easymoneytracker.R;

public class ReportFragment_ViewBinding implements Unbinder {
  private ReportFragment target;

  @UiThread
  public ReportFragment_ViewBinding(ReportFragment target, View source) {
    this.target = target;

    target.reportFrameLayoutArea = Utils.findRequiredView(source, R.id.reportFrameLayoutArea, "field 'reportFrameLayoutArea'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reportFrameLayoutArea = null;
  }
}
