/*
 * Provides the Retrofit built by AppModule.provideRetrofit; each get builds a new client, so
 * DaggerAppComponent's DoubleCheck wrapper is what lets ApiService and CategoryRemote share one. A
 * null result throws NullPointerException.
 */
package app.di;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class RetrofitFactory implements Provider<Retrofit> {
  private final AppModule module;

  public RetrofitFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Retrofit get() {
    return provideRetrofit(module);
  }

  public static RetrofitFactory create(AppModule module) {
    return new RetrofitFactory(module);
  }

  public static Retrofit provideRetrofit(AppModule instance) {
    return Preconditions.checkNotNull(instance.provideRetrofit(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
