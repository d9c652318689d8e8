/*
 * Connects IntroAccountFragment's setupAccountButton to setupAccountButtonClick through
 * ButterKnife's debouncing click listener, which drops rapid repeat clicks, and removes that
 * connection on unbind.
 */
package com.selnoro.easymoneytracker.views.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnoro.easymoneytracker.R;

public class IntroAccountFragment_ViewBinding implements Unbinder {
  private IntroAccountFragment target;

  private View setupAccountButton;

  @UiThread
  public IntroAccountFragment_ViewBinding(final IntroAccountFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks setupAccountButton, naming the method that needed it in the
    // message.
    view = Utils.findRequiredView(source, R.id.setupAccountButton, "method 'setupAccountButtonClick'");
    setupAccountButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setupAccountButtonClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws; after target is cleared, the listener and the view reference are
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    setupAccountButton.setOnClickListener(null);
    setupAccountButton = null;
  }
}
