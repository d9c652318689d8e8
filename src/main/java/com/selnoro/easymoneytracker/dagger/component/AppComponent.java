/*
 * Dagger component over AppModule that exposes the app-wide objects. MyApp builds it once, and
 * BaseActivity.component() hands it to activities. Because the component and its providers are
 * @Singleton, each getter returns the same instance on every call.
 */
package com.selnoro.easymoneytracker.dagger.component;

import com.selnoro.easymoneytracker.MyApp;
import com.selnoro.easymoneytracker.api.ApiService;
import com.selnoro.easymoneytracker.dagger.module.AppModule;
import com.selnoro.easymoneytracker.database.DbHelper;
import com.selnoro.easymoneytracker.pref.MySharedPreferences;
import com.selnoro.easymoneytracker.utils.AnalyticsHelper;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    MyApp getMyApp();

    DbHelper getDbHelper();

    MySharedPreferences getPref();

    AnalyticsHelper getAnalyticsHelper();

    ApiService getApiService();
}
