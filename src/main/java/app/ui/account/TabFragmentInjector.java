/*
 * Static setters for Dagger member injection of BaseFragment's protected fields, one dependency
 * each. BaseFragment.onCreate needs these filled by its injectBaseFragment call, because eventBus
 * and accountHolder are read straight after it.
 */
package app.ui.account;

import app.util.ConfigUtils;

import app.di.DataSource;

import org.greenrobot.eventbus.EventBus;

import com.zenvaro.category.CategoryManager;

import app.profile.ProfileHandler;

import dagger.MembersInjector;

public abstract class TabFragmentInjector implements MembersInjector<BaseFragment> {


    public TabFragmentInjector() {
        super();
    }


    public static void setCategoryManager(BaseFragment instance, CategoryManager categoryManager) {
        instance.categoryManager = categoryManager;
    }


    public static void setConfigUtils(BaseFragment instance, ConfigUtils configUtils) {
        instance.configUtils = configUtils;
    }


    public static void setAccountHolder(BaseFragment instance, DataSource accountHolder) {
        instance.accountHolder = accountHolder;
    }


    /**
     * Must be set before onCreate builds the Notifier and before onStart registers the fragment.
     */
    public static void setEventBus(BaseFragment instance, EventBus eventBus) {
        instance.eventBus = eventBus;
    }


    public static void setAdManager(BaseFragment instance, ProfileHandler adManager) {
        instance.adManager = adManager;
    }
}
