/*
 * Callback for a tapped list row: the view and its position.
 */
package com.selnoro.easymoneytracker.views.adapter;

import android.view.View;

public interface ViewHolderClickListener {
    void onClick(View v, int position);
}
