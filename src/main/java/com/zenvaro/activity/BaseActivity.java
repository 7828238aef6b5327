/*
 * Screens built on this class read the public service fields after super.onCreate. It also gives
 * them shared helpers for a fullscreen window, a hidden action bar and short toasts.
 */
package com.zenvaro.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.zenvaro.category.CategoryManager;
import com.zenvaro.database.DBManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import app.attachment.ImageStore;
import app.di.ComponentProvider;
import app.di.DataSource;
import app.payment.PaymentManager;
import app.profile.MyProfileService;
import app.profile.ProfileHandler;
import app.util.ConfigUtils;

/**
 * Base of the app's screens: injected in onCreate before the subclass body runs, and on the
 * EventBus while started.
 */
public abstract class BaseActivity extends AppCompatActivity {
    public DBManager dbManager;
    public DataSource dataSource;
    public ProfileHandler profileHandler;
    public MyProfileService myProfileService;
    public ConfigUtils configUtils;
    public CategoryManager categoryManager;
    public EventBus eventBus;
    public PaymentManager paymentManager;
    public ImageStore receiptDao;
    protected ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((ComponentProvider) getApplication()).appComponent().injectBaseActivity(this);
        // Injection runs before super.onCreate, so the fields are already set when
        // AppCompatActivity's onCreate and the subclass body run. The cast needs the Application
        // to implement ComponentProvider, as ExpenseCountApp does.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            eventBus.register(this);
        } catch (EventBusException noSubscriberMethods) {
            // A screen without @Subscribe methods has nothing to receive.
        }
    }

    @Override
    protected void onStop() {
        // Unregistering comes before super.onStop, the reverse of the order in onStart. EventBus
        // only logs an unregister call for a screen whose registration was skipped.
        eventBus.unregister(this);
        super.onStop();
    }

    public void hideStatusBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar.
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public void showToast(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
