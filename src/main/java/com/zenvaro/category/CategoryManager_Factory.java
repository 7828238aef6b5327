/*
 * Factory that builds a CategoryManager from an application context and a profile handler. get()
 * asks both providers for values and constructs a new manager on every call, with no caching here.
 * newInstance builds one from values the caller already holds.
 */
package com.zenvaro.category;

import android.content.Context;

import app.profile.ProfileHandler;

import javax.inject.Provider;

public final class CategoryManager_Factory implements Provider {
    private final Provider applicationContextProvider;
    private final Provider profileHandlerProvider;

    public CategoryManager_Factory(Provider applicationContextProvider, Provider profileHandlerProvider) {
        super();
        this.applicationContextProvider = applicationContextProvider;
        this.profileHandlerProvider = profileHandlerProvider;
    }

    public static CategoryManager_Factory create(Provider applicationContextProvider, Provider profileHandlerProvider) {
        return new CategoryManager_Factory(applicationContextProvider, profileHandlerProvider);
    }

    public static CategoryManager newInstance(Context applicationContext, ProfileHandler profileHandler) {
        return new CategoryManager(applicationContext, profileHandler);
    }

    public CategoryManager get() {
        // Provider values are cast unchecked, so a provider of the wrong type fails with
        // ClassCastException here.
        return CategoryManager_Factory.newInstance(((Context) this.applicationContextProvider.get()), ((ProfileHandler) this.profileHandlerProvider.get()));
    }
}
