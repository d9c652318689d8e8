/*
 * Fills the three views of a ModeArrayAdapter.ViewHolder from an inflated mode spinner row, and
 * clears them on unbind. Lookup fails at construction for a missing id or a wrong view class, and
 * a second unbind throws.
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

public class ModeArrayAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ModeArrayAdapter.ViewHolder target;

  @UiThread
  public ModeArrayAdapter$ViewHolder_ViewBinding(ModeArrayAdapter.ViewHolder target, View source) {
    this.target = target;

    target.boxLinearLayout = Utils.findRequiredViewAsType(source, R.id.boxLinearLayout, "field 'boxLinearLayout'", LinearLayout.class);
    target.modeTextView = Utils.findRequiredViewAsType(source, R.id.modeTextView, "field 'modeTextView'", TextView.class);
    target.modeImageView = Utils.findRequiredViewAsType(source, R.id.modeImageView, "field 'modeImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModeArrayAdapter.ViewHolder target = this.target;
    // Nulling target first is the once-only guard: a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.boxLinearLayout = null;
    target.modeTextView = null;
    target.modeImageView = null;
  }
}
