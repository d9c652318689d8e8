/*
 * Builds the one AppComponent when the process starts and keeps it in a static field that other
 * classes read through getAppComponent. It then seeds the default accounts once, guarded by a flag
 * stored in the preferences.
 */
package com.selnoro.easymoneytracker;

import android.app.Application;

import com.selnoro.easymoneytracker.dagger.component.AppComponent;
import com.selnoro.easymoneytracker.dagger.component.DaggerAppComponent;
import com.selnoro.easymoneytracker.dagger.module.AppModule;
import com.selnoro.easymoneytracker.database.DefaultAccountInsertHelper;
import com.selnoro.easymoneytracker.pref.MySharedPreferences;

/**
 * Builds the application-wide component and seeds the default accounts on the first start.
 */
public class MyApp extends Application {

    /**
     * Null until onCreate assigns it.
     */
    private static AppComponent appComponent;

    public static AppComponent getAppComponent() {
        return appComponent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();

        MySharedPreferences pref = appComponent.getPref();
        if (!pref.tips.getDefaultAccountInsertStatus()) {
            new DefaultAccountInsertHelper(appComponent).insert();
            // The flag is stored only after insert returns, so if insert throws, the seeding runs
            // again on the next start.
            pref.tips.setDefaultAccountInsertStatus(true);
        }
    }
}
