/*
 * Connects a CloudSettingsActivity to its layout. The constructor looks up each required view,
 * stores it in the activity's fields, and attaches debounced click listeners that forward to the
 * activity's click handlers. The four clickable views are also kept in this object's own fields so
 * that unbind can later detach their listeners. unbind clears the activity's view fields and those
 * listeners, and a second call throws.
 */
package com.selnoro.easymoneytracker.views.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selnoro.easymoneytracker.R;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.google.android.gms.common.SignInButton;

public class CloudSettingsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes it the marker that the bindings were already cleared.
   */
  private CloudSettingsActivity target;

  /**
   * Kept only so unbind can remove the listener from this view.
   */
  private View signInButtonView;
  private View signOutButtonView;
  private View onlineSyncNowView;
  private View onlineRestoreNowView;

  @UiThread
  public CloudSettingsActivity_ViewBinding(CloudSettingsActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CloudSettingsActivity_ViewBinding(final CloudSettingsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing, and the description string names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.signInButton, "field 'signInButton' and method 'signInButtonClick'");
    target.signInButton = Utils.castView(view, R.id.signInButton, "field 'signInButton'", SignInButton.class);
    signInButtonView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap reaches
    // signInButtonClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signInButtonClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.signOutButton, "field 'signOutButton' and method 'signOutButtonClick'");
    target.signOutButton = Utils.castView(view, R.id.signOutButton, "field 'signOutButton'", Button.class);
    signOutButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signOutButtonClick(p0);
      }
    });
    target.photoImageView = Utils.findRequiredViewAsType(source, R.id.photoImageView, "field 'photoImageView'", ImageView.class);
    target.userNameTextView = Utils.findRequiredViewAsType(source, R.id.userNameTextView, "field 'userNameTextView'", TextView.class);
    target.lastSyncTimeTextView = Utils.findRequiredViewAsType(source, R.id.lastSyncTimeTextView, "field 'lastSyncTimeTextView'", RelativeTimeTextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // Bound as a plain View with no type check, unlike the fields around it.
    target.onlineFuncView = Utils.findRequiredView(source, R.id.onlineFuncView, "field 'onlineFuncView'");
    target.mAutoSyncSwitch = Utils.findRequiredViewAsType(source, R.id.autoSyncSwitch, "field 'mAutoSyncSwitch'", Switch.class);
    // The activity has no field for this view; it is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.onlineSyncNowView, "method 'onlineSyncNowViewClick'");
    onlineSyncNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onlineSyncNowViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.onlineRestoreNowView, "method 'onlineRestoreNowViewClick'");
    onlineRestoreNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onlineRestoreNowViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudSettingsActivity target = this.target;
    // Guards against a second unbind, because target is nulled just below and any later call lands
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signInButton = null;
    target.signOutButton = null;
    target.photoImageView = null;
    target.userNameTextView = null;
    target.lastSyncTimeTextView = null;
    target.progressBar = null;
    target.onlineFuncView = null;
    target.mAutoSyncSwitch = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // anonymous classes that point at the activity.
    signInButtonView.setOnClickListener(null);
    signInButtonView = null;
    signOutButtonView.setOnClickListener(null);
    signOutButtonView = null;
    onlineSyncNowView.setOnClickListener(null);
    onlineSyncNowView = null;
    onlineRestoreNowView.setOnClickListener(null);
    onlineRestoreNowView = null;
  }
}
