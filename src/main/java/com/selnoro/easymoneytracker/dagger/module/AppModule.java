/*
 * Supplies what AppComponent exposes, each object built from the single MyApp passed to the
 * constructor. Every provider is @Singleton, so Dagger calls it at most once per component and
 * reuses the result. ApiService is a Retrofit client that parses JSON bodies with Gson and returns
 * RxJava2 Observables.
 */
package com.selnoro.easymoneytracker.dagger.module;

import com.selnoro.easymoneytracker.MyApp;
import com.selnoro.easymoneytracker.R;
import com.selnoro.easymoneytracker.api.ApiService;
import com.selnoro.easymoneytracker.database.DbHelper;
import com.selnoro.easymoneytracker.pref.MySharedPreferences;
import com.selnoro.easymoneytracker.utils.AnalyticsHelper;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

@Module
public class AppModule {

    private final MyApp myApp;

    public AppModule(MyApp myApp) {
        this.myApp = myApp;
    }

    @Provides
    @Singleton
    MyApp provideMyApp() {
        return myApp;
    }

    @Provides
    @Singleton
    DbHelper provideDbHelper() {
        return new DbHelper(myApp);
    }

    @Provides
    @Singleton
    MySharedPreferences providePref() {
        return new MySharedPreferences(myApp);
    }

    @Provides
    @Singleton
    AnalyticsHelper provideAnalyticsHelper() {
        return new AnalyticsHelper();
    }

    /**
     * The base URL comes from the api_base_url setting.
     */
    @Provides
    @Singleton
    ApiService provideApiService() {
        // Retrofit's baseUrl rejects a URL that does not end in '/', and ApiService's relative
        // path "app_configs.json" is resolved against it, so the string resource must keep its
        // trailing slash.
        return new Retrofit.Builder()
                .baseUrl(myApp.getString(R.string.api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
