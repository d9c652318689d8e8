/*
 * Runs the app's main screen. It holds a two-page pager for the entry list and the report, plus a
 * mode spinner and date stepper that pick the period shown. It also holds a navigation drawer of
 * data tools and a floating button whose action depends on the current page. onCreate binds views,
 * registers with EventBus, then runs setup steps in a fixed order: checkShowcase must run before
 * the cloud-tip, rate and ad checks because it sets firstOpen, which those checks read.
 * selectTimeMillis is the shared state: the date controls change it and post ChargeModify events,
 * and the report page, CSV export and new-entry dialog are given it. Results of work done
 * elsewhere (backup, restore, reset, CSV export, ad loading) come back as EventBus events and are
 * shown as snackbars on the coordinator layout.
 */
package com.selnoro.easymoneytracker.views.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.anson.andorid_general_library.CommonTime;
import com.anson.andorid_general_library.CommonUtils;
import com.selnoro.easymoneytracker.R;
import com.selnoro.easymoneytracker.event.AdLoadedEventPageMain;
import com.selnoro.easymoneytracker.event.BackupDone;
import com.selnoro.easymoneytracker.event.ChargeModify;
import com.selnoro.easymoneytracker.event.EntryEnterAction;
import com.selnoro.easymoneytracker.event.ExportCsvDone;
import com.selnoro.easymoneytracker.event.ReportChartModify;
import com.selnoro.easymoneytracker.event.ResetDone;
import com.selnoro.easymoneytracker.event.RestoreDone;
import com.selnoro.easymoneytracker.model.AppConfigs;
import com.selnoro.easymoneytracker.model.FbAd;
import com.selnoro.easymoneytracker.model.enums.AdOpenType;
import com.selnoro.easymoneytracker.model.enums.ListMode;
import com.selnoro.easymoneytracker.utils.DataManagementHelper;
import com.selnoro.easymoneytracker.utils.MyTools;
import com.selnoro.easymoneytracker.views.adapter.MyFragmentPagerAdapter;
import com.selnoro.easymoneytracker.views.adapter.array.ModeArrayAdapter;
import com.selnoro.easymoneytracker.views.dialog.CloudTipsDialogBuilder;
import com.selnoro.easymoneytracker.views.dialog.CsvExportDialogBuilder;
import com.selnoro.easymoneytracker.views.dialog.EntryActionDialogBuilder;
import com.selnoro.easymoneytracker.views.dialog.LocalBackupDialogBuilder;
import com.selnoro.easymoneytracker.views.dialog.LocalRestoreDialogBuilder;
import com.selnoro.easymoneytracker.views.dialog.RateTipsDialogBuilder;
import com.selnoro.easymoneytracker.views.dialog.ResetAllDialogBuilder;
import com.selnoro.easymoneytracker.views.dialog.VersionDialogBuilder;
import com.selnoro.easymoneytracker.views.fragment.HomeFragment;
import com.selnoro.easymoneytracker.views.fragment.ReportFragment;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * component(), used throughout for preferences, analytics and the API service, is inherited rather
 * than defined here.
 */
