/*
 * ButterKnife binding for MainActivity. The constructor finds each required view in source, casts
 * it into the activity's field and attaches debounced click listeners that call the activity's
 * handler methods; unbind undoes all of this. Views with click handlers are also kept in this
 * object's own fields, so unbind can still detach their listeners after the activity's fields are
 * nulled. Each binding serves one bind and unbind cycle.
 */
package com.selnoro.easymoneytracker.views.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnoro.easymoneytracker.R;

/**
 * Binds the main screen's views, the FAB and the date controls onto the activity, and clears them
 * again in unbind.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here marks the binding as already cleared.
   */
  private MainActivity target;

  /**
   * Kept apart from target.dateTextView because unbind nulls the activity's field before removing
   * this listener.
   */
  private View dateTextView;

  private View addDateImageButton;

  private View fab;

  private View subDateImageButton;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must be set
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the
    // description string is used in that error message.
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.navigationView, "field 'navigationView'", NavigationView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
    target.modeSpinner = Utils.findRequiredViewAsType(source, R.id.modeSpinner, "field 'modeSpinner'", Spinner.class);
    target.dateSelectAreaView = Utils.findRequiredView(source, R.id.dateSelectAreaView, "field 'dateSelectAreaView'");
    view = Utils.findRequiredView(source, R.id.dateTextView, "field 'dateTextView' and method 'dateTextViewOnClick'");
    // castView throws if the view found is not a TextView.
    target.dateTextView = Utils.castView(view, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    dateTextView = view;
    // The debouncing listener ignores further clicks until the current one is handled and the main
    // loop moves on, so a fast double tap runs dateTextViewOnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dateTextViewOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.addDateImageButton, "field 'addDateImageButton' and method 'addDateImageButtonOnClick'");
    target.addDateImageButton = Utils.castView(view, R.id.addDateImageButton, "field 'addDateImageButton'", ImageView.class);
    addDateImageButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addDateImageButtonOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'fabOnClick'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // fabOnClick is the only handler that receives the clicked view.
        target.fabOnClick(p0);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    // The activity has no field for this view; it is looked up only to attach the click handler.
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
    MainActivity target = this.target;
    // A second call to unbind throws instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the activity's references to the views.
    target.coordinatorLayout = null;
    target.toolbar = null;
    target.navigationView = null;
    target.drawerLayout = null;
    target.tabLayout = null;
    target.modeSpinner = null;
    target.dateSelectAreaView = null;
    target.dateTextView = null;
    target.addDateImageButton = null;
    target.fab = null;
    target.viewPager = null;

    // The listeners capture target, so removing them stops a late click from reaching a handler
    // after unbind.
    dateTextView.setOnClickListener(null);
    dateTextView = null;
    addDateImageButton.setOnClickListener(null);
    addDateImageButton = null;
    fab.setOnClickListener(null);
    fab = null;
    subDateImageButton.setOnClickListener(null);
    subDateImageButton = null;
  }
}
