/*
 * Wraps AppModule.provideDataSource as a Provider, feeding it the Context from contextProvider on
 * each get; in DaggerAppComponent a DoubleCheck wrapper limits this to one DataSource, whose
 * constructor then reaches back into the component.
 */
package app.di;

import android.content.Context;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataSourceFactory implements Provider<DataSource> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public DataSourceFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DataSource get() {
    return provideDataSource(module, contextProvider.get());
  }

  public static DataSourceFactory create(AppModule module, Provider<Context> contextProvider) {
    return new DataSourceFactory(module, contextProvider);
  }

  /**
   * Null from the module throws NullPointerException.
   */
  public static DataSource provideDataSource(AppModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideDataSource(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
