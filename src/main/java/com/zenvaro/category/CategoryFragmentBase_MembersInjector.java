/*
 * Fills a CategoryFragmentBase's four dependency fields from Dagger providers. create, or the
 * constructor, captures the providers. Each injectMembers call then asks every provider for a
 * value, in the order data source, database manager, profile handler and category service, and
 * writes it through the matching static setter. The static setters can also be called on their own
 * to set a single field.
 */
package com.zenvaro.category;

import app.di.DataSource;

import com.zenvaro.database.DBManager;

import app.profile.ProfileHandler;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class CategoryFragmentBase_MembersInjector implements MembersInjector {
    private final Provider categoryServiceProvider;
    private final Provider dataSourceProvider;
    private final Provider dbManagerProvider;
    private final Provider profileHandlerProvider;

    /**
     * The arguments come in the order injectMembers uses, not in the order the fields are
     * declared.
     */
    public CategoryFragmentBase_MembersInjector(Provider dataSourceProvider, Provider dbManagerProvider, Provider profileHandlerProvider, Provider categoryServiceProvider) {
        super();
        this.dataSourceProvider = dataSourceProvider;
        this.dbManagerProvider = dbManagerProvider;
        this.profileHandlerProvider = profileHandlerProvider;
        this.categoryServiceProvider = categoryServiceProvider;
    }

    public static MembersInjector create(Provider dataSourceProvider, Provider dbManagerProvider, Provider profileHandlerProvider, Provider categoryServiceProvider) {
        return new CategoryFragmentBase_MembersInjector(dataSourceProvider, dbManagerProvider, profileHandlerProvider, categoryServiceProvider);
    }

    public static void injectCategoryService(CategoryFragmentBase instance, CategoryService categoryService) {
        instance.categoryService = categoryService;
    }

    public static void injectDataSource(CategoryFragmentBase instance, DataSource dataSource) {
        instance.dataSource = dataSource;
    }

    public static void injectDbManager(CategoryFragmentBase instance, DBManager dbManager) {
        instance.dbManager = dbManager;
    }

    public static void injectProfileHandler(CategoryFragmentBase instance, ProfileHandler profileHandler) {
        instance.profileHandler = profileHandler;
    }

    /**
     * This untyped entry point casts, so passing an object that is not a CategoryFragmentBase
     * throws ClassCastException.
     */
    public void injectMembers(Object instance) {
        this.injectMembers(((CategoryFragmentBase) instance));
    }

    public void injectMembers(CategoryFragmentBase instance) {
        // get() is called on every injection, so whether instances are shared depends on the
        // providers' scope.
        CategoryFragmentBase_MembersInjector.injectDataSource(instance, ((DataSource) this.dataSourceProvider.get()));
        CategoryFragmentBase_MembersInjector.injectDbManager(instance, ((DBManager) this.dbManagerProvider.get()));
        CategoryFragmentBase_MembersInjector.injectProfileHandler(instance, ((ProfileHandler) this.profileHandlerProvider.get()));
        CategoryFragmentBase_MembersInjector.injectCategoryService(instance, ((CategoryService) this.categoryServiceProvider.get()));
    }
}