public class MainActivity extends BaseActivity {

    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * These fields are filled by ButterKnife.bind in initView and stay null until then, so
     * initView has to be the first step in onCreate after setContentView.
     */
    @BindView(R.id.coordinatorLayout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.navigationView)
    NavigationView navigationView;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.tabs)
    TabLayout tabLayout;
    @BindView(R.id.modeSpinner)
    Spinner modeSpinner;
    @BindView(R.id.dateSelectAreaView)
    View dateSelectAreaView;
    @BindView(R.id.dateTextView)
    TextView dateTextView;
    @BindView(R.id.addDateImageButton)
    ImageView addDateImageButton;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * Both views live in the drawer header rather than the activity layout, so ButterKnife does
     * not bind them and initView looks them up in header view 0.
     */
    private TextView versionTextView;
    private Button upgradeButton;
    /**
     * Created only for users who have not upgraded; it stays null otherwise, and onActivityResult
     * relies on that null check.
     */
    private BillingProcessor billingProcessor;
    private RxPermissions rxPermissions;
    /**
     * The currently selected date in epoch milliseconds. setupViewPager starts it at the current
     * time, and the date buttons and picker move it. It is passed to ChargeModify,
     * ReportChartModify, the entry dialog and the CSV export dialog.
     */
    private long selectTimeMillis;
    /**
     * True until the first spinner selection callback. That first call follows the saved mode
     * being restored in setupToolbar, so it only stores the mode and does not post ChargeModify.
     */
    private boolean enter = true;
    /**
     * The add-entry dialog opened by the floating button on the home page; an EntryEnterAction
     * event cancels it and clears this reference.
     */
    private Dialog entryActionDialog;
    private ShowcaseView showcaseView;
    /**
     * Index of the current tutorial step; the Next click handler reads it before acting, then adds
     * one.
     */
    private int showcaseCount = 0;
    /**
     * Set true by checkShowcase when the tutorial has not been completed; it then suppresses the
     * cloud tip, the rate prompt and the ad for this launch.
     */
    private boolean firstOpen = false;

    /**
     * Created only by initAd, so it exists only when the launch is not the first and the user has
     * not upgraded.
     */
    private FbAd fbAd;

    /*
     * 公共方法
     */

    //創建MainActivity用的intent，以便其他類別開啟MainActivity
    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    //取得Toolbar用的get方法
    public Toolbar getToolbar() {
        return toolbar;
    }

    /*
     * 生命週期方法
     */

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();         //初始化各按鈕，讓按鈕可以正常使用
        // Registering here, before the setup steps start any background work, lets the subscriber
        // methods below receive the resulting events.
        EventBus.getDefault().register(this);
        // Reads versionTextView, so it depends on initView having already looked up the header
        // views.
        setupVersionName();
        setupToolbar();
        setupViewPager();
        setupBillingProcessor();
        // Must run before checkCloudTips, checkRate and initAd, because it sets firstOpen, which
        // all three test.
        checkShowcase();
        checkCloudTips();
        checkRate();
        checkAppConfigs();
        checkBackgroundCloudSync();
        initAd();
    }

    //初始化各按鈕，讓按鈕可以正常使用
    private void initView() {
        // navigationView is one of the bound fields, so binding must happen before the header
        // lookups below can use it.
        ButterKnife.bind(this);
        //取得 versionTextView 的 Object（版本文字） ，並且將之設定到對應的 TextView 上
        versionTextView = (TextView) navigationView.getHeaderView(0).findViewById(R.id.versionTextView);
        //取得 upgradeButton 的 Object（版本升級按鈕） ，並且將之設定到對應的 Button 上
        upgradeButton = (Button) navigationView.getHeaderView(0).findViewById(R.id.upgradeButton);
    }

    @Override
    public void onBackPressed() {
        //當點選手機上的返回鍵，如果側邊選單開啟中則關閉選單，反之則執行預設的返回行為
        if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from being delivered to an activity
        // that is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /*
     * EventBus
     */

    @Subscribe
    public void onEvent(ExportCsvDone event) {
        // On success, the message shows the folder and file name joined with a slash and offers a
        // Share action; on failure, only a generic error is shown.
        if (event.getStatus()) {
            // LENGTH_INDEFINITE is overridden by setDuration, so this snackbar stays for 6000 ms
            // and the error one for 3000 ms.
            Snackbar.make(coordinatorLayout,
                    getString(R.string.toast_csv_export_done, event.getFilePath() + "/" + event.getFileName()), Snackbar.LENGTH_INDEFINITE)
                    .setDuration(6000)
                    .setAction(R.string.csv_action_share, v -> {

                        component().getAnalyticsHelper().logEvent("ClickCsvExportShareAction");

                        // The event's file name has no extension and ".csv" is appended here; for
                        // example, folder F and name N give the file F/N.csv.
                        File file = new File(event.getFilePath(), event.getFileName() + ".csv");
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("file/*");
                        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        startActivity(Intent.createChooser(sendIntent, getString(R.string.csv_action_share)));
                    }).show();
        } else {
            Snackbar.make(coordinatorLayout, R.string.toast_error, Snackbar.LENGTH_INDEFINITE).setDuration(3000).show();
        }
    }


    @Subscribe
    public void onEvent(AdLoadedEventPageMain event) {
        // Two ad sources are handled. The native ad fills the snackbar and handles its own clicks,
        // while the config-driven ad opens a target chosen from the saved app configs.
        if (event.getOpenType() == AdOpenType.byFacebookNative) {
            // The text starts empty because it is set below on the snackbar's own text view, so it
            // can be limited to one line.
            Snackbar snackbar = Snackbar.make(coordinatorLayout, "", Snackbar.LENGTH_INDEFINITE)
                    .setDuration(12000)
                    .setAction(R.string.ads_action_show, v -> {
                        //點擊由註冊在此按鈕上的原生廣告處理
                    }).addCallback(new Snackbar.Callback() {
                        @Override
                        public void onDismissed(Snackbar transientBottomBar, int event) {

                            // Releases the native ad's hold on the action view once the snackbar
                            // goes away, pairing with registerViewForInteraction below.
                            fbAd.getNativeAd().unregisterView();
                            super.onDismissed(transientBottomBar, event);
                        }
                    });
            // snackbar_text and snackbar_action are the design library's internal view ids inside
            // the snackbar layout.
            TextView snackbarTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            snackbarTextView.setLines(1);
            snackbarTextView.setText(event.getTitle());
            View snackbarActionView = snackbar.getView().findViewById(R.id.snackbar_action);
            // Registering the action view hands its clicks to the native ad, which is why the
            // action lambda above is empty.
            fbAd.getNativeAd().registerViewForInteraction(snackbarActionView);
            snackbar.show();
        } else if (event.getOpenType() == AdOpenType.byAppConfig) {
            Snackbar snackbar = Snackbar.make(coordinatorLayout, event.getTitle(), Snackbar.LENGTH_INDEFINITE)
                    .setDuration(12000)
                    .setAction(R.string.ads_action_show, v -> {
                        //依設定開啟 Google Play、Facebook 或網頁
                        AppConfigs appConfigs = component().getPref().tips.getAppConfigs();
                        // The first non-null target wins, in the order store id, then page id,
                        // then web URL; if all three are null, the click does nothing.
                        if (appConfigs.getAds().getGooglePlayID() != null) {
                            startActivity(MyTools.getGooglePlayIntent(this, appConfigs.getAds().getGooglePlayID()));
                        } else if (appConfigs.getAds().getFacebookID() != null) {
                            startActivity(MyTools.getFacebookIntent(this, appConfigs.getAds().getFacebookID()));
                        } else if (appConfigs.getAds().getWebUrl() != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appConfigs.getAds().getWebUrl()));
                            startActivity(intent);
                        }
                    });
            snackbar.show();
        }
    }

    @Subscribe
    public void onEvent(BackupDone event) {
        // Always reported as a success with the backup's folder and file name, shown for 5000 ms.
        Snackbar.make(coordinatorLayout,
                getString(R.string.toast_backup_done, event.getFilePath() + "/" + event.getFileName()), Snackbar.LENGTH_INDEFINITE)
                .setDuration(5000).show();
    }

    @Subscribe
    public void onEvent(RestoreDone event) {
        // The event's status picks between the done message and the generic error.
        Snackbar.make(coordinatorLayout, event.getStatus() ?
                R.string.toast_restore_done : R.string.toast_error, Snackbar.LENGTH_INDEFINITE).setDuration(5000).show();
    }

    @Subscribe
    public void onEvent(ResetDone event) {
        Snackbar.make(coordinatorLayout, R.string.toast_reset_done, Snackbar.LENGTH_INDEFINITE).setDuration(5000).show();
    }

    @Subscribe
    public void onEvent(EntryEnterAction event) {
        // The dialog may never have been opened from here, or may already be cleared, so the null
        // check makes repeat events harmless; clearing the field keeps a later event from
        // cancelling it again.
        if (entryActionDialog != null) {
            this.entryActionDialog.cancel();
            this.entryActionDialog = null;
        }
    }

    /*
     * private init
     * 讓頁面可以正常呼叫所需資訊
     */

    //讓廣告可以出現
    private void initAd() {
        // Ads are skipped on the tutorial launch and for upgraded users.
        if (!firstOpen && !component().getPref().pro.isUpgradeToPro()) {
            fbAd = new FbAd(MainActivity.this, "YOUR_FACEBOOK_PLACEMENT_ID", component().getAnalyticsHelper(),
                    component().getPref().tips.getAppConfigs());
        }
    }

    private void setupViewPager() {
        // make log date
        Calendar calendar = Calendar.getInstance();
        // The selected time starts at the current moment; the same calendar formats the initial
        // date label below.
        selectTimeMillis = calendar.getTime().getTime();

        //呼叫 MyFragmentPagerAdapter
        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        //在adapter上面新增兩個標籤
        adapter.addFragment(HomeFragment.newInstance(), getString(R.string.fragment_title_home));
        // The report page gets the saved chart-mode flag and the starting time when it is created.
        adapter.addFragment(ReportFragment.newInstance(component().getPref().common.getReportChartMode(), selectTimeMillis), getString(R.string.fragment_title_report));

        //(讓 adapter上面在相對應的地方設定適配器)
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's titles, so icons can only be set
        // afterwards. Tab indexes follow the addFragment order: 0 is home and 1 is report.
        this.tabLayout.setupWithViewPager(viewPager);

        //決定在頁籤上面放 HomeFragment 與 ReportFragment，以及各自的 icon
        this.tabLayout.getTabAt(0).setIcon(R.drawable.ic_home_white);
        this.tabLayout.getTabAt(1).setIcon(R.drawable.ic_report_white);

        //監聽是否離開不同的頁面
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            //在頁面滑動時的行為
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            //當選擇新的頁籤時 action
            @Override
            public void onPageSelected(int position) {
                // On the report page, the floating button's icon mirrors the saved chart mode,
                // matching what fabOnClick toggles.
                switch (position) {
                    case 0:
                        fab.setImageResource(R.drawable.ic_add_white);
                        break;
                    case 1:
                        if (component().getPref().common.getReportChartMode()) {
                            fab.setImageResource(R.drawable.ic_report_chart_white);
                        } else {
                            fab.setImageResource(R.drawable.ic_report_list_white);
                        }
                        fab.show();
                        break;
                }
            }

            //在滑動狀態改變時的行為
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The initial label follows the saved list mode: day uses the locale's date format, month
        // uses year and two-digit month separated by a slash, year shows the year alone, and all
        // hides the date area.
        ListMode mode = component().getPref().common.getListMode();
        switch (mode) {
            case day:
                DateFormat dateFormatDay = SimpleDateFormat.getDateInstance();
                dateTextView.setText(dateFormatDay.format(calendar.getTime()));
                break;

            case month:
                DateFormat dateFormatMonth = new SimpleDateFormat("yyyy/MM");
                dateTextView.setText(dateFormatMonth.format(calendar.getTime()));
                break;

            case year:
                DateFormat dateFormatYear = new SimpleDateFormat("yyyy");
                dateTextView.setText(dateFormatYear.format(calendar.getTime()));
                break;

            case all:
                dateSelectAreaView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Runs only while the tutorial has not been marked done; step 4 of the tour saves that flag,
     * so later launches skip this whole method.
     */
    private void checkShowcase() {
        if (!component().getPref().tips.getShowcaseStatus()) {
            firstOpen = true;

            //設置"下一個"按鈕
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // Converts 12 dp to pixels; for example, a density of 3.0 gives a 36-pixel margin.
            int margin = (int) (12 * getResources().getDisplayMetrics().density);
            lps.setMargins(margin, margin, margin, margin);
            Button button = new Button(this);
            button.setText(R.string.showcase_action_next);

            //關閉tabs, fab
            MyTools.enableTabs(tabLayout, false);
            fab.setEnabled(false);
            addDateImageButton.setEnabled(false);
            dateTextView.setEnabled(false);

            //設置導覽的目標
            ViewTarget modeViewTarget = new ViewTarget(modeSpinner);
            ViewTarget fabViewTarget = new ViewTarget(fab);
            // Targets the report tab's view at index 1 so the tour can point at it.
            ViewTarget reportTarget = new ViewTarget(MyTools.getTabLayoutTabs(tabLayout, 1));
            ViewTarget toolbarViewTarget = MyTools.navigationButtonViewTarget(toolbar);

            showcaseView = new ShowcaseView.Builder(this)
                    .setStyle(R.style.CustomShowcaseTheme)
                    .withMaterialShowcase()
                    .replaceEndButton(button)
                    .setTarget(modeViewTarget)
                    .setContentTitle(getString(R.string.showcase_step_title_mode))
                    .setContentText(getString(R.string.showcase_step_content_mode))
                    .setOnClickListener(v -> {
                        // showcaseCount holds the number of clicks so far. Step 0 moves to the
                        // floating button. Step 1 re-enables the tabs and points at the report
                        // tab. Step 2 switches to the report page and points at the button's mode
                        // toggle. Step 3 returns home, points at the menu icon and relabels the
                        // button Close. Step 4 re-enables the controls and hides the tour.
                        switch (showcaseCount) {
                            case 0:
                                showcaseView.setShowcase(fabViewTarget, true);
                                showcaseView.setContentTitle(getString(R.string.showcase_step_title_fab_add));
                                showcaseView.setContentText("");
                                break;
                            case 1:
                                MyTools.enableTabs(tabLayout, true);
                                showcaseView.setShowcase(reportTarget, true);
                                showcaseView.setContentTitle(getString(R.string.showcase_step_title_report));
                                showcaseView.setContentText("");
                                break;
                            case 2:
                                viewPager.setCurrentItem(1, true);
                                showcaseView.setShowcase(fabViewTarget, true);
                                showcaseView.setContentTitle(getString(R.string.showcase_step_title_fab_report_mode));
                                showcaseView.setContentText("");
                                break;
                            case 3:
                                button.setText(R.string.showcase_action_close);
                                viewPager.setCurrentItem(0, true);
                                showcaseView.setShowcase(toolbarViewTarget, true);
                                showcaseView.setContentTitle(getString(R.string.showcase_step_title_more_settings));
                                showcaseView.setContentText(getString(R.string.showcase_step_content_more_settings));
                                break;
                            case 4:
                                addDateImageButton.setEnabled(true);
                                dateTextView.setEnabled(true);
                                fab.setEnabled(true);
                                showcaseView.hide();
                                // Saving the flag makes checkShowcase skip the tour next time, so
                                // firstOpen stays false on later launches.
                                component().getPref().tips.setShowcaseStatus(true);
                                break;
                        }
                        // Incremented after the switch, so each click acts on the step shown
                        // before it; once the count passes 4, no case matches.
                        showcaseCount += 1;
                    })
                    .build();
            showcaseView.setButtonPosition(lps);
            showcaseView.show();
        }
    }

    /**
     * Fetches remote app configs, at most once per hour and only when online.
     */
    private void checkAppConfigs() {
        boolean networkStatus = CommonUtils.checkNetwork(this);
        long nowTime = Calendar.getInstance().getTimeInMillis();
        long lastCheckTime = component().getPref().tips.getLastCheckVersionTime();

        // 60 * 60 * 1000 is 3,600,000 ms; for example, a last check 30 minutes ago gives
        // 1,800,000, which is below the limit, so no request is made.
        if (networkStatus && ((nowTime - lastCheckTime) >= (60 * 60 * 1000))) { //每小時更新一次
            // The request runs on the io scheduler, and results come back on the main thread
            // because the handler shows dialogs.
            component().getApiService().getAppConfigs()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(appConfigs -> {
                        // The configs are saved on every successful response, whatever the version
                        // outcome; the config-driven ad reads this copy.
                        component().getPref().tips.setAppConfigs(appConfigs);
                        int appVersion = CommonUtils.getVersionCode(this);
                        // Below the minimum code, the dialog is built with true; below the current
                        // code, with false. Only an up-to-date app records the check time, so an
                        // outdated app checks again on every launch.
                        if (appVersion < appConfigs.getVersions().getMinimumRequirementsCode()) {
                            VersionDialogBuilder dialog = new VersionDialogBuilder(this, true);
                            dialog.show();
                        } else if (appVersion < appConfigs.getVersions().getNowVersionCode()) {
                            VersionDialogBuilder dialog = new VersionDialogBuilder(this, false);
                            dialog.show();
                        } else {
                            component().getPref().tips.setLastCheckVersionTime(nowTime);
                        }
                    }, throwable -> {
                        // Failures are only logged, and the check time stays unchanged, so the
                        // next launch tries again.
                        Log.e(TAG, throwable.toString());
                    });
        }
    }

    private void checkCloudTips() {
        // Shown only when the user is signed out, the tip flag is unset and this is not the
        // tutorial launch. Math.random returns a value in [0, 1), so the value 0.25 gives about a
        // one-in-four chance.
        if (!component().getPref().googleData.getLogonStatus() && !component().getPref().tips.getCloudTip()
                && !firstOpen && Math.random() <= 0.25) {

            CloudTipsDialogBuilder dialog = new CloudTipsDialogBuilder(this);
            dialog.show();
        }
    }

    private void checkRate() {
        // Same one-in-four roll as the cloud tip; choosing Rate in the drawer sets the flag that
        // stops this prompt for good.
        if (!component().getPref().tips.getIsRate() && !firstOpen && Math.random() <= 0.25) {

            RateTipsDialogBuilder dialog = new RateTipsDialogBuilder(this);
            dialog.show();
        }
    }

    private void checkBackgroundCloudSync() {
        boolean networkStatus = CommonUtils.checkNetwork(this);
        boolean logonStatus = component().getPref().googleData.getLogonStatus();
        boolean autoSyncStatus = component().getPref().dataSync.getAutoCloudSyncStatus();
        int saveCount = component().getPref().dataSync.getSaveCount();

        // Syncs only when online, signed in and auto-sync is on, and once the save count reaches
        // 15. The count is cleared before the sync starts, so the next sync needs another 15
        // saves.
        if (networkStatus && logonStatus && autoSyncStatus && saveCount >= 15) {
            component().getPref().dataSync.clearSaveCount();
            DataManagementHelper.backgroundCloudSync(
                    TAG,
                    this);
        }
    }

    private void setupBillingProcessor() {
        // Upgraded users get no billing processor, so the upgrade button keeps its layout
        // visibility and onActivityResult falls through to super.
        if (!component().getPref().pro.isUpgradeToPro()) {
            billingProcessor = new BillingProcessor(this, "YOUR_GOOGLE_PLAY_LICENSE_KEY",
                    new BillingProcessor.IBillingHandler() {
                        @Override
                        public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
                            // Invoked on a successful purchase
                            component().getPref().pro.setIsUpgradeToPro(true);
                            component().getAnalyticsHelper().logEvent("UpgradeAppSucceed");
                            setupVersionName();
                            upgradeButton.setVisibility(View.GONE);
                            Toast.makeText(MainActivity.this, R.string.main_upgrade_to_pro_succeed, Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onPurchaseHistoryRestored() {
                        }

                        @Override
                        public void onBillingError(int errorCode, @Nullable Throwable error) {
                            component().getAnalyticsHelper().logEvent("UpgradeAppFail");
                            // errorCode 7: the item is already owned
                            if (errorCode == 7) {
                                // Reloads owned purchases and applies the upgrade only if
                                // "upgrade_to_pro" is among them; otherwise it returns without
                                // changes.
                                billingProcessor.loadOwnedPurchasesFromGoogle();
                                if (!billingProcessor.isPurchased("upgrade_to_pro")) {
                                    return;
                                }
                                Toast.makeText(MainActivity.this, R.string.main_upgrade_to_pro_succeed, Toast.LENGTH_LONG).show();
                                component().getPref().pro.setIsUpgradeToPro(true);
                                setupVersionName();
                                upgradeButton.setVisibility(View.GONE);
                            }
                        }

                        // Called when BillingProcessor was initialized and it's ready to purchase
                        @Override
                        public void onBillingInitialized() {
                            // The button is shown only after initialization, so purchase is never
                            // reached before the processor is ready.
                            upgradeButton.setVisibility(View.VISIBLE);
                            upgradeButton.setOnClickListener(v -> {
                                component().getAnalyticsHelper().logEvent("ClickUpgradeApp");
                                billingProcessor.purchase(MainActivity.this, "upgrade_to_pro");
                            });
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a billing processor exists, every result goes to it and super is not called.
        if (billingProcessor == null) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            billingProcessor.handleActivityResult(requestCode, resultCode, data);
        }
    }

    //判斷免費／付費版本，顯示在頁面的 Header 上
    private void setupVersionName() {
        // Builds the app name, then " : Pro" for upgraded users, then " v" and the version name.
        // The yellow color is only ever set here, never reset.
        String appName = getString(R.string.app_name);
        if (component().getPref().pro.isUpgradeToPro()) {
            appName = appName + " : Pro";
            versionTextView.setTextColor(ContextCompat.getColor(this, R.color.yellow));
        }
        String versionText = appName + " v" + CommonUtils.getVersionName(this);
        versionTextView.setText(versionText);
    }

    private void setupToolbar() {
        // Created once here and used by the drawer items that need runtime permissions.
        rxPermissions = new RxPermissions(this);
        toolbar.setNavigationIcon(R.drawable.ic_menu_white);
        // The menu icon toggles the drawer, in the same way onBackPressed closes it.
        toolbar.setNavigationOnClickListener(v -> {
            if (drawerLayout.isDrawerOpen(navigationView)) {
                drawerLayout.closeDrawers();
            } else {
                drawerLayout.openDrawer(navigationView);
            }
        });

        /*
         * 監聽各個按鈕被點擊時要發生的事情
         */

        navigationView.setNavigationItemSelectedListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.nav_accountManager:   //類別設定
                    component().getAnalyticsHelper().logEvent("ClickAccountManager");
                    startActivity(AccountManagerActivity.createIntent(MainActivity.this));
                    break;

                case R.id.nav_cloud_sync:       //雲端備份與下載設定
                    component().getAnalyticsHelper().logEvent("ClickCloudSync");
                    // Cloud settings need the accounts permission and a network connection; a
                    // denial or no network each show their own toast instead.
                    rxPermissions.request(android.Manifest.permission.GET_ACCOUNTS)
                            .subscribe(granted -> {
                                if (granted) {  //已允許
                                    if (CommonUtils.checkNetwork(MainActivity.this)) {
                                        startActivity(CloudSettingsActivity.createIntent(MainActivity.this));
                                    } else {
                                        Toast.makeText(MainActivity.this, R.string.toast_error_network, Toast.LENGTH_SHORT).show();
                                    }
                                } else {        //拒絕
                                    Toast.makeText(MainActivity.this, R.string.toast_error_permission, Toast.LENGTH_SHORT).show();
                                }
                            }, throwable -> {
                                Log.e(TAG, throwable.toString());
                            });
                    break;

                case R.id.nav_csv_export:       //匯出 CSV
                    component().getAnalyticsHelper().logEvent("ClickCsvExport");
                    rxPermissions.request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(granted -> {
                                if (granted) {    //已允許
                                    // The export dialog gets the selected time as it stands when
                                    // the item is clicked.
                                    CsvExportDialogBuilder dialog = new CsvExportDialogBuilder(MainActivity.this, selectTimeMillis);
                                    dialog.show();
                                } else {          //拒絕
                                    Toast.makeText(MainActivity.this, R.string.toast_error_permission, Toast.LENGTH_SHORT).show();
                                }
                            }, throwable -> {
                                Log.e(TAG, throwable.toString());
                            });
                    break;

                case R.id.nav_facebook:         //FB
                    component().getAnalyticsHelper().logEvent("ClickFanPage");
                    startActivity(MyTools.getOpenFacebookIntent(this, "YOUR_FACEBOOK_PAGE_ID"));
                    break;

                case R.id.nav_google_play:      //商店
                    component().getAnalyticsHelper().logEvent("ClickRateUs");
                    // Marks the app as rated, so checkRate never prompts again.
                    component().getPref().tips.setIsRate(true);
                    startActivity(MyTools.getRateIntent(this));
                    break;

                case R.id.nav_local_backup:     //本地備份
                    component().getAnalyticsHelper().logEvent("ClickLocalBackup");
                    rxPermissions.request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(granted -> {
                                if (granted) {      //已允許
                                    LocalBackupDialogBuilder dialog = new LocalBackupDialogBuilder(MainActivity.this);
                                    dialog.show();
                                } else {            //拒絕
                                    Toast.makeText(MainActivity.this, R.string.toast_error_permission, Toast.LENGTH_SHORT).show();
                                }
                            }, throwable -> {
                                Log.e(TAG, throwable.toString());
                            });
                    break;

                case R.id.nav_local_restore:    //本地還原
                    component().getAnalyticsHelper().logEvent("LocalRestore");
                    // Restore asks only for read access, while backup and CSV export ask for write
                    // access.
                    rxPermissions.request(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                            .subscribe(granted -> {
                                if (granted) {      //已允許
                                    LocalRestoreDialogBuilder dialog = new LocalRestoreDialogBuilder(MainActivity.this);
                                    dialog.show();
                                } else {            //拒絕
                                    Toast.makeText(MainActivity.this, R.string.toast_error_permission, Toast.LENGTH_SHORT).show();
                                }
                            }, throwable -> {
                                Log.e(TAG, throwable.toString());
                            });
                    break;

                case R.id.nav_reset:            //清空資料
                    component().getAnalyticsHelper().logEvent("ClickResetApp");
                    ResetAllDialogBuilder dialog = new ResetAllDialogBuilder(MainActivity.this);
                    dialog.show();
                    break;
            }
            // Every item, handled or not, closes the drawer, and returning true marks the
            // selection as consumed.
            drawerLayout.closeDrawers();
            return true;
        });

        // Tints the spinner's background white.
        modeSpinner.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        modeSpinner.setAdapter(new ModeArrayAdapter(this));
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions map to day, month, year and all; the switch after this listener maps
                // saved modes back to the same positions, so the two must agree.
                switch (position) {
                    case 0: //日
                        component().getPref().common.setListMode(ListMode.day);
                        dateSelectAreaView.setVisibility(View.VISIBLE);
                        DateFormat dateFormat = SimpleDateFormat.getDateInstance();
                        // The label is formatted from the selected time rather than today, so
                        // changing the mode keeps the chosen date.
                        dateTextView.setText(dateFormat.format(new Date(selectTimeMillis)));
                        break;
                    case 1: //月
                        component().getPref().common.setListMode(ListMode.month);
                        dateSelectAreaView.setVisibility(View.VISIBLE);
                        DateFormat dateFormatMonth = new SimpleDateFormat("yyyy/MM");
                        dateTextView.setText(dateFormatMonth.format(new Date(selectTimeMillis)));
                        break;
                    case 2: //年
                        component().getPref().common.setListMode(ListMode.year);
                        dateSelectAreaView.setVisibility(View.VISIBLE);
                        DateFormat dateFormatYear = new SimpleDateFormat("yyyy");
                        dateTextView.setText(dateFormatYear.format(new Date(selectTimeMillis)));
                        break;
                    case 3: //全
                        component().getPref().common.setListMode(ListMode.all);
                        dateSelectAreaView.setVisibility(View.GONE);
                        break;
                }
                // After the first callback, each selection asks the list to reload for the new
                // mode and time.
                if (!enter) {
                    EventBus.getDefault().post(new ChargeModify(selectTimeMillis));
                } else {
                    enter = false;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Restores the saved mode into the spinner; the selection callback that follows is the one
        // the enter flag skips.
        ListMode mode = component().getPref().common.getListMode();
        switch (mode) {
            case day:
                this.modeSpinner.setSelection(0);
                break;
            case month:
                this.modeSpinner.setSelection(1);
                break;
            case year:
                this.modeSpinner.setSelection(2);
                break;
            case all:
                this.modeSpinner.setSelection(3);
                break;
        }
    }


    @OnClick(R.id.fab)
    public void fabOnClick(View view) {
        // On home, it opens the entry dialog for the selected time and keeps it so
        // EntryEnterAction can close it. On the report page, it flips the chart mode.
        switch (viewPager.getCurrentItem()) {
            case 0: //HomeFragment
                EntryActionDialogBuilder builder = new EntryActionDialogBuilder(this, null, selectTimeMillis);
                entryActionDialog = builder.show();
                break;
            case 1: //ReportFragment
                // For example, with chart mode on, it posts false, shows the list icon and saves
                // false; the other branch does the reverse.
                if (component().getPref().common.getReportChartMode()) {
                    EventBus.getDefault().post(new ReportChartModify(false, selectTimeMillis));
                    fab.setImageResource(R.drawable.ic_report_list_white);
                    component().getPref().common.setReportChartMode(false);
                } else {
                    EventBus.getDefault().post(new ReportChartModify(true, selectTimeMillis));
                    fab.setImageResource(R.drawable.ic_report_chart_white);
                    component().getPref().common.setReportChartMode(true);
                }
                break;
        }
    }

    @OnClick(R.id.addDateImageButton)
    public void addDateImageButtonOnClick() {
        // Moves the selected time forward by one unit of the current mode. In the all mode, no
        // case matches, so the time stays the same, but ChargeModify is still posted.
        ListMode mode = component().getPref().common.getListMode();
        Calendar calc = Calendar.getInstance();
        calc.setTimeInMillis(selectTimeMillis);
        switch (mode) {
            case day: {
                calc.add(Calendar.DATE, 1);
                DateFormat dateFormat = SimpleDateFormat.getDateInstance();
                dateTextView.setText(dateFormat.format(calc.getTime()));
            }
            break;
            case month: {
                // Calendar.add carries into the year and clamps the day; for example, moving from
                // the 31st into a 30-day month lands on the 30th.
                calc.add(Calendar.MONTH, 1);
                DateFormat dateFormat = new SimpleDateFormat("yyyy/MM");
                dateTextView.setText(dateFormat.format(calc.getTime()));
            }
            break;
            case year: {
                calc.add(Calendar.YEAR, 1);
                DateFormat dateFormat = new SimpleDateFormat("yyyy");
                dateTextView.setText(dateFormat.format(calc.getTime()));
            }
            break;
        }
        // The shifted time is stored after the label update, and the event carries the new value.
        selectTimeMillis = calc.getTime().getTime();
        EventBus.getDefault().post(new ChargeModify(selectTimeMillis));
    }

    @OnClick(R.id.subDateImageButton)
    public void subDateImageButtonOnClick() {
        // The same as addDateImageButtonOnClick with negative steps; in the all mode, it also
        // leaves the time unchanged and posts the event.
        ListMode mode = component().getPref().common.getListMode();
        Calendar calc = Calendar.getInstance();
        calc.setTimeInMillis(selectTimeMillis);
        switch (mode) {
            case day: {
                calc.add(Calendar.DATE, -1);
                DateFormat dateFormat = SimpleDateFormat.getDateInstance();
                dateTextView.setText(dateFormat.format(calc.getTime()));
            }
            break;
            case month: {
                calc.add(Calendar.MONTH, -1);
                DateFormat dateFormat = new SimpleDateFormat("yyyy/MM");
                dateTextView.setText(dateFormat.format(calc.getTime()));
            }
            break;
            case year: {
                calc.add(Calendar.YEAR, -1);
                DateFormat dateFormat = new SimpleDateFormat("yyyy");
                dateTextView.setText(dateFormat.format(calc.getTime()));
            }
            break;
        }
        selectTimeMillis = calc.getTime().getTime();
        EventBus.getDefault().post(new ChargeModify(selectTimeMillis));
    }

    @OnClick(R.id.dateTextView)
    public void dateTextViewOnClick() {

        // The picker is seeded from the selected time. Calendar.MONTH is zero-based, which is the
        // form DatePickerDialog expects.
        Calendar targetCalendar = Calendar.getInstance();
        targetCalendar.setTimeInMillis(selectTimeMillis);

        int yyyy = targetCalendar.get(Calendar.YEAR);
        int MM = targetCalendar.get(Calendar.MONTH);
        int dd = targetCalendar.get(Calendar.DAY_OF_MONTH);

        ListMode mode = component().getPref().common.getListMode();
        // Only the day mode opens a picker; in the other modes, tapping the label does nothing.
        switch (mode) {
            case day:
                DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, so one is added; for example, month
                                // 2, day 5 and year Y give "3-5-Y 00:00", which CommonTime parses
                                // as midnight of that day.
                                String str = (monthOfYear + 1) + "-" + dayOfMonth + "-" + year + " " + "00:00";
                                selectTimeMillis = CommonTime.strToDateTime(str);
                                DateFormat dateFormat = SimpleDateFormat.getDateInstance();
                                // DateFormat.format accepts a Number as epoch milliseconds, so the
                                // long is passed directly.
                                dateTextView.setText(dateFormat.format(selectTimeMillis));
                                EventBus.getDefault().post(new ChargeModify(selectTimeMillis));
                            }
                        }, yyyy, MM, dd);
                datePickerDialog.setCancelable(true);
                datePickerDialog.show();
                break;
        }
    }
}
