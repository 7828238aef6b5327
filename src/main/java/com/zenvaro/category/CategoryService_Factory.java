/*
 * Factory that builds a CategoryService around the CategoryRemote from its one provider. get()
 * fetches the remote and constructs a new service on every call, and newInstance does the same
 * from a remote the caller already holds.
 */
package com.zenvaro.category;

import javax.inject.Provider;

public final class CategoryService_Factory implements Provider {
    private final Provider remoteCategoryProvider;

    public CategoryService_Factory(Provider remoteCategoryProvider) {
        super();
        this.remoteCategoryProvider = remoteCategoryProvider;
    }

    public static CategoryService_Factory create(Provider remoteCategoryProvider) {
        return new CategoryService_Factory(remoteCategoryProvider);
    }

    public static CategoryService newInstance(CategoryRemote remoteCategory) {
        return new CategoryService(remoteCategory);
    }

    public CategoryService get() {
        return CategoryService_Factory.newInstance(((CategoryRemote) this.remoteCategoryProvider.get()));
    }
}
