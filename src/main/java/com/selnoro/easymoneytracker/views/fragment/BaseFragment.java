/*
 * Gives fragments two shortcuts: component() returns the app-wide AppComponent from MyApp, and
 * getBaseActivity() casts the host activity, so every host must be a BaseActivity.
 */
package com.selnoro.easymoneytracker.views.fragment;

import android.support.v4.app.Fragment;

import com.selnoro.easymoneytracker.MyApp;
import com.selnoro.easymoneytracker.dagger.component.AppComponent;
import com.selnoro.easymoneytracker.views.activity.BaseActivity;

public class BaseFragment extends Fragment {

    protected final AppComponent component() {
        return MyApp.getAppComponent();
    }

    public BaseActivity getBaseActivity() {
        // Returns null while the fragment is detached, because getActivity does.
        return (BaseActivity) getActivity();
    }

}
