/*
 * Pager adapter backed by two parallel lists that addFragment fills. Position i returns the i-th
 * fragment added and its title. Pages should all be added before the adapter is set on a
 * ViewPager, since getCount is read from the list size.
 */
package com.selnoro.easymoneytracker.views.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are shown in the order they are added, each under its own title.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Index-aligned with titleList; addFragment is the only writer and always appends to both.
     */
    private final List<Fragment> fragmentList = new ArrayList<>();
    private final List<String> titleList = new ArrayList<>();

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        fragmentList.add(fragment);
        titleList.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for
        // this position yet; after recreation, the restored fragment is used instead of this
        // stored one.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Same index as fragmentList; an out-of-range position throws IndexOutOfBoundsException.
        return titleList.get(position);
    }
}
