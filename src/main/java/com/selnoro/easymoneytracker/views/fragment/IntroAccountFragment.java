/*
 * Intro page whose single button opens the account manager through its asset-page intent;
 * ButterKnife binds that button's click to setupAccountButtonClick when the view is created.
 */
package com.selnoro.easymoneytracker.views.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selnoro.easymoneytracker.R;
import com.selnoro.easymoneytracker.views.activity.AccountManagerActivity;

public class IntroAccountFragment extends Fragment {
    public static IntroAccountFragment newInstance() {
        return new IntroAccountFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_intro_4, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @OnClick(R.id.setupAccountButton)
    public void setupAccountButtonClick(View v) {
        // Uses the hosting activity both to build and to start the intent, so the fragment must be
        // attached when the button is clicked.
        getActivity().startActivity(AccountManagerActivity.createIntentWithMoveToAssetPage(getActivity()));
    }
}
