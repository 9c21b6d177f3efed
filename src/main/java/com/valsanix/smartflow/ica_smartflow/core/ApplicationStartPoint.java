package com.valsanix.smartflow.ica_smartflow.core;

import android.app.Application;
import android.content.Context;

import io.github.inflationx.viewpump.ViewPump;

/**
 * The application: keeps the application context for code that has no context of its own, and
 * sets up ViewPump, which BaseActivity wraps every activity context with.
 */
public class ApplicationStartPoint extends Application {

    /**
     * Null until onCreate has run, so getContext before then returns null.
     */
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Runs once per process, before any activity wraps its context with ViewPump.
        ViewPump.init(ViewPump.builder().build());
    }

    public static Context getContext() {
        return appContext;
    }
}
