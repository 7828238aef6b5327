/*
 * Supplies the Retrofit-backed ApiService to the component: get pulls a Retrofit from the injected
 * provider and hands it to AppModule.provideApiService, and the static helper rejects a null
 * result.
 */
package app.di;

import app.data.ApiService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiServiceFactory implements Provider<ApiService> {
  private final AppModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiServiceFactory(AppModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ApiService get() {
    return provideApiService(module, retrofitProvider.get());
  }

  public static ApiServiceFactory create(AppModule module, Provider<Retrofit> retrofitProvider) {
    return new ApiServiceFactory(module, retrofitProvider);
  }

  /**
   * Throws NullPointerException with the given message if the module returns null, so callers
   * never receive a null ApiService.
   */
  public static ApiService provideApiService(AppModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(instance.provideApiService(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
