/*
 * Builds the Dagger application component once in onCreate from an AppModule over this
 * Application, injects itself, and hands the component to screens through ComponentProvider. As
 * activity lifecycle callbacks, it records the activity that was most recently created or resumed
 * and clears that record when that activity is destroyed.
 */
package com.zenvaro.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.di.AppComponent;
import app.di.AppModule;
import app.di.ComponentProvider;
import app.di.DaggerAppComponent;
import app.di.DataSource;
import app.profile.MyProfileService;
import app.receipts.ExpenseService;

/**
 * The Application: builds the component, injects itself and keeps the activity on top.
 */
public class ExpenseCountApp extends Application implements ComponentProvider, Application.ActivityLifecycleCallbacks {
    DataSource dataSource;
    ExpenseService expenseService;
    MyProfileService myProfileService;

    private AppComponent component;
    private Activity topActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        // Application.onCreate runs before any activity, so the component exists by the time
        // BaseActivity.onCreate calls appComponent().
        component = DaggerAppComponent.builder().appModule(new AppModule(this)).build();
        component.injectExpenseCountApp(this);
    }

    @Override
    public AppComponent appComponent() {
        return component;
    }

    public Activity getTopActivity() {
        return topActivity;
    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        // Called only on API 29 and above, before the activity's onCreate, so the field already
        // points at the activity while its onCreate runs. onActivityCreated covers older versions.
        topActivity = activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        topActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The field is cleared only if the destroyed activity is still the one recorded. If A and
        // then B resumed and A is destroyed later, B stays recorded.
        if (topActivity == activity) {
            topActivity = null;
        }
    }
}
