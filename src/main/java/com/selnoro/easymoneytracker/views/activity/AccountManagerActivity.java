/*
 * Account manager: one AccountManagerFragment per AccountType on the tabs income, expense and
 * asset. The FAB adds an account of the type of the shown tab. The intent from
 * createIntentWithMoveToAssetPage opens on the asset tab.
 */
package com.selnoro.easymoneytracker.views.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.selnoro.easymoneytracker.R;
import com.selnoro.easymoneytracker.model.enums.AccountType;
import com.selnoro.easymoneytracker.utils.MyTools;
import com.selnoro.easymoneytracker.views.adapter.MyFragmentPagerAdapter;
import com.selnoro.easymoneytracker.views.dialog.AccountActionDialogBuilder;
import com.selnoro.easymoneytracker.views.fragment.AccountManagerFragment;

public class AccountManagerActivity extends BaseActivity {
    private static final String EXTRA_MOVE_TO_ASSET_PAGE = "EXTRA_MOVE_TO_ASSET_PAGE";
    /**
     * The tab order; a page index is the index of its type here.
     */
    private static final AccountType[] PAGE_TYPES = {AccountType.income, AccountType.expense, AccountType.asset};

    private ViewPager viewPager;

    public static Intent createIntent(Context context) {
        return new Intent(context, AccountManagerActivity.class);
    }

    public static Intent createIntentWithMoveToAssetPage(Context context) {
        Intent intent = createIntent(context);
        intent.putExtra(EXTRA_MOVE_TO_ASSET_PAGE, true);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(MyTools.getUpArrowIcon(this));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(AccountManagerFragment.newInstance(AccountType.income), getString(R.string.income));
        adapter.addFragment(AccountManagerFragment.newInstance(AccountType.expense), getString(R.string.expense));
        adapter.addFragment(AccountManagerFragment.newInstance(AccountType.asset), getString(R.string.asset));
        viewPager = findViewById(R.id.viewPager);
        // All three pages keep their views, so each list stays bound when AccountModify arrives.
        viewPager.setOffscreenPageLimit(PAGE_TYPES.length - 1);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        if (savedInstanceState == null && getIntent().getBooleanExtra(EXTRA_MOVE_TO_ASSET_PAGE, false)) {
            viewPager.setCurrentItem(2);
        }

        // Add account (a null account means add)
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(v -> new AccountActionDialogBuilder(
                this, PAGE_TYPES[viewPager.getCurrentItem()], null).show());
    }
}
