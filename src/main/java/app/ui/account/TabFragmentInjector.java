package app.ui.account;

import app.util.ConfigUtils;

import app.di.DataSource;

import c8.c_2;

import com.zenvaro.category.CategoryManager;

import app.profile.ProfileHandler;

/**
 * Static setters that write the injected dependencies straight into BaseFragment's protected
 * fields. BaseFragment.onCreate reads accountHolder and eventBus right after inject(this), so
 * those two must be set by then.
 */
public abstract class TabFragmentInjector implements T6.a_2 {


    public TabFragmentInjector() {
        super();
    }


    public static void setCategoryManager(BaseFragment instance, CategoryManager categoryManager) {
        instance.categoryManager = categoryManager;
    }


    public static void setDataStore(BaseFragment instance, ConfigUtils dataStore) {
        instance.dataStore = dataStore;
    }


    public static void setAccountHolder(BaseFragment instance, DataSource accountHolder) {
        instance.accountHolder = accountHolder;
    }


    public static void setEventBus(BaseFragment instance, c_2 eventBus) {
        instance.eventBus = eventBus;
    }


    public static void setAdManager(BaseFragment instance, ProfileHandler adManager) {
        instance.adManager = adManager;
    }
}
