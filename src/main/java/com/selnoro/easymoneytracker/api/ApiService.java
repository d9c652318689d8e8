/*
 * Retrofit endpoint that fetches app_configs.json relative to AppModule's base URL and parses it
 * into AppConfigs.
 */
package com.selnoro.easymoneytracker.api;

import com.selnoro.easymoneytracker.model.AppConfigs;

import io.reactivex.Observable;
import retrofit2.http.GET;

public interface ApiService {

    @GET("app_configs.json")
    Observable<AppConfigs> getAppConfigs();
}
