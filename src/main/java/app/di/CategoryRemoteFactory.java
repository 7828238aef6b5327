/*
 * Supplies the CategoryRemote endpoint interface to the component by passing the provider's
 * Retrofit to AppModule.provideCategoryRemote; the static helper throws NullPointerException if
 * the module returns null.
 */
package app.di;

import com.zenvaro.category.CategoryRemote;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class CategoryRemoteFactory implements Provider<CategoryRemote> {
  private final AppModule module;

  private final Provider<Retrofit> retrofitProvider;

  public CategoryRemoteFactory(AppModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CategoryRemote get() {
    // Asks retrofitProvider for a Retrofit on each call; in DaggerAppComponent that provider is
    // memoized, so both endpoint interfaces share one Retrofit.
    return provideCategoryRemote(module, retrofitProvider.get());
  }

  public static CategoryRemoteFactory create(AppModule module,
      Provider<Retrofit> retrofitProvider) {
    return new CategoryRemoteFactory(module, retrofitProvider);
  }

  public static CategoryRemote provideCategoryRemote(AppModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.provideCategoryRemote(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
