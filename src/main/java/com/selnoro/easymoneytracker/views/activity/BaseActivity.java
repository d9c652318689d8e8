/*
 * Base class that gives each activity access to the AppComponent built in MyApp.
 */
package com.selnoro.easymoneytracker.views.activity;

import android.support.v7.app.AppCompatActivity;

import com.selnoro.easymoneytracker.MyApp;
import com.selnoro.easymoneytracker.dagger.component.AppComponent;

public class BaseActivity extends AppCompatActivity {

    /**
     * Every activity shares the application-wide component.
     */
    public AppComponent component() {
        // Reads MyApp's static field, so this returns null before MyApp.onCreate has run.
        return MyApp.getAppComponent();
    }
}
