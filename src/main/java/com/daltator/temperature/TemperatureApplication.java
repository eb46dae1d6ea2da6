/*
 * Installs Timber's debug tree when the app starts, so Timber log calls reach the Android log.
 */
package com.daltator.temperature;

import android.app.Application;

import timber.log.Timber;

public class TemperatureApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.plant(new Timber.DebugTree());
    }
}
